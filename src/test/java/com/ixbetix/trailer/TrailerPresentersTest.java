/*
 * Drives two presenters through recording views instead of activities. The first is the trailers
 * list presenter, paged with loadTrailers and then loadMore. The second is the player's presenter,
 * which loads a movie along with its related movies and then one trailer by video id. Each view
 * stores what its callbacks receive, and the tests wait on StandIn until those fields are set;
 * both presenters are given IxbetixApi.getInstance().
 */
package com.ixbetix.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.RelatedMovies;
import com.ixbetix.api.models.trailer.TrailerList;
import com.ixbetix.api.models.trailer.VideoResolution;
import com.ixbetix.trailer.player.mvp.TrailerView2;
import com.ixbetix.trailer.presenter.TrailerPresenter;
import com.ixbetix.trailer.presenter.TrailerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The trailers list's paging and the player's loading of a movie, its trailer and its related movies. */
@RunWith(RobolectricTestRunner.class)
public class TrailerPresentersTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Records every page in the order it arrives, and whether a failure came; API errors are
     * ignored.
     */
    static class List_ implements TrailerView {
        final List<TrailerList> pages = new ArrayList<>();
        boolean failed;

        @Override
        public void onFailedLoadingTrailers() {
            failed = true;
        }

        @Override
        public void onTrailersLoaded(TrailerList trailerList) {
            pages.add(trailerList);
        }

        @Override
        public void onAPIError(String error) {
        }
    }

    @Test
    public void theListLoadsPageOneThenTheNextUntilNoneIsLeft() {
        List_ screen = new List_();
        TrailerPresenter presenter = new TrailerPresenter(IxbetixApi.getInstance());
        presenter.attach(screen);
        // The test waits for page 1 from loadTrailers before it calls loadMore.
        presenter.loadTrailers();
        StandIn.await(() -> screen.pages.size() == 1);
        // The first page must arrive numbered 1.
        assertEquals(1, screen.pages.get(0).pageNum);
        presenter.loadMore();
        // Five trailers fit one page of 20: page 2 has none, which the list hears as a failure.
        StandIn.await(() -> screen.failed);
        // The failure added no page, so page 1 is still the only one.
        assertEquals(1, screen.pages.size());
    }

    /**
     * Keeps the last movie, trailer and related movies received; the failure callbacks leave these
     * fields null.
     */
    static class Player implements TrailerView2 {
        Movie movie;
        VideoResolution video;
        RelatedMovies related;

        @Override
        public void onRelatedMoviesLoaded(RelatedMovies movies) {
            related = movies;
        }

        @Override
        public void onFailedLoadingRelatedMovies() {
        }

        @Override
        public void onMovieLoaded(Movie movie) {
            this.movie = movie;
        }

        @Override
        public void onFailedLoadingMovie() {
        }

        @Override
        public void onTrailerLoaded(VideoResolution video) {
            this.video = video;
        }

        @Override
        public void onFailedLoadingTrailer() {
        }

        @Override
        public void onAPIError(String error) {
        }
    }

    @Test
    public void thePlayerLoadsTheMovieItsTrailerAndItsRelatedMovies() {
        Player screen = new Player();
        // The player's presenter has the same simple name as the list's, so its full name is
        // written here.
        com.ixbetix.trailer.player.mvp.TrailerPresenter presenter = new com.ixbetix.trailer.player.mvp.TrailerPresenter(IxbetixApi.getInstance());
        presenter.attach(screen);
        Movie movie = new Movie();
        movie.id = 2;
        presenter.loadMovieForTrailer(movie);
        // Both the movie and its related movies are awaited, since both come from the single
        // loadMovieForTrailer call.
        StandIn.await(() -> screen.movie != null && screen.related != null);
        // The video id is the first video of the loaded movie's first trailer, so loadTrailer can
        // only be called once the movie has loaded.
        int videoId = screen.movie.trailer.get(0).videos.get(0).id;
        presenter.loadTrailer(videoId);
        StandIn.await(() -> screen.video != null);
        // The trailer's answer must include a 720p address.
        assertNotNull(screen.video.video720p);
    }
}
