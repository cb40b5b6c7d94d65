/*
 * Covers paying for ad options after a user has run out of free ads. posted creates a new user,
 * posts some ads straight through NetworkUtils, then posts one more through the form, which ends
 * on ReciptFragment. receipt builds on that with two earlier ads. A test then chooses options by
 * name, turns on the terms switch and presses Pay Now. Once Fragment_PaymentChoices_Screen holds
 * the gateway page, returnFromGateway follows the page's merchant link, and backend.gatewayPaid
 * decides whether the backend reports that payment as paid. The user field is set by posted and
 * read by the assertions afterwards, so posted must run first in every test.
 */
package net.lantavia.forrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Fragments.Fragment_PaymentChoices_Screen;
import net.lantavia.forrent.Fragments.ReciptFragment;
import net.lantavia.forrent.Model.Advertise;
import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 24: a user with no free ads left chooses paid options, pays at the gateway and the ad is posted. */
public class PaymentTest extends AppTestBase {
    /**
     * Set by posted and used by the assertions that look for this user's log lines and ads.
     */
    private String user;

    @Test
    public void paidOptionsPostTheAd() throws Exception {
        // Every gateway reference counts as paid, so the return from the gateway ends in success.
        backend.gatewayPaid = ref -> true;
        MainActivity main = receipt();
        chooseOptions(main, "Publish ad", "Featured for a week");
        // The total shown for the two chosen options together.
        assertEquals("7.0 KWD", ((TextView) main.findViewById(R.id.totalTextView)).getText().toString());
        ((Switch) main.findViewById(R.id.switchBtn)).setChecked(true);
        payNow(main);
        waitFor(() -> holder(main) instanceof Fragment_PaymentChoices_Screen);
        // The backend log must record the payment request with this user, the 7.0 KWD total and
        // the chosen options.
        assertTrue(backend.log.stream().anyMatch(line -> line.endsWith(": user " + user + ", 7.0 KWD, options [1,2]")));

        // Only the return from the gateway lets the app ask the backend about the payment and post
        // the ad.
        returnFromGateway(main);
        waitFor(() -> main.getString(R.string.post_success).equals(ShadowToast.getTextOfLatestToast()));
        // The reference the app stored in its preferences is the one the backend checked.
        assertTrue(backend.log.contains("GATEWAY payment " + new PrefsManger(main).getTap_ReferenceID() + ": paid"));
        // On success the app starts MainActivity again and finishes the current one.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        JsonArray ads = myAds(user);
        // Three ads: the two posted directly plus the camera ad, which is first in the list.
        assertEquals(3, ads.size());
        assertEquals("Camera for rent", ads.get(0).getAsJsonObject().get("title_en").getAsString());
        // The single photo attached in posted is stored as one image.
        assertEquals(1, ads.get(0).getAsJsonObject().getAsJsonArray("images").size());
    }

    @Test
    public void unpaidAnswerAndOptionRules() throws Exception {
        // Every gateway reference counts as unpaid, so the final return must fail.
        backend.gatewayPaid = ref -> false;
        MainActivity main = receipt();
        // With no option chosen, Pay Now stops at a toast.
        payNow(main);
        assertEquals(main.getString(R.string.selectOption), ShadowToast.getTextOfLatestToast());
        chooseOptions(main, "Publish ad");
        // With an option but the terms switch still off, Pay Now stops at a different toast.
        payNow(main);
        assertEquals(main.getString(R.string.agree_terms), ShadowToast.getTextOfLatestToast());
        ((Switch) main.findViewById(R.id.switchBtn)).setChecked(true);
        // Only the payment endpoint answers "false", which the app treats as a failed request.
        answer(url -> url.endsWith("/public/api/payment") ? "false" : null);
        payNow(main);
        waitFor(() -> main.getString(R.string.process_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Lifting that answer lets the same tap reach the gateway page.
        answer(url -> null);
        payNow(main);
        waitFor(() -> holder(main) instanceof Fragment_PaymentChoices_Screen);

        // The failure text is the same as an earlier toast, so a new toast is detected by the
        // count rising, not by its text.
        int toasts = ShadowToast.shownToastCount();
        returnFromGateway(main);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(main.getString(R.string.process_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.log.contains("GATEWAY payment " + new PrefsManger(main).getTap_ReferenceID() + ": not paid"));
        // A failed payment leaves the activity open and posts no ad, so the count stays at the two
        // free ones.
        assertFalse(main.isFinishing());
        assertEquals(2, myAds(user).size());
    }

    /** Options for an ad posted free are paid at the gateway before the app reports success. */
    @Test
    public void optionsForAFreeAdArePaidFirst() throws Exception {
        // With no earlier ads the form's ad is free, but its options still lead to payment.
        MainActivity main = posted(0);
        RecyclerView options = main.findViewById(R.id.recyclerView);
        waitFor(() -> options.findViewHolderForAdapterPosition(1) != null);
        chooseOptions(main, "Featured for a week");
        ((Switch) main.findViewById(R.id.switchBtn)).setChecked(true);
        payNow(main);
        // The activity must not finish before the gateway is shown.
        assertFalse(main.isFinishing());
        waitFor(() -> holder(main) instanceof Fragment_PaymentChoices_Screen);
    }

    /** Options that can't be fetched are tried three times, then the user is told; paying then asks for an option. */
    @Test
    public void optionsWithoutNetwork() throws Exception {
        // Every options request fails, so the retries end in the connection-error toast.
        unreachable("/public/api/options");
        MainActivity main = posted(0);
        waitFor(() -> main.getString(R.string.connection_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        // Waiting until the backend has been quiet makes sure no late retry fills the list before
        // Pay Now.
        waitFor(() -> backend.quietFor(300));
        payNow(main);
        // The options list is empty, so nothing can be chosen.
        assertEquals(main.getString(R.string.selectOption), ShadowToast.getTextOfLatestToast());
    }

    /** A new user posts two free ads, then a third through the form: rem0 -> ReciptFragment with its options. */
    private MainActivity receipt() throws Exception {
        MainActivity main = posted(2);
        // The toast shown after the third ad reports that no free ads remain.
        assertEquals(main.getString(R.string.rem0), ShadowToast.getTextOfLatestToast());
        RecyclerView options = main.findViewById(R.id.recyclerView);
        waitFor(() -> options.findViewHolderForAdapterPosition(1) != null);
        // Four paid options are offered.
        assertEquals(4, options.getAdapter().getItemCount());
        return main;
    }

    /** A new user posts this many ads, then one through the form, which leads to ReciptFragment. */
    private MainActivity posted(int earlier) throws Exception {
        user = newUser();
        // Gson reads this lenient JSON with unquoted names into the ad that is posted directly.
        Advertise free = new Gson().fromJson("{property_id:17,title_ar:Free,title_en:Free,description_ar:x,description_en:x,"
                + "lat:29.3,_long:47.9,mobile:965,price:1,images:[]}", Advertise.class);
        // Each direct post must succeed, or the count of remaining free ads would be off.
        for (int i = 0; i < earlier; i++) assertTrue(NetworkUtils.postNewAdvertise(free, NetworkUtils.POST_AD));

        // Without the login flag, post_ad shows a login prompt instead of the form.
        new PrefsManger(RuntimeEnvironment.getApplication()).setLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.post_ad).performClick();
        // Runs the pending fragment transaction so the form is in place.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = holder(main);
        ((View) main.findViewById(R.id.choose_category_text_view).getParent()).performClick();
        Property cameras = new Property();
        cameras.setId("17");
        cameras.setName_en("Cameras");
        // Answers that request as the chooser would, with a Cameras property and a parent id.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(main.getString(R.string.choosen_property_key), cameras).putExtra("parentId", "5"));
        File photo = File.createTempFile("photo", ".png", main.getCacheDir());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The photo result goes straight to the form fragment as a file Uri to a three-byte file.
        form.onActivityResult(24, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((TextView) main.findViewById(R.id.add_title_edit_text)).setText("Camera for rent");
        ((TextView) main.findViewById(R.id.add_price_edit_text)).setText("9");
        ((TextView) main.findViewById(R.id.add_description_edit_text)).setText("With two lenses");
        main.findViewById(R.id.proceed_button_in_post_ad).performClick();

        // The form posts asynchronously, so the test waits for ReciptFragment to replace it.
        waitFor(() -> holder(main) instanceof ReciptFragment);
        return main;
    }

    private static void chooseOptions(MainActivity main, String... names) {
        // Each option is tapped by its shown name in the options list.
        for (String name : names) tap(main.findViewById(R.id.recyclerView), name);
    }

    private static void payNow(MainActivity main) {
        main.findViewById(R.id.payNowButton).performClick();
        // Idling runs the click's posted work, so the toast or dialog exists when the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payment page the app got, fetched as its WebView would; its link back to the merchant goes to the WebViewClient. */
    private static void returnFromGateway(MainActivity main) throws Exception {
        // The gateway link that the app saved in its preferences must be the URL the WebView
        // loaded.
        String tapLink = new PrefsManger(main).getTapLink();
        WebView page = main.findViewById(R.id.webview);
        assertEquals(tapLink, shadowOf(page).getLastLoadedUrl());
        // The first href of the fetched page is taken as the merchant return link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(tapLink));
        assertTrue(link.find());
        // Handing the link to the app's WebViewClient starts the payment check; the client must
        // let the WebView load the link itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
    }
}
