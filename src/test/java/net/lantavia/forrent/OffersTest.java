/*
 * Drives the offers tab from the home screen and checks an offer's social links.
 * openRestaurantOffer, shared by both tests, opens the tab, checks the four category chips and the
 * four offers, narrows the list to the two "Restaurants" offers and opens one as
 * OfferDetailActivity. The first test shows that a set link starts an ACTION_VIEW intent for its
 * URL. The second shows that an offer whose links are empty starts nothing for any of its three
 * link buttons.
 */
package net.lantavia.forrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Activities.OfferDetailActivity;
import org.junit.Test;

/** Job 25: the offers tab, its offer-category chips, an offer's detail and its links. */
public class OffersTest extends AppTestBase {

    @Test
    public void offersOfACategoryAndAnOffersLink() throws Exception {
        // Position 0 of the "Restaurants" list is expected to be the family-meals offer.
        OfferDetailActivity detail = openRestaurantOffer(0);
        assertEquals("20% off family meals", ((TextView) detail.findViewById(R.id.offer_title)).getText().toString());
        detail.findViewById(R.id.offer_facebook).performClick();
        // The tap is seen only as the next started intent, read from the detail activity's shadow.
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://facebook.example/food", link.getDataString());
    }

    @Test
    public void emptyLinksOpenNothing() throws Exception {
        OfferDetailActivity detail = openRestaurantOffer(1);
        assertEquals("Free dessert", ((TextView) detail.findViewById(R.id.offer_title)).getText().toString());
        // Each of the three link buttons is tapped in turn on an offer with empty links.
        for (int id : new int[]{R.id.offer_facebook, R.id.offer_twitter, R.id.offer_instagram}) {
            detail.findViewById(id).performClick();
            // Checking after every tap, not once at the end, shows that no single button started
            // an activity.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    /** Offers tab: all 4 offers under "All", then the 2 of the "Restaurants" chip; opens the one at the position. */
    private OfferDetailActivity openRestaurantOffer(int position) throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.offers_image_button).performClick();
        // The list and its adapter arrive asynchronously after the tab opens, so the test polls
        // for both.
        waitFor(() -> offers(main) != null && offers(main).getAdapter() != null);
        assertEquals(Arrays.asList("All", "Restaurants", "Travel", "Hotels"),
                texts(main.findViewById(R.id.offers_properties_recyclerView), R.id.place_name));
        assertEquals(4, offers(main).getAdapter().getItemCount());
        tap(main.findViewById(R.id.offers_properties_recyclerView), "Restaurants");
        // After the chip tap, the count must drop to 2 and the row at the position must be bound
        // before it can be clicked.
        waitFor(() -> offers(main).getAdapter() != null && offers(main).getAdapter().getItemCount() == 2
                && offers(main).findViewHolderForAdapterPosition(position) != null);
        offers(main).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records an intent, so it is launched by hand to get the detail screen.
        return launch(nextStarted(), OfferDetailActivity.class);
    }

    /**
     * Looks the list up again on each call, because the view may not exist yet while the wait
     * polls.
     */
    private static RecyclerView offers(MainActivity main) {
        return main.findViewById(R.id.offer_items_recyclerView);
    }
}
