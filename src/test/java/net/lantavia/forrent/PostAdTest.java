/*
 * Covers posting an ad through the form that MainActivity shows after post_ad, and the real-estate
 * or car details that follow some categories. openForm logs in, grants the storage and camera
 * permissions, registers a camera app and opens the form. chooseCategory walks
 * ChooseCategoryActivity and returns its result, addMedia adds gallery, camera or video items
 * through the chooser dialog, and fill types the text fields. After Proceed, tests wait for the
 * next fragment and check what the backend stored through myAds and details. Other tests cover the
 * guest prompt, the form's checks in order, a photo taken across recreation, and the category
 * chooser after a network failure or two quick taps.
 */
package net.lantavia.forrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import net.lantavia.forrent.Activities.ChooseCategoryActivity;
import net.lantavia.forrent.Activities.ChoosePlaceActivity;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Activities.VerificationActivity;
import net.lantavia.forrent.Fragments.CarExtraFragment;
import net.lantavia.forrent.Fragments.CategoriesFragment;
import net.lantavia.forrent.Fragments.RealStateExtraFragment;
import net.lantavia.forrent.Fragments.ReciptFragment;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21-23: post an ad through PostAdFragment, then its real-estate or car details. */
public class PostAdTest extends AppTestBase {
    @Test
    public void postsAdWithPhotosVideoAndPlace() throws Exception {
        String user = newUser();
        MainActivity main = openForm().get();
        chooseCategory(main, "Real Estate", "Apartments", "Furnished");
        assertEquals("Furnished", ((TextView) main.findViewById(R.id.choose_category_text_view)).getText().toString());
        addMedia(main, R.id.choose_image_from_gallery, photo(main));
        // The camera result has no data; addMedia writes the photo file to the EXTRA_OUTPUT
        // location instead.
        addMedia(main, R.id.capture_new_image, null);
        Uri video = Uri.parse("content://media/external/video/media/7");
        // The content resolver serves two bytes for the video Uri, so the app can read it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(video, new ByteArrayInputStream(new byte[]{4, 5}));
        addMedia(main, R.id.choose_video_from_gallery, new Intent().setData(video));
        // The add tile plus the gallery photo, the camera photo and the video.
        assertEquals(1 + 3, ((RecyclerView) main.findViewById(R.id.media_recycler_view)).getAdapter().getItemCount());

        // Tapping the small map opens ChoosePlaceActivity for a result.
        main.getFragmentManager().findFragmentById(R.id.map).getView().performClick();
        IntentForResult placeRequest = shadowOf(main).getNextStartedActivityForResult();
        ChoosePlaceActivity place = launch(placeRequest.intent, ChoosePlaceActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View map = place.getFragmentManager().findFragmentById(R.id.map).getView();
        // A tap 100 px east of the map's centre picks a point east of the start, which is why the
        // longitude is later expected to exceed 47.98.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f + 100, map.getHeight() / 2f, 0));
        LatLng chosen = shadowOf(place).getResultIntent().getParcelableExtra(place.getString(R.string.chosen_location_key));
        // Hands the chosen place back to the form as the result of its request.
        shadowOf(main).receiveResult(placeRequest.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());

        fill(main, "Sea view flat");
        main.findViewById(R.id.proceed_button_in_post_ad).performClick();
        waitFor(() -> holder(main) instanceof ReciptFragment);
        // The success message must be on screen once ReciptFragment is shown.
        assertNotNull(find(main.getWindow().getDecorView(), main.getString(R.string.post_success)));

        JsonObject ad = myAds(user).get(0).getAsJsonObject();
        // The mobile number is the form's 55512345 with 965 in front, and the price is fill's 35;
        // all values are stored as strings.
        assertHas(ad, "{title_en:'Sea view flat',description_en:'Two rooms near the beach',price:'35',mobile:'96555512345',property_id:'6'}");
        // The stored coordinates must equal the point picked on the map exactly.
        assertEquals(chosen.latitude + " " + chosen.longitude, ad.get("lat").getAsString() + " " + ad.get("long").getAsString());
        assertTrue(chosen.longitude > 47.98);
        // The two photos are counted as images; the video is stored apart from them.
        assertEquals(2, ad.getAsJsonArray("images").size());
        // The stored video name ends with the content Uri's last segment, 7.
        assertTrue(ad.get("video").getAsString().endsWith("_7"));
    }

    /** Two ads posted one after the other in one MainActivity both reach the backend; stopping and starting it then posts nothing more. */
    @Test
    public void postsTwiceInOneSessionAndNothingOnRestart() throws Exception {
        String user = newUser();
        ActivityController<MainActivity> controller = openForm();
        MainActivity main = controller.get();
        for (String title : new String[]{"First flat", "Second flat"}) {
            chooseCategory(main, "Real Estate", "Apartments", "Furnished");
            addMedia(main, R.id.choose_image_from_gallery, photo(main));
            fill(main, title);
            main.findViewById(R.id.proceed_button_in_post_ad).performClick();
            waitFor(() -> holder(main) instanceof ReciptFragment);
            // Tapping post_ad again brings back an empty form for the next ad.
            main.findViewById(R.id.post_ad).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The lifecycle round must not post either ad a second time.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        JsonArray ads = myAds(user);
        assertEquals(2, ads.size());
        // Ads come newest first.
        assertEquals("Second flat", ads.get(0).getAsJsonObject().get("title_en").getAsString());
        assertEquals("First flat", ads.get(1).getAsJsonObject().get("title_en").getAsString());
        // One notification is expected for each posted ad.
        assertEquals(2, JsonParser.parseString(fetch(NetworkUtils.NOTIFICATION + user)).getAsJsonObject().getAsJsonArray("data").size());
    }

    /** A photo taken while MainActivity is recreated (a rotation) still reaches the form. */
    @Test
    public void photoTakenAcrossRecreation() throws Exception {
        newUser();
        ActivityController<MainActivity> controller = openForm();
        RecyclerView media = controller.get().findViewById(R.id.media_recycler_view);
        // Position 0 of the media list is the add tile, which opens the chooser dialog.
        media.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_new_image).performClick();
        IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file the camera would write, named by EXTRA_OUTPUT's last segment, is written before
        // the activity is recreated.
        Files.write(new File(controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), new byte[]{6});
        MainActivity main = controller.recreate().get();
        // The result reaches the new activity instance, with no data, as a camera's result would.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The add tile plus the photo taken before recreation.
        assertEquals(1 + 1, ((RecyclerView) main.findViewById(R.id.media_recycler_view)).getAdapter().getItemCount());
    }

    /** A leaf whose load finds no network opens on the next tap; two leaves tapped at once both open their sub-types. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void categoryLeavesOpenTogetherAndAfterANetworkFailure() throws Exception {
        newUser();
        ChooseCategoryActivity choose = Robolectric.buildActivity(ChooseCategoryActivity.class).setup().get();
        View root = choose.getWindow().getDecorView();
        waitFor(() -> find(root, "Boats") != null);
        // Loads of sub-types fail, so the first tap on Boats opens nothing.
        unreachable("AdvertisingProperty/");
        tap(root, "Boats");
        // Waiting until the backend is quiet makes sure all retries of the failed load are over
        // before the backend is restored.
        waitFor(() -> backend.quietFor(200));
        answer(url -> null);
        // Now that requests succeed again, the second tap must load and show the sub-types.
        tap(root, "Boats");
        waitFor(() -> find(root, "Yachts") != null);

        tap(root, "Cars");
        // Holds the Sedans request open, so SUVs is tapped while Sedans is still loading.
        CountDownLatch sedans = held("AdvertisingProperty/11");
        tap(root, "Sedans");
        tap(root, "SUVs");
        sedans.countDown();
        // Both taps must open their makes once the held request is released.
        waitFor(() -> find(root, "Toyota") != null && find(root, "GMC") != null);
    }

    @Test
    public void guestGetsLoginPrompt() throws Exception {
        // No login flag is set, so the user is a guest.
        newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.post_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guest stays on CategoriesFragment and sees the prompt; its OK button leads to
        // VerificationActivity.
        assertTrue(holder(main) instanceof CategoriesFragment);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.Dialog_ConfirmOk_Tv).performClick();
        assertEquals(VerificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFieldsGiveMessages() throws Exception {
        String user = newUser();
        MainActivity main = openForm().get();
        View proceed = main.findViewById(R.id.proceed_button_in_post_ad);
        // The form's checks run in order: text fields, then category, then photos, then the photo
        // limit.
        proceed.performClick();
        assertMessage(main, R.string.complete_advertise_data);
        fill(main, "Sea view flat");
        proceed.performClick();
        assertMessage(main, R.string.plz_choose_category);
        chooseCategory(main, "Real Estate", "Apartments", "Furnished");
        proceed.performClick();
        assertMessage(main, R.string.plz_choose_photo);
        // Eight photos exceed the form's photo limit.
        for (int i = 0; i < 8; i++) addMedia(main, R.id.choose_image_from_gallery, photo(main));
        proceed.performClick();
        assertMessage(main, R.string.plz_choose_photo_limit);
        // None of the failed attempts posted an ad.
        assertEquals(0, myAds(user).size());
    }

    @Test
    public void addsRealEstateDetails() throws Exception {
        MainActivity main = postAd("Chalets & Farms", "Beach chalets", "Khiran");
        waitFor(() -> holder(main) instanceof RealStateExtraFragment);
        View form = holder(main).getView();
        // Air conditioning and swimming pool are turned on; parking is left alone, so it is stored
        // as '0'.
        form.findViewById(R.id.acView).performClick();
        form.findViewById(R.id.swimingView).performClick();
        ((TextView) form.findViewById(R.id.roomEditText)).setText("4");
        ((TextView) form.findViewById(R.id.areaEditText)).setText("300");
        pick(form.findViewById(R.id.selectPropertyType), "Chalet");
        pick(form.findViewById(R.id.selectLocation), "Khiran");
        form.findViewById(R.id.proceedButton).performClick();
        waitFor(() -> holder(main) instanceof ReciptFragment);

        // The values are compared as JSON strings, exactly as the backend stored them.
        assertHas(details("realstate"), "{air_conditioning:'1',swimming_pool:'1',parking:'0',room:'4',area:'300',construction_type:'3',location:'5'}");
    }

    /** Without a picked type or place the details are still saved. */
    @Test
    public void realEstateDetailsWithoutTypeOrPlace() throws Exception {
        MainActivity main = postAd("Chalets & Farms", "Beach chalets", "Khiran");
        waitFor(() -> holder(main) instanceof RealStateExtraFragment);
        View form = holder(main).getView();
        ((TextView) form.findViewById(R.id.areaEditText)).setText("300");
        form.findViewById(R.id.proceedButton).performClick();
        waitFor(() -> holder(main) instanceof ReciptFragment);
        // Only the area is checked, since type and place were never picked.
        assertHas(details("realstate"), "{area:'300'}");
    }

    /** Another branch opened on the way does not change where a car ad goes; model and dealer are saved too. */
    @Test
    public void addsCarDetails() throws Exception {
        // "Real Estate" is opened on the way to Sedans, yet the ad must still get the car details
        // form.
        MainActivity main = postAd("Cars", "Real Estate", "Sedans", "Toyota");
        waitFor(() -> holder(main) instanceof CarExtraFragment);
        View form = holder(main).getView();
        form.findViewById(R.id.newView).performClick();
        form.findViewById(R.id.warrantyView).performClick();
        form.findViewById(R.id.dealerView).performClick();
        pick(form.findViewById(R.id.selectModel), "Corolla");
        ((TextView) form.findViewById(R.id.plateMilEditText)).setText("40000");
        ((TextView) form.findViewById(R.id.plateNumberEditText)).setText("12345");
        pick(form.findViewById(R.id.selectYear), "2021");
        pick(form.findViewById(R.id.selectColorExterior), "Red");
        pick(form.findViewById(R.id.selectColorInterior), "Beige");
        form.findViewById(R.id.proceedButton).performClick();
        // Waits until the receipt's option list has rows.
        waitFor(() -> holder(main) instanceof ReciptFragment && find(holder(main).getView(), "Publish ad") != null);
        holder(main).getView().findViewById(R.id.payNowButton).performClick();
        // With no option chosen, Pay Now stops at a toast.
        assertEquals(main.getString(R.string.selectOption), ShadowToast.getTextOfLatestToast());

        // Full option was not tapped, so it is '0'; years, colours and model are stored as nested
        // objects.
        assertHas(details("cars"), "{new:'1',full_option:'0',under_guarantee:'1',dealer:'1',meter:'40000',board_number:'12345',"
                + "years:{id:'4',year:'2021'},exterior:{id:'4',name_en:'Red',name_ar:'أحمر'},interior:{id:'1',name_en:'Beige',name_ar:'بيج'},"
                + "models:{id:'2',name_en:'Corolla',name_ar:'كورولا'}}");
    }

    /** Pick lists that fail to arrive stay empty, and nothing is sent until Proceed. */
    @Test
    public void carDetailsWithoutPickLists() throws Exception {
        // Every car pick-list request fails.
        unreachable("application/cars");
        MainActivity main = postAd("Cars", "Sedans", "Toyota");
        waitFor(() -> holder(main) instanceof CarExtraFragment);
        // Waiting until the backend is quiet makes sure no late request is still on its way.
        waitFor(() -> backend.quietFor(300));
        // Nothing was sent, so the stored details are an empty object.
        assertEquals("{}", details("cars").toString());
    }

    private static ActivityController<MainActivity> openForm() {
        Application app = RuntimeEnvironment.getApplication();
        new PrefsManger(app).setLogin(true);
        // Granting these permissions keeps the media buttons from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A resolvable image-capture activity lets the camera button start its request.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ShadowResolveInfo.newResolveInfo("Camera", "camera.example"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.post_ad).performClick();
        // Runs the fragment transaction started by the post_ad tap.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A new user posts an ad with one photo in the category reached by these names. */
    private static MainActivity postAd(String... category) throws Exception {
        newUser();
        MainActivity main = openForm().get();
        chooseCategory(main, category);
        addMedia(main, R.id.choose_image_from_gallery, photo(main));
        fill(main, "Ad with details");
        main.findViewById(R.id.proceed_button_in_post_ad).performClick();
        // Returns right after Proceed; callers wait for the details fragment they expect.
        return main;
    }

    /** Walks ChooseCategoryActivity by the names shown and hands its result back to MainActivity. */
    private static void chooseCategory(MainActivity main, String... names) throws Exception {
        ((View) main.findViewById(R.id.choose_category_text_view).getParent()).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ChooseCategoryActivity choose = launch(request.intent, ChooseCategoryActivity.class);
        for (String name : names) {
            View root = choose.getWindow().getDecorView();
            // Each level loads asynchronously, so the test waits for the name before tapping it.
            waitFor(() -> find(root, name) != null);
            tap(root, name);
        }
        // Returns the chooser's own result code and intent to MainActivity.
        shadowOf(main).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    /** Taps the add tile and a button of ChooseImageDialogFragment, then answers as the gallery or camera would. */
    private static void addMedia(MainActivity main, int button, Intent result) throws Exception {
        RecyclerView media = main.findViewById(R.id.media_recycler_view);
        // Position 0 is the add tile, which opens the dialog with the media buttons.
        media.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The camera answers only through its EXTRA_OUTPUT file, so a one-byte file is written
        // where the app expects it.
        if (button == R.id.capture_new_image) {
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), new byte[]{6});
        }
        // A null result stands for the camera's empty reply; gallery results carry the file or
        // content Uri.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent photo(Activity activity) throws Exception {
        // Each call makes a new three-byte file, so repeated photos are separate files.
        File file = File.createTempFile("photo", ".png", activity.getCacheDir());
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return new Intent().setData(Uri.fromFile(file));
    }

    private static void fill(MainActivity main, String title) {
        ((TextView) main.findViewById(R.id.add_title_edit_text)).setText(title);
        ((TextView) main.findViewById(R.id.add_price_edit_text)).setText("35");
        ((TextView) main.findViewById(R.id.add_description_edit_text)).setText("Two rooms near the beach");
        ((TextView) main.findViewById(R.id.phone_number_editText_in_post_ad)).setText("55512345");
    }

    /** Opens a picker dialog (again, until its list has arrived) and taps the item. */
    private static void pick(View selector, String item) throws Exception {
        // The lambda is retried until it returns true; a dialog whose list has not arrived yet is
        // dismissed so the next try opens a fresh one.
        waitFor(() -> {
            selector.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            boolean shown = find(list, item) != null;
            if (shown) tap(list, item);
            else ShadowDialog.getLatestDialog().dismiss();
            return shown;
        });
    }

    /** Waits for the message's snackbar, on the looper clock that runs the last one's hiding. */
    private static void assertMessage(Activity activity, int message) throws InterruptedException {
        // waitOnClock is used instead of waitFor, as the doc comment above explains.
        waitOnClock(() -> find(activity.getWindow().getDecorView(), activity.getString(message)) != null);
    }

    /** The details the backend keeps for the user's ad. */
    private static JsonObject details(String kind) throws Exception {
        // The user's first listed ad, the newest one.
        String id = myAds(User.getInstance().getUserID()).get(0).getAsJsonObject().get("id").getAsString();
        // The details URL is EXTRA_CAR, the ad id and the kind, for example "cars" or "realstate".
        return JsonParser.parseString(fetch(NetworkUtils.EXTRA_CAR + id + "/" + kind)).getAsJsonObject();
    }

    private static void assertHas(JsonObject actual, String expected) {
        // Only the expected keys are checked and extra keys are ignored; a missing key reads as
        // null and fails, and the lenient parse allows single quotes and unquoted names.
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(expected).getAsJsonObject().entrySet()) {
            assertEquals(e.getKey(), e.getValue(), actual.get(e.getKey()));
        }
    }
}
