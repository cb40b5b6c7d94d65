/*
 * Lets the user pick a category for an ad and returns it to the calling activity. The saved
 * language is applied before the views are inflated. A loader downloads the categories JSON,
 * NetworkUtils parses it into a Node tree, and the root's children fill the list. When the adapter
 * reports a choice, the property and parent id go back through setResult and the activity
 * finishes.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import net.lantavia.forrent.Adapters.ChooseCategoryAdapter;
import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Structures.Node;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;

public class ChooseCategoryActivity extends AppCompatActivity implements ChooseCategoryAdapter.PropertyChoosenListener, LoaderManager.LoaderCallbacks<String> {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ChooseCategoryAdapter adapter;
    /**
     * Loader id; initLoader with this id reuses the same loader across configuration changes.
     */
    private final int LOADER_ID = 1000;
    Toolbar toolbar;
    LoaderManager loaderManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        PrefsManger mPrefsManger = new PrefsManger(newBase);
        String lang = mPrefsManger.getLang();
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category);

        toolbar = findViewById(R.id.toolbar_in_choose_category_act);
        toolbar.setTitle(R.string.choose_category_in_ad_post);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.main_categories_choice_recycler_view);
        // Created here but attached only in onLoadFinished, together with the adapter.
        layoutManager = new LinearLayoutManager(this);
        
        loaderManager = getSupportLoaderManager();
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes to the parent activity declared for this one; super is still called, and its
            // result is returned.
            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPropertyChoosen(Property property, String parentId) {
        Intent data = new Intent();
        // The caller must read the extra with the same string resource as the key.
        data.putExtra(getString(R.string.choosen_property_key), property);
        data.putExtra("parentId", parentId);
        // Delivered to the caller's onActivityResult only if this activity was started for a
        // result.
        setResult(RESULT_OK, data);
        finish();
    }

    @NonNull
    @Override
    public Loader<String> onCreateLoader(int id, @Nullable Bundle args) {
        return new AsyncTaskLoader<String>(this) {
            @Override
            protected void onStartLoading() {
                // No cached result is kept, so categories are downloaded again each time the
                // loader starts.
                forceLoad();
            }

            @Nullable
            @Override
            public String loadInBackground() {
                String response = null;
                try {
                    // On IOException the response stays null, and onLoadFinished then leaves the
                    // list empty.
                    response = NetworkUtils.getCategories();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return response;
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<String> loader, String data) {
        if (data != null) {
            Log.e("data", data);
            Node total = new Node();
            // Fills the empty root node in place; its children become the list rows.
            NetworkUtils.parseAdsCategoriesJSON(data, total, this);

            adapter = new ChooseCategoryAdapter(total.getChildren(), "cat",this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<String> loader) {

    }
}
