/*
 * Robolectric tests that drive the browse screens through their views: the home grid of top
 * categories with its ad carousels, the ad card dialog, nested sub-category screens and one
 * category's list of ads. Each test opens a screen with a base-class helper (home, homeWith,
 * items), reads rows back by view id, taps rows by their visible text and checks the intent each
 * tap started. Some tests shape the network first, with unreachable, held or answer, before the
 * screen that depends on those answers is opened. carousel and carouselSizes idle the main looper
 * and then scan only the rows the grid has laid out.
 */
package net.lantavia.forrent;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import net.lantavia.forrent.Activities.AdvertiseDetailActivity;
import net.lantavia.forrent.Activities.CategoryItemsActivity;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Activities.SubCategoriesActivity;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Update.PrefsManger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8–11: home grid, ad cards, sub-categories, a category's ads. A tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public class BrowseTest extends AppTestBase {

    /** Job 8: the top categories with an ad carousel; the toolbar search filters their names. */
    @Test
    public void homeShowsCategoriesWithCarouselAndSearchFiltersNames() throws Exception {
        // The grid's category_name texts come back in layout order, so the first check pins both
        // the eight names and their order.
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.categories_recycler_view);
        assertEquals(asList("Cars", "Real Estate", "Chalets & Farms", "Boats", "Equipment", "Electronics", "Event halls", "Camping"),
                texts(grid, R.id.category_name));
        // carousel returns the first shown ad list among the grid rows, and here it holds five
        // ads.
        assertEquals(5, carousel(grid).getAdapter().getItemCount());

        // Passing false sets the query without submitting it. "ca" matches "Cars" and "Camping"
        // even though both start with a capital C, so matching ignores case.
        search(main, R.id.main_activity_toolbar).setQuery("ca", false);
        assertEquals(asList("Cars", "Camping"), texts(grid, R.id.category_name));
        // The carousel still holds five ads after the filter, so filtering removes category rows
        // but never ads inside a carousel.
        assertEquals(5, carousel(grid).getAdapter().getItemCount());
    }

    /** Job 8: the filter matches names in the chosen language, and a tap opens the filtered entry; an empty query shows all. */
    @Test
    public void searchUsesTheChosenLanguageAndOpensTheTappedCategory() throws Exception {
        // The language is stored before home() runs, so the main screen builds its names in Arabic
        // from the start.
        new PrefsManger(RuntimeEnvironment.getApplication()).setLang("ar");
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.categories_recycler_view);
        SearchView search = search(main, R.id.main_activity_toolbar);
        // The query is the Arabic name itself, and the single matching row shows that the filter
        // compares names in the chosen language.
        search.setQuery("قوارب", false);
        assertEquals(asList("قوارب"), texts(grid, R.id.category_name));

        tap(grid, "قوارب");
        Intent boats = nextStarted();
        assertEquals(CategoryItemsActivity.class.getName(), boats.getComponent().getClassName());
        // The filtered row sits at position 0, so getting id "3" here shows the tap is resolved
        // through the filtered list. "asdasdasd" carries the category id and "asdasdasd2" the
        // shown name.
        assertEquals("3", boats.getStringExtra("asdasdasd"));
        assertEquals("قوارب", boats.getStringExtra("asdasdasd2"));

        // An empty query brings back all eight rows.
        search.setQuery("", false);
        assertEquals(8, texts(grid, R.id.category_name).size());
    }

    /** Job 8: twelve top categories give two carousels; when the search leaves fewer categories than they need, the carousels follow them, each once. */
    @Test
    public void carouselsFollowFewCategories() throws Exception {
        // fourMore edits the categories JSON before the screen loads, giving twelve top
        // categories.
        MainActivity main = homeWith(BrowseTest::fourMore);
        RecyclerView grid = main.findViewById(R.id.categories_recycler_view);
        SearchView search = search(main, R.id.main_activity_toolbar);
        // "e" is matched anywhere in a name, ignoring case: Real Estate, Chalets & Farms,
        // Equipment, Electronics, Event halls and the four Extra rows make nine. A prefix match
        // would give only seven.
        search.setQuery("e", false);
        assertEquals(9, texts(grid, R.id.category_name).size());
        // The two carousels hold one ad and five ads. Sorting inside carouselSizes makes the check
        // independent of which answer arrives first.
        assertEquals(asList(1, 5), carouselSizes(grid));
        search.setQuery("ca", false);
        assertEquals(asList("Cars", "Camping"), texts(grid, R.id.category_name));
        // Only two categories remain, yet both carousels are still shown, one each, rather than
        // being dropped or repeated.
        assertEquals(asList(1, 5), carouselSizes(grid));
    }

    /** Job 8: a carousel that fails to arrive is left out; fewer than six top categories show without one. */
    @Test
    public void homeWithoutSomeOrAnyCarousel() throws Exception {
        // The request for the second carousel page is made to fail before the home screen opens.
        unreachable("/ad/0?page=2");
        RecyclerView grid = homeWith(BrowseTest::fourMore).findViewById(R.id.categories_recycler_view);
        assertEquals(12, texts(grid, R.id.category_name).size());
        // All twelve rows still show, but only the five-ad carousel is present.
        assertEquals(asList(5), carouselSizes(grid));

        // The lambda keeps removing index 5 until only the first five categories are left.
        RecyclerView five = homeWith(categories -> { while (categories.size() > 5) categories.remove(5); }).findViewById(R.id.categories_recycler_view);
        assertEquals(asList("Cars", "Real Estate", "Chalets & Farms", "Boats", "Equipment"), texts(five, R.id.category_name));
    }

    /** Job 9: a carousel ad opens its card, whose buttons open the advertiser's links and dial the number. */
    @Test
    public void carouselAdOpensItsCardWithLinksAndDial() throws Exception {
        RecyclerView grid = home().findViewById(R.id.categories_recycler_view);
        // Child 0 is the first ad the carousel has laid out; clicking it opens its card as the
        // latest dialog.
        carousel(grid).getChildAt(0).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // link clicks one button and reads the intent it started. The four web buttons use
        // ACTION_VIEW, while the call button uses ACTION_DIAL with a tel: URI.
        assertEquals("https://facebook.example/4rent", link(card, R.id.FB_Ad, Intent.ACTION_VIEW));
        assertEquals("https://twitter.example/4rent", link(card, R.id.Twitter_Ad, Intent.ACTION_VIEW));
        assertEquals("https://instagram.example/4rent", link(card, R.id.Insta_Ad, Intent.ACTION_VIEW));
        assertEquals("https://4rent.example", link(card, R.id.Website_Ad, Intent.ACTION_VIEW));
        assertEquals("tel:96522220001", link(card, R.id.call_Ad, Intent.ACTION_DIAL));
        // The close button has to dismiss the card, not only hide its content, for isShowing to
        // turn false.
        card.findViewById(R.id.dialog_close).performClick();
        assertFalse(card.isShowing());
    }

    /** Job 10: a branch opens its sub-categories with a popup ad and a carousel, again one level deeper; a leaf opens its ads. */
    @Test
    public void subCategoriesOpenToAnyDepthWithPopupAdAndCarousel() throws Exception {
        MainActivity main = home();
        tap(main.findViewById(R.id.categories_recycler_view), "Cars");
        // launch builds the activity from the intent the tap started, so the screen receives the
        // same extras the app passed.
        SubCategoriesActivity cars = launch(nextStarted(), SubCategoriesActivity.class);
        RecyclerView carsGrid = cars.findViewById(R.id.sub_categories_recycler);
        // The sub-category list and the popup ad arrive as separate answers, so the wait polls
        // until both are present.
        waitFor(() -> carsGrid.getAdapter() != null && ShadowDialog.getLatestDialog() != null);
        // The popup's website address identifies it as the ad for Cars.
        assertEquals("https://cars.example", link(ShadowDialog.getLatestDialog(), R.id.Website_Ad, Intent.ACTION_VIEW));
        assertEquals("Cars", title(cars));
        assertEquals(asList("Sedans", "SUVs", "Luxury"), texts(carsGrid, R.id.category_name));
        assertEquals(3, carousel(carsGrid).getAdapter().getItemCount());

        // Luxury is itself a branch, so tapping it opens another SubCategoriesActivity rather than
        // a list of ads.
        tap(carsGrid, "Luxury");
        SubCategoriesActivity luxury = launch(nextStarted(), SubCategoriesActivity.class);
        RecyclerView luxuryGrid = luxury.findViewById(R.id.sub_categories_recycler);
        waitFor(() -> luxuryGrid.getAdapter() != null);
        // The deeper title joins the parent name and the child name with a space, for example
        // "Cars" and "Luxury" give "Cars Luxury".
        assertEquals("Cars Luxury", title(luxury));
        assertEquals(asList("Sports cars", "Limousines"), texts(luxuryGrid, R.id.category_name));

        // The lowercase query "limo" matches "Limousines", so case is ignored on sub-category
        // screens as well.
        search(luxury, R.id.sub_category_toolbar).setQuery("limo", false);
        assertEquals(asList("Limousines"), texts(luxuryGrid, R.id.category_name));
        tap(luxuryGrid, "Limousines");
        Intent limousines = nextStarted();
        assertEquals(CategoryItemsActivity.class.getName(), limousines.getComponent().getClassName());
        // Limousines has no children, so tapping it opens the ads screen with its id "132" and its
        // name.
        assertEquals("132", limousines.getStringExtra("asdasdasd"));
        assertEquals("Limousines", limousines.getStringExtra("asdasdasd2"));
    }

    /** Job 10: a search typed before the sub-categories' ads arrive does no harm; without their ads they show alone. */
    @Test
    public void subCategoriesBeforeOrWithoutTheirAds() throws Exception {
        MainActivity main = home();
        // held returns a latch. Answers for this path wait until the latch is counted down, so the
        // query below is typed before the ads arrive.
        CountDownLatch ads = held("application/adsincategory/");
        tap(main.findViewById(R.id.categories_recycler_view), "Cars");
        SubCategoriesActivity cars = launch(nextStarted(), SubCategoriesActivity.class);
        search(cars, R.id.sub_category_toolbar).setQuery("s", false);
        // Releasing the ads only after the search has filtered the list checks that late ads do
        // not break the list.
        ads.countDown();
        RecyclerView carsGrid = cars.findViewById(R.id.sub_categories_recycler);
        waitFor(() -> carsGrid.getAdapter() != null);

        // From here the same ads path fails, so the Real Estate screen gets no ads at all.
        unreachable("application/adsincategory/");
        tap(main.findViewById(R.id.categories_recycler_view), "Real Estate");
        RecyclerView grid = launch(nextStarted(), SubCategoriesActivity.class).findViewById(R.id.sub_categories_recycler);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(asList("Apartments", "Villas", "Commercial"), texts(grid, R.id.category_name));
        // With no ads, no row shows a carousel, and carousel returns null.
        assertNull(carousel(grid));
    }

    /** Job 11: a category's ads with a popup ad and a related-ad banner, filtered by sub-type chips; an ad opens its detail. */
    @Test
    public void categoryAdsFilterBySubTypeWithBannerAndPopupAd() throws Exception {
        CategoryItemsActivity flats = items("Real Estate", "Apartments");
        // The popup ad is the only dialog at this point, so the count of shown dialogs is exactly
        // one.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("https://homes.example", link(popup, R.id.Website_Ad, Intent.ACTION_VIEW));
        popup.findViewById(R.id.dialog_close).performClick();

        assertEquals("Apartments", ((TextView) flats.findViewById(R.id.specific_category_title)).getText().toString());
        RecyclerView chips = flats.findViewById(R.id.places_recyclerView);
        // The chip list always starts with "All", followed by the sub-types of the category.
        assertEquals(asList("All", "Furnished", "Unfurnished"), texts(chips, R.id.place_name));
        RecyclerView grid = adsGrid(flats);
        assertEquals(asList("Flat in Fintas", "Family flat in Jabriya", "Studio in Hawally", "Furnished flat in Salmiya"),
                texts(grid, R.id.specific_category__item_name));
        // The first ad's detail line shows its price and period in the form "Rent from 20 kd/Day".
        assertEquals("Rent from 20 kd/Day", texts(grid, R.id.specific_category__item_more_Detail).get(0));

        tap(chips, "Furnished");
        // A chip tap replaces the ads RecyclerView with a new instance. The wait therefore
        // compares identity with the old grid and then waits for the new grid's adapter.
        waitFor(() -> adsGrid(flats) != grid && adsGrid(flats).getAdapter() != null);
        RecyclerView furnished = adsGrid(flats);
        // Loading the filtered ads shows a second popup dialog, which raises the count from one to
        // two.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(asList("Studio in Hawally", "Furnished flat in Salmiya"), texts(furnished, R.id.specific_category__item_name));
        // Cells 0 and 1 hold the two furnished ads, so index 2 is the banner, and its card is the
        // latest dialog.
        furnished.getChildAt(2).performClick(); // the banner, every third cell
        assertEquals("tel:96522224021", link(ShadowDialog.getLatestDialog(), R.id.call_Ad, Intent.ACTION_DIAL));

        tap(furnished, "Studio in Hawally");
        Intent detail = nextStarted();
        assertEquals(AdvertiseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole ad as a parcelable, stored under the key from the
        // selected_advertise_key string resource.
        Advertises studio = detail.getParcelableExtra(flats.getString(R.string.selected_advertise_key));
        assertEquals("9", studio.getId());

        tap(chips, "All");
        // Tapping "All" again builds a third grid, which lists all four ads once more.
        waitFor(() -> adsGrid(flats) != furnished && adsGrid(flats).getAdapter() != null);
        assertEquals(4, texts(adsGrid(flats), R.id.specific_category__item_name).size());
    }

    /** Job 11: a category with no banners or popup still lists its ads; an ad without price asks to contact the advertiser. */
    @Test
    public void adsWithoutPriceAskTheAdvertiser() throws Exception {
        CategoryItemsActivity limousines = items("Cars", "Luxury", "Limousines");
        // The chips come from the category's own sub-types, which here are only "Cadillac" after
        // "All".
        assertEquals(asList("All", "Cadillac"), texts(limousines.findViewById(R.id.places_recyclerView), R.id.place_name));
        // The single detail line is the ask_advertiser text, which shows there is one ad and that
        // it has no price.
        assertEquals(asList(limousines.getString(R.string.ask_advertiser)),
                texts(adsGrid(limousines), R.id.specific_category__item_more_Detail));
    }

    /** Job 11: related ads beyond one per two ads follow the ads; without related ads the ads show alone; a popup that arrives after the list is closed is not shown. */
    @Test
    public void relatedAdsFollowFewAdsOrAreMissing() throws Exception {
        // The real related-ads answer for category 11 is fetched once so it can be reused with an
        // edit.
        JsonObject related = JsonParser.parseString(fetch("https://api.example/public/api/options/related_ads/11/0")).getAsJsonObject();
        // Appending a copy of the first entry gives one more related ad than the ads can place
        // inline.
        related.getAsJsonArray("data").add(related.getAsJsonArray("data").get(0));
        // The lambda returns the edited body for any related-ads URL of category 11 and null for
        // every other URL.
        answer(url -> url.contains("options/related_ads/11/") ? related.toString() : null);
        CategoryItemsActivity sedans = items("Cars", "Sedans");
        tap(sedans.findViewById(R.id.places_recyclerView), "Toyota");
        // The Toyota chip leaves two ads, and the adapter's count of 4 is those two ads plus two
        // related cells.
        waitFor(() -> adsGrid(sedans) != null && adsGrid(sedans).getAdapter() != null && adsGrid(sedans).getAdapter().getItemCount() == 4);
        // The two ads keep their order ahead of the related cells.
        assertEquals(asList("Toyota Corolla 2020", "Toyota Camry 2022"), texts(adsGrid(sedans), R.id.specific_category__item_name));

        unreachable("options/related_ads/");
        // With every related-ads request failing, Apartments still lists its four ads.
        assertEquals(4, texts(adsGrid(items("Real Estate", "Apartments")), R.id.specific_category__item_name).size());

        CountDownLatch popup = held("ad/popup/21");
        Intent flats = new Intent(RuntimeEnvironment.getApplication(), CategoryItemsActivity.class)
                .putExtra("asdasdasd", "21").putExtra("asdasdasd2", "Apartments");
        // The activity is set up, paused, stopped and destroyed while its popup answer is still
        // held.
        Robolectric.buildActivity(CategoryItemsActivity.class, flats).setup().pause().stop().destroy();
        int dialogs = ShadowDialog.getShownDialogs().size();
        popup.countDown();
        // The wait lets the released popup answer be handled before the dialogs are counted again.
        waitFor(() -> backend.quietFor(300));
        // An unchanged count shows that a destroyed screen never opens its popup.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Four more top categories, "Extra 1" to "Extra 4", without sub-categories. */
    private static void fourMore(JsonArray categories) {
        for (int i = 1; i <= 4; i++) {
            // deepCopy gives each extra category its own object. Without it, all four entries
            // would be one object, and every entry would end up with the last id and name written.
            JsonObject extra = categories.get(3).getAsJsonObject().deepCopy();
            // The ids become "901" to "904", and setting both name and name_en keeps the filter
            // the same in either language.
            extra.addProperty("id", "90" + i);
            extra.addProperty("name", "Extra " + i);
            extra.addProperty("name_en", "Extra " + i);
            categories.add(extra);
        }
    }

    /** The sizes of the carousels shown, smallest first (their order follows the answers' arrival). */
    private static List<Integer> carouselSizes(RecyclerView grid) {
        // Idling first runs pending adapter updates from answers that have already arrived.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every grid row has to contain an adRecyclerView, because findViewById is called on
            // each child with no null check. Only the rows where it is shown are counted.
            RecyclerView ads = grid.getChildAt(i).findViewById(R.id.adRecyclerView);
            if (ads.isShown()) sizes.add(ads.getAdapter().getItemCount());
        }
        // Answers can arrive in either order, so the sizes are sorted before they are returned.
        Collections.sort(sizes);
        return sizes;
    }

    /**
     * Returns the first shown carousel after the looper is idled, or null when no laid-out row
     * shows one.
     */
    private static RecyclerView carousel(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView ads = grid.getChildAt(i).findViewById(R.id.adRecyclerView);
            if (ads.isShown()) return ads;
        }
        return null;
    }

    private static SearchView search(Activity activity, int toolbar) {
        // The search box is the action view of the toolbar menu item R.id.search, so the toolbar's
        // menu has to be inflated before this is called.
        return (SearchView) ((Toolbar) activity.findViewById(toolbar)).getMenu().findItem(R.id.search).getActionView();
    }

    private static String title(SubCategoriesActivity sub) {
        // The title text is trimmed before it is compared with the expected names.
        return ((TextView) sub.findViewById(R.id.tool_bar_title_in_sub_category_activity)).getText().toString().trim();
    }

    /** Taps a button of an ad card and returns the address of what it starts. */
    private static String link(Dialog card, int button, String action) throws Exception {
        card.findViewById(button).performClick();
        Intent intent = nextStarted();
        assertEquals(action, intent.getAction());
        // The intent's data string is the URL or tel: URI that the button targets.
        return intent.getDataString();
    }
}
