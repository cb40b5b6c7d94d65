/*
 * Walks the app through its first screens: each screen is built from the intent the previous one
 * started. The main looper is pumped until a new start appears or ten seconds pass, and then the
 * screen is drawn to a PNG. The walk stops after ten screens or at a screen that starts nothing.
 * The finally block stops the backend even when a screen throws.
 */
package net.lantavia.forrent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import net.lantavia.forrent.Activities.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stub.backend.BackendServer;

/**
 * The start command (README): starts the backend stand-in, launches SplashActivity under Robolectric and
 * follows every activity the app starts by itself, writing a screenshot of each screen to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The keystore path and password come from system properties, and either one is passed as
        // null when it is unset.
        BackendServer backend = BackendServer.start(80, 443,
                System.getProperty("stub.keystore"), System.getProperty("stub.keystorePassword"));
        try {
            Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
            // The cap of ten screens ends a run in which the app keeps starting activities; next
            // is null once a screen starts nothing within its wait.
            for (int screen = 1; next != null && screen <= 10; screen++) {
                // The class named in the intent is loaded by name and checked to be an Activity.
                // setup() then takes it to a resumed, visible state, with the intent as its launch
                // intent.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                next = null;
                // Polls every 50 ms for up to 10 seconds of wall time. Idling the main looper runs
                // the callbacks that may start the next activity.
                for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // The picture is taken after the wait, so it shows the screen as it was when the
                // next start appeared or time ran out. The first file is named
                // 01-SplashActivity.png.
                screenshot(activity, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
            }
        } finally {
            backend.stop();
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws when the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshotDir", "target/screenshots"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
