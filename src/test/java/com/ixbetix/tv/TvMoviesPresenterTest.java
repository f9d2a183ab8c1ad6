/*
 * Drives TvMoviesPresenter directly, with a recording Screen as its view. day(n) attaches a fresh
 * Screen, asks for the ISO date n days ahead, and returns once the presenter has reported either
 * movies or a failure code. Tomorrow's list must hold only showtimes dated tomorrow and end with
 * movie 8 at 22:40. Six days ahead must report a failure with code 200.
 */
package com.ixbetix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.home.tv.filter.TvPeriod;
import com.ixbetix.tv.movies.TvMoviesPresenter;
import com.ixbetix.tv.movies.TvMoviesView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The TV days' presenter: a day's movies from GET tv/showtimes?date. */
@RunWith(RobolectricTestRunner.class)
public class TvMoviesPresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Keeps only what the assertions read: the movies added across loads, the last failure code,
     * and whether any load arrived. hideLoading and onAPIError are left empty.
     */
    static class Screen implements TvMoviesView {
        final List<Movie> movies = new ArrayList<>();
        Integer failure;
        boolean loaded;

        @Override
        public void hideLoading() {
        }

        @Override
        public void onTvMoviesLoaded(List<? extends Movie> moviesOnTv, boolean hasMore) {
            movies.addAll(moviesOnTv);
            loaded = true;
        }

        @Override
        public void onFailedLoadingTvMovies(int errorCode) {
            failure = errorCode;
        }

        @Override
        public void clearMovies() {
            movies.clear();
        }

        @Override
        public void onAPIError(String error) {
        }
    }

    private static Screen day(int plusDays) {
        Screen screen = new Screen();
        TvMoviesPresenter presenter = new TvMoviesPresenter(IxbetixApi.getInstance(), TvPeriod.Tomorrow);
        presenter.attach(screen);
        // LocalDate.toString gives the yyyy-MM-dd form, for example today plus 1.
        presenter.loadTvMovies(LocalDate.now().plusDays(plusDays).toString());
        // The wait ends on either callback, so a day that fails returns instead of waiting for
        // movies that never come.
        StandIn.await(() -> screen.loaded || screen.failure != null);
        return screen;
    }

    @Test
    public void aDayShowsTheMoviesOnTvThatDay() {
        // Tomorrow: "La Maison des Quatre Vents" (8) at 22:40; today's late movie, still running past midnight, is not one of them.
        Screen tomorrow = day(1);
        Movie last = tomorrow.movies.get(tomorrow.movies.size() - 1);
        assertEquals(8, last.id);
        assertTrue(last.tvShowtime.date.startsWith(LocalDate.now().plusDays(1) + " 22:40"));
        // Every showtime string must start with tomorrow's date, so a movie dated the day before
        // is rejected even if it runs past midnight.
        for (Movie movie : tomorrow.movies) assertTrue(movie.tvShowtime.date.startsWith(LocalDate.now().plusDays(1).toString()));
    }

    @Test
    public void aDayWithoutMoviesIsReportedWithItsStatus() {
        // A day with no movies reaches onFailedLoadingTvMovies carrying 200, the HTTP success
        // status, rather than an error status.
        assertEquals(Integer.valueOf(200), day(6).failure);
    }
}
