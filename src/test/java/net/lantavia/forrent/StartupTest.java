/*
 * Drives the splash, language and start-up ad screens under Robolectric. Each test checks which
 * activity is started next and what the app stored. The user id on the User singleton is cleared
 * to imitate a fresh start. Failing or restoring backend paths shows how the splash behaves
 * without network.
 */
package net.lantavia.forrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import com.google.firebase.iid.FirebaseInstanceId;
import net.lantavia.forrent.Activities.FirstAdActivity;
import net.lantavia.forrent.Activities.LanguageActivity;
import net.lantavia.forrent.Activities.SplashActivity;
import net.lantavia.forrent.Activities.VerificationActivity;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.Update.PrefsManger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-3: first and later starts, the language choice and the start-up ad. */
public class StartupTest extends AppTestBase {

    /**
     * Builds the splash to its resumed state and returns the activity it starts, leaving the wait
     * for that start to nextStarted.
     */
    private static Intent splash() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return nextStarted();
    }

    /**
     * The category tree the app cached in its own preferences; null means nothing has been cached
     * yet.
     */
    private static String cachedCategories() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.pref_key), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.main_categories_root_key), null);
    }

    /**
     * With no user id the splash must register the device, cache the categories and store the
     * Firebase token before it opens the language screen. Clearing the id and starting again must
     * skip to the ad and bring back the same id.
     */
    @Test
    public void firstStartRegistersTheDeviceAndLaterStartsShowTheAd() throws Exception {
        User.getInstance().setUserID(null);
        LanguageActivity language = launch(splash(), LanguageActivity.class);
        String id = User.getInstance().getUserID();
        assertTrue(id.matches("\\d+") && !id.equals("1"));
        assertTrue(cachedCategories().contains("\"name_en\":\"Cars\""));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), new PrefsManger(language).getFirebaseToken());

        language.findViewById(R.id.lang_enBtn).performClick();
        assertEquals(FirstAdActivity.class.getName(), nextStarted().getComponent().getClassName());

        User.getInstance().setUserID(null);
        assertEquals(FirstAdActivity.class.getName(), splash().getComponent().getClassName());
        assertEquals(id, User.getInstance().getUserID());
    }

    /** Without network the first start waits on the splash and registers once it is back; a later start without it keeps the user id. */
    @Test
    public void firstStartWaitsForTheNetworkAndLaterStartsKeepTheUserId() throws Exception {
        User.getInstance().setUserID(null);
        // Every API call fails, so the splash can neither register nor move on.
        unreachable("/public/api/");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Three seconds pass on the looper clock with no activity started and no id set.
        long until = SystemClock.uptimeMillis() + 3000;
        waitOnClock(() -> SystemClock.uptimeMillis() > until);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(User.getInstance().getUserID());

        // From here the API answers again, and the waiting splash must register by itself and open
        // the language screen.
        answer(url -> null);
        // A one-slot array lets the lambda hand out the intent it found.
        Intent[] next = new Intent[1];
        waitOnClock(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LanguageActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(cachedCategories());
        String id = User.getInstance().getUserID();
        assertTrue(id.matches("\\d+"));

        User.getInstance().setUserID(null);
        // The API fails again, so the same id can only come from what the first start stored.
        unreachable("/public/api/");
        assertEquals(LanguageActivity.class.getName(), splash().getComponent().getClassName());
        assertEquals(id, User.getInstance().getUserID());
    }

    @Test
    public void arabicIsUsedFromTheNextScreenOn() throws Exception {
        // The language screen is built directly, so only the Arabic button can set the locale the
        // next screen uses.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        language.findViewById(R.id.lang_arBtn).performClick();
        FirstAdActivity ad = launch(nextStarted(), FirstAdActivity.class);
        assertEquals("ar", ad.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, ad.getResources().getConfiguration().getLayoutDirection());
        assertTrue(language.isFinishing());
    }

    @Test
    public void startUpAdOpensItsCardAndEnterAsksANewUserToVerify() throws Exception {
        // The permission is granted so that tapping call can start the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        FirstAdActivity activity = Robolectric.buildActivity(FirstAdActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.first_ad_image_view);
        // Picasso batches its results for 200 ms of the (paused) clock.
        waitOnClock(() -> image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // Once the picture is in, the loading overlay must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());

        image.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        int[] buttons = {R.id.FB_Ad, R.id.Twitter_Ad, R.id.Insta_Ad, R.id.Website_Ad};
        String[] links = {"https://facebook.example/4rent", "https://twitter.example/4rent", "https://instagram.example/4rent", "https://4rent.example"};
        // Each social button must start a view intent for its own link, with the two arrays
        // matched by position.
        for (int i = 0; i < buttons.length; i++) {
            card.findViewById(buttons[i]).performClick();
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
        card.findViewById(R.id.call_Ad).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:96522220000", call.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device that can't place calls
        // With activity checking on, this tap meets an unresolvable call intent; the app must
        // absorb the error or the click throws and the test fails.
        card.findViewById(R.id.call_Ad).performClick();
        card.findViewById(R.id.dialog_close).performClick();
        assertFalse(card.isShowing());

        // For a user who is not logged in, Enter leads to verification and closes the ad.
        activity.findViewById(R.id.enter_button).performClick();
        assertEquals(VerificationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
