/*
 * Runs VodMediasActivity under Robolectric. open starts the rental and purchase catalogue and
 * waits for its three unfiltered titles. Most tests then tick filters in the sheet, press validate
 * and wait on the list's adapter count, and afterwards read the filter-count badge, the empty text
 * or the started intent. One test builds the subscription catalogue instead, and one round-trips a
 * Platform taken from the sheet's platform adapter through a parcel.
 */
package com.ixbetix.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.generic.widgets.RangeSeekBar;
import com.ixbetix.home.tv.filter.TvSort;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.vod.medias.ui.Platform;
import com.ixbetix.vod.medias.ui.PlatformAdapter;
import com.ixbetix.vod.medias.ui.VodMediasActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The rental and purchase catalogue, filtered from its sheet; a title opens its page. */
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
        // Three is the unfiltered catalogue's size, and later counts in this class are measured
        // against it.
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
        // The adapter count can change before the RecyclerView lays out its rows, so the child
        // count is awaited too; otherwise getChildAt(0) below could return null.
        StandIn.await(() -> titles(activity).getAdapter().getItemCount() == 1 && titles(activity).getChildCount() == 1);
        // A single ticked option gives a badge of 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.menu_filters_count)).getText().toString());

        titles(activity).getChildAt(0).performClick();
        // Robolectric does not launch the next activity; its shadow only records the intent, and
        // that recorded intent is read here.
        assertEquals(MovieActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theYearBarRunsFrom1970ToThisYearAndADragFiltersByYear() {
        VodMediasActivity activity = open();
        RangeSeekBar years = activity.findViewById(R.id.vod_medias_range_seekbar);
        // Read at run time, so the expected maximum follows the clock rather than a fixed year.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(1970, years.getSelectedMinValue().intValue());
        assertEquals(thisYear, years.getSelectedMaxValue().intValue());
        // The right handle, dragged from the bar's end to 2000's place (the bar runs between the two handles' centres).
        float inset = 10 * activity.getResources().getDisplayMetrics().density;
        // inset is a float, so the whole expression is float and nothing is truncated. With
        // density 1, a width of 520 and a 60-year span, inset is 10 and to = 10 + 500 × 30 / 60 =
        // 260.
        float to = inset + (years.getWidth() - 2 * inset) * (2000 - 1970) / (thisYear - 1970);
        long now = SystemClock.uptimeMillis();
        // The press lands on the right handle's centre, width minus inset, where the bar's maximum
        // year sits.
        years.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, years.getWidth() - inset, 1, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, 1, 0));
        // The release comes at the same x as the move, which fixes the maximum there. The left
        // handle is never touched, so the start label stays 1970.
        years.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 1, 0));
        assertEquals("1970", ((TextView) activity.findViewById(R.id.vod_medias_year_start)).getText().toString());
        assertEquals("2000", ((TextView) activity.findViewById(R.id.vod_medias_year_end)).getText().toString());

        // 1970 to 2000: only movie 8 (1998).
        activity.findViewById(R.id.vod_filters_validate_button).performClick();
        StandIn.await(() -> titles(activity).getAdapter().getItemCount() == 1);
        // The narrowed year range alone gives a badge of 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.menu_filters_count)).getText().toString());
    }

    @Test
    public void aFilterWithoutTitlesSaysSoAndOffersTheReset() {
        VodMediasActivity activity = open();
        // 4K and VOST: none.
        activity.findViewById(R.id.vod_filter_4k).performClick();
        activity.findViewById(R.id.vod_filter_vost).performClick();
        activity.findViewById(R.id.vod_filters_validate_button).performClick();
        TextView empty = activity.findViewById(R.id.empty_text);
        // The empty state is awaited through the text's visibility, not through an adapter count.
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.list_no_vod_medias), empty.getText().toString());

        // Retry drops both ticked filters, and the full three titles come back.
        activity.findViewById(R.id.retry_button).performClick();
        StandIn.await(() -> titles(activity).getAdapter().getItemCount() == 3);
    }

    @Test
    public void theSubscriptionCatalogueHidesTheBuyAndRentFilters() {
        VodMediasActivity activity = Robolectric.buildActivity(VodMediasActivity.class,
                VodMediasActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), VodMediasActivity.TYPE_SVOD, TvSort.Popular))
                .setup().get();
        // Only a non-empty list is awaited, since this test does not pin the subscription
        // catalogue's size; the filters are checked once the catalogue has loaded.
        StandIn.await(() -> titles(activity).getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.vod_filter_est).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vod_filter_location).getVisibility());
    }

    /** A platform of the filter sheet keeps its id, name and selection through a parcel. */
    @Test
    public void aPlatformSurvivesAParcel() {
        VodMediasActivity activity = open();
        RecyclerView platforms = activity.findViewById(R.id.vod_medias_platforms_container);
        Platform platform = ((PlatformAdapter) platforms.getAdapter()).getPlatforms().get(0);
        // Set explicitly, so the value expected after the parcel does not depend on the sheet's
        // initial selection.
        platform.setSelected(false);
        Parcel parcel = Parcel.obtain();
        platform.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; without this, reading would begin at the end of what
        // was written.
        parcel.setDataPosition(0);
        Platform restored = Platform.CREATOR.createFromParcel(parcel);
        assertEquals(platform.id, restored.id);
        assertEquals(platform.name, restored.name);
        assertEquals(false, restored.getSelected());
    }
}
