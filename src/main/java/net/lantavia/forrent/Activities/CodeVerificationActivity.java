/*
 * Lets a user confirm their account by typing a four-digit code into four single-character fields,
 * and lets them ask for a new code by phone or by email. The fields sit in one LinearLayout, and
 * the text, touch and key callbacks share currentEditTextIndex to move focus forward as digits
 * arrive and back on deletion. The continue button joins the digits and posts them with the user
 * ID through the Retrofit BaseApi. A matched result sets the login flag in PrefsManger and opens
 * MainActivity. The phone resend goes through the Volley APIHelper, the email resend through
 * BaseApi, and each reports back in a Snackbar anchored to the toolbar.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.HashMap;

import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.API.BaseApi;
import net.lantavia.forrent.Update.API.BaseApiHandler;
import net.lantavia.forrent.Update.API.SendCode.SendCode;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Update.Services;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.APIHelper;
import net.lantavia.forrent.Utils.volley.AppController;

import retrofit2.Call;
import retrofit2.Response;

public class CodeVerificationActivity extends AppCompatActivity  implements TextWatcher, View.OnTouchListener, View.OnKeyListener {
    /**
     * Built in attachBaseContext, which runs before onCreate, so it already exists when the
     * language, skip() and a successful verification use it.
     */
    private PrefsManger mPrefsManger;
    Toolbar toolbar;
    TextView title, didnotRecieve, resendCode, skip;
    LinearLayout linearLayout;
    /**
     * Child count of the code layout, read once in onCreate and used to register the listeners on
     * every field.
     */
    int numOfViews;
    /**
     * Index of the digit field that should hold focus. onTouch sets it from a field's tag, and
     * onTextChanged and onKey step it by one.
     */
    int currentEditTextIndex = 0;
    TextView enterCodeMessage, hint;
    Button continueButton;
    String enteredCode;
    private EditText mDigits_FirstInput;
    private EditText mDigits_SecondInput;
    private EditText mDigits_ThirdInput;
    private EditText mDigits_FourthInput;
    private EditText mResendEmail;
    private TextView mResendEmailTv;
    private Button mResendEmailBtn;
    private LinearLayout mLoadingLayout;
    private SpinKitView spinKitView;
    private BaseApi mServiceApi;


    /**
     * The saved language is applied here, before any view or string is loaded, so every resource
     * this activity reads later comes out in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        mPrefsManger = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, mPrefsManger.getLang()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);

        // One Retrofit service instance, shared by sendCodeToServer and resendEmail.
        mServiceApi = BaseApiHandler.setupBaseApi().create(BaseApi.class);

        mDigits_FirstInput = (EditText) findViewById(R.id.mDigits_FirstInput);
        mDigits_SecondInput = (EditText) findViewById(R.id.mDigits_SecondInput);
        mDigits_ThirdInput = (EditText) findViewById(R.id.mDigits_ThirdInput);
        mDigits_FourthInput = (EditText) findViewById(R.id.mDigits_FourthInput);

        mResendEmailTv = (TextView) findViewById(R.id.resend_mail_text_view);
        mResendEmailTv.setTypeface(AppController.mBaseTextFont_Montserrat);

        mResendEmailBtn = (Button) findViewById(R.id.ResendEmail_button);
        mResendEmailBtn.setTypeface(AppController.mBaseTextFont_Montserrat);
        mResendEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mResendEmail.getText().toString())) {
                    mResendEmail.setError(getResources().getString(R.string.verify_email_valid_title));
                } else if (!isValidEmail(mResendEmail.getText().toString())) {
                    mResendEmail.setError(getResources().getString(R.string.email_wrong_valid_title));
                } else {
                    resendEmail();
                }
            }
        });


        mResendEmail = (EditText) findViewById(R.id.mail_editText);
        mResendEmail.setTypeface(AppController.mBaseTextFont_Montserrat);


        toolbar = (Toolbar) findViewById(R.id.verification_code_toolbar);
        title = findViewById(R.id.verify_code_title);
        enterCodeMessage = findViewById(R.id.enter_code_message);
        mLoadingLayout = findViewById(R.id.layout_loading);
        spinKitView = findViewById(R.id.progress_bar_loading);


        continueButton = findViewById(R.id.continue_button);
        // The fields are checked in order and only the first empty one is flagged. With the second
        // and fourth empty, only the second shows an error. The code is sent only when all four
        // hold text.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mDigits_FirstInput.getText().toString())) {
                    mDigits_FirstInput.setError(getResources().getString(R.string.verify_email_valid_title));
                } else if (TextUtils.isEmpty(mDigits_SecondInput.getText().toString())) {
                    mDigits_SecondInput.setError(getResources().getString(R.string.verify_email_valid_title));
                } else if (TextUtils.isEmpty(mDigits_ThirdInput.getText().toString())) {
                    mDigits_ThirdInput.setError(getResources().getString(R.string.verify_email_valid_title));
                } else if (TextUtils.isEmpty(mDigits_FourthInput.getText().toString())) {
                    mDigits_FourthInput.setError(getResources().getString(R.string.verify_email_valid_title));
                } else {
                    sendCodeToServer();
                }

            }
        });
        didnotRecieve = findViewById(R.id.didnot_receive_text_view);
        resendCode = findViewById(R.id.resend_text_view);
        skip = findViewById(R.id.skip);
        hint = findViewById(R.id.six_digit_code_hint);
        // These views get a font loaded from assets here, while the email views above use the
        // shared AppController font.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat_Regular.ttf");
        title.setTypeface(font);
        enterCodeMessage.setTypeface(font);
        continueButton.setTypeface(font);
        didnotRecieve.setTypeface(font);
        resendCode.setTypeface(font);
        skip.setTypeface(font);
        hint.setTypeface(font);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Every child is cast to EditText, so the layout must hold only EditText children. The
        // activity itself then handles typing, touches and the delete key for all of them.
        linearLayout = findViewById(R.id.six_digit_code_edit_text);
        numOfViews = linearLayout.getChildCount();
        for (int i = 0; i < numOfViews; i++) {
            ((EditText) linearLayout.getChildAt(i)).addTextChangedListener(this);
            ((EditText) linearLayout.getChildAt(i)).setOnTouchListener(this);
            ((EditText) linearLayout.getChildAt(i)).setOnKeyListener(this);
        }
        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    /**
     * The pattern must match the whole string, so text with extra characters around an address is
     * rejected.
     */
    private boolean isValidEmail(CharSequence target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Asks the backend to send a new code, with the user ID and phone number as path segments. The
     * phone number is URI-encoded so characters such as a leading plus survive in the path. The
     * map is empty, so no form fields are sent, and both outcomes only show a Snackbar.
     */
    private void verify() {
        HashMap<String, String> dataToSend = new HashMap<>();
        APIHelper api = new APIHelper();
        api.getFormData(this, dataToSend, "https://backend.example/public/api/verification/send/" + User.getInstance().getUserID() + "/" + Uri.encode(User.getInstance().getPhoneNumber()),
                new APIHelper.OnCompleteListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Snackbar.make(toolbar, "Code resent successfully.", Snackbar.LENGTH_LONG).show();
                            Log.e("response", response);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Snackbar.make(toolbar, "Check your internet connection.", Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes up to this activity's declared parent, and super is still called for every
        // item.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View, the signature a layout onClick handler needs. It clears the login flag and
     * opens MainActivity without finishing this screen, so Back returns here.
     */
    public void skip(View view) {
        mPrefsManger.setLogin(false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * before > count means characters were removed, and focus steps back only when the field is
     * left empty (count 0). Any other change, including typing a digit, moves focus forward. For
     * example, typing in field 1 moves focus to field 2 and raises the index to 2.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = String.valueOf(s);
        if (before > count) {
            if (count == 0)
                if (currentEditTextIndex >= 1) {
                    linearLayout.getChildAt(currentEditTextIndex - 1).requestFocus();
                    currentEditTextIndex--;
                }
        } else {
            // 4 - 1 = 3 is the last field's index, so typing in the fourth field leaves focus
            // where it is.
            if (currentEditTextIndex < 4 - 1) {
                linearLayout.getChildAt(currentEditTextIndex + 1).requestFocus();
                currentEditTextIndex++;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Reads the touched view's tag as an integer, so each field needs a numeric tag equal to its
     * position, or parseInt throws. Returning false lets the EditText still handle the touch and
     * place its cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        currentEditTextIndex = Integer.parseInt(String.valueOf(v.getTag()));
        v.performClick();
        return false;
    }

    /**
     * Deleting in an already empty field changes no text, so onTextChanged never fires. This moves
     * focus back instead and returns true to consume the key. All other keys return false and
     * reach the field as normal.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText editText = (EditText) v;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (editText.getText().toString().equals("")) {
                if (currentEditTextIndex >= 1) {
                    linearLayout.getChildAt(currentEditTextIndex - 1).requestFocus();
                    currentEditTextIndex--;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loader callbacks that send a verification code through NetworkUtils on a background thread
     * and report the boolean result in a Snackbar.
     */
    class ResendCode implements LoaderManager.LoaderCallbacks<Boolean> {

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new AsyncTaskLoader<Boolean>(CodeVerificationActivity.this) {


                @Override
                protected void onStartLoading() {
                    super.onStartLoading();
                    // An AsyncTaskLoader does not run loadInBackground by itself, so forceLoad
                    // here starts the request each time the loader starts.
                    forceLoad();
                }

                @Override
                public Boolean loadInBackground() {
                    try {
                        return NetworkUtils.sendVerificationCode(User.getInstance().getUserID(), User.getInstance().getPhoneNumber());
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            if (data) {
                Snackbar.make(toolbar, "Code resent successfully.", Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(toolbar, "Check your internet connection.", Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {

        }
    }

    final int LOADER_ID = 837;
    final int RESEND_LOADER_ID = 252;

    /**
     * Shows the loading overlay, then joins the four fields in order: "1", "2", "3", "4" gives
     * "1234". The user ID must be numeric, or parseInt throws before any request. Both callbacks
     * hide the overlay first.
     */
    private void sendCodeToServer() {
        Services.showLoading(mLoadingLayout, spinKitView);

        String code = mDigits_FirstInput.getText().toString()
                .concat(mDigits_SecondInput.getText().toString())
                .concat(mDigits_ThirdInput.getText().toString())
                .concat(mDigits_FourthInput.getText().toString());

        mServiceApi.SendCode(Integer.parseInt(User.getInstance().getUserID()), code).enqueue(new retrofit2.Callback<SendCode>() {
            @Override
            public void onResponse(Call<SendCode> call, Response<SendCode> response) {
                Services.hideLoading(mLoadingLayout, spinKitView);
                if (response.isSuccessful()) {

                    try {
                        // Only a result exactly equal to "Code is matched" counts as verified, and
                        // any other text is treated as a wrong code. A missing body or result
                        // throws, and the catch below handles it. The login flag is set before
                        // MainActivity opens, and finish removes this screen from the back stack.
                        if (response.body().getResults().equals("Code is matched")) {
                            mPrefsManger.setLogin(true);
                            Snackbar.make(toolbar, "Verified Successfully ", Snackbar.LENGTH_LONG).show();
                            Intent intent = new Intent(CodeVerificationActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Snackbar.make(toolbar, "Error Verifying the code ", Snackbar.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        // Only an unreadable body on a successful HTTP response shows the retry
                        // dialog. HTTP errors and network failures get just a Snackbar.
                        showErrorDialog();
                        Log.e("SendCode Error :", ""+e.getMessage());
                        Snackbar.make(toolbar, "Error Verifying the code ", Snackbar.LENGTH_LONG).show();
                    }

                } else {
                    Snackbar.make(toolbar, "Error Verifying the code ", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SendCode> call, Throwable t) {
                Services.hideLoading(mLoadingLayout, spinKitView);
                Snackbar.make(toolbar, "Error Verifying the code ", Snackbar.LENGTH_LONG).show();
                Log.e("onFailure", "" + t.getMessage());
            }
        });
    }

    /**
     * Sends the user ID and the typed address, and the response body is a Boolean. A null body
     * throws on unboxing and goes to the catch, which offers a retry.
     */
    private void resendEmail() {
        Services.showLoading(mLoadingLayout, spinKitView);
        mServiceApi.ResendEmail(Integer.parseInt(User.getInstance().getUserID()), mResendEmail.getText().toString()).enqueue(new retrofit2.Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Services.hideLoading(mLoadingLayout, spinKitView);
                if (response.isSuccessful()) {
                    try {
                        if (response.body().booleanValue()) {
                            Snackbar.make(toolbar, "The Email is sent successfully ", Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(toolbar, "Failed to sent the email ", Snackbar.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        showEmailErrorDialog();
                        Log.e("ResendEmail Error :", ""+e.getMessage());
                        Snackbar.make(toolbar, "Failed to sent the email ", Snackbar.LENGTH_LONG).show();
                    }

                } else {
                    Snackbar.make(toolbar, "Failed to sent the email ", Snackbar.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Services.hideLoading(mLoadingLayout, spinKitView);
                Snackbar.make(toolbar, "Failed to sent the email ", Snackbar.LENGTH_LONG).show();
                Log.e("onFailure", "" + t.getMessage());
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Back finishes the activity, and try
     * again calls sendCodeToServer, which re-reads whatever the digit fields hold at that moment.
     */
    private void showErrorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.connection_error_msg));
        dialog.setCancelable(false);
        dialog.setNegativeButton(getString(R.string.connection_error_back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.connection_error_tryAgain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendCodeToServer();
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same choice as showErrorDialog, but try again repeats resendEmail with the address currently
     * in the field.
     */
    private void showEmailErrorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.connection_error_msg));
        dialog.setCancelable(false);
        dialog.setNegativeButton(getString(R.string.connection_error_back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.connection_error_tryAgain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                resendEmail();
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
}
