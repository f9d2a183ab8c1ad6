/*
 * Drives ProfilePresenter and UserFeedPresenter against the server started by StandIn once per
 * class, with a recording view in place of the profile screen. Each test signs in, attaches the
 * view, fires presenter calls, then waits through StandIn.await until recorded fields show the
 * callbacks ran, and only then reads results. The follow test chains a toggle and a reload of the
 * same member. The feed test walks from the first page to one past the last.
 */
package com.ixbetix.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.user.User;
import com.ixbetix.api.models.user.UserFeed;
import com.ixbetix.api.models.user.UserStats;
import com.ixbetix.user.profile.presenter.ProfilePresenter;
import com.ixbetix.user.profile.presenter.ProfileView;
import com.ixbetix.user.profile.presenter.UserFeedPresenter;
import com.ixbetix.user.profile.presenter.UserFeedView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What ProfileActivity loads and changes through its presenters. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Records only what the tests check: the loaded user and stats, and whether the follow toggle
     * and the quote update succeeded. Every failure callback is empty, so a failing call leaves
     * these fields null or false instead of raising an error.
     */
    static class Seen implements ProfileView {
        User user;
        UserStats stats;
        boolean followToggled;
        boolean quoteUpdated;

        @Override public void onProfileLoaded(User user) { this.user = user; }
        @Override public void onFailedLoadingProfile(int code) { }
        @Override public void onUserStatsLoaded(UserStats userStats) { stats = userStats; }
        @Override public void onFailedLoadingUserStats() { }
        @Override public void onUserWatchlistLoaded(MovieList movieList) { }
        @Override public void onFailedLoadingUserWatchlist() { }
        @Override public void onUserTvShowLoaded(List<? extends TvShow> tvShows) { }
        @Override public void onFailedLoadingUserTvShow() { }
        @Override public void onUserCollectionsLoaded(List<? extends Collection> collections) { }
        @Override public void onFailedLoadingUserCollections() { }
        @Override public void onUserCelebritiesLoaded(List<? extends Celebrity> celebrities) { }
        @Override public void onFailedLoadingUserCelebrities() { }
        @Override public void onFailedTogglingUserFollow() { }
        @Override public void onUserFollowToggled() { followToggled = true; }
        @Override public void onFailedUpdatingProfileQuote() { }
        @Override public void onProfileQuoteUpdated() { quoteUpdated = true; }
        @Override public void onUserFeedLoaded(UserFeed userFeed) { }
        @Override public void onFailedLoadingUserFeed(int code) { }
        @Override public void onAPIError(String error) { }
    }

    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh presenter and a
     * view whose fields start null and false.
     */
    private final ProfilePresenter presenter = new ProfilePresenter();
    private final Seen view = new Seen();

    @Test
    public void anotherMembersProfileWithMetricsAndAFollow() {
        StandIn.signIn("ana@example.com", "secret");
        presenter.attach(view);
        presenter.loadUserProfile("3", false, RuntimeEnvironment.getApplication());
        presenter.loadUserStats("3");
        // Profile and stats are requested together and may answer in either order, so the wait
        // needs both fields set.
        StandIn.await(() -> view.user != null && view.stats != null);
        assertFalse(view.user.isFriend);

        // The member starts unfollowed, and the change only shows through isFriend after a fresh
        // profile load.
        presenter.toggleUserFollow(view.user);
        StandIn.await(() -> view.followToggled);
        // Clearing the field makes the next wait depend on the reload's answer rather than on the
        // user recorded before the toggle.
        view.user = null;
        presenter.loadUserProfile("3", false, RuntimeEnvironment.getApplication());
        StandIn.await(() -> view.user != null);
        assertTrue(view.user.isFriend);
    }

    @Test
    public void myQuoteIsSet() {
        StandIn.signIn("bruno@example.com", "secret2");
        presenter.attach(view);
        presenter.setProfileQuote("Un polar par semaine.", "Bruno");
        StandIn.await(() -> view.quoteUpdated);
        // The profile is loaded only after the update callback has fired, so the read cannot come
        // back before the quote is stored.
        presenter.loadUserProfile("2", true, RuntimeEnvironment.getApplication());
        StandIn.await(() -> view.user != null);
        assertEquals("Un polar par semaine.", view.user.biography.quote);
    }

    @Test
    public void theActivityHistoryEndsWithItsLastPage() {
        User bruno = new User();
        bruno.id = "2";
        UserFeed[] loaded = new UserFeed[1];
        boolean[] ended = new boolean[1];
        // Built directly from the shared API client and a bare User carrying only an id, with its
        // own anonymous view separate from the recording one.
        UserFeedPresenter feed = new UserFeedPresenter(IxbetixApi.getInstance(), bruno);
        feed.attach(new UserFeedView() {
            @Override public void onUserFeedLoaded(UserFeed userFeed) { loaded[0] = userFeed; }
            @Override public void onFailedLoadingUserFeed(int code) { ended[0] = true; }
            @Override public void onAPIError(String error) { }
        });
        feed.loadUserFeed();
        StandIn.await(() -> loaded[0] != null);
        // Bruno's history fits in one page, so the server says no more follow.
        assertTrue(loaded[0].activities.size() > 0);
        assertFalse(feed.hasMore());

        // A page past the last one comes back empty, which the presenter reports as a failure.
        feed.loadMore();
        StandIn.await(() -> ended[0]);
        // The page past the end is not counted: after the failure the test expects the page number
        // to stay at 1 and hasMore to stay false.
        assertEquals(1, feed.getPage());
        assertFalse(feed.hasMore());
    }
}
