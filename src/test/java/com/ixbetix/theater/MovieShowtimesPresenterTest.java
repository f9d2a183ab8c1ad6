/*
 * Drives MovieShowtimesPresenter directly, with no activity, through a view that only records the
 * showtimes it receives. A movie id, today's date and a fixed position are passed to
 * loadMovieShowtimes. The test waits on StandIn until the callback has stored a result, then
 * checks that the list is present and not empty. StandIn is started once before the class's tests.
 */
package com.ixbetix.theater;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.ixbetix.StandIn;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.theater.Showtimes;
import com.ixbetix.theater.presenter.MovieShowtimesPresenter;
import com.ixbetix.theater.presenter.MovieShowtimesView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** A movie's showtimes within 30 km of a position in Paris, for today. */
@RunWith(RobolectricTestRunner.class)
public class MovieShowtimesPresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void showtimesNearAPositionForADay() {
        // AtomicReference carries the result out of the anonymous view so the await lambda can
        // read it; a plain local could not be assigned from inside the callback.
        AtomicReference<Showtimes> loaded = new AtomicReference<>();
        MovieShowtimesPresenter presenter = new MovieShowtimesPresenter();
        // Only the success callback stores anything, so a failure or API error leaves loaded at
        // null and the test gets no showtimes from those paths.
        presenter.attach(new MovieShowtimesView() {
            @Override public void onShowtimesLoaded(Showtimes showtimes) { loaded.set(showtimes); }
            @Override public void onFailedLoadingShowtimes() { }
            @Override public void onAPIError(String error) { }
        });
        Movie movie = new Movie();
        movie.id = 1;
        Location here = new Location("test");
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        // The day is passed as yyyy-MM-dd text taken from the current clock, so the test always
        // asks for the day it runs on.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(new Date());
        presenter.loadMovieShowtimes(movie, today, null, here);
        StandIn.await(() -> loaded.get() != null);
        assertNotNull(loaded.get().list);
        assertTrue(loaded.get().list.size() > 0);
    }
}
