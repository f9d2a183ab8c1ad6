/*
 * Drives TvShowRatingsPresenter directly, with an anonymous TvShowRatingsView that records each
 * callback as a string in a shared list so the order of results can be compared at the end.
 * StandIn.start is called once for the class before any test runs. The test then asks for the
 * ratings of two shows in turn and waits for each callback to arrive before sending the next
 * request.
 */
package com.ixbetix.tvshow;

import static org.junit.Assert.assertEquals;

import com.ixbetix.StandIn;
import com.ixbetix.api.models.tvshow.Ratings;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.tvshow.mvp.TvShowRatingsPresenter;
import com.ixbetix.tvshow.mvp.TvShowRatingsView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Who rated a show, through the ratings screen's presenter. */
@RunWith(RobolectricTestRunner.class)
public class TvShowRatingsPresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void theShowsRatersAreListedAndAShowNobodyRatedFails() {
        // The list is read by the await lambdas and by the final assertion; each handled callback
        // appends one entry, so its size counts the finished requests.
        List<String> calls = new ArrayList<>();
        TvShowRatingsPresenter presenter = new TvShowRatingsPresenter();
        presenter.attach(new TvShowRatingsView() {
            @Override
            public void onRatingsLoaded(Ratings ratings) {
                // Records only the number of raters, e.g. "2 raters" for a Ratings whose users
                // list has two entries.
                calls.add(ratings.users.size() + " raters");
            }

            @Override
            public void onFailedLoadingRatings() {
                calls.add("failed");
            }

            // API errors are ignored, so a request ending here leaves the list size unchanged.
            @Override
            public void onAPIError(String error) {
            }
        });
        TvShow rated = new TvShow();
        rated.id = 202;
        presenter.loadTvShowRatings(rated);
        // Waiting for the first entry before sending the second request fixes the list order as
        // rated then unrated; without it the two answers could arrive in either order.
        StandIn.await(() -> calls.size() == 1);
        TvShow unrated = new TvShow();
        unrated.id = 203;
        presenter.loadTvShowRatings(unrated);
        StandIn.await(() -> calls.size() == 2);
        assertEquals(List.of("2 raters", "failed"), calls);
    }
}
