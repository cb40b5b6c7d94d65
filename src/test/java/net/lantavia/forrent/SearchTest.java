package net.lantavia.forrent;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.util.HashSet;
import java.util.List;
import net.lantavia.forrent.Activities.AdvertiseDetailActivity;
import net.lantavia.forrent.Activities.CategoryItemsActivity;
import net.lantavia.forrent.Fragments.AllSearchFragment;
import net.lantavia.forrent.Fragments.CarSearchFragment;
import net.lantavia.forrent.Fragments.RealStateSearchFragment;
import net.lantavia.forrent.Model.Advertises;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12–14: the search forms opened from a category's ads, and their results. A tall screen shows every row. */
@Config(qualifiers = "h3000dp")
public class SearchTest extends AppTestBase {

    /** Job 12: outside cars and real estate the search icon opens the search of all ads; a result opens its detail. */
    @Test
    public void searchAllAdsByVideoAndPrice() throws Exception {
        CategoryItemsActivity boats = items("Boats");
        View form = searchForm(boats, AllSearchFragment.class);
        form.findViewById(R.id.withVideoView).performClick();
        ((TextView) form.findViewById(R.id.priceFromEditText)).setText("10");
        ((TextView) form.findViewById(R.id.priceToEditText)).setText("100");
        RecyclerView results = search(boats, form);
        assertEquals(asList("Nissan Altima 2023"), texts(results, R.id.specific_category__item_name));

        tap(results, "Nissan Altima 2023");
        Intent detail = nextStarted();
        assertEquals(AdvertiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", ((Advertises) detail.getParcelableExtra(boats.getString(R.string.selected_advertise_key))).getId());
    }

    /** Job 12: a full page of results shows every ad once, with a banner after every four. */
    @Test
    public void manyResultsShowEachAdOnceWithABannerAfterEveryFour() throws Exception {
        CategoryItemsActivity boats = items("Boats");
        RecyclerView results = search(boats, searchForm(boats, AllSearchFragment.class));
        // The first page: 15 of the 25 ads, newest first, each shown once.
        List<String> titles = texts(results, R.id.specific_category__item_name);
        assertEquals(15, new HashSet<>(titles).size());
        assertEquals("Desert camp in Sabiya", titles.get(0));
        assertEquals("Flat in Fintas", titles.get(14));
        int banners = 0;
        for (int i = 0; i < results.getChildCount(); i++) if (results.getChildAt(i).findViewById(R.id.ad_image) != null) banners++;
        assertEquals(3, banners);

        tap(results, "Villa with pool in Messila");
        assertEquals("12", ((Advertises) nextStarted().getParcelableExtra(boats.getString(R.string.selected_advertise_key))).getId());
    }

    /** Job 12: after a search, Back from the results and Back from the form, the search icon opens a new search. */
    @Test
    public void searchAgainAfterGoingBack() throws Exception {
        CategoryItemsActivity boats = items("Boats");
        search(boats, searchForm(boats, AllSearchFragment.class));
        boats.onBackPressed();
        boats.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, texts(search(boats, searchForm(boats, AllSearchFragment.class)), R.id.specific_category__item_name).size());
    }

    /** Job 13: in cars the search icon opens the car search; the picked year and colours select the ads, which carry their mobile. */
    @Test
    public void searchCarsByLookups() throws Exception {
        CategoryItemsActivity sedans = items("Cars", "Sedans");
        View form = searchForm(sedans, CarSearchFragment.class);
        pick(form, R.id.selectModel, "Camry");
        pick(form, R.id.selectYear, "2022");
        pick(form, R.id.selectColorExterior, "White");
        pick(form, R.id.selectColorInterior, "Black");
        RecyclerView results = search(sedans, form);
        assertEquals(asList("Toyota Camry 2022"), texts(results, R.id.specific_category__item_name));
        tap(results, "Toyota Camry 2022");
        assertEquals("96550000001", ((Advertises) nextStarted().getParcelableExtra(sedans.getString(R.string.selected_advertise_key))).getMobile());
    }

    /** Job 13: the picked model alone selects its ads. */
    @Test
    public void searchCarsByModel() throws Exception {
        CategoryItemsActivity sedans = items("Cars", "Sedans");
        View form = searchForm(sedans, CarSearchFragment.class);
        pick(form, R.id.selectModel, "Corolla");
        assertEquals(asList("Toyota Corolla 2020"), texts(search(sedans, form), R.id.specific_category__item_name));
    }

    /** Jobs 12-13: lookups that fail leave their pickers empty and search nothing; a search that fails is tried three times, then the user is told. */
    @Test
    public void searchesWithoutNetwork() throws Exception {
        unreachable("/application/cars");
        CategoryItemsActivity sedans = items("Cars", "Sedans");
        searchForm(sedans, CarSearchFragment.class);
        waitFor(() -> backend.quietFor(300));
        assertEquals(CarSearchFragment.class, top(sedans).getClass());
        unreachable("/application/advancedsearch");
        top(sedans).getView().findViewById(R.id.proceedButton).performClick();
        waitFor(() -> sedans.getString(R.string.connection_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> backend.quietFor(300));

        CategoryItemsActivity boats = items("Boats");
        int toasts = ShadowToast.shownToastCount();
        searchForm(boats, AllSearchFragment.class).findViewById(R.id.proceedButton).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(boats.getString(R.string.connection_error_msg), ShadowToast.getTextOfLatestToast());
        waitFor(() -> backend.quietFor(300));
    }

    /** Job 14: in real estate it opens the real-estate search; the picked type and place and both price ends select the ads, which carry their mobile. */
    @Test
    public void searchRealEstateByLookupsAndPriceRange() throws Exception {
        CategoryItemsActivity flats = items("Real Estate", "Apartments");
        View form = searchForm(flats, RealStateSearchFragment.class);
        pick(form, R.id.selectPropertyType, "Apartment");
        pick(form, R.id.selectLocation, "Salmiya");
        ((TextView) form.findViewById(R.id.priceFromEditText)).setText("20");
        ((TextView) form.findViewById(R.id.priceToEditText)).setText("40");
        RecyclerView results = search(flats, form);
        assertEquals(asList("Furnished flat in Salmiya"), texts(results, R.id.specific_category__item_name));
        tap(results, "Furnished flat in Salmiya");
        assertEquals("96550000008", ((Advertises) nextStarted().getParcelableExtra(flats.getString(R.string.selected_advertise_key))).getMobile());
    }

    /** Opens a picker (again, until its lookup has arrived) and taps the choice. */
    private static void pick(View form, int picker, String choice) throws Exception {
        waitFor(() -> {
            form.findViewById(picker).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView rows = dialog.findViewById(R.id.selectRecyclerView);
            boolean loaded = texts(rows, R.id.textView).contains(choice);
            if (loaded) tap(rows, choice);
            else dialog.dismiss();
            return loaded;
        });
        assertEquals(choice, ((TextView) form.findViewById(picker)).getText().toString());
    }
}
