/*
 * Robolectric test of the sneak peek, opened from the in-theaters list of MainActivity while
 * signed in. It waits for the list, lays it out and clicks the first movie's sneak peek button. It
 * then checks the nearby theaters and the showtime menu's calendar and share actions. The
 * showtimes and watchlist buttons are checked too, and the add-to-list screen must change the
 * collections data for the movie. Every started intent is read back from the shadow activity in
 * order.
 */
package com.ixbetix.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.collections.CollectionsTest;
import com.ixbetix.collections.activities.MovieUserCollectionListActivity;
import com.ixbetix.theater.TheaterScreensTest;
import com.ixbetix.theater.ui.MovieShowtimesActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sneak peek of a movie in theaters, opened from the cinema tab, with its nearby showtimes to add to the calendar or share. */
@RunWith(RobolectricTestRunner.class)
public class SneakPeekTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void sneakPeekListsNearbyShowtimesAndOpensThemAll() {
        StandIn.signIn("ana@example.com", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("no_ad", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The list is looked up inside the condition because the in-theaters view may not exist
        // until the cinema tab has loaded.
        StandIn.await(() -> {
            RecyclerView list = activity.findViewById(R.id.intheaters_container);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.intheaters_container);
        // Layout is needed before the first row's sneak peek button exists to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        MovieRatingTest.click(list.getChildAt(0).findViewById(R.id.sneakpeek_button));

        ViewGroup theaters = activity.findViewById(R.id.theaters_container);
        // Waits through CollectionsTest.awaitTimed until at least one theater row is shown.
        com.ixbetix.collections.CollectionsTest.awaitTimed(() -> theaters.getChildCount() > 0);
        // Bastille's 3D showing says so.
        int threeD = 0;
        for (int i = 0; i < theaters.getChildCount(); i++) {
            TextView label = theaters.getChildAt(i).findViewById(R.id.text_three_d);
            // isShown needs the label and all its parents to be visible, so only the one 3D
            // showing counts.
            if (label.isShown()) {
                assertEquals(activity.getString(R.string.three_d), label.getText().toString());
                threeD++;
            }
        }
        assertEquals(1, threeD);
        // A showtime's menu adds it to the calendar or shares it.
        View time = null;
        // Takes the first showtime from the first group that has one, checking the vf, vo and vost
        // groups in that order.
        for (int id : new int[] {R.id.layout_vf, R.id.layout_vo, R.id.layout_vost}) {
            ViewGroup times = theaters.getChildAt(0).findViewById(id);
            if (time == null && times.getChildCount() > 0) time = times.getChildAt(0);
        }
        // Menu item 0 starts an insert into the calendar events URI, and item 1 starts a share
        // chooser.
        TheaterScreensTest.pick(time, 0);
        assertEquals(CalendarContract.Events.CONTENT_URI, shadowOf(activity).getNextStartedActivity().getData());
        TheaterScreensTest.pick(time, 1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        MovieRatingTest.click(activity.findViewById(R.id.showtimes));
        assertEquals(MovieShowtimesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MovieRatingTest.click(activity.findViewById(R.id.watchlist_movie));
        Intent lists = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieUserCollectionListActivity.class.getName(), lists.getComponent().getClassName());
        // The add-to-list screen: the watchlist, a divider, my two collections (604, then 602), the new one; a tap adds the movie to 602.
        MovieUserCollectionListActivity add = Robolectric.buildActivity(MovieUserCollectionListActivity.class, lists).setup().get();
        StandIn.await(() -> CollectionsTest.count(add, R.id.recycler_list) == 5);
        // The movie id comes from the started intent; if the extra is missing the path uses 0.
        String path = "movies/" + lists.getIntExtra("movie_id", 0) + "/users/1/collections";
        // The body is saved before the tap, and the test then waits until it differs, so any
        // change counts as the add.
        String before = CollectionsTest.served(path);
        // Row 3 is the 602 collection: watchlist at 0, divider at 1, collection 604 at 2, then
        // 602.
        MovieRatingTest.click(CollectionsTest.row(add, R.id.recycler_list, 3).findViewById(R.id.checkbox_collection));
        StandIn.await(() -> !CollectionsTest.served(path).equals(before));
    }

    @After
    public void signOut() {
        StandIn.settle();
        StandIn.signOut();
    }
}
