/*
 * Drives the phone verification, code, mail and skip screens, each built fresh under Robolectric.
 * The SMS codes are not read from the app: they come from the backend's log lines for the number,
 * so tests can type the real code or a wrong one. Snackbars and started activities show the
 * outcome, and the login flag in the app's preferences shows whether verification succeeded.
 */
package net.lantavia.forrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import net.lantavia.forrent.Activities.CodeVerificationActivity;
import net.lantavia.forrent.Activities.FirstAdActivity;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Activities.VerificationActivity;
import net.lantavia.forrent.Fragments.CategoriesFragment;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.Update.PrefsManger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4-7: an SMS code for a phone number, confirming or resending it, the e-mail way, skipping as a guest. */
public class VerificationTest extends AppTestBase {
    /**
     * The four one-digit boxes in order; typeCode puts the character at index i into box i, so a
     * code of more than four characters throws.
     */
    private static final int[] DIGITS = {R.id.mDigits_FirstInput, R.id.mDigits_SecondInput, R.id.mDigits_ThirdInput, R.id.mDigits_FourthInput};

    /**
     * Builds a new verification screen and only types the number; nothing is sent until the send
     * button is clicked.
     */
    private static VerificationActivity typed(String number) {
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number_editText)).setText(number);
        return activity;
    }

    /** The code screen as the user reaches it: number typed on the first screen, code sent. */
    private static CodeVerificationActivity codeScreenFor(String number) throws InterruptedException {
        // The send click must start the code screen, which is then launched from that intent as
        // the user would see it.
        typed(number).findViewById(R.id.send_SMS_button).performClick();
        return launch(nextStarted(), CodeVerificationActivity.class);
    }

    /**
     * All codes logged for this full number, in log order, with the prefix cut off. A line "SMS to
     * +96512345678: your code is 0421" gives "0421" for 96512345678.
     */
    private static String[] smsCodes(String phone) {
        String prefix = "SMS to +" + phone + ": your code is ";
        return backend.log.stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toArray(String[]::new);
    }

    /**
     * A shorter code fills only the first boxes and leaves the rest unchanged, which the
     * missing-digit test relies on.
     */
    private static void typeCode(Activity activity, String code) {
        for (int i = 0; i < code.length(); i++) ((EditText) activity.findViewById(DIGITS[i])).setText(code.substring(i, i + 1));
    }

    /** Wait for it with waitOnClock: a snackbar already shown is hidden, and the next shown, on the looper clock. */
    private static boolean snackbarShows(Activity activity, String text) {
        return text.equals(snackbar(activity));
    }

    /**
     * True only after a successful code check; the guest tests expect it to stay false.
     */
    private static boolean loggedIn() {
        return new PrefsManger(RuntimeEnvironment.getApplication()).getLogin();
    }

    @Test
    public void sendAsksForAnSmsCodeForTheNumberWithItsCountryCode() throws Exception {
        newUser();
        VerificationActivity activity = typed("55501234");
        ((Spinner) activity.findViewById(R.id.ccp)).setSelection(1);
        activity.findViewById(R.id.send_SMS_button).performClick();
        launch(nextStarted(), CodeVerificationActivity.class);
        // The code the backend logged for that number must be four digits.
        assertTrue(smsCodes("96655501234")[0].matches("\\d{4}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendNeedsANumberAndAUserTheServerKnows() throws Exception {
        newUser();
        // An empty number is refused on the screen itself.
        VerificationActivity empty = typed("");
        empty.findViewById(R.id.send_SMS_button).performClick();
        waitOnClock(() -> snackbarShows(empty, "Enter the phone number first."));

        // Without a user id the send fails: the connection snackbar shows, no screen starts and no
        // SMS is logged for the number.
        User.getInstance().setUserID(null);
        VerificationActivity unregistered = typed("55509876");
        unregistered.findViewById(R.id.send_SMS_button).performClick();
        waitOnClock(() -> snackbarShows(unregistered, "Check your internet connection."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, smsCodes("96555509876").length);
    }

    @Test
    public void theLatestSmsCodeLogsTheUserIn() throws Exception {
        newUser();
        CodeVerificationActivity activity = codeScreenFor("12345678");
        // A resend logs a second code, and the second one is typed, so the latest code must be
        // accepted.
        activity.findViewById(R.id.resend_text_view).performClick();
        waitOnClock(() -> snackbarShows(activity, "Code resent successfully."));
        String[] codes = smsCodes("96512345678");
        assertEquals(2, codes.length);

        typeCode(activity, codes[1]);
        activity.findViewById(R.id.continue_button).performClick();
        launch(nextStarted(), MainActivity.class);
        assertTrue(loggedIn());

        // Once logged in, Enter on the start-up ad goes straight to the main screen instead of
        // verification.
        Robolectric.buildActivity(FirstAdActivity.class).setup().get().findViewById(R.id.enter_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMissingOrWrongCodeIsRefused() throws Exception {
        newUser();
        CodeVerificationActivity activity = codeScreenFor("22223333");
        String code = smsCodes("96522223333")[0];
        // Three digits leave the fourth box empty; it must be flagged on the screen, and the
        // loading overlay never shows.
        typeCode(activity, code.substring(0, 3));
        activity.findViewById(R.id.continue_button).performClick();
        assertEquals("This field is required", String.valueOf(((EditText) activity.findViewById(R.id.mDigits_FourthInput)).getError()));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());

        // The last digit is raised by one and 9 wraps to 0, so the code is always wrong; for 0429
        // the test types 0420.
        typeCode(activity, code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10));
        activity.findViewById(R.id.continue_button).performClick();
        waitOnClock(() -> snackbarShows(activity, "Error Verifying the code "));
        assertFalse(loggedIn());
        // A refused code neither logs in nor opens another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aVerificationMailIsSent() throws Exception {
        String id = newUser();
        CodeVerificationActivity activity = Robolectric.buildActivity(CodeVerificationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mail_editText)).setText("guest@mail.example");
        activity.findViewById(R.id.ResendEmail_button).performClick();
        waitOnClock(() -> snackbarShows(activity, "The Email is sent successfully "));
        // The backend log line must name the typed address and the id newUser returned.
        assertTrue(backend.log.contains("MAIL to guest@mail.example: verification link for user " + id));
    }

    @Test
    public void aMissingOrBadMailAddressIsRefused() throws Exception {
        newUser();
        CodeVerificationActivity activity = Robolectric.buildActivity(CodeVerificationActivity.class).setup().get();
        EditText mail = activity.findViewById(R.id.mail_editText);
        // An empty field is refused first, then "guest@" fails the address check, and the loading
        // overlay stays hidden both times.
        activity.findViewById(R.id.ResendEmail_button).performClick();
        assertEquals("This field is required", String.valueOf(mail.getError()));
        mail.setText("guest@");
        activity.findViewById(R.id.ResendEmail_button).performClick();
        assertEquals("Please enter a valid e-mail address", String.valueOf(mail.getError()));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void aGuestSkipsRegistrationAndLaterGoesStraightIn() throws Exception {
        newUser();
        // Skipping from the code screen opens the main screen without logging in.
        Robolectric.buildActivity(CodeVerificationActivity.class).setup().get().findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(loggedIn());

        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        // Skipping from the first screen also opens the main screen, shows the categories and
        // closes the verification screen.
        verification.findViewById(R.id.skip_at_verification).performClick();
        MainActivity main = launch(nextStarted(), MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof CategoriesFragment);
        assertTrue(verification.isFinishing());
        assertFalse(loggedIn());

        // Even for a guest who never logged in, Enter on the start-up ad now goes straight to the
        // main screen.
        Robolectric.buildActivity(FirstAdActivity.class).setup().get().findViewById(R.id.enter_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
