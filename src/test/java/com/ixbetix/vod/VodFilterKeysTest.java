/*
 * Drives EstTvodPresenter directly, with no activity. load attaches a Screen, asks for one
 * filtered catalogue and waits on StandIn until the Screen has recorded either a list or a failure
 * code. Each assertion then reads a count or the first movie id of the answer, so a filter sent
 * under the wrong key shows up as a wrong count or id.
 */
package com.ixbetix.vod;

import static org.junit.Assert.assertEquals;

import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.vod.VodMedia;
import com.ixbetix.home.tv.filter.TvSort;
import com.ixbetix.vod.medias.contract.EstTvodPresenter;
import com.ixbetix.vod.medias.contract.VodMediasView;
import com.ixbetix.vod.medias.ui.Platform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rental and purchase catalogue's filters, each reaching its own query key of GET vod. */
@RunWith(RobolectricTestRunner.class)
public class VodFilterKeysTest {

    @BeforeClass
    public static void server() {
        // Runs once, before the first test of this class and so ahead of every load below.
        StandIn.start();
    }

    /**
     * Keeps only what the two media callbacks deliver and ignores the platform and API-error
     * callbacks. An onAPIError therefore leaves both fields null, which never meets load's wait
     * condition.
     */
    static class Screen implements VodMediasView {
        List<? extends VodMedia> medias;
        /**
         * Boxed so that null can mean no failure reported, apart from any code.
         */
        Integer failure;

        @Override
        public void onVodMediasLoaded(List<? extends VodMedia> medias) {
            this.medias = medias;
        }

        @Override
        public void onFailedLoadingVodMedias(int code) {
            failure = code;
        }

        @Override
        public void onVodPlatformsLoaded(List<Platform> platforms) {
        }

        @Override
        public void onFailedLoadingVodPlatforms(int code) {
        }

        @Override
        public void onAPIError(String error) {
        }
    }

    private static Screen load(Integer genre, List<Integer> platforms, Integer startYear, Integer endYear, String scope,
                               List<Integer> qualities, List<Integer> languages) {
        Screen screen = new Screen();
        EstTvodPresenter presenter = new EstTvodPresenter(IxbetixApi.getInstance());
        presenter.attach(screen);
        // The sort stays New for every call. A null genre, platform list, year, quality list or
        // language list leaves that filter unset: the call with only the scope gets all three
        // movies back.
        presenter.loadVodMedias(TvSort.New, genre, platforms, startYear, endYear, scope, qualities, languages);
        // Either callback ends the wait; returning before that would hand back a Screen whose
        // fields are both still null.
        StandIn.await(() -> screen.medias != null || screen.failure != null);
        return screen;
    }

    private static int movieId(VodMedia media) {
        // Every title here is taken to be a Movie; any other media type would fail this cast with
        // ClassCastException.
        return ((Movie) media.media).id;
    }

    @Test
    public void eachFilterNarrowsByItsOwnKey() {
        assertEquals(3, load(null, null, null, null, "movie,serie", null, null).medias.size());
        // genre 3 (comedy): only "Les Petits Géants" (10) among movies 8, 10 and 5.
        assertEquals(10, movieId(load(3, null, null, null, "movie,serie", null, null).medias.get(0)));
        // platform 1 (CinéClic): movies 8 and 5.
        assertEquals(2, load(null, Arrays.asList(1), null, null, "movie,serie", null, null).medias.size());
        // years 1990 to 2000: movie 8 (1998).
        assertEquals(8, movieId(load(null, null, 1990, 2000, "movie,serie", null, null).medias.get(0)));
        // quality 3 (4K): movie 10; language 3 (VOST): movie 8.
        assertEquals(10, movieId(load(null, null, null, null, "movie,serie", Arrays.asList(3), null).medias.get(0)));
        assertEquals(8, movieId(load(null, null, null, null, "movie,serie", null, Arrays.asList(3)).medias.get(0)));
    }

    @Test
    public void nothingMatchingIsReportedAsAnEmptyResult() {
        Screen screen = load(9, null, null, null, "movie,serie", Arrays.asList(3), null);
        // An empty answer is expected to arrive through onFailedLoadingVodMedias with code 200,
        // not as an empty list.
        assertEquals(Integer.valueOf(200), screen.failure);
    }
}
