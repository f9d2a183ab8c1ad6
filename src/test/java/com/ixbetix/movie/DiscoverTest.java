/*
 * Robolectric tests of DiscoverActivity. Each test opens the activity on one genre through
 * createIntent and waits for the list to show that genre's movies. It then checks another genre in
 * the filters RadioGroup and waits until the list holds the new count. StandIn.start runs once for
 * the class, before either test.
 */
package com.ixbetix.movie;

import static com.ixbetix.collections.CollectionsTest.count;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.movie.ui.activities.DiscoverActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Discover movies by genre, then change the genre in the filters. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void discoverByGenreThenAnotherGenre() {
        // Genre 2 (Animation): movies 5 and 10.
        Intent intent = DiscoverActivity.createIntent(RuntimeEnvironment.getApplication(), "Animation", "2");
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        // count(list) is polled until it matches, because the movies load asynchronously after
        // setup.
        StandIn.await(() -> count(list) == 2);

        // Genre 0: all ten.
        RadioGroup filters = activity.findViewById(R.id.filters_group);
        // The filter buttons are checked by genre id, so check(0) selects genre 0 and check(10)
        // selects genre 10.
        filters.check(0);
        StandIn.await(() -> count(list) == 10);
    }

    @Test
    public void theGenresOfTheFiltersListTheirMovies() {
        // Drama (5): movies 1, 6 and 8; the filters' Thriller (10): movies 2, 4, 7 and 9.
        Intent intent = DiscoverActivity.createIntent(RuntimeEnvironment.getApplication(), "Drama", "5");
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        StandIn.await(() -> count(list) == 3);
        ((RadioGroup) activity.findViewById(R.id.filters_group)).check(10);
        // Thriller lists four movies against Drama's three, so this wait passes only once the list
        // has reloaded for the new genre.
        StandIn.await(() -> count(list) == 4);
    }
}
