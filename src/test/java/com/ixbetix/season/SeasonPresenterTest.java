/*
 * Tests SeasonPresenter through an anonymous SeasonView that records each failure or check
 * callback as a string in calls, and keeps the last loaded season. load() resets that season
 * before every request, so each wait only ends on a fresh load. The static fetch() runs any of the
 * app's request wrappers with a callback and returns the response body, so tests, and
 * SeasonActivityTest as well, can check what the server now holds. Each test signs in and attaches
 * a new presenter before calling it.
 */
package com.ixbetix.season;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.Season;
import com.ixbetix.api.models.vod.VodList;
import com.ixbetix.season.presenter.SeasonPresenter;
import com.ixbetix.season.presenter.SeasonView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Through the season screen's presenter: the season's episodes, checking one with all the previous ones, rating the season. */
@RunWith(RobolectricTestRunner.class)
public class SeasonPresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** What the server now holds, read through the app's own request wrappers. */
    public static <T> T fetch(Consumer<Callback<T>> request) {
        // The response is kept in an AtomicReference because the callback may run on another
        // thread than the one waiting.
        AtomicReference<Response<T>> got = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                got.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A transport failure is turned into an assertion error rather than leaving the
                // wait with no response.
                throw new AssertionError(t);
            }
        });
        StandIn.await(() -> got.get() != null);
        // With Retrofit, body() is null for an unsuccessful response, so callers see null instead
        // of an error body.
        return got.get().body();
    }

    /**
     * calls records callbacks in the order they arrive, so tests can compare them with an exact
     * expected list.
     */
    private final List<String> calls = new ArrayList<>();
    private final AtomicReference<Season> loaded = new AtomicReference<>();

    private final SeasonView view = new SeasonView() {
        @Override public void onSeasonLoaded(Season season) { loaded.set(season); }
        @Override public void onFailedLoadingSeason() { calls.add("failed loading"); }
        @Override public void onCheckAllPreviousEpisode(Episode episode) { calls.add("checked all before " + episode.id); }
        @Override public void onFailedCheckingEpisode(Episode episode) { calls.add("failed checking " + episode.id); }
        @Override public void openEpisodeRatingDialog(Episode episode, float oldRating) { }
        @Override public void onFailedRatingEpisode(Episode episode, float oldRating) { calls.add("failed rating episode"); }
        @Override public void onFailedDeleteEpisodeRating(Episode episode) { }
        @Override public void onFailedRatingSeason(float oldRating) { calls.add("failed rating season"); }
        @Override public void onFailedDeleteSeasonRating(float oldRating) { }
        @Override public void onFailedLoadingVodProducts(int code) { }
        @Override public void onVodProductsLoaded(VodList vodList) { }
        @Override public void onAPIError(String error) { }
    };

    private Season load(SeasonPresenter presenter, int id) {
        Season season = new Season();
        season.id = id;
        // Clearing first keeps the wait below from returning the season of an earlier load.
        loaded.set(null);
        presenter.loadSeason(season);
        StandIn.await(() -> loaded.get() != null);
        return loaded.get();
    }

    @Test
    public void checkingAnEpisodeWithAllThePreviousOnesMarksThemSeen() {
        StandIn.signIn("chloe@example.com", "secret3");
        SeasonPresenter presenter = new SeasonPresenter();
        presenter.attach(view);
        Season season = load(presenter, 302);
        // Season 302 is expected to have four episodes, and the third, at index 2, is episode 406.
        assertEquals(4, season.episodes.size());
        Episode third = season.episodes.get(2);
        assertEquals(406, third.id);

        // Checking 406 with all earlier episodes should report one callback naming 406; reloading
        // then shows indexes 0 to 2 as checked.
        presenter.checkAllPreviousEpisodes(third);
        StandIn.await(() -> !calls.isEmpty());
        assertEquals(List.of("checked all before 406"), calls);
        Season now = load(presenter, 302);
        assertTrue(now.episodes.get(0).isEpisodeChecked() && now.episodes.get(1).isEpisodeChecked() && now.episodes.get(2).isEpisodeChecked());
    }

    @Test
    public void ratingTheSeasonStoresTheRating() {
        StandIn.signIn("chloe@example.com", "secret3");
        SeasonPresenter presenter = new SeasonPresenter();
        presenter.attach(view);
        Season season = load(presenter, 304);
        // The season's current rating is passed as the old rating, which the view's failure
        // callback would receive.
        presenter.rateSeason(season, 3.5f, season.getUserRating());
        StandIn.await(() -> fetch((Callback<Season> cb) -> IxbetixApi.getInstance().getSeasonRequest().getSeason(304, "user", cb)).getUserRating() == 3.5f);
        // An empty calls list means the presenter reported no failure while storing 3.5.
        assertEquals(List.of(), calls);
    }

    @Test
    public void aFailedCheckIsReportedForTheEpisode() {
        StandIn.signIn("chloe@example.com", "secret3");
        SeasonPresenter presenter = new SeasonPresenter();
        presenter.attach(view);
        // Episode 999 is expected not to exist, so checking it must produce exactly one failure
        // callback naming that id.
        Episode missing = new Episode();
        missing.id = 999;
        presenter.checkEpisode(missing);
        StandIn.await(() -> !calls.isEmpty());
        assertEquals(List.of("failed checking 999"), calls);
    }
}
