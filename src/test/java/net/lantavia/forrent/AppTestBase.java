package net.lantavia.forrent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.function.BooleanSupplier;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.Utils.NetworkUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.backend.BackendServer;

/** Starts the backend stand-in for each test class and waits for the app's network answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        allowHttpPatch();
        backend = BackendServer.start(80, 443, System.getProperty("stub.keystore"), System.getProperty("stub.keystorePassword"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Android's HttpURLConnection sends PATCH (Volley's patchFormData); the JDK's, which Robolectric runs on, refuses it. */
    static void allowHttpPatch() throws Exception {
        Field methods = HttpURLConnection.class.getDeclaredField("methods");
        methods.setAccessible(true);
        String[] names = (String[]) methods.get(null);
        names[names.length - 1] = "PATCH";
    }

    /** A new device user, registered as SplashActivity registers one, with the category tree cached as it caches it. */
    protected static String newUser() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        String id = NetworkUtils.sendDeviceData(app, "test-token");
        User.getInstance().setUserID(id);
        app.getSharedPreferences(app.getString(R.string.pref_key), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.main_categories_root_key), NetworkUtils.getCategories()).commit();
        return id;
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
