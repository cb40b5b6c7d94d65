/*
 * Collects a phone number with a country code picker and stores the joined number in the User
 * singleton. verify() then asks the server to send a verification code for the current user ID and
 * that number. On success it moves to CodeVerificationActivity and closes; on failure it keeps the
 * user here with a snackbar. Skipping sets skip flags in two preference stores and goes straight
 * to MainActivity. A loader implementation can also send the code through NetworkUtils and open
 * the code screen when that succeeds.
 */
package net.lantavia.forrent.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.rilixtech.CountryCodePicker;

import java.io.IOException;
import java.util.HashMap;

import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.APIHelper;

public class VerificationActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Boolean>{

    CountryCodePicker ccp;
    Button send;
    TextView enterNumberTextView, title, skip;
    EditText editText;
    String enteredNumber, countryCode;
    Toolbar toolbar;
    ProgressDialog mProgressDialog;

    final int LOADER_ID = 812;
    private PrefsManger mPrefsManger;

    /**
     * The language saved in preferences is applied to the base context before any layout is
     * inflated.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        mPrefsManger = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, mPrefsManger.getLang()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        toolbar = findViewById(R.id.verification_toolbar);
        editText = findViewById(R.id.phone_number_editText);
        title = findViewById(R.id.verify_title);
        enterNumberTextView = findViewById(R.id.enter_number_textView);
        send = findViewById(R.id.send_SMS_button);
        skip = findViewById(R.id.skip_at_verification);

        setSupportActionBar(toolbar);

        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        ccp.hideNameCode(true);

        Typeface  typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat_Regular.ttf");

        title.setTypeface(typeface);
        enterNumberTextView.setTypeface(typeface);
        editText.setTypeface(typeface);
        send.setTypeface(typeface);
        skip.setTypeface(typeface);


        // The dialog cannot be dismissed by the user, so it stays until verify's callback hides or
        // dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);



    }

    /**
     * getText().toString() does not return null, so in practice only an empty field shows the
     * snackbar.
     */
    public void send(View view){
        String number = editText.getText().toString();
        if(number != null && !number.equals("")){
            enteredNumber = number;
            countryCode = ccp.getSelectedCountryCode();

            // Country code and number are joined with nothing between them, for example "20" and
            // "1001234567" become "201001234567".
            User.getInstance().setPhoneNumber(countryCode.concat(enteredNumber));

            verify();

        }
        else
            Snackbar.make(toolbar, "Enter the phone number first.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Writes "skip" = 1 to the "4Rent" preferences and also sets the PrefsManger skip and login
     * flags; finish() removes this screen from the back stack.
     */
    public void skipRegisteration(View view){
        SharedPreferences s = getSharedPreferences("4Rent", MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor.putInt("skip", 1);
        editor.apply();


        mPrefsManger = new PrefsManger(this);
        mPrefsManger.setSkip(true);
        mPrefsManger.setLogin(false);

        startActivity(new Intent(VerificationActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // AsyncTaskLoader does not start on its own, so onStartLoading calls forceLoad; an
        // IOException makes the result false.
        return new AsyncTaskLoader<Boolean>(this){

            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                forceLoad();
            }

            @Override
            public Boolean loadInBackground() {
                try {
                    Log.e("Code", User.getInstance().getUserID()+" "+User.getInstance().getPhoneNumber());
                    return NetworkUtils.sendVerificationCode(User.getInstance().getUserID(), User.getInstance().getPhoneNumber());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        // True opens the code entry screen; false is treated as a connection problem.
        if(data){
            startActivity(new Intent(VerificationActivity.this, CodeVerificationActivity.class));
        }
        else{
            Snackbar.make(toolbar, "Check your internet connection.", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

    }

    /**
     * Sends an empty form map; the user ID and the Uri-encoded phone number are both put into the
     * request path.
     */
    private void verify() {


        mProgressDialog.show();

        HashMap<String,String> postParam = new HashMap<>();


        APIHelper apiHelper = new APIHelper();



        apiHelper.getFormData(this, postParam, "https://rentals.example/public/api/verification/send/"+User.getInstance().getUserID()+"/"+Uri.encode(User.getInstance().getPhoneNumber()), new APIHelper.OnCompleteListener() {

            @Override
            public void onSuccess(String s) {

                mProgressDialog.dismiss();

                try {
                        // finish() after starting the code screen keeps Back from returning to
                        // number entry.
                        Intent intent = new Intent(VerificationActivity.this, CodeVerificationActivity.class);
                        startActivity(intent);
                        finish();
                    Log.e("verifyResponse", s);

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(VolleyError e) {
                // The spinner is hidden and the user stays on this screen to try again.
                mProgressDialog.hide();
                Snackbar.make(toolbar, "Check your internet connection.", Snackbar.LENGTH_LONG).show();

            }
        });

    }

}
