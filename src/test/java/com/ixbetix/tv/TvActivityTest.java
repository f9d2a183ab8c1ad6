/*
 * Robolectric checks of TvActivity opened with the TYPE_ALL and TYPE_TONIGHT intents. With
 * TYPE_ALL, the pager holds seven day tabs, a click on the first laid-out row starts
 * MovieActivity, and the tab four days ahead shows the list_empty_tv text. With TYPE_TONIGHT, the
 * tonight container is shown once its list has items.
 */
package com.ixbetix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.tv.ui.TvActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV program, one tab a day, or tonight's movies. */
@RunWith(RobolectricTestRunner.class)
public class TvActivityTest {

    /**
     * Runs once for the class, so all three tests share whatever StandIn.start sets up.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Searches the whole activity, so when several day pages are built it returns the first
     * recycler_list that findViewById reaches.
     */
    private static RecyclerView list(TvActivity activity) {
        return activity.findViewById(R.id.recycler_list);
    }

    @Test
    public void sevenDaysOfMoviesAndAMovieOpens() {
        TvActivity activity = Robolectric.buildActivity(TvActivity.class,
                TvActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), TvActivity.TYPE_ALL)).setup().get();
        ViewPager pager = activity.findViewById(R.id.home_tv_pager);
        assertEquals(7, pager.getAdapter().getCount());
        // Both counts are required because the adapter can hold items before any row is laid out,
        // and getChildAt(0) below would then return null.
        StandIn.await(() -> list(activity).getAdapter().getItemCount() > 0 && list(activity).getChildCount() > 0);

        list(activity).getChildAt(0).performClick();
        // Robolectric records the intent the click passed to startActivity instead of launching
        // it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Returns the first attached page's empty_text that isShown, which means visible along with
     * all its ancestors; null means no page shows one yet.
     */
    private static TextView shownEmptyText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View empty = pager.getChildAt(i).findViewById(R.id.empty_text);
            if (empty != null && empty.isShown()) return (TextView) empty;
        }
        return null;
    }

    @Test
    public void aDayWithNothingOnTvSaysSo() {
        TvActivity activity = Robolectric.buildActivity(TvActivity.class,
                TvActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), TvActivity.TYPE_ALL)).setup().get();
        ViewPager pager = activity.findViewById(R.id.home_tv_pager);
        // The stand-in's program has no movie four days from today.
        pager.setCurrentItem(4, false);
        StandIn.await(() -> shownEmptyText(pager) != null);
        TextView empty = shownEmptyText(pager);
        assertEquals(activity.getString(R.string.list_empty_tv), empty.getText().toString());
        // A positive height and a bottom inside the pager show the message is laid out on screen,
        // not just holding the right text.
        assertTrue(empty.getHeight() > 0 && empty.getBottom() < pager.getHeight());
    }

    @Test
    public void tonightShowsTonightsMovies() {
        TvActivity activity = Robolectric.buildActivity(TvActivity.class,
                TvActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), TvActivity.TYPE_TONIGHT)).setup().get();
        StandIn.await(() -> list(activity).getAdapter().getItemCount() > 0);
        assertTrue(activity.findViewById(R.id.home_tv_tonight_container).isShown());
    }
}
