/*
 * Robolectric tests for the notifications tab, the More tab rows, profile editing, the Favourites,
 * My ads and Recently viewed lists, and the terms screen. Several tests first post an ad with the
 * fixed TITLE through NetworkUtils.postNewAdvertise and then look for that title in a list, so
 * post has to run before the list screen is opened. more switches the main screen to the More tab,
 * open taps a row there and launches the activity it started, and list also waits for that
 * screen's ad grid. save fills the three profile fields and presses save, and the caller checks
 * the outcome.
 */
package net.lantavia.forrent;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import javax.imageio.ImageIO;
import net.lantavia.forrent.Activities.AdvertiseDetailActivity;
import net.lantavia.forrent.Activities.FavoActivity;
import net.lantavia.forrent.Activities.LanguageActivity;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Activities.MyAdsActivity;
import net.lantavia.forrent.Activities.RecentActivity;
import net.lantavia.forrent.Activities.TermsActivity;
import net.lantavia.forrent.Fragments.ProfileFragment;
import net.lantavia.forrent.Model.Advertise;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.AppController;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 26-32: notifications, the More tab and the screens it leads to. */
public class MoreTest extends AppTestBase {
    /**
     * The same text is used for the Arabic and English title and is looked up in lists by its
     * exact value.
     */
    private static final String TITLE = "Party tent for weddings";

    /** Job 26: posting an ad gives its owner a notification in the notifications tab. */
    @Test
    public void notificationOfAPostedAd() throws Exception {
        MainActivity main = home();
        // The ad is posted before the notifications tab is opened, so its notification already
        // exists when the list loads.
        post();
        main.findViewById(R.id.notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.notifications_recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // The notification wraps the ad title in quotes inside a fixed sentence.
        assertEquals(asList("Your ad \"" + TITLE + "\" is published."), texts(list, R.id.cat_name));
    }

    /** Job 27: each row of the More tab leads to its screen. */
    @Test
    public void moreTabRows() throws Exception {
        MainActivity main = home();
        more(main);
        assertEquals("More", text(main, R.id.tool_bar_title_in_main_activity));
        Object[][] rows = {{"Favourites", FavoActivity.class}, {"Recently viewed", RecentActivity.class},
                {"My ads", MyAdsActivity.class}, {"Terms and conditions", TermsActivity.class}, {"Language", LanguageActivity.class}};
        // Each row tap starts exactly one intent, and nextStarted takes them one by one, so the
        // rows are checked in order.
        for (Object[] row : rows) {
            tap(main.findViewById(R.id.fragmentHolder), (String) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // Profile does not start an activity. It replaces the fragment in fragmentHolder, which is
        // why the holder is checked after idling.
        tap(main.findViewById(R.id.fragmentHolder), "Profile");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder(main) instanceof ProfileFragment);
    }

    /** Job 28: name, e-mail and a photo from the gallery are saved and shown when the profile is opened again. */
    @Test
    public void editProfile() throws Exception {
        MainActivity main = home();
        profile(main);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×6 PNG is built in memory, and its width of 8 later tells the chosen photo apart
        // from any other image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri photo = Uri.parse("content://gallery.example/photos/7");
        // Reading the gallery URI through the content resolver returns these PNG bytes.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.profile_pic).performClick();
        // The click on the picture is expected to start an activity for result.
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        // The result is fed back as if the gallery had returned the photo's URI.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        save(main, "Mona", "96512345678", "mona@mail.example");
        waitFor(() -> snackbar(main) != null);
        assertEquals(main.getString(R.string.profile_updated), snackbar(main));

        profile(main);
        // The three fields are joined with spaces so one check covers the name, phone and e-mail.
        assertEquals("Mona 96512345678 mona@mail.example", text(main, R.id.enter_name_edit_text_in_profile) + " "
                + text(main, R.id.enter_phone_edit_text_in_profile) + " " + text(main, R.id.enter_mail_edit_text_in_profile));
        ImageView pic = main.findViewById(R.id.profile_pic);
        // The loop polls until the profile picture is a bitmap exactly 8 pixels wide, which means
        // the saved photo was loaded back.
        waitOnClock(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 8);
    }

    /** Job 28: a missing phone or a bad e-mail -> message, and nothing is saved. */
    @Test
    public void profileFieldsChecked() throws Exception {
        MainActivity main = home();
        profile(main);
        save(main, "Mona", "", "mona@mail.example");
        assertEquals("Please enter your phone", ShadowToast.getTextOfLatestToast());
        // "mona@mail" has no dot after the @ and is rejected.
        save(main, "Mona", "96512345678", "mona@mail");
        assertEquals("Please enter valid e-mail", ShadowToast.getTextOfLatestToast());
        profile(main);
        // Reopening the profile shows an empty name, which proves neither rejected save stored
        // anything.
        assertEquals("", text(main, R.id.enter_name_edit_text_in_profile));
    }

    /** Job 28: with no network the profile is fetched, and saved, three times at most, then the user is told. */
    @Test
    public void profileWithoutNetwork() throws Exception {
        MainActivity main = home();
        // The user endpoints are made to fail before the profile is opened.
        unreachable("/public/api/user/");
        more(main);
        tap(main.findViewById(R.id.fragmentHolder), "Profile");
        waitFor(() -> main.getString(R.string.connection_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for 300 ms of backend silence makes sure the retries have ended before the save
        // is tried.
        waitFor(() -> backend.quietFor(300));
        save(main, "Mona", "96512345678", "mona@mail.example");
        waitFor(() -> main.getString(R.string.process_failed).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> backend.quietFor(300));
    }

    /** Jobs 29-31: with no network each list is fetched three times at most, then the user is told. */
    @Test
    public void listsWithoutNetwork() throws Exception {
        MainActivity main = home();
        unreachable("/favourite/", "/myadds/", "/recent/");
        Object[][] rows = {{"Favourites", FavoActivity.class}, {"My ads", MyAdsActivity.class}, {"Recently viewed", RecentActivity.class}};
        for (Object[] row : rows) {
            // Counting toasts before each screen lets the wait notice a new toast even when its
            // text matches the previous one.
            int toasts = ShadowToast.shownToastCount();
            open(main, (String) row[0], (Class<? extends Activity>) row[1]);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(main.getString(R.string.connection_error_msg), ShadowToast.getTextOfLatestToast());
            // Waiting for the retries of one list to stop keeps them from reaching the next row's
            // check.
            waitFor(() -> backend.quietFor(300));
        }
    }

    /** Job 29: an ad made a favourite on its detail screen is listed under Favourites. */
    @Test
    public void favourites() throws Exception {
        MainActivity main = home();
        // The user is marked as logged in before the favourite button is tapped.
        new PrefsManger(main).setLogin(true);
        openMyAd(main).findViewById(R.id.favoImageView).performClick();
        // The favourite tap shows one toast, and waiting for it gives the request time to finish
        // before Favourites is opened.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(asList(TITLE), texts(list(main, "Favourites", FavoActivity.class), R.id.specific_category__item_name));
    }

    /** Job 30: an ad whose detail was opened is listed under Recently viewed. */
    @Test
    public void recentlyViewed() throws Exception {
        MainActivity main = home();
        openMyAd(main);
        // The recent list URL is built from the current user's id followed by "/200".
        String recent = "https://rentals.example/public/api/recent/" + User.getInstance().getUserID() + "/200";
        // The server is polled until the viewed ad appears, and an IOException counts as not yet.
        waitFor(() -> { try { return fetch(recent).contains(TITLE); } catch (IOException e) { return false; } });
        assertEquals(asList(TITLE), texts(list(main, "Recently viewed", RecentActivity.class), R.id.specific_category__item_name));
    }

    /** Job 31: My ads lists the user's posted ad, and its row opens the ad's detail. */
    @Test
    public void myAds() throws Exception {
        MainActivity main = home();
        assertEquals(TITLE, text(openMyAd(main), R.id.advertise_name));
    }

    /** Job 32: the terms screen shows its title and its ten bullets. */
    @Test
    public void terms() throws Exception {
        TermsActivity terms = open(home(), "Terms and conditions", TermsActivity.class);
        assertEquals("Terms and conditions", text(terms, R.id.terms_activity_title));
        String bullets = text(terms, R.id.terms_activity_bullets);
        // The bullets text has to start with the first bullet string and end with the tenth.
        assertTrue(bullets.startsWith(terms.getString(R.string.termsBullet1)));
        assertTrue(bullets.endsWith(terms.getString(R.string.termsBullet10)));
    }

    /** Posts an ad for the current user as PostAdFragment does, then opens it from More -> My ads. */
    private static AdvertiseDetailActivity openMyAd(MainActivity main) throws Exception {
        post();
        // The shared static category id is set to empty before My ads is opened.
        AppController.categoryId = "";
        RecyclerView mine = list(main, "My ads", MyAdsActivity.class);
        assertEquals(asList(TITLE), texts(mine, R.id.specific_category__item_name));
        // Tapping the row by its title opens the ad's detail screen.
        tap(mine, TITLE);
        return launch(nextStarted(), AdvertiseDetailActivity.class);
    }

    private static void post() throws Exception {
        Advertise ad = new Advertise();
        ad.setProperty_id("16");
        ad.setTitle_ar(TITLE);
        ad.setTitle_en(TITLE);
        ad.setDescription_ar("50 guests");
        ad.setDescription_en("50 guests");
        ad.setLat("29.3");
        ad.set_long("47.95");
        ad.setMobile("96512345678");
        ad.setPrice("40");
        // The ad is posted with an empty image list, and the assertion requires postNewAdvertise
        // to return true.
        ad.setImages(new ArrayList<>());
        assertTrue(NetworkUtils.postNewAdvertise(ad, NetworkUtils.POST_AD));
    }

    /** The ad grid of the screen that the More row opens, once its ads have arrived. */
    private static RecyclerView list(MainActivity main, String row, Class<? extends Activity> screen) throws Exception {
        RecyclerView grid = open(main, row, screen).findViewById(R.id.itemsRecyclerView);
        // The ads arrive after the screen opens, so the wait stops only once the grid has an
        // adapter.
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /** More -> the row, launched from the intent the row started. */
    private static <T extends Activity> T open(MainActivity main, String row, Class<T> screen) throws Exception {
        more(main);
        tap(main.findViewById(R.id.fragmentHolder), row);
        return launch(nextStarted(), screen);
    }

    private static void more(MainActivity main) {
        // The profile button in the main screen opens the More tab, and idling lets the fragment
        // change complete.
        main.findViewById(R.id.profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** More -> Profile, once the user's profile has arrived. */
    private static void profile(MainActivity main) throws Exception {
        more(main);
        tap(main.findViewById(R.id.fragmentHolder), "Profile");
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the profile is expected to show a dialog while the profile loads. The wait lasts
        // until that dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void save(MainActivity main, String name, String phone, String mail) {
        ((TextView) main.findViewById(R.id.enter_name_edit_text_in_profile)).setText(name);
        ((TextView) main.findViewById(R.id.enter_phone_edit_text_in_profile)).setText(phone);
        ((TextView) main.findViewById(R.id.enter_mail_edit_text_in_profile)).setText(mail);
        // Only the click happens here, without idling, so each caller waits for the toast or
        // snackbar it expects.
        main.findViewById(R.id.saveButton).performClick();
    }
}
