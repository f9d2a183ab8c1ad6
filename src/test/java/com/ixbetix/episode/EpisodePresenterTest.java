/*
 * Attaches EpisodePresenter to an EpisodeView that writes each callback as one line into calls,
 * then asks for an episode's data and waits for the first line. A success line joins the episode
 * title, the show title and the ids of every episode in the season, so one equality checks all
 * three loads. A failure adds the single word failed.
 */
package com.ixbetix.episode;

import static org.junit.Assert.assertEquals;

import com.ixbetix.StandIn;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.Season;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.episode.api.EpisodePresenter;
import com.ixbetix.episode.api.EpisodeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Through the episode screen's presenter: an episode, then its season (the pages to swipe) and its show. */
@RunWith(RobolectricTestRunner.class)
public class EpisodePresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list;
     * onAPIError adds nothing, so only the two other callbacks end a wait.
     */
    private final List<String> calls = new ArrayList<>();

    private final EpisodeView view = new EpisodeView() {
        @Override
        public void onTvShowDataLoaded(Episode episode, Season season, TvShow tvShow) {
            StringBuilder pages = new StringBuilder();
            for (Episode page : season.episodes) {
                pages.append(' ').append(page.id);
            }
            calls.add(episode.title + " / " + tvShow.title + " /" + pages);
        }

        @Override
        public void onFailedLoadingTvShowData() {
            calls.add("failed");
        }

        @Override
        public void onAPIError(String error) {
        }
    };

    @Test
    public void anEpisodeComesWithTheEpisodesOfItsSeasonAndItsShow() {
        EpisodePresenter presenter = new EpisodePresenter();
        presenter.attach(view);
        presenter.loadEpisodeData(412);
        StandIn.await(() -> !calls.isEmpty());
        // For 412 the season holds 411, 412 and 413, giving the line Mutinerie / Station Vega /
        // 411 412 413. A list of exactly one line also shows the view was called once by the time
        // of the check.
        assertEquals(List.of("Mutinerie / Station Vega / 411 412 413"), calls);
    }

    @Test
    public void anUnknownEpisodeFailsTheChain() {
        EpisodePresenter presenter = new EpisodePresenter();
        presenter.attach(view);
        // 999 matches no episode, so failed is the only line by the time of the check.
        presenter.loadEpisodeData(999);
        StandIn.await(() -> !calls.isEmpty());
        assertEquals(List.of("failed"), calls);
    }
}
