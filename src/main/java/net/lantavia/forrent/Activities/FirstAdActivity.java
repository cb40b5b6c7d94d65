/*
 * Shows a startup advertisement and then sends the user on into the app. onCreate wires the views
 * and calls getStartupAd, which fetches the ad asynchronously through Retrofit. On a usable
 * response it loads the ad image and copies the image URL and contact links into fields. Tapping
 * the image opens showAdDialog, whose buttons read those fields, so they only have targets once a
 * response body has been processed. enter picks verification or the main screen from the stored
 * login and skip flags, and finishes this activity in each case.
 */
package net.lantavia.forrent.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.squareup.picasso.Picasso;

import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.API.BaseApi;
import net.lantavia.forrent.Update.API.BaseApiHandler;
import net.lantavia.forrent.Update.API.GetStartUpAds.GetStartupAd;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Update.Services;
import net.lantavia.forrent.Utils.volley.AppController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstAdActivity extends AppCompatActivity {

    private ImageView imageView;
    private Button button;
    /**
     * Created in attachBaseContext and reused by enter to read the login and skip flags.
     */
    private PrefsManger mPrefsManger;

    /**
     * Retrofit service that getStartupAd calls, so it must be assigned before the first fetch.
     */
    private BaseApi mServiceApi;

    private LinearLayout mLoadingLayout;
    private SpinKitView spinKitView;

    final int LOADER_ID = 627;

    /**
     * Filled from the ad response and read by the dialog's buttons when they are tapped; they stay
     * null until a response body has been applied.
     */
    String FBUrl , TwitterUrl , InstaUrl , WebsiteUrl , number;


    /**
     * This runs before onCreate, so the preferences helper is built here to read the saved
     * language. The superclass receives the context returned by LocaleHelper.wrap, and this
     * activity's resources come from that context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        mPrefsManger = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, mPrefsManger.getLang()));
    }

    /**
     * Image URL from the latest ad response, loaded again into the dialog.
     */
    String Image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_ad);

        // The fetch is started at the end of onCreate, so the service must exist before that
        // point.
        mServiceApi = BaseApiHandler.setupBaseApi().create(BaseApi.class);

        button = findViewById(R.id.enter_button);
        button.setTypeface(AppController.mBaseTextFont_Montserrat);

        imageView = findViewById(R.id.first_ad_image_view);
        // The listener works before any data arrives; in that case the dialog opens with null
        // fields.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showAdDialog();

            }
        });
        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        spinKitView = (SpinKitView) findViewById(R.id.progress_bar_loading);

      // Called last because it shows the loading views at once, so they must already be found.
      getStartupAd();

    }

    private void getStartupAd() {
        // The indicator is hidden as the first step of both callbacks, so it clears on success,
        // error status and network failure alike.
        Services.showLoading(mLoadingLayout, spinKitView);


        // enqueue returns immediately; Retrofit on Android delivers these callbacks on the main
        // thread, which lets them update views and show dialogs directly.
        mServiceApi.startup_ad().enqueue(new Callback<GetStartupAd>() {
            @Override
            public void onResponse(Call<GetStartupAd> call, Response<GetStartupAd> response) {

                Services.hideLoading(mLoadingLayout, spinKitView);

                // A non-2xx status falls through with no change, leaving the placeholder image and
                // the fields untouched.
                if (response.isSuccessful()) {
                    try {
                        final GetStartupAd getStartupAd = response.body();

                        if (getStartupAd != null) {
                            // fit() scales the download to the ImageView's bounds, and the
                            // placeholder shows until the image arrives.
                            Picasso.with(FirstAdActivity.this)
                                    .load(getStartupAd.getImg())
                                    .fit()
                                    .placeholder(R.drawable.ad_place_holder)
                                    .into(imageView);


                            // These fields feed showAdDialog, whose handlers read them at tap
                            // time.
                            Image = getStartupAd.getImg();
                            FBUrl = String.valueOf(getStartupAd.getFacebook());
                            TwitterUrl = String.valueOf(getStartupAd.getTwitter());
                            InstaUrl = String.valueOf(getStartupAd.getInstagram());
                            WebsiteUrl = String.valueOf(getStartupAd.getWebsite());
                            number = String.valueOf(getStartupAd.getMobile());

                        }

                    } catch (Exception e) {
                        // Only an exception while applying the body offers a retry. A transport
                        // failure goes to onFailure, which just logs it.
                        showErrorDialog();
                        Log.e("GetStartupAd Error :", "" + e.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<GetStartupAd> call, Throwable t) {
                Services.hideLoading(mLoadingLayout, spinKitView);

                Log.e("onFailure", "" + t.getMessage());

            }
        });


    }

    /**
     * The dialog is not cancelable, so the user has to choose. Back finishes this activity. Try
     * again re-runs getStartupAd, which shows the loading view again.
     */
    private void showErrorDialog() {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.connection_error_msg));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(getString(R.string.connection_error_back), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                finish();

                dialog.dismiss();
            }
        });

        alertDialogBuilder.setPositiveButton(getString(R.string.connection_error_tryAgain), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                getStartupAd();
                dialog.dismiss();
            }
        });



        alertDialogBuilder.show();
    }
    /**
     * Builds a new full-screen dialog on every image tap, showing the ad image plus buttons that
     * open the ad's links and phone number. Each handler reads its field when tapped, not when the
     * dialog is built.
     */
    private void showAdDialog(){
        final ImageView mFBTv, mTwitterTv, mInstaTv, mWebsiteTv , mCallTv , mDialogCloseIv;

        final ImageView mDialogAdImageView;

        /**
         * Dialog Settings
         */
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_startup_ad);

        /**
         * Init views
         */
        mDialogAdImageView = dialog.findViewById(R.id.dialog_ad_image); // Ad Image



        // No fit() here, so the dialog ImageView's own scaling applies; the logo shows while
        // loading.
        Picasso.with(FirstAdActivity.this)
                .load(Image)
                .placeholder(R.drawable.logo)
                .into(mDialogAdImageView);
        mFBTv = dialog.findViewById(R.id.FB_Ad);
        mFBTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches anything thrown by parsing the URL or starting the view intent, such as
                // no installed app handling it. It only logs, so the dialog stays open.
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(FBUrl));
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.e("mFBTv Error :", "" + e.getMessage());
                }
            }
        });

        mTwitterTv = dialog.findViewById(R.id.Twitter_Ad);
        mTwitterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(TwitterUrl));
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.e("mTwitterTv Error :", "" + e.getMessage());

                }
            }
        });

        mCallTv = dialog.findViewById(R.id.call_Ad);
        mCallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening the dialer, which is
                // why it needs the CALL_PHONE permission.
                Intent mIntent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:" + number));

                // If CALL_PHONE has not been granted, the tap returns without starting the call.
                if (ActivityCompat.checkSelfPermission(FirstAdActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // As with the link buttons, a device that can't place calls ignores the tap.
                try {
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.e("mCallTv Error :", "" + e.getMessage());
                }
            }
        });

        mInstaTv = dialog.findViewById(R.id.Insta_Ad);
        mInstaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(InstaUrl));
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", "" + e.getMessage());
                }
            }
        });

        mWebsiteTv = dialog.findViewById(R.id.Website_Ad);
        mWebsiteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(WebsiteUrl));
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", "" + e.getMessage());
                }
            }
        });

        mDialogCloseIv = dialog.findViewById(R.id.dialog_close); // close button

        /**
         * Dialog close click listener
         */
        mDialogCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog. The activity and its fields stay as they were, so
                // the next image tap builds a fresh dialog.
                dialog.cancel();
            }
        });

        /**
         * show dialog and set its layout params
         */
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only width and height change: full
        // width, and height sized to the content.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        // Applied after show() so they take effect on the window now on screen.
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Routing trace: logged in goes to MainActivity; not logged in and not skipped goes to
     * VerificationActivity; not logged in but skipped goes to MainActivity. Every branch finishes
     * this activity, so back does not return to the ad.
     */
    public void enter(View view) {
        getSharedPreferences("4Rent", MODE_PRIVATE);
        if (! mPrefsManger.getLogin()) {

            if (!  mPrefsManger.getSkip()) {

                Intent intent = new Intent(this, VerificationActivity.class);
                startActivity(intent);
                finish();

            } else {

                Intent intent = new Intent(FirstAdActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        } else {
            Intent intent = new Intent(FirstAdActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
