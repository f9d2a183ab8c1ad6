/*
 * Opens VodProductsActivity for a bare Movie or Episode that carries only an id and waits for its
 * offer rows. The tests then click filter chips and offer rows and read the list's child count,
 * the empty text and the started intent. A chip acts as soon as it is clicked, with no validate
 * step, and a second click undoes it.
 */
package com.ixbetix.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.vod.products.ui.VodProductsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VodProductsActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Only the id is filled in, and that id is all the offer lookup in these tests is given.
     */
    private static VodProductsActivity movieOffers(int id) {
        Movie movie = new Movie();
        movie.id = id;
        return Robolectric.buildActivity(VodProductsActivity.class,
                VodProductsActivity.newIntent(RuntimeEnvironment.getApplication(), movie)).setup().get();
    }

    /** A movie's offers, narrowed by a filter; tapping one opens the provider's link. */
    @Test
    public void theOffersOfAMovieOpenTheProvider() {
        VodProductsActivity activity = movieOffers(8);
        ViewGroup products = activity.findViewById(R.id.vod_products_list);
        ViewGroup filters = activity.findViewById(R.id.vod_products_filters);
        // The offers come in after setup, so counts are read only once both rows for movie 8 are
        // present.
        StandIn.await(() -> products.getChildCount() == 2);

        // Buy, HD, VF, VOST, Rent: one filter per type, quality and language found.
        assertEquals(5, filters.getChildCount());
        View buy = filters.getChildAt(0);
        assertEquals(activity.getString(R.string.est_product), ((TextView) buy.findViewById(R.id.vod_filter_name)).getText().toString());
        buy.performClick();
        // Buy leaves one of the two offers.
        assertEquals(1, products.getChildCount());

        products.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The offer opens as an ACTION_VIEW intent on its provider URL.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://vod.example/cineclic/8", opened.getDataString());
    }

    @Test
    public void aFilterThatLeavesNoOfferSaysSo() {
        VodProductsActivity activity = movieOffers(10);
        ViewGroup products = activity.findViewById(R.id.vod_products_list);
        ViewGroup filters = activity.findViewById(R.id.vod_products_filters);
        TextView empty = activity.findViewById(R.id.empty_text);
        StandIn.await(() -> products.getChildCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());

        // Buy, 4K, VF, VO, SD: the VO offer is 4K, the SD one is VF only.
        filters.getChildAt(3).performClick();
        // Selected chips combine: no offer is both VO and SD, so the list empties and the
        // filtered-out message shows.
        filters.getChildAt(4).performClick();
        assertEquals(0, products.getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.list_no_vod_filtered), empty.getText().toString());

        // A second click on SD deselects it, leaving VO alone, and VO matches one offer.
        filters.getChildAt(4).performClick();
        assertEquals(1, products.getChildCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void anEpisodeWithoutOffersSaysSo() {
        Episode episode = new Episode();
        episode.id = 402;
        VodProductsActivity activity = Robolectric.buildActivity(VodProductsActivity.class,
                VodProductsActivity.newIntent(RuntimeEnvironment.getApplication(), episode)).setup().get();
        TextView empty = activity.findViewById(R.id.empty_text);
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
        // With no offers at all, the general list_no_vod_medias text shows, not
        // list_no_vod_filtered, which appears when filters empty the list.
        assertEquals(activity.getString(R.string.list_no_vod_medias), empty.getText().toString());
    }
}
