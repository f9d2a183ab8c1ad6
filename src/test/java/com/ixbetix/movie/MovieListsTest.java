/*
 * Robolectric tests of the movie lists and of the swipeable movie page. Lists are opened through
 * their createIntent factories. Each test waits until the data has loaded, then clicks rows and
 * buttons through MovieRatingTest's helpers. An intent started by a click is read back from the
 * shadow activity and used to build the next activity, so each screen is checked on its own. The
 * tests also cover the press-review dialog, the friends' feelings and comments of a signed-in
 * user, and paging to a further page of a discover list.
 */
package com.ixbetix.movie;

import static com.ixbetix.collections.CollectionsTest.count;
import static com.ixbetix.collections.CollectionsTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.movie.ui.activities.DetailedFeelingsActivity;
import com.ixbetix.movie.ui.activities.GenericMovieListActivity;
import com.ixbetix.movie.ui.activities.MovieDetailsActivity;
import com.ixbetix.movie.ui.activities.MovieActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A long list of movies, and the movie page swiping through it. */
@RunWith(RobolectricTestRunner.class)
public class MovieListsTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        // Signs out after every test so that a session opened by one test cannot change what the
        // next one loads.
        StandIn.signOut();
    }

    @Test
    public void inTheatersListOpensTheMoviePageThatSwipesToTheNextMovie() {
        Intent intent = GenericMovieListActivity.createIntent(RuntimeEnvironment.getApplication(), GenericMovieListActivity.TYPE_IN_THEATERS, "In theaters");
        GenericMovieListActivity list = Robolectric.buildActivity(GenericMovieListActivity.class, intent).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_list);
        // More than one row is needed, so the movie page opened from the first row has a next
        // movie to swipe to.
        StandIn.await(() -> count(recycler) > 1);
        // RecyclerView creates no child views until it is measured and laid out, and without this
        // getChildAt(0) would be null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        MovieRatingTest.click(recycler.getChildAt(0));

        // A click only records the started intent, so the test builds MovieActivity from that
        // intent itself.
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), page.getComponent().getClassName());
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, page).setup().get();
        ViewPager pager = movie.findViewById(R.id.movie_pager);
        // The pager's adapter is set only once the movies have loaded, so both the adapter and its
        // count are polled.
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        StandIn.await(() -> pager.getCurrentItem() == 1);
    }

    @Test
    public void moviePageOpensPressReviewsAllFeelingsAndDetails() {
        MovieActivity activity = MovieRatingTest.page(1);
        Fragment page = MovieRatingTest.page(activity);
        ViewPager charts = page.getView().findViewById(R.id.movie_charts_pager);
        assertEquals(2, charts.getAdapter().getCount());
        MovieRatingTest.click(page.getView().findViewById(R.id.movie_press_container));
        // The press dialog is added to the page's child fragment manager under the tag
        // fragment_dialog_press, and its review list fills in later.
        StandIn.await(() -> page.getChildFragmentManager().findFragmentByTag("fragment_dialog_press") != null
                && count(page.getChildFragmentManager().findFragmentByTag("fragment_dialog_press").getView().findViewById(R.id.list_press_reviews)) > 0);

        MovieRatingTest.click(page.getView().findViewById(R.id.movie_details_button));
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the next click started.
        assertEquals(MovieDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MovieRatingTest.click(page.getView().findViewById(R.id.movie_all_feelings_button));
        Intent feelings = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailedFeelingsActivity.class.getName(), feelings.getComponent().getClassName());
        DetailedFeelingsActivity all = Robolectric.buildActivity(DetailedFeelingsActivity.class, feelings).setup().get();
        StandIn.await(() -> all.findViewById(R.id.rating_container) != null && count(all.findViewById(R.id.rating_container)) > 0);

        // Opened with the id alone, the page shares the movie it loaded: its title and director.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, so the shared text sits in the wrapped intent under
        // EXTRA_INTENT and not on the chooser itself.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Les Lumières du port by Julien Vasseur: https://www.ixbetix.example/movies/1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moviePageShowsMyFriendsFeelingsAndTheCommentsThatILike() {
        // Signing in before the page is built makes the page load the signed-in user's friends and
        // comments.
        StandIn.signIn("ana@example.com", "secret");
        MovieActivity activity = MovieRatingTest.page(1);
        View page = MovieRatingTest.page(activity).getView();
        LinearLayout friends = page.findViewById(R.id.movie_friends_feeling_container);
        LinearLayout comments = page.findViewById(R.id.movie_comments_container);
        // Of those who rated movie 1, ana follows only bruno; his comment is the one on the movie.
        StandIn.await(() -> friends.getChildCount() == 1 && comments.getChildCount() == 1);
        // With one friend, the section title uses the singular, as in "1 friend's feeling".
        assertEquals("1 friend's feeling", MovieRatingTest.text(page, R.id.movie_section_friends_feeling));
        MovieRatingTest.click(friends);
        assertEquals(DetailedFeelingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // ana had liked it: the heart takes her like back on the server.
        View heart = comments.getChildAt(0).findViewById(R.id.toggle_like_comment);
        // The heart gets a raw down-then-up touch at (1, 1) instead of performClick.
        heart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        heart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Polls the body that served returns for the comment until it carries a score of 1.
        StandIn.await(() -> served("movies/1/comments/701").contains("\"score\":1"));
    }

    @Test
    public void swipingToTheLastMovieOfADiscoverListLoadsItsNextPage() {
        // A two-movie list at page 1 of 2 makes the second movie the last loaded one, so reaching
        // it should fetch page 2.
        MovieList movies = new MovieList();
        movies.movies.add(new Movie(5, ""));
        movies.movies.add(new Movie(10, ""));
        movies.pageNum = 1;
        movies.pageCount = 2;
        // The list opens at index 0 as a discover list with the "0" genre argument, and the
        // remaining arguments are null.
        Intent intent = MovieActivity.createMovieListIntent(RuntimeEnvironment.getApplication(), movies, 0, 0,
                MovieActivity.TYPE_MOVIES_DISCOVER, "0", null, null, null, null);
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.movie_pager);
        // Index 1 is the last of the two loaded movies.
        pager.setCurrentItem(1);
        // The next page (all genres, the stand-in's ten movies) is appended after the two.
        StandIn.await(() -> pager.getAdapter().getCount() == 12);
    }
}
