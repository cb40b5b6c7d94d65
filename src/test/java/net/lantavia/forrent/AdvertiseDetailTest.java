/*
 * Drives the ad detail screen under Robolectric against the test backend that AppTestBase starts.
 * Most tests register a fresh user and set the static AppController.categoryId, which picks the
 * screen's extra block. They then open the screen either through the Sedans list, by tapping a row
 * and launching the intent it starts, or directly with an ad parsed by NetworkUtils. Views fill
 * from network answers on the main looper, so each check follows waitFor or an idle of that
 * looper. Toast counts and started intents build up within a test, so later waits count on from
 * earlier ones.
 */
package net.lantavia.forrent;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import java.io.IOException;
import net.lantavia.forrent.Activities.AdvertiseDetailActivity;
import net.lantavia.forrent.Activities.AdvertiseVideoActivity;
import net.lantavia.forrent.Activities.CategoryItemsActivity;
import net.lantavia.forrent.Activities.FavoActivity;
import net.lantavia.forrent.Activities.RecentActivity;
import net.lantavia.forrent.Activities.VerificationActivity;
import net.lantavia.forrent.Fragments.AllSearchFragment;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.AppController;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-20: the ad detail screen, opened from a category's ad list or with an ad the app parsed. A tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public class AdvertiseDetailTest extends AppTestBase {
    /**
     * Base URL of the ad media files; the slider and video assertions compare against it plus a
     * file name.
     */
    private static final String IMG = "http://listings.example/public/adds_imgs/";

    /** Job 15: a Sedans ad opened from its list shows its photos, place, car details and recommended ads, and becomes a recent view. */
    @Test
    public void detailFromCategoryList() throws Exception {
        newUser();
        // The car category, so the screen should show the car block and hide the real-estate one.
        AppController.categoryId = "1";
        CategoryItemsActivity list = openSedans();
        tap(adsGrid(list), "Toyota Corolla 2020");
        // launch first asserts that the started intent targets AdvertiseDetailActivity, then
        // builds the screen from that same intent.
        AdvertiseDetailActivity detail = launch(nextStarted(), AdvertiseDetailActivity.class);
        TextView model = detail.findViewById(R.id.Car_Model_API);
        // The car fields are filled after a network answer, so the test waits for the model text
        // before reading any of them.
        waitFor(() -> model.getText().length() > 0);

        assertEquals("Toyota Corolla 2020", text(detail, R.id.advertise_name));
        assertEquals("8 Kd", text(detail, R.id.advertise_price));
        assertEquals("2024-05-02", text(detail, R.id.advertise_date));
        assertEquals("Economic and reliable", text(detail, R.id.advertise_description));
        // Four car fields joined by single spaces, checked in one assertion: model Corolla, year
        // 2020, exterior Silver, interior Beige.
        assertEquals("Corolla 2020 Silver Beige", model.getText() + " " + text(detail, R.id.Car_Year_API) + " "
                + text(detail, R.id.Car_Exterior_API) + " " + text(detail, R.id.Car_Interior_API));
        assertEquals(View.GONE, detail.findViewById(R.id.realstateLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.advertise_more_info).getVisibility());
        // A one-slot array lets the lambda hand the map out; the callback runs on the main looper,
        // which is why the idle follows.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.map_advertise_details)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // The 1e-9 tolerance means the camera must sit on the ad's coordinates, allowing only
        // floating-point noise.
        assertEquals(29.3375, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(48.0181, map[0].getCameraPosition().target.longitude, 1e-9);

        detail.findViewById(R.id.advertise_slider).performClick();
        Dialog slider = ShadowDialog.getLatestDialog();
        assertTrue(slider.isShowing());
        // The slider dialog's current slide must be the ad's photo, IMG plus corolla.jpg.
        assertEquals(IMG + "corolla.jpg", ((SliderLayout) slider.findViewById(R.id.sliderLayout)).getCurrentSlider().getUrl());
        slider.findViewById(R.id.closeImageView).performClick();
        assertFalse(slider.isShowing());

        RecyclerView recommended = detail.findViewById(R.id.itemsRecyclerView);
        waitFor(() -> recommended.getAdapter() != null);
        tap(recommended, "Desert camp in Sabiya");
        // The recommended ad travels as a parcelable extra under the same key that open uses.
        Advertises next = nextStarted().getParcelableExtra(detail.getString(R.string.selected_advertise_key));
        assertEquals("Desert camp in Sabiya", next.getTitle_en());
        recommended.findViewHolderForAdapterPosition(4).itemView.performClick(); // the banner after four ads
        // nextStarted already took the recommended ad's intent off the queue, so null here means
        // the banner tap started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A fresh RecentActivity reads the recent list; the Sabiya ad was only started as an
        // intent, never launched, so only the Corolla is listed.
        RecyclerView recent = Robolectric.buildActivity(RecentActivity.class).setup().get().findViewById(R.id.itemsRecyclerView);
        waitFor(() -> recent.getAdapter() != null);
        assertEquals(asList("Toyota Corolla 2020"), texts(recent, R.id.specific_category__item_name));
    }

    /** Job 15: the extra block follows the top category browsed (real estate "275", cars "1", others none); no photo or price -> placeholder, no price. */
    @Test
    public void extraInfoAndEmptyFields() throws Exception {
        newUser();
        // Real-estate top category, so the chalet screen must show the real-estate block and hide
        // the car block.
        AppController.categoryId = "275";
        // The first ad of category 276 as NetworkUtils parses it, opened directly without the
        // list.
        AdvertiseDetailActivity chalet = open(parsed("276", 0));
        TextView airCond = chalet.findViewById(R.id.airConditionTv);
        waitFor(() -> airCond.getText().length() > 0);
        // Air conditioning, pets allowed, room count and floor, joined by spaces.
        assertEquals("Yes 1 1 0", airCond.getText() + " " + text(chalet, R.id.petsAllowedTv) + " "
                + text(chalet, R.id.roomNumbersTv) + " " + text(chalet, R.id.flootTv));
        assertEquals(View.VISIBLE, chalet.findViewById(R.id.realstateLayout).getVisibility());
        assertEquals(View.GONE, chalet.findViewById(R.id.carsLayout).getVisibility());

        // The static category is set before each open, so each screen gets the extra block of the
        // category set just before it.
        AppController.categoryId = "1";
        AdvertiseDetailActivity limo = open(parsed("132", 0));
        // This ad has no model or year, so those car rows are hidden rather than shown empty; the
        // wait covers the asynchronous fill.
        waitFor(() -> limo.findViewById(R.id.Car_Model_info).getVisibility() == View.GONE);
        assertEquals(View.GONE, limo.findViewById(R.id.Car_Year_info).getVisibility());
        assertEquals("", text(limo, R.id.advertise_price));
        ImageView banner = limo.findViewById(R.id.advertise_slider);
        // getCreatedFromResId proves that the banner drawable came from the large placeholder
        // resource.
        assertEquals(R.drawable.no_image_large_placeholder, shadowOf(banner.getDrawable()).getCreatedFromResId());
        Advertises bare = parsed("132", 0);
        // With no images and an empty latitude, the screen must still open without a photo or a
        // place.
        bare.setImages(null);
        bare.setLat("");
        AdvertiseDetailActivity noPlace = open(bare);
        shadowOf(Looper.getMainLooper()).idle();
        noPlace.findViewById(R.id.advertise_slider).performClick();
        // A banner without images opens no slider, so not a single dialog has been shown in this
        // test.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Neither 275 nor 1, so the real-estate icon and both extra blocks stay hidden.
        AppController.categoryId = "3";
        AdvertiseDetailActivity yacht = open(parsed("3", 0));
        for (int id : new int[]{R.id.realstateIv, R.id.realstateLayout, R.id.carsLayout}) {
            assertEquals(View.GONE, yacht.findViewById(id).getVisibility());
        }
    }

    /** Job 16: a guest gets the login prompt; a logged-in user adds the ad to the favourites and removes it again. */
    @Test
    public void favourite() throws Exception {
        newUser();
        // No known category, so no extra block depends on it here.
        AppController.categoryId = "";
        Advertises ad = parsed("3", 0);
        PrefsManger prefs = new PrefsManger(RuntimeEnvironment.getApplication());
        // Logged out, the favourite tap must ask the guest to log in instead of saving.
        prefs.setLogin(false);
        AdvertiseDetailActivity detail = open(ad);
        detail.findViewById(R.id.favoImageView).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Confirming the prompt sends the guest to VerificationActivity.
        prompt.findViewById(R.id.Dialog_ConfirmOk_Tv).performClick();
        assertEquals(VerificationActivity.class.getName(), nextStarted().getComponent().getClassName());

        prefs.setLogin(true);
        detail.findViewById(R.id.favoImageView).performClick();
        // Toasts count up within the test, so this first save waits for one toast and the removal
        // below waits for two.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // A FavoActivity built afresh reads the current favourites, which must now hold exactly
        // this ad.
        RecyclerView favourites = Robolectric.buildActivity(FavoActivity.class).setup().get().findViewById(R.id.itemsRecyclerView);
        waitFor(() -> favourites.getAdapter() != null);
        assertEquals(asList(ad.getTitle_en()), texts(favourites, R.id.specific_category__item_name));

        // A second tap on the same icon removes the ad again, which the fresh list with zero items
        // then confirms.
        detail.findViewById(R.id.favoImageView).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        RecyclerView after = Robolectric.buildActivity(FavoActivity.class).setup().get().findViewById(R.id.itemsRecyclerView);
        waitFor(() -> after.getAdapter() != null);
        assertEquals(0, after.getAdapter().getItemCount());
    }

    /** Job 17: a report reaches the backend; an ad the backend no longer has -> failure message. */
    @Test
    public void report() throws Exception {
        newUser();
        AppController.categoryId = "";
        Advertises ad = parsed("3", 0);
        open(ad).findViewById(R.id.reportImageView).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The backend log records each report; the entry carries the ad's id.
        assertTrue(backend.log.contains("REPORT ad " + ad.getId()));

        // An id the backend has no ad for, so the report must fail and show the failure text from
        // resources.
        ad.setId("9999");
        open(ad).findViewById(R.id.reportImageView).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.advertise_reported_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Job 18: share offers the app's store link in a chooser. */
    @Test
    public void shareApp() throws Exception {
        newUser();
        AppController.categoryId = "";
        open(parsed("3", 0)).findViewById(R.id.shareImageView).performClick();
        // Share starts a chooser that wraps the real ACTION_SEND intent under EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the store-link prefix is checked, not the package id after it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    /** Job 19: from a list filtered by a sub-type chip, Call dials and WhatsApp writes to the advertiser's number. */
    @Test
    public void callOrWhatsApp() throws Exception {
        newUser();
        AppController.categoryId = "1";
        CategoryItemsActivity list = openSedans();
        // Tapping the Nissan chip reloads the grid; adsGrid is looked up afresh on each check
        // because the fragment on top can change, and the wait ends at the three filtered ads.
        tap(list.findViewById(R.id.places_recyclerView), "Nissan");
        waitFor(() -> adsGrid(list) != null && adsGrid(list).getAdapter() != null && adsGrid(list).getAdapter().getItemCount() == 3);
        tap(adsGrid(list), "Nissan Sunny 2019");
        AdvertiseDetailActivity detail = launch(nextStarted(), AdvertiseDetailActivity.class);
        assertEquals("Nissan Sunny 2019", text(detail, R.id.advertise_name));

        detail.findViewById(R.id.callButton).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the advertiser's number as a tel: URI.
        assertEquals("tel:96550000004", dial.getDataString());
        detail.findViewById(R.id.whatsButton).performClick();
        Intent whats = nextStarted();
        assertEquals("com.whatsapp", whats.getPackage());
        assertEquals("96550000004@s.whatsapp.net", whats.getStringExtra("jid"));
    }

    /** Job 19: an ad opened from the search results dials its own number. */
    @Test
    public void callFromSearchResults() throws Exception {
        // items goes through home, which registers a user itself, so no newUser call is needed
        // here.
        CategoryItemsActivity boats = items("Boats");
        // The search form is submitted untouched, and the Sabiya ad is tapped in the results grid.
        tap(search(boats, searchForm(boats, AllSearchFragment.class)), "Desert camp in Sabiya");
        launch(nextStarted(), AdvertiseDetailActivity.class).findViewById(R.id.callButton).performClick();
        // The number dialled is that ad's own, not one from an earlier test.
        assertEquals("tel:96550000025", nextStarted().getDataString());
    }

    /** Job 20: the video plays in AdvertiseVideoActivity; an ad without video hides the section, and its button says so. */
    @Test
    public void video() throws Exception {
        newUser();
        AppController.categoryId = "";
        // The second ad of category 3 has a video, so the more-info section shows.
        AdvertiseDetailActivity withVideo = open(parsed("3", 1));
        assertEquals(View.VISIBLE, withVideo.findViewById(R.id.advertise_more_info).getVisibility());
        withVideo.findViewById(R.id.videoImageView).performClick();
        VideoView player = launch(nextStarted(), AdvertiseVideoActivity.class).findViewById(R.id.advertise_video_view);
        // The player is loaded with the ad's video file, IMG plus yacht.mp4.
        assertEquals(IMG + "yacht.mp4", shadowOf(player).getVideoURIString());

        AdvertiseDetailActivity noVideo = open(parsed("3", 0));
        assertEquals(View.GONE, noVideo.findViewById(R.id.advertise_more_info).getVisibility());
        // Without a video, tapping the description shows a snackbar; the idle lets it appear
        // before its text is read.
        noVideo.findViewById(R.id.advertise_video_description).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(noVideo.getString(R.string.no_video), snackbar(noVideo));
    }

    /** The Sedans ad list, started as SubCategoriesActivity starts it. */
    private static CategoryItemsActivity openSedans() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryItemsActivity.class)
                .putExtra("asdasdasd", "11").putExtra("asdasdasd2", "Sedans");
        // setup runs create, start and resume; the grid fills from a later network answer, hence
        // the wait that follows.
        CategoryItemsActivity list = Robolectric.buildActivity(CategoryItemsActivity.class, intent).setup().get();
        waitFor(() -> adsGrid(list) != null && adsGrid(list).getAdapter() != null);
        return list;
    }

    private static Advertises parsed(String category, int index) throws IOException {
        // Fetches the category's ads through NetworkUtils and takes the one at index, so the index
        // must be below the number of ads returned.
        return NetworkUtils.getCategoryItems(category).getAdvertisments().get(index);
    }

    private static AdvertiseDetailActivity open(Advertises ad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertiseDetailActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.selected_advertise_key), ad);
        return Robolectric.buildActivity(AdvertiseDetailActivity.class, intent).setup().get();
    }
}
