/*
 * Shows the current user's own ads in a two-column grid, loaded from the server when the screen
 * opens. onCreate sets up the views and a spinner dialog, then calls getMyAds. getMyAds builds the
 * request path from the id held by the User singleton. On success, the "data" array of the JSON
 * reply is mapped by Gson to Advertises objects and given to an ItemsAdapter; on failure, the
 * request is sent again. A tap on a grid item comes back through onAdvertiseCliscked, which opens
 * the detail screen with that ad.
 */
package net.lantavia.forrent.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lantavia.forrent.Adapters.ItemsAdapter;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.volley.APIHelper;
import net.lantavia.forrent.Utils.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAdsActivity extends AppCompatActivity implements ItemsAdapter.AdvertiseClickListener {
    RecyclerView itemsRecyclerView;
    /**
     * Two columns; created with the activity as its context when the activity is constructed, and
     * attached to the grid only once a reply has been parsed.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
    ItemsAdapter adapter;
    private ProgressDialog mProgressDialog;
    /**
     * Counts failed requests for this activity instance and is never reset, so the limit in
     * onFailure covers the whole chain of retries. A success after one failure leaves it at 1.
     */
    private int mFailures;
    private TextView mTitleTv;
    private ImageView mBackIv;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language stored in prefs already applies to every resource
        // loaded later, such as the please_wait text.
        PrefsManger prefsManger = new PrefsManger(newBase);
        String lang = prefsManger.getLang();
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads);
        itemsRecyclerView = findViewById(R.id.itemsRecyclerView);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mTitleTv = (TextView) findViewById(R.id.specific_category_title);
        mTitleTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        mBackIv = (ImageView) findViewById(R.id.backImageView);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getMyAds();
    }

    /**
     * The form map is sent empty; everything the server needs is in the path, which ends with the
     * singleton's user id and a fixed last segment.
     */
    private void getMyAds() {
        mProgressDialog.show();
        final HashMap<String, String> map;
        map = new HashMap<>();

        final APIHelper helper = new APIHelper();
        helper.getFormData(this, map, "https://rentals.example/public/api/application/myadds/" + User.getInstance().getUserID() + "/200", new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {
                mProgressDialog.dismiss();
                try {
                    Log.e("Response", response);
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray jsonArray = responseObject.getJSONArray("data");
                    ArrayList<Advertises> list;
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the element type that erasure would
                    // drop, so Gson builds Advertises objects rather than generic maps.
                    Type type = new TypeToken<List<Advertises>>() {
                    }.getType();
                    list = gson.fromJson(jsonArray.toString(), type);
                    // The boolean flag is true here, while the recent-ads screen passes false for
                    // the same adapter.
                    adapter = new ItemsAdapter(list, MyAdsActivity.this, true);
                    itemsRecyclerView.setLayoutManager(layoutManager);
                    itemsRecyclerView.setAdapter(adapter);
                    itemsRecyclerView.setHasFixedSize(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MyAdsActivity.this, R.string.process_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(VolleyError message) {
                // The dialog is hidden rather than dismissed because getMyAds shows it again at
                // once on a retry. isFinishing stops retries after the user has left the screen.
                // Trace: the failure count goes 1 (retry), 2 (retry), 3 (toast).
                mProgressDialog.hide();
                // Three tries while the screen is open, then the user is told.
                if (++mFailures < 3 && !isFinishing())
                    getMyAds();
                else
                    Toast.makeText(MyAdsActivity.this, R.string.connection_error_msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAdvertiseCliscked(Object dataModel) {
        // The adapter hands back a plain Object, so this cast relies on the adapter having been
        // built from Advertises, as getMyAds does.
        Advertises selectedAdvertiseModel = (Advertises) dataModel;
        Intent intent = new Intent(this, AdvertiseDetailActivity.class);
        intent.putExtra(getString(R.string.selected_advertise_key), selectedAdvertiseModel);
        startActivity(intent);
    }
}
