/*
 * Exercises the watchlist and rated-movie screens under Robolectric, using the data StandIn
 * provides. Most tests sign in first, build an activity from one of the app's own intent
 * factories, and wait for its list to fill. They then drive it through clicks made with
 * MovieRatingTest helpers. Outcomes are checked in three ways: row counts from
 * CollectionsTest.count, the intent of the next started activity, or a result intent handed back
 * to the caller. Since every test signs out afterwards, a test that never signs in runs with no
 * session.
 */
package com.ixbetix.movie;

import static com.ixbetix.collections.CollectionsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.user.User;
import com.ixbetix.movie.filter.StarRating;
import com.ixbetix.movie.ui.activities.DiscoverActivity;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.movie.ui.activities.UserMoviesActivity;
import com.ixbetix.movie.ui.activities.WatchlistActivity;
import com.ixbetix.user.WatchlistFilterActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** My watchlist filtered and sorted, an empty one, and a member's rated movies by stars. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    /**
     * Runs once for the class, before any test builds an activity or calls the API.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Runs after each test, so ratedMoviesByStarRange, which never signs in, does not inherit an
     * account from the test before it.
     */
    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Only id and name are set; the name is "U" plus the id, so user("2") is named "U2".
     */
    private static User user(String id) {
        User user = new User();
        user.id = id;
        user.name = "U" + id;
        return user;
    }

    @Test
    public void myWatchlistFilteredToInTheaters() {
        StandIn.signIn("ana@example.com", "secret");
        // A null user is passed here, and the rest of the test treats the screen as the signed-in
        // member's own watchlist.
        Intent intent = WatchlistActivity.createIntent(RuntimeEnvironment.getApplication(), null);
        WatchlistActivity activity = Robolectric.buildActivity(WatchlistActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        // The first load must finish before the baseline is read; a baseline of 0 could never
        // satisfy the later "fewer than all" check.
        StandIn.await(() -> count(list) > 0);
        int all = count(list);

        MovieRatingTest.click(activity.findViewById(R.id.fab_filter));
        // The filter button asks for a result rather than opening a plain screen, so the test
        // takes that pending request and builds WatchlistFilterActivity from its intent by hand.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WatchlistFilterActivity.class.getName(), forResult.intent.getComponent().getClassName());
        WatchlistFilterActivity filter = Robolectric.buildActivity(WatchlistFilterActivity.class, forResult.intent).setup().get();
        // Choosing in-theaters and the rating sort and then pressing apply must yield the extras
        // "intheaters" and "ratings_desc".
        MovieRatingTest.click(filter.findViewById(R.id.filter_in_theaters));
        MovieRatingTest.click(filter.findViewById(R.id.filter_rating));
        MovieRatingTest.click(filter.findViewById(R.id.watchlist_filter_button));
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("intheaters", result.getStringExtra("filter"));
        assertEquals("ratings_desc", result.getStringExtra("sort_by"));

        // Hands the filter's result back to the watchlist; receiveResult matches it to the
        // original request by that request's intent.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        // The filtered list must be non-empty and strictly shorter than the baseline; with a
        // baseline of 4 rows, only 1 to 3 rows pass.
        StandIn.await(() -> count(list) > 0 && count(list) < all);
    }

    @Test
    public void myWatchlistOnTvHoldsItsMoviesOnTv() {
        StandIn.signIn("ana@example.com", "secret");
        // Double Fond (9) is on TV, the rest of Ana's watchlist (2, 6, 7) is not.
        MovieActivity page = MovieRatingTest.page(9);
        // Adds the movie to the watchlist from the page's fragment view, and lets StandIn settle
        // so the filtered list opened next already holds it.
        MovieRatingTest.click(MovieRatingTest.page(page).getView().findViewById(R.id.movie_add_watchlist));
        StandIn.settle();
        // Opens the signed-in member's watchlist filtered with "tv".
        Intent intent = WatchlistActivity.createFilteredWatchlist(RuntimeEnvironment.getApplication(), IxbetixApi.getInstance().getUser(), "tv");
        WatchlistActivity activity = Robolectric.buildActivity(WatchlistActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        StandIn.await(() -> count(list) > 1);
        // The list is measured and laid out at 1080 by 1920 so that it creates child views;
        // getChildAt would find no rows otherwise.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The count header, then Double Fond alone, with its channel and time.
        assertEquals(2, count(list));
        assertEquals("Double Fond", MovieRatingTest.text(list.getChildAt(1), R.id.item_title));
        // isShown is true only if the TV block and all its ancestors are visible.
        assertTrue(list.getChildAt(1).findViewById(R.id.movie_tv_container).isShown());
    }

    @Test
    public void anEmptyWatchlistLeadsToDiscover() {
        StandIn.signIn("ana@example.com", "secret");
        // Shows member "2"'s watchlist while a different account is signed in; the test expects
        // that list to be empty.
        Intent intent = WatchlistActivity.createIntent(RuntimeEnvironment.getApplication(), user("2"));
        WatchlistActivity activity = Robolectric.buildActivity(WatchlistActivity.class, intent).setup().get();
        // Both the empty-state text and the button must be on screen before the click; the button
        // with id button_find_friends is expected to start DiscoverActivity.
        StandIn.await(() -> activity.getString(R.string.empty_watchlist).contentEquals(
                ((TextView) activity.findViewById(R.id.text_empty_template)).getText())
                && activity.findViewById(R.id.button_find_friends).isShown());
        MovieRatingTest.click(activity.findViewById(R.id.button_find_friends));
        assertEquals(DiscoverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratedMoviesByStarRange() {
        // Bruno rated 1 (4.5), 2 (4) and 9 (4): four stars keeps 2 and 9.
        Intent intent = UserMoviesActivity.createFilteredMoviesIntent(RuntimeEnvironment.getApplication(), user("2"), StarRating.four);
        UserMoviesActivity activity = Robolectric.buildActivity(UserMoviesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.user_movies_container);
        StandIn.await(() -> count(list) == 2);

        // Calls the activity's filter hook directly instead of going through a filter screen;
        // StarRating.none drops the star bound, so all three rated movies come back.
        activity.onApplyFilter(StarRating.none);
        StandIn.await(() -> count(list) == 3);
    }

    @Test
    public void rateInPlaceFromMyRatedMovies() {
        StandIn.signIn("ana@example.com", "secret");
        // Lists the signed-in member's own rated movies.
        Intent intent = UserMoviesActivity.createIntent(RuntimeEnvironment.getApplication(), IxbetixApi.getInstance().getUser());
        UserMoviesActivity activity = Robolectric.buildActivity(UserMoviesActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.user_movies_container);
        StandIn.await(() -> count(list) > 0);
        // The list is laid out so that the first row exists as a view and its sneak-peek button
        // can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        MovieRatingTest.click(list.getChildAt(0).findViewById(R.id.sneakpeek_button));
        MovieRatingTest.click(activity.findViewById(R.id.rate_movie));
        // Success is the rating dialog fragment being added under the tag "fragment_dialog_rate".
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_rate") != null);
    }

    @Test
    public void addTheMovieToMyWatchlistFromItsPageThenRemoveIt() {
        StandIn.signIn("ana@example.com", "secret");
        MovieActivity activity = MovieRatingTest.page(3);
        View page = MovieRatingTest.page(activity).getView();
        // The label is awaited between the two clicks, so the second click removes the movie and
        // does not race the add; the watchlist ends as it began.
        MovieRatingTest.click(page.findViewById(R.id.movie_add_watchlist));
        String added = activity.getString(R.string.added_to_list);
        StandIn.await(() -> MovieRatingTest.text(page, R.id.movie_add_watchlist).equals(added));
        MovieRatingTest.click(page.findViewById(R.id.movie_add_watchlist));
        String add = activity.getString(R.string.add_to_list);
        StandIn.await(() -> MovieRatingTest.text(page, R.id.movie_add_watchlist).equals(add));
    }
}
