/*
 * Opens MainActivity under Robolectric and drives its bottom navigation: a tap on a menu item,
 * then a poll until the fragment manager holds the tab's fragment under its tag. Each test waits
 * with StandIn.await for a tab's RecyclerView to fill, counts its rows through
 * CollectionsTest.count, and checks a few rows or the activity a tap starts, which Robolectric
 * records rather than launching. home waits for the cinema tab's trailers before any other tab
 * opens. Location, sign-in and favourites vary per test, which changes the theaters the showtimes
 * tab lists.
 */
package com.ixbetix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.collections.CollectionsTest;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.home.cinema.ui.CinemaFragment;
import com.ixbetix.home.feed2.CollectionItem;
import com.ixbetix.home.feed2.MovieItem;
import com.ixbetix.home.feed2.NotificationFooter;
import com.ixbetix.location.manager.constants.LocationPermissions;
import com.ixbetix.movie.ui.activities.DiscoverActivity;
import com.ixbetix.movie.ui.activities.GenericMovieListActivity;
import com.ixbetix.tv.ui.TvActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The five home tabs, each as MainActivity hosts it, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Runs once for the class, before the first test.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.settle();
        StandIn.signOut();
    }

    /** The home as a start without the splash (after log in, or "Later") opens it, its first answers still to come. */
    private static MainActivity start() {
        // The no_ad extra is set to true; start returns right after setup, so callers must wait
        // for any content themselves.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("no_ad", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity home() {
        MainActivity activity = start();
        // The cinema tab opens first; its answers are let in before another tab replaces it.
        StandIn.await(() -> activity.findViewById(R.id.cinema_trailers_section) != null
                && activity.findViewById(R.id.cinema_trailers_section).isShown());
        return activity;
    }

    /**
     * Taps the menu item and waits until the fragment manager has the tab's fragment under tag;
     * the fragment's lists may still be empty when this returns.
     */
    private static Fragment open(MainActivity activity, int item, String tag) {
        activity.findViewById(item).performClick();
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Counts the rows of the list with the given id under root through CollectionsTest.count.
     */
    private static int count(View root, int list) {
        return CollectionsTest.count((RecyclerView) root.findViewById(list));
    }

    /**
     * Reads the next activity the activity asked to start; Robolectric records the Intent without
     * launching it.
     */
    private static String next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cinemaShowsTheMoviesInTheatersAndOpensTheFullList() {
        MainActivity activity = home();
        CinemaFragment cinema = (CinemaFragment) open(activity, R.id.action_cinema, "cinema_fragment");
        // Waits both for the fragment's in-theaters movies and for rows in the list that shows
        // them.
        StandIn.await(() -> !cinema.getMoviesInTheater().isEmpty() && count(cinema.getView(), R.id.intheaters_container) > 0);

        // The see-all text opens GenericMovieListActivity.
        cinema.getView().findViewById(R.id.all_movies_text).performClick();
        assertEquals(GenericMovieListActivity.class.getName(), next(activity));
    }

    @Test
    public void cinemaShowsThisWeeksReleases() {
        MainActivity activity = home();
        CinemaFragment cinema = (CinemaFragment) open(activity, R.id.action_cinema, "cinema_fragment");
        // "Nuit blanche à Lyon" (4) came out on the last Wednesday.
        StandIn.await(() -> count(cinema.getView(), R.id.thisweek_container) > 0);
        assertEquals("Nuit blanche à Lyon", cinema.getMoviesThisWeek().get(0).title);
    }

    @Test
    public void showtimesWithoutLocationListTheFallbackCity() {
        MainActivity activity = home();
        Fragment showtimes = open(activity, R.id.action_showtimes, "showtimes_fragment");
        StandIn.await(() -> count(showtimes.getView(), R.id.home_theaters_container) > 0);
        // The section header and the stand-in's four theaters in Paris (501-504).
        assertEquals(5, count(showtimes.getView(), R.id.home_theaters_container));
    }

    @Test
    public void showtimesForAMemberWithoutFavouritesListTheNearbyTheaters() {
        // A member with no favourite theaters gets the same five rows as the signed-out case: no
        // favourites, then the header and four theaters.
        StandIn.signIn("chloe@example.com", "secret3");
        MainActivity activity = home();
        Fragment showtimes = open(activity, R.id.action_showtimes, "showtimes_fragment");
        StandIn.await(() -> count(showtimes.getView(), R.id.home_theaters_container) > 0);
        assertEquals(5, count(showtimes.getView(), R.id.home_theaters_container));
    }

    @Test
    public void showtimesWithALocationListTheTheatersNearIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permissions and setting the last known fix for both the GPS and the network
        // provider gives the tab a location whichever provider it reads.
        shadowOf(app).grantPermissions(LocationPermissions.LOCATION_PERMISSIONS);
        Location bastille = new Location(LocationManager.GPS_PROVIDER);
        bastille.setLatitude(48.8553);
        bastille.setLongitude(2.369);
        bastille.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, bastille);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, bastille);

        MainActivity activity = home();
        Fragment showtimes = open(activity, R.id.action_showtimes, "showtimes_fragment");
        // A location update is also pushed after the tab opens, for code that listens for updates
        // rather than reading the last fix.
        shadowOf(manager).simulateLocation(bastille);
        StandIn.await(() -> count(showtimes.getView(), R.id.home_theaters_container) > 0);
        // The header and the five theaters around Paris (501-505), not Lyon's (506).
        assertEquals(6, count(showtimes.getView(), R.id.home_theaters_container));
        // Adapter position 1 is the first theater under the header, and with the point set above
        // it must be the Bastille theater.
        TextView first = ((RecyclerView) showtimes.getView().findViewById(R.id.home_theaters_container))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theater_name);
        assertEquals("Le Grand Écran Bastille", first.getText().toString());
    }

    @Test
    public void showtimesFavouriteToggleLeavesAndRejoinsMyTheaters() {
        StandIn.signIn("ana@example.com", "secret");
        MainActivity activity = home();
        Fragment showtimes = open(activity, R.id.action_showtimes, "showtimes_fragment");
        RecyclerView list = showtimes.getView().findViewById(R.id.home_theaters_container);
        // Ana's two favourites (501, 503), the header, then the four theaters in Paris.
        StandIn.await(() -> count(showtimes.getView(), R.id.home_theaters_container) == 7);
        // Runs pending main-thread work so the list has bound its rows before a holder is looked
        // up; without it findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is a favourite row, whose button shows as selected.
        View favourite = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite_theater_button);
        assertTrue(favourite.isSelected());

        // tap sends raw touch events instead of performClick, so the button goes through its touch
        // handling.
        tap(favourite);
        // Removing the favourite takes one row away, from 7 to 6.
        StandIn.await(() -> count(showtimes.getView(), R.id.home_theaters_container) == 6);
        shadowOf(Looper.getMainLooper()).idle();
        // 501 is back among the nearby ones, unselected; a tap makes it a favourite again.
        View nearby = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.favorite_theater_button);
        assertFalse(nearby.isSelected());
        tap(nearby);
        // The second tap restores all seven rows.
        StandIn.await(() -> count(showtimes.getView(), R.id.home_theaters_container) == 7);
    }

    private static void tap(View view) {
        // Sends ACTION_DOWN, then ACTION_UP 50 ms later, both at (1, 1), a point inside the view's
        // bounds.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void tvShowsTonightsMoviesAndTheStreamingTitles() {
        MainActivity activity = home();
        Fragment tv = open(activity, R.id.action_tv, "tv_fragment");
        StandIn.await(() -> count(tv.getView(), R.id.home_tv_program_container) > 0
                && count(tv.getView(), R.id.home_tv_vod_container) > 0);
        // A streaming card's watchlist count goes with its container, which an unrated movie without one hides.
        ViewGroup vod = tv.getView().findViewById(R.id.home_tv_vod_container);
        // Cards are checked only once the container has children, and then every card: its count
        // may show only when its count container shows too.
        StandIn.await(() -> vod.getChildCount() > 0);
        for (int i = 0; i < vod.getChildCount(); i++) {
            View card = vod.getChildAt(i);
            assertTrue(!card.findViewById(R.id.unseen_count).isShown() || card.findViewById(R.id.unseen_container).isShown());
        }

        // The program header text opens TvActivity.
        tv.getView().findViewById(R.id.home_tv_program_text).performClick();
        assertEquals(TvActivity.class.getName(), next(activity));
    }

    @Test
    public void explorerShowsPopularMoviesAndOpensAGenre() {
        MainActivity activity = home();
        Fragment explorer = open(activity, R.id.action_explorer, "explorer_fragment");
        StandIn.await(() -> count(explorer.getView(), R.id.popular_movies_container) > 0);

        ViewGroup genres = explorer.getView().findViewById(R.id.explorer_genres_layout);
        // The first genre's root view takes the click and opens DiscoverActivity.
        genres.getChildAt(0).findViewById(R.id.genre_root).performClick();
        assertEquals(DiscoverActivity.class.getName(), next(activity));
    }

    @Test
    public void feedListsMyFriendsActivity() {
        StandIn.signIn("ana@example.com", "secret");
        MainActivity activity = home();
        Fragment feed = open(activity, R.id.action_feed, "feed_fragment");
        StandIn.await(() -> count(feed.getView(), R.id.feed_container) > 0);
        // Bruno's rows: he liked Chloé's comment; "Orbite basse" (2), which he rated 4 and liked, whose footer counts
        // three feelings (Bruno's, David's, Ana's) and Chloé's comment and shows Bruno, Ana's friend; then his
        // collection 601.
        RecyclerView list = feed.getView().findViewById(R.id.feed_container);
        // Position 0 carries the like-a-comment detail string.
        assertEquals(activity.getString(R.string.feed_like_comment), text(list.findViewHolderForAdapterPosition(0).itemView, R.id.feed_text_details));
        // Position 3 is the rating row, with a user rating of 4.0 and the liked text.
        View header = at(list, 3);
        assertEquals("4.0", text(header, R.id.feed_user_rating));
        assertEquals("- a aimé", text(header, R.id.feed_text_details));
        // row finds the first row of each type and scrolls to it, so these checks do not depend on
        // exact positions.
        assertEquals("Orbite basse", text(row(list, MovieItem.TYPE), R.id.secondary_movie_title_bottom));
        View footer = row(list, NotificationFooter.TYPE);
        assertEquals(activity.getString(R.string.post_nb_feelings, 3), text(footer, R.id.feed_footer_nb_fans));
        assertEquals(activity.getResources().getQuantityString(R.plurals.comment_count, 1, 1), text(footer, R.id.feed_footer_nb_comments));
        assertEquals(1, ((ViewGroup) footer.findViewById(R.id.feed_footer_feeling_container)).getChildCount());
        assertEquals("Films pour un dimanche pluvieux", text(row(list, CollectionItem.TYPE), R.id.col_title));
        // The last row asks for no page after the last one, so no error line shows.
        at(list, list.getAdapter().getItemCount() - 1);
        // Idling the main looper for two seconds lets any delayed main-thread task run before the
        // empty line is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(feed.getView().findViewById(R.id.empty_text).isShown());
    }

    /** The first row of the given type, scrolled into view. */
    private static View row(RecyclerView list, int type) {
        // Scans adapter positions from 0 and returns the first whose view type matches; if none
        // matches, the AssertionError names the type.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) {
                return at(list, i);
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /** The row at the given position, scrolled into view. */
    private static View at(RecyclerView list, int position) {
        // scrollToPosition only asks for a layout, so the holder is polled until it exists.
        list.scrollToPosition(position);
        StandIn.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        // Casts the view with the given id to TextView and returns its text as a String.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabShowsItsListsAgainAfterTheOthers() {
        StandIn.signIn("ana@example.com", "secret");
        MainActivity activity = start();
        // The three arrays run in the same order, so index i pairs a menu item, its fragment tag
        // and the list that proves the tab filled.
        int[] items = {R.id.action_cinema, R.id.action_showtimes, R.id.action_tv, R.id.action_explorer, R.id.action_feed};
        String[] tags = {"cinema_fragment", "showtimes_fragment", "tv_fragment", "explorer_fragment", "feed_fragment"};
        int[] lists = {R.id.intheaters_container, R.id.home_theaters_container, R.id.home_tv_vod_container,
                R.id.popular_movies_container, R.id.feed_container};
        // Each tab is left at once, before its first answers, which then come to a tab without a view.
        for (int i = items.length - 1; i >= 0; i--) {
            // Runs from feed back to cinema; executePendingTransactions commits each switch at
            // once, so no tab's load has answered before the tab is replaced.
            activity.findViewById(items[i]).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        // Settling lets those early answers arrive while their tabs have no view.
        StandIn.settle();
        // Round the five tabs twice: each time each tab has a new view, which shows the lists again.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < items.length; i++) {
                Fragment tab = open(activity, items[i], tags[i]);
                int list = lists[i];
                // Waits until the tab has a view that is shown and a list with rows; tab and list
                // are new locals in each pass, as the lambda needs.
                StandIn.await(() -> tab.getView() != null && tab.getView().isShown() && count(tab.getView(), list) > 0);
            }
        }
    }

    @Test
    public void feedSignedOutOffersTheLogin() {
        MainActivity activity = home();
        Fragment feed = open(activity, R.id.action_feed, "feed_fragment");
        // A signed-out feed shows the classic connect button in place of the list.
        StandIn.await(() -> feed.getView().findViewById(R.id.button_classic_connect) != null
                && feed.getView().findViewById(R.id.button_classic_connect).isShown());
    }
}
