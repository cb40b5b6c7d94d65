/*
 * Shows the properties of one category. The launching intent supplies the category id and title,
 * and the saved language is applied in attachBaseContext before any view is inflated. An
 * AsyncTaskLoader fetches the property list through NetworkUtils on a background thread. When it
 * finishes, the loading overlay is hidden, a PropertyItemsFragment is put in the holder, and the
 * list is bound to a horizontal RecyclerView. Clicking a property records its id and replaces that
 * fragment again.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import net.lantavia.forrent.Adapters.PropertiesAdapter;
import net.lantavia.forrent.Adapters.SpecificCategoryItemsAdapter;
import net.lantavia.forrent.Fragments.PropertyItemsFragment;
import net.lantavia.forrent.Model.CategoryItemsResponse;
import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Update.Services;
import net.lantavia.forrent.Utils.NetworkUtils;

public class CategoryItemsActivity extends AppCompatActivity implements PropertiesAdapter.PropertyClickListener {
    /**
     * Two-column grid; the span lookup set in onCreate lets ad items fill a whole row.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
    RecyclerView recyclerView;
    RecyclerView.LayoutManager placesLayoutManager;
    RecyclerView placesRecyclerView;
    SpecificCategoryItemsAdapter adapter;
    PropertiesAdapter propertiesAdapter;
    ArrayList<Property> properties;
    TextView title;
    /**
     * Captured when the activity is constructed; used as the loader's and adapter's context.
     */
    Context context = this;
    FrameLayout fragmentHolder;
    Toolbar toolbar;
    FrameLayout loadingIndicator;
    /**
     * Created in attachBaseContext, which runs before onCreate, so onCreate can already pass it to
     * Services.submitRotation.
     */
    PrefsManger mPrefsManger;
    ImageView backImageView;
    /**
     * Because initLoader reuses an existing loader with the same id, a configuration change keeps
     * the running loader instead of starting a second one.
     */
    private final int LOADER_ID_FIRST = 308;

    public int getCurrentPropertyId() {
        return currentPropertyId;
    }

    public void setCurrentPropertyId(int currentPropertyId) {
        this.currentPropertyId = currentPropertyId;
    }

    /**
     * -1 means no property has been clicked yet; onPropertyClicked overwrites it.
     */
    private int currentPropertyId = -1;

    public CategoryItemsResponse getCurrentCategoryItemsResponse() {
        return currentCategoryItemsResponse;
    }

    public void setCurrentCategoryItemsResponse(CategoryItemsResponse currentCategoryItemsResponse) {
        this.currentCategoryItemsResponse = currentCategoryItemsResponse;
    }

    /**
     * Stays null unless some caller uses the setter; nothing in this class assigns it otherwise.
     */
    private CategoryItemsResponse currentCategoryItemsResponse = null;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private String categoryId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Preferences must be read here rather than in onCreate, because the wrapped context
        // decides the locale used for every resource loaded afterwards.
        mPrefsManger = new PrefsManger(newBase);
        String lang = mPrefsManger.getLang();
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_items);
        title = findViewById(R.id.specific_category_title);
        loadingIndicator = findViewById(R.id.progress_bar_frame_layout);
        Intent intent = getIntent();
        // The caller must put both extras under exactly these keys; getStringExtra returns null
        // for a missing key, and that null becomes categoryId.
        categoryId = intent.getStringExtra("asdasdasd");
        String categoryTitle = intent.getStringExtra("asdasdasd2");
        title.setText(categoryTitle);
        toolbar = findViewById(R.id.category_items_activity_toolbar);
        backImageView = findViewById(R.id.backImageView);
        Services.submitRotation(backImageView, mPrefsManger);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Asked by the grid for each position. For example, an ad item returns 2 and takes
                // the full row, while any other item returns 1, so two of them share a row.
                int viewType = adapter.getItemViewType(position);
                // full-width items span both columns
                if (viewType == adapter.TYPE_AD) {
                    // Must equal the span count of 2 given to the GridLayoutManager, or ad items
                    // would no longer fill exactly one row.
                    return 2;
                }
                return 1;
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.specific_category_items_recyclerView);
        placesRecyclerView = findViewById(R.id.places_recyclerView);

        LoaderManager loaderManager = getSupportLoaderManager();
        // GetProperties supplies the loader; its onStartLoading starts the fetch.
        loaderManager.initLoader(LOADER_ID_FIRST, null, new GetProperties());

        setSupportActionBar(toolbar);
    }

    public void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    public void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPropertyClicked(Property property) {
        // The property id arrives as a String; parseInt throws NumberFormatException if it is not
        // numeric. The id is stored before the fragment is created, so getCurrentPropertyId
        // already returns the new value.
        setCurrentPropertyId(Integer.parseInt(property.getId()));

        PropertyItemsFragment fragment = new PropertyItemsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_property_items_holder, fragment);
        // commitAllowingStateLoss does not throw if state was already saved, but the replacement
        // can then be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Inner, non-static class so the callbacks can reach the activity's views, fields and helper
     * methods.
     */
    private class GetProperties implements LoaderManager.LoaderCallbacks<ArrayList<Property>> {

        @NonNull
        @Override
        public Loader<ArrayList<Property>> onCreateLoader(int id, @Nullable Bundle args) {
            return new AsyncTaskLoader<ArrayList<Property>>(context) {
                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                    // onStartLoading runs each time the loader starts, and forceLoad always
                    // follows, so every start shows the overlay and fetches again.
                    showLoadingIndicator();
                    forceLoad();
                }

                @Nullable
                @Override
                public ArrayList<Property> loadInBackground() {
                    try {
                        // Runs off the main thread and also writes the outer properties field;
                        // onLoadFinished assigns it again from the delivered result.
                        properties = NetworkUtils.getCategoryProperties(getCategoryId());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed request delivers null to onLoadFinished, which passes it
                        // straight to the adapter.
                        properties = null;
                    }
                    return properties;
                }
            };
        }

        @Override
        public void onLoadFinished(@NonNull Loader<ArrayList<Property>> loader, ArrayList<Property> properties) {
            // Called on the main thread, so views can be changed here.
            hideLoadingIndicator();

            PropertyItemsFragment fragment = new PropertyItemsFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_property_items_holder, fragment);
            // The fragment is replaced on every finished load, not only on the first one.
            fragmentTransaction.commitAllowingStateLoss();

            CategoryItemsActivity.this.properties = properties;
            propertiesAdapter = new PropertiesAdapter(context, CategoryItemsActivity.this.properties, CategoryItemsActivity.this);
            // Horizontal and not reversed, so the first property is at the left edge.
            placesLayoutManager = new LinearLayoutManager(CategoryItemsActivity.this.context, RecyclerView.HORIZONTAL, false);
            placesRecyclerView.setAdapter(propertiesAdapter);
            placesRecyclerView.setLayoutManager(placesLayoutManager);
            placesRecyclerView.setHasFixedSize(true);
        }

        /**
         * Nothing to release; the adapter keeps its own reference to the list.
         */
        @Override
        public void onLoaderReset(@NonNull Loader<ArrayList<Property>> loader) {

        }
    }
}
