package com.ixbetix.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.home.tv.filter.TvSort;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.vod.medias.ui.VodMediasActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22: the rental and purchase catalogue, filtered from its sheet; a title opens its page. */
@RunWith(RobolectricTestRunner.class)
public class VodMediasActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static VodMediasActivity open() {
        VodMediasActivity activity = Robolectric.buildActivity(VodMediasActivity.class,
                VodMediasActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), VodMediasActivity.TYPE_VOD, TvSort.New))
                .setup().get();
        StandIn.await(() -> titles(activity).getAdapter().getItemCount() == 3);
        return activity;
    }

    private static RecyclerView titles(VodMediasActivity activity) {
        return activity.findViewById(R.id.vod_medias_container);
    }

    @Test
    public void aFilteredCatalogueOpensItsTitle() {
        VodMediasActivity activity = open();
        // 4K: only "Les Petits Géants" (10).
        activity.findViewById(R.id.vod_filter_4k).performClick();
        activity.findViewById(R.id.vod_filters_validate_button).performClick();
        StandIn.await(() -> titles(activity).getAdapter().getItemCount() == 1 && titles(activity).getChildCount() == 1);
        assertEquals("1", ((TextView) activity.findViewById(R.id.menu_filters_count)).getText().toString());

        titles(activity).getChildAt(0).performClick();
        assertEquals(MovieActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFilterWithoutTitlesSaysSoAndOffersTheReset() {
        VodMediasActivity activity = open();
        // 4K and VOST: none.
        activity.findViewById(R.id.vod_filter_4k).performClick();
        activity.findViewById(R.id.vod_filter_vost).performClick();
        activity.findViewById(R.id.vod_filters_validate_button).performClick();
        TextView empty = activity.findViewById(R.id.empty_text);
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.list_no_vod_medias), empty.getText().toString());

        activity.findViewById(R.id.retry_button).performClick();
        StandIn.await(() -> titles(activity).getAdapter().getItemCount() == 3);
    }

    @Test
    public void theSubscriptionCatalogueHidesTheBuyAndRentFilters() {
        VodMediasActivity activity = Robolectric.buildActivity(VodMediasActivity.class,
                VodMediasActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), VodMediasActivity.TYPE_SVOD, TvSort.Popular))
                .setup().get();
        StandIn.await(() -> titles(activity).getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.vod_filter_est).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vod_filter_location).getVisibility());
    }
}
