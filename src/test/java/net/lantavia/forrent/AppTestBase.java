package net.lantavia.forrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import net.lantavia.forrent.Activities.CategoryItemsActivity;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Activities.SubCategoriesActivity;
import net.lantavia.forrent.Fragments.PropertyItemsSearchFragment;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.Utils.NetworkUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import retrofit2.Retrofit;
import stub.backend.BackendServer;

/** Starts the backend stand-in for each test class and waits for the app's network answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        allowHttpPatch();
        retrofitOnMainThread();
        backend = BackendServer.start(80, 443, System.getProperty("stub.keystore"), System.getProperty("stub.keystorePassword"));
    }

    /**
     * Picasso and Material's SnackbarManager keep one instance for the process, holding the previous
     * test's application, threads and snackbar (which, its looper reset, is never hidden), and FileProvider
     * the previous test's folders: each test gets its own.
     */
    @Before
    public void newSingletons() throws Exception {
        clearStatic(Picasso.class, "singleton");
        clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** The app reaches its API over https only: plain http to it is dropped, as on a network that can't be trusted. */
    @Before
    public void httpsOnly() {
        answer(url -> null);
    }

    /** Answers in the backend's place, on top of https only: see BackendServer.override. */
    protected static void answer(Function<String, String> override) {
        backend.override = url -> url.startsWith("http:") && url.contains("/public/api/") ? "" : override.apply(url);
    }

    /** Requests whose URL contains one of these get no answer, as with no network. */
    protected static void unreachable(String... parts) {
        answer(url -> Arrays.stream(parts).anyMatch(url::contains) ? "" : null);
    }

    /** Requests whose URL contains this get their answer only once the returned latch is counted down. */
    protected static CountDownLatch held(String part) {
        CountDownLatch release = new CountDownLatch(1);
        answer(url -> {
            if (url.contains(part)) {
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return null;
        });
        return release;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the backend has been quiet a while: a late answer would otherwise run in the next test's start. */
    @After
    public void settle() throws InterruptedException {
        waitFor(() -> backend.quietFor(200));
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

    /** On Android Retrofit answers on the main thread; it knows Android by the VM name, which under Robolectric is the JDK's. */
    static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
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

    /** MainActivity for a new user, once its home grid of categories and ad carousel has arrived. */
    protected static MainActivity home() throws Exception {
        return homeWith(categories -> { });
    }

    /** Home, once the backend's top categories, changed as given, are cached as the splash caches them. */
    protected static MainActivity homeWith(Consumer<JsonArray> change) throws Exception {
        newUser();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.pref_key), 0);
        String key = RuntimeEnvironment.getApplication().getString(R.string.main_categories_root_key);
        JsonObject tree = JsonParser.parseString(prefs.getString(key, null)).getAsJsonObject();
        change.accept(tree.getAsJsonArray("categories"));
        prefs.edit().putString(key, tree.toString()).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.categories_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        return main;
    }

    /** From the home grid, tapping through the named categories, to the last one's list of ads once shown. */
    protected static CategoryItemsActivity items(String... path) throws Exception {
        RecyclerView list = home().findViewById(R.id.categories_recycler_view);
        for (int i = 0; i < path.length - 1; i++) {
            tap(list, path[i]);
            RecyclerView sub = launch(nextStarted(), SubCategoriesActivity.class).findViewById(R.id.sub_categories_recycler);
            waitFor(() -> sub.getAdapter() != null);
            list = sub;
        }
        tap(list, path[path.length - 1]);
        CategoryItemsActivity items = launch(nextStarted(), CategoryItemsActivity.class);
        waitFor(() -> adsGrid(items) != null && adsGrid(items).getAdapter() != null);
        return items;
    }

    /** The grid of the fragment on top in a list of ads: the ads, or search results. */
    protected static RecyclerView adsGrid(CategoryItemsActivity items) {
        Fragment top = top(items);
        return top == null || top.getView() == null ? null : top.getView().findViewById(R.id.specific_category_items_recyclerView);
    }

    /** Taps the list's search icon and returns the form it opens, of the expected kind. */
    protected static View searchForm(CategoryItemsActivity items, Class<? extends Fragment> kind) {
        items.findViewById(R.id.searchImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kind, top(items).getClass());
        return top(items).getView();
    }

    /** Proceeds and returns the results grid shown over the form. */
    protected static RecyclerView search(CategoryItemsActivity items, View form) throws Exception {
        form.findViewById(R.id.proceedButton).performClick();
        waitFor(() -> top(items) instanceof PropertyItemsSearchFragment);
        return adsGrid(items);
    }

    protected static Fragment top(CategoryItemsActivity items) {
        return items.getSupportFragmentManager().findFragmentById(R.id.fragment_property_items_holder);
    }

    /** The texts of the list's shown rows (the view with this id in each), top to bottom. */
    protected static List<String> texts(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && text.isShown()) out.add(text.getText().toString());
        }
        return out;
    }

    /** Taps the shown view with this text, or the row around it that takes the tap. */
    protected static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** The shown text view with this text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper until the app starts an activity, and returns that intent. */
    protected static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launches the activity of the given type from the very intent the app started. */
    protected static <T extends Activity> T launch(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A GET by a plain HTTP client in the test (not by the app): the body as text. */
    protected static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user's ads as the backend keeps them (the list MyAdsActivity reads), latest first. */
    protected static JsonArray myAds(String user) throws IOException {
        return JsonParser.parseString(fetch(NetworkUtils.MY_ADS + user + "/50")).getAsJsonObject().getAsJsonArray("data");
    }

    /** The fragment on top in MainActivity's holder. */
    protected static Fragment holder(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /** The text of the view with this id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar the activity shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView view = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** Like waitFor, moving the looper clock on as well, for what is timed on it (Picasso's batches, snackbar animations). */
    protected static void waitOnClock(BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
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
