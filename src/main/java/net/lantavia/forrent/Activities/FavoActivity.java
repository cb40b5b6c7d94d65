/*
 * Shows the current user's favourite advertisements in a two-column grid and opens a detail screen
 * for the one tapped. getFavourites requests JSON for the user ID through the Volley APIHelper,
 * takes the "data" array, converts it with Gson into Advertises objects and installs a new
 * ItemsAdapter. The activity is that adapter's click listener. A progress dialog covers each
 * request, and failed requests are repeated until mFailures reaches its limit.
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

public class FavoActivity extends AppCompatActivity implements ItemsAdapter.AdvertiseClickListener {

    RecyclerView itemsRecyclerView;
    /**
     * Two items per row. It is created once with the activity and set on the list each time a load
     * succeeds.
     */
    final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
    ItemsAdapter adapter;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private ProgressDialog mProgressDialog;
    /**
     * Counts failed loads for the life of the activity and is never reset, so every call to
     * getFavourites shares the three-try limit.
     */
    private int mFailures;



    /**
     * Applies the saved language before the layout and strings load, so the title and messages
     * come out in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        PrefsManger appPrefs = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, appPrefs.getLang()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favo);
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

        getFavourites();
    }

    /**
     * Shows the progress dialog, then requests favourites for the current user ID. On success, an
     * exception from a missing "data" key or bad JSON is only printed, and the grid keeps whatever
     * it showed before.
     */
    private void getFavourites() {
        mProgressDialog.show();

        // Build Data to be sent to the server
        HashMap<String, String> dataToSend = new HashMap<String, String>();

        // Send data to the server through the volley api
        // and get back JSON Data from the server
        APIHelper api = new APIHelper();
        api.getFormData(this, dataToSend, "https://backend.example/public/api/favourite/"+User.getInstance().getUserID()+"/200",
                new APIHelper.OnCompleteListener() {
                    @Override
                    public void onSuccess(String response) {
                        mProgressDialog.dismiss();
                        try {
                            Log.e("Response", response);
                            JSONObject mainObject = new JSONObject(response);
                            JSONArray jsonProductArray = mainObject
                                    .getJSONArray("data");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<Advertises>>() {
                            }.getType();
                            // The TypeToken keeps the List<Advertises> element type, so Gson
                            // builds Advertises objects rather than generic maps.
                            ArrayList<Advertises> dataArray = gson.fromJson(jsonProductArray.toString(), type);
                            adapter = new ItemsAdapter(dataArray, FavoActivity.this, true);
                            itemsRecyclerView.setLayoutManager(layoutManager);
                            itemsRecyclerView.setAdapter(adapter);
                            itemsRecyclerView.setHasFixedSize(true);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        // Trace: the first failure makes mFailures 1 and retries, the second makes
                        // it 2 and retries, and the third makes it 3, which shows the toast.
                        // isFinishing stops retries once the screen is closing.
                        mProgressDialog.hide();
                        // Three tries while the screen is open, then the user is told.
                        if (++mFailures < 3 && !isFinishing())
                            getFavourites();
                        else
                            Toast.makeText(FavoActivity.this, R.string.connection_error_msg, Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * The clicked item must be an Advertises, or the cast throws. The extra key comes from a
     * string resource, so the detail activity must read it with the same key.
     */
    @Override
    public void onAdvertiseCliscked(Object listItem) {
        Advertises selectedAdvertise = (Advertises) listItem;
        Intent proceedToAdvertiseDetailPage = new Intent(this, AdvertiseDetailActivity.class);
        proceedToAdvertiseDetailPage.putExtra(getString(R.string.selected_advertise_key), selectedAdvertise);
        startActivity(proceedToAdvertiseDetailPage);
    }
}
