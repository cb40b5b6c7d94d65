/*
 * Startup screen that makes sure a user id exists and fetches the category list before moving on.
 * On a first browse, a runnable polls for the Firebase token once a second until it is non-empty,
 * saves it, and only then starts the loader; later launches start the loader at once. In the
 * background, the loader registers the device or restores the saved id into the User singleton,
 * then downloads the categories. onLoadFinished restarts the loader every second while the
 * singleton has no id. Otherwise it caches the categories and opens either the language chooser or
 * the first-ad screen.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lantavia.forrent.Model.Ad;
import net.lantavia.forrent.Model.Groups;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.APIHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash page activity
 * Shows once at the start of the app.
 */
public class SplashActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<String> {
    /**
     * The same id is used by initLoader and restartLoader, so a restart replaces this loader
     * rather than adding another.
     */
    private final int LOADER_ID = 68;
    PrefsManger mPrefsManger;
    Handler handler;
    Runnable runnable;
    LoaderManager loaderManager;
    Groups.Members members;
    double big = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        mPrefsManger = new PrefsManger(newBase);
        String lang = mPrefsManger.getLang();
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Firebase is initialized before the token is read, because
                // FirebaseInstanceId.getInstance needs an initialized default app.
                FirebaseApp.initializeApp(SplashActivity.this);
                String token = FirebaseInstanceId.getInstance().getToken();
                // The token is stored even when it is null or empty. loadInBackground later sends
                // whatever value is stored here.
                mPrefsManger.setFirebaseToken(token);
                Log.e("RunnableToken", token + "1");
                if (token != null && !token.equals("")) {
                    loaderManager = getSupportLoaderManager();
                    loaderManager.initLoader(LOADER_ID, null, SplashActivity.this);
                    // The first-browse flag is cleared only after a token has been obtained, so an
                    // app closed while waiting polls again on its next launch.
                    mPrefsManger.setFirstBrowse(false);
                } else {
                    // Token not ready yet, try again in a second
                    handler.postDelayed(runnable, 1000);
                }
            }
        };
        if (mPrefsManger.isFirstBrowse())
            handler.post(runnable);
        else {
            // The token from an earlier launch is assumed to be saved already, so no polling
            // happens.
            loaderManager = getSupportLoaderManager();
            loaderManager.initLoader(LOADER_ID, null, SplashActivity.this);
        }

        Log.e("FirebaseToken", mPrefsManger.getFirebaseToken());


    }

    /**
     * Stores the ad list as JSON under "Ads" in the "4rent" preferences file. The list is parsed
     * and re-serialized by Gson, which keeps only the fields that Ad maps. commit writes
     * synchronously. A failed request is sent again immediately, with no delay or limit.
     */
    private void getAds() {
        final HashMap<String, String> map;
        map = new HashMap<>();
        final APIHelper helper = new APIHelper();
        helper.getFormData(this, map, "https://rentals.example/public/api/ad/" + 500, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("Response", response);
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray jsonArray = responseObject.getJSONArray("data");
                    ArrayList<Ad> list;
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Ad>>() {
                    }.getType();
                    list = gson.fromJson(jsonArray.toString(), type);
                    SharedPreferences sharedPreferences = getSharedPreferences("4rent", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String ads = new Gson().toJson(list);
                    editor.putString("Ads", ads).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError message) {
                getAds();
            }
        });
    }

    @NonNull
    @Override
    public Loader<String> onCreateLoader(int id, @Nullable final Bundle args) {
        return new AsyncTaskLoader<String>(this) {
            @Override
            protected void onStartLoading() {
                // AsyncTaskLoader does not start work by itself; forceLoad runs loadInBackground
                // each time the loader starts, including after restartLoader.
                forceLoad();
            }

            @Override
            public String loadInBackground() {
                String CategoriesRootsJsonString = null;
                try {
                    // The user id comes first, so that a failed category fetch can't skip it.
                    if (isFirstTime()) {
                        // If this throws IOException, setUserID is skipped and the singleton id
                        // stays null, which sends onLoadFinished into its one-second retry.
                        String id = NetworkUtils.sendDeviceData(SplashActivity.this, mPrefsManger.getFirebaseToken());
                        Log.e("Id", id + "");
                        setUserID(id);
                    } else {
                        // The saved id is used, and no registration request is made.
                        restoreUserID();
                    }
                    CategoriesRootsJsonString = NetworkUtils.getCategories();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Null when the category fetch failed, or when registration threw first.
                return CategoriesRootsJsonString;
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<String> loader, String jsonString) {
        // restartLoader is used rather than initLoader, because initLoader with an existing id
        // would reuse the finished loader and return the same result without loading again.
        if (User.getInstance().getUserID() == null) {
            // Not registered yet (no network): try again in a second
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                        loaderManager.restartLoader(LOADER_ID, null, SplashActivity.this);
                }
            }, 1000);
            return;
        }
        // Cache the categories and move on to the next screen
        String sharedPreferencesFile = getString(R.string.pref_key);
        // When the categories could not be fetched, any earlier cached copy is kept and the app
        // still moves on.
        if (jsonString != null) {
            Log.e("data", jsonString);
            SharedPreferences sharedPref = getSharedPreferences(sharedPreferencesFile, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.main_categories_root_key), jsonString);
            editor.apply();
        }

        Intent mainActivityIntent;
        // If no language choice is recorded yet, the user goes to LanguageActivity first;
        // otherwise the app goes straight to FirstAdActivity.
        if (!mPrefsManger.getUserChooser())
            mainActivityIntent = new Intent(this, LanguageActivity.class);

        else
            mainActivityIntent = new Intent(this, FirstAdActivity.class);

        startActivity(mainActivityIntent);
        // Finishing removes the splash screen from the back stack, so the back button does not
        // return to it.
        finish();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<String> loader) {

    }

    private boolean isFirstTime() {
        // getPreferences is a file private to this activity, separate from the named file that
        // holds the category cache.
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(getString(R.string.USER_ID_KEY), null);
        return userId == null;
    }

    private void setUserID(String UserID) {
        // Putting a null id removes the key, so a registration that returns null leaves
        // isFirstTime true and the singleton id null. The next loader run then registers again.
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.USER_ID_KEY), UserID);
        editor.apply();

        User.getInstance().setUserID(UserID);
    }

    private void restoreUserID() {
        SharedPreferences prefs;
        prefs = getPreferences(Context.MODE_PRIVATE);
        // This runs only when isFirstTime found an id, so the empty-string default does not apply
        // on this path.
        String id = prefs.getString(getString(R.string.USER_ID_KEY), "");
        User.getInstance().setUserID(id);
        Log.e("Id", id);
    }

    /**
     * Returns true only for SUCCESS. For an error the user can fix, it first shows Google's
     * resolution dialog, then returns false either way.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }
}
