package net.lantavia.forrent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
