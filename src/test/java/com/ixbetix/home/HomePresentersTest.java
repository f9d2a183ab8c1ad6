/*
 * Attaches the cinema, TV and notifications presenters to anonymous views that append what each
 * callback delivers to local lists, starts a load, and polls with StandIn.await until a list
 * changes. Each view records failures in the list it waits on, so an error ends the wait at once
 * and the assertion message then carries the code. Only the notifications test signs in; signOut
 * after each test keeps that session from reaching the others.
 */
package com.ixbetix.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.notification.NotificationList;
import com.ixbetix.api.models.trailer.Video;
import com.ixbetix.api.models.vod.VodMedia;
import com.ixbetix.api.models.vod.VodPlatform;
import com.ixbetix.home.cinema.contract.CinemaMoviesPresenter;
import com.ixbetix.home.cinema.contract.CinemaMoviesView;
import com.ixbetix.home.notifications.NotificationsPresenter;
import com.ixbetix.home.notifications.NotificationsView;
import com.ixbetix.home.tv.filter.TvPeriod;
import com.ixbetix.home.tv.filter.TvSort;
import com.ixbetix.home.tv.presenter.TvProgramPresenter;
import com.ixbetix.home.tv.presenter.TvProgramView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The loads the home tabs and the notifications rest on, through their presenters, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomePresentersTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    @Test
    public void cinemaLoadsTheMoviesInTheatersThenThisWeeksReleases() {
        List<Movie> inTheaters = new ArrayList<>();
        // thisWeek gets loaded, or failed followed by the code, so its toString in the assertion
        // message explains a failure.
        List<String> thisWeek = new ArrayList<>();
        CinemaMoviesPresenter presenter = new CinemaMoviesPresenter();
        presenter.attach(new CinemaMoviesView() {
            public void onMoviesInTheatersLoaded(MovieList movieList, int page) { inTheaters.addAll(movieList.movies); }
            public void onComingSoonMoviesLoaded(MovieList movieList, int page) { }
            public void onThisWeekMoviesLoaded(MovieList movieList, int page) { thisWeek.add("loaded"); }
            public void onTrailersLoaded(List<? extends Video> videoList) { }
            public void onFailedLoadingMoviesInTheaters(int code) { }
            public void onFailedLoadingComingSoonMovies(int code) { }
            public void onFailedLoadingThisWeekMovies(int code) { thisWeek.add("failed " + code); }
            public void onFailedLoadingTrailers() { }
            public void onAPIError(String error) { }
        });

        presenter.loadMoviesInTheaters(1);
        // Page 1 of the movies in theaters starts the this-week load by itself.
        StandIn.await(() -> !thisWeek.isEmpty());
        // inTheaters is checked only after thisWeek has filled, which holds because the this-week
        // load comes after the in-theaters page.
        assertFalse(inTheaters.isEmpty());
        assertTrue(thisWeek.toString(), thisWeek.contains("loaded"));
    }

    @Test
    public void tvLoadsTonightsMoviesAndTheStreamingTitlesOfThePlatforms() {
        List<Movie> tonight = new ArrayList<>();
        List<VodPlatform> platforms = new ArrayList<>();
        List<VodMedia> medias = new ArrayList<>();
        // Both failure callbacks and the no-program case feed this one list; onNoTvProgramFound
        // adds 0, so an empty program also ends the wait and fails the test.
        List<Integer> failures = new ArrayList<>();
        TvProgramPresenter presenter = new TvProgramPresenter();
        presenter.attach(new TvProgramView() {
            public void onVodPlatformsLoaded(List<? extends VodPlatform> list) { platforms.addAll(list); }
            public void onTvProgramLoaded(List<? extends Movie> movies) { tonight.addAll(movies); }
            public void onOnDemandMediasLoaded(int type, List<? extends VodMedia> list) { medias.addAll(list); }
            public void onFailedLoadingTvProgram(int code) { failures.add(code); }
            public void onFailedLoadingOnDemandMedias(int type, int code) { failures.add(code); }
            public void onNoTvProgramFound() { failures.add(0); }
            public void onAPIError(String error) { }
        });

        presenter.loadTvProgram(TvPeriod.Tonight);
        // Both loads start before any waiting; TvSort.New is passed to the platforms load.
        presenter.loadUserVodPlatforms(TvSort.New);
        // The wait ends when tonight's movies and the streaming titles have both arrived, or on
        // the first failure of either.
        StandIn.await(() -> (!tonight.isEmpty() && !medias.isEmpty()) || !failures.isEmpty());
        assertTrue(failures.toString(), failures.isEmpty());
        // platforms has no wait of its own; it is read once the wait above has ended.
        assertFalse(platforms.isEmpty());
    }

    @Test
    public void notificationsListWhatHappenedToTheSignedInUser() {
        StandIn.signIn("ana@example.com", "secret");
        List<NotificationList> pages = new ArrayList<>();
        NotificationsPresenter presenter = new NotificationsPresenter();
        presenter.attach(new NotificationsView() {
            public void onNotificationsLoaded(NotificationList list) { pages.add(list); }
            // A null page marks the failure, so the wait ends and assertNotNull reports it.
            public void onFailedLoadingNotifications() { pages.add(null); }
            public void onAPIError(String error) { }
        });

        presenter.loadNotifications();
        StandIn.await(() -> !pages.isEmpty());
        // The list must be non-null and hold at least one notification for the signed-in member.
        assertNotNull(pages.get(0));
        assertFalse(pages.get(0).notifications.isEmpty());
    }
}
