/*
 * Hosts the app's main screens in one container, swapping fragments for categories, offers,
 * posting an ad, notifications and settings. Each navigation method records a name in
 * activeFragment and replaces the container's fragment. Posting is gated on the stored login flag;
 * without a login, a prompt dialog appears instead. Results from launched activities arrive in
 * onActivityResult and are handed to the post-ad fragment, found either in the container or by its
 * "postAd" tag. Public helpers change the toolbar and highlight one bottom icon while resetting
 * the other four.
 */
package net.lantavia.forrent.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.lantavia.forrent.Fragments.CategoriesFragment;
import net.lantavia.forrent.Fragments.MoreSettingFragment;
import net.lantavia.forrent.Fragments.NotificationsFragment;
import net.lantavia.forrent.Fragments.OffersFragment;
import net.lantavia.forrent.Fragments.PostAdFragment;
import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.CameraUtils;
import net.lantavia.forrent.Utils.volley.AppController;

public class MainActivity extends AppCompatActivity implements PostAdFragment.cancelButtonClickListener {

    /**
     * Name of the screen last navigated to. Its "postAd" value is also the tag by which
     * onActivityResult finds the post fragment.
     */
    String activeFragment = "";
    ImageView profileImageButton, categoriesImageButton, postAdImageButton, offersImageButton, notifications, profile;
    Toolbar toolbar;
    TextView toolBarTitle;
    /**
     * Set by a category-picker result or through the setter, and read back through the getter.
     */
    private Property choosenPropertyForAdPost;
    private PrefsManger mPrefsManger;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Created before onCreate so the stored language can wrap the base context; postAd later
        // reads the login flag from it.
        mPrefsManger = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, mPrefsManger.getLang()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.main_activity_toolbar);
        setSupportActionBar(toolbar);


        profileImageButton = findViewById(R.id.profile);
        categoriesImageButton = findViewById(R.id.categories);
        postAdImageButton = findViewById(R.id.post_ad);
        offersImageButton = findViewById(R.id.offers_image_button);


        notifications = findViewById(R.id.notifications);

        profile = findViewById(R.id.profile);


        toolBarTitle = findViewById(R.id.tool_bar_title_in_main_activity);

        // The toolbar title loads its font straight from assets, while the dialogs use the shared
        // AppController typeface.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat_Regular.ttf");
        toolBarTitle.setTypeface(typeface);

        // On recreation the fragment manager restores whatever fragment was in fragmentHolder, so
        // adding another here would stack a second one over it.
        if (savedInstanceState != null) {
            return;
        }

        Fragment firstFragment;
        // On a fresh start activeFragment still holds its initial "", which reaches the default
        // branch and shows categories.
        switch (activeFragment) {

            case "CategoriesFragment":
                firstFragment = new CategoriesFragment();
                break;
            case "offers":
                firstFragment = new OffersFragment();
                break;
            case "postAd":
                firstFragment = new PostAdFragment();
                break;
            case "ProfileFragment":
                firstFragment = new MoreSettingFragment();
                break;
            case "notifications":
                firstFragment = new NotificationsFragment();
                break;


            default:
                firstFragment = new CategoriesFragment();

        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add is used because the container is empty at this point; the navigation methods below
        // use replace so only one fragment is ever in it.
        fragmentTransaction.add(R.id.fragmentHolder, firstFragment);
        fragmentTransaction.commit();




    }


    /**
     * Like the other View-taking methods here, this has the signature of a layout click handler.
     * replace removes the current fragment before showing the new one.
     */
    public void notifications(View view) {
        activeFragment = "notifications";
        Fragment notificationsFragment = new NotificationsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentHolder, notificationsFragment);
        fragmentTransaction.commit();
    }


    public void viewProfile(View view) {
        activeFragment = "ProfileFragment";
        Fragment profileFragment = new MoreSettingFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentHolder, profileFragment);
        fragmentTransaction.commit();
    }

    public void showCategories(View view) {
        activeFragment = "CategoriesFragment";
        Fragment categoriesFragment = new CategoriesFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentHolder, categoriesFragment);
        fragmentTransaction.commit();
    }


    /**
     * Without a login only the prompt dialog appears, and activeFragment keeps its old value. With
     * a login the fragment is added under the tag "postAd", which onActivityResult relies on for
     * the media request codes.
     */
    public void postAd(View view) {

        if (! mPrefsManger.getLogin()) {

            showConfirmDialog();
        }
        else {
            activeFragment = "postAd";
            Fragment postAdFragment = new PostAdFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentHolder, postAdFragment, activeFragment);
            fragmentTransaction.commit();
        }
    }

    public void showOffers(View view) {
        activeFragment = "offers";
        Fragment offersFragment = new OffersFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentHolder, offersFragment);

        fragmentTransaction.commit();
    }

    /**
     * hideToolBar and showToolBar toggle between GONE and VISIBLE. GONE also frees the toolbar's
     * layout space.
     */
    public void hideToolBar() {
        toolbar.setVisibility(View.GONE);
    }

    public void showToolBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void setToolBarTitle(String title) {
        toolBarTitle.setText(title);
    }

    /**
     * Each activate method puts exactly one of the five icons in its active drawable and the rest
     * in their plain ones. Call order does not matter because each call touches a different view.
     */
    public void activateProfileIcon() {
        enableProfileIcon();
        disableCategoriesIcon();
        disableOffersIcon();
        disablePostAdIcon();
        disableNotificationsIcon();
    }

    public void activateCategoriesIcon() {
        enableCategoriesIcon();
        disablePostAdIcon();
        disableOffersIcon();
        disableProfileIcon();
        disableNotificationsIcon();
    }

    public void activatePostAdIcon() {
        enablePostAdIcon();
        disableProfileIcon();
        disableOffersIcon();
        disableCategoriesIcon();
        disableNotificationsIcon();
    }

    public void activateOffersIcon() {
        enableOffersIcon();
        disableCategoriesIcon();
        disableProfileIcon();
        disablePostAdIcon();
        disableNotificationsIcon();
    }

    public void activateNotificationIcon() {
        enableNotificationsIcon();
        disableOffersIcon();
        disableCategoriesIcon();
        disableProfileIcon();
        disablePostAdIcon();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture changes nothing. The OK cases
        // read data, so an OK result is expected to carry an Intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request 1 comes from launch_choose_category. The cast requires the fragment
                    // in fragmentHolder to be a PostAdFragment; any other fragment there makes it
                    // throw ClassCastException.
                    choosenPropertyForAdPost = data.getParcelableExtra(getString(R.string.choosen_property_key));
                    String parentId = data.getStringExtra("parentId");

                    ((PostAdFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentHolder))
                            .setChoosenProperty(choosenPropertyForAdPost, parentId);
                    break;
                // These codes are forwarded to the fragment tagged "postAd", which the fragment
                // manager restores under that tag when this activity is recreated.
                case 22:// galary
                case 24:// galary
                case CameraUtils.REQUEST_TAKE_PHOTO:
                case CameraUtils.REQUEST_VIDEO_CAPTURE:
                    ((PostAdFragment) getSupportFragmentManager().findFragmentByTag("postAd"))
                            .onActivityResult(
                                    requestCode, resultCode, data
                            );
                    break;
            }
        }

    }


    public Property getChoosenPropertyForAdPost() {
        return choosenPropertyForAdPost;
    }

    public void setChoosenPropertyForAdPost(Property choosenPropertyForAdPost) {
        this.choosenPropertyForAdPost = choosenPropertyForAdPost;
    }


    /**
     * The icon drawables are resolved by resource name at run time. For example, categories uses
     * "menu_active" when highlighted and "menu" otherwise.
     */
    private void enableCategoriesIcon() {
        categoriesImageButton.setImageResource(getResources().getIdentifier("menu_active", "drawable", getPackageName()));
    }

    private void disableCategoriesIcon() {
        categoriesImageButton.setImageResource(getResources().getIdentifier("menu", "drawable", getPackageName()));
    }

    private void enableOffersIcon() {
        offersImageButton.setImageResource(getResources().getIdentifier("offer_active", "drawable", getPackageName()));
    }

    private void disableOffersIcon() {
        offersImageButton.setImageResource(getResources().getIdentifier("offer", "drawable", getPackageName()));
    }

    private void enablePostAdIcon() {
        postAdImageButton.setImageResource(getResources().getIdentifier("post_ad_active", "drawable", getPackageName()));
    }

    private void disablePostAdIcon() {
        postAdImageButton.setImageResource(getResources().getIdentifier("post_ad", "drawable", getPackageName()));
    }

    private void enableProfileIcon() {
        profile.setImageResource(getResources().getIdentifier("more_active", "drawable", getPackageName()));
    }

    private void disableProfileIcon() {
        profile.setImageResource(getResources().getIdentifier("more", "drawable", getPackageName()));
    }

    private void enableNotificationsIcon() {
        notifications.setImageResource(getResources().getIdentifier("notification_active", "drawable", getPackageName()));
    }

    private void disableNotificationsIcon() {
        notifications.setImageResource(getResources().getIdentifier("notification", "drawable", getPackageName()));
    }

    /**
     * Implements the cancel listener declared in PostAdFragment and returns to categories exactly
     * as showCategories does.
     */
    @Override
    public void onCancelButtonClicked() {
        activeFragment = "CategoriesFragment";
        Fragment categoriesFragment = new CategoriesFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentHolder, categoriesFragment);
        fragmentTransaction.commit();
    }

    public void launch_choose_category(View view) {
        Intent intent = new Intent(this, ChooseCategoryActivity.class);
        // Request code 1 is the one the first case of onActivityResult matches.
        startActivityForResult(intent, 1);
    }
    /**
     * Non-cancelable login prompt. Ok opens VerificationActivity over this screen, and Cancel only
     * closes the dialog.
     */
    private void showConfirmDialog() {

        /**
         * Dialog Settings
         */
        final Dialog dialog = new Dialog( this );
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_login);
        dialog.setCancelable(false);

        /**
         * Init views
         */

        TextView titleTv = dialog.findViewById(R.id.Dialog_ConfirmTitle_Tv);
        TextView descTv = dialog.findViewById(R.id.Dialog_ConfirmDesc_Tv);
        TextView OkTv = dialog.findViewById(R.id.Dialog_ConfirmOk_Tv);
        TextView CancelTv = dialog.findViewById(R.id.Dialog_ConfirmCancel_Tv);

        /**
         * Set Fonts
         */
        titleTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        descTv.setTypeface(AppController.mBaseTextFont_Montserrat);

        OkTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        OkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, VerificationActivity.class);
                startActivity(intent);
            }
        });

        CancelTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        CancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        /**
         * show dialog and set its layout params
         */
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Same sizing as the ad dialog: full width, height wrapped to the content, and applied
        // after show() so the visible window picks it up.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);

    }

}
