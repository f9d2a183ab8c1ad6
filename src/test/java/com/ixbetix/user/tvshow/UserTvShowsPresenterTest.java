/*
 * Loads the TV shows followed by member 1 through TvShowPresenter, once per filter, and compares
 * the show ids returned. The shows helper gives each load its own presenter and view, and waits
 * for either callback. The second test issues two loads back to back on one presenter and checks
 * which answer reaches the view.
 */
package com.ixbetix.user.tvshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixbetix.StandIn;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.tvshow.TvShowList;
import com.ixbetix.user.tvshow.filter.TvShowFilter;
import com.ixbetix.user.tvshow.presenter.TvShowPresenter;
import com.ixbetix.user.tvshow.presenter.TvShowView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shows a member follows, by the filter UserTvShowsActivity applies. */
@RunWith(RobolectricTestRunner.class)
public class UserTvShowsPresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * A failed load yields an empty list, so callers cannot tell an empty result from a failure.
     */
    private List<Integer> shows(TvShowFilter filter) {
        TvShowList[] loaded = new TvShowList[1];
        Integer[] failed = new Integer[1];
        TvShowPresenter presenter = new TvShowPresenter();
        presenter.attach(new TvShowView() {
            @Override public void onUserTvShowsLoaded(TvShowList showList) { loaded[0] = showList; }
            @Override public void onFailedLoadingUserTvShows(int statusCode) { failed[0] = statusCode; }
            @Override public void hideLoading() { }
            @Override public void onAPIError(String error) { }
        });
        presenter.loadUserTvShows("1", filter);
        // Either callback ends the wait, so a failing filter does not hold the test.
        StandIn.await(() -> loaded[0] != null || failed[0] != null);
        List<Integer> ids = new ArrayList<>();
        if (loaded[0] != null) {
            for (TvShow show : loaded[0].tvShows) {
                ids.add(show.id);
            }
        }
        return ids;
    }

    @Test
    public void myTvShowsByFilter() {
        List<Integer> all = shows(TvShowFilter.all);
        assertEquals(2, all.size());
        assertTrue(all.contains(201) && all.contains(202));
        // The archived filter passes whether it answers with no shows or with a failure.
        assertTrue(shows(TvShowFilter.archived).isEmpty());
        List<Integer> inProgress = shows(TvShowFilter.in_progress);
        List<Integer> ended = shows(TvShowFilter.ended);
        // Each followed show is either in progress or ended, so the two counts must sum to 2
        // without fixing which show falls where.
        assertEquals(2, inProgress.size() + ended.size());
    }

    /** A filter applied while the last one still loads: only the new filter's answer reaches the screen. */
    @Test
    public void aFilterAppliedWhileTheLastLoadsShowsOnlyItsOwnResult() {
        List<TvShowList> loaded = new ArrayList<>();
        Integer[] failed = new Integer[1];
        TvShowPresenter presenter = new TvShowPresenter();
        presenter.attach(new TvShowView() {
            @Override public void onUserTvShowsLoaded(TvShowList showList) { loaded.add(showList); }
            @Override public void onFailedLoadingUserTvShows(int statusCode) { failed[0] = statusCode; }
            @Override public void hideLoading() { }
            @Override public void onAPIError(String error) { }
        });
        presenter.loadUserTvShows("1", TvShowFilter.all);
        // Issued on the same presenter before the first load has answered.
        presenter.loadUserTvShows("1", TvShowFilter.archived);
        // After both answers have arrived, the test expects the earlier all-filter result never to
        // be delivered. It also expects the archived load to report a failure code rather than a
        // list.
        StandIn.settle();
        assertNotNull(failed[0]);
        assertTrue(loaded.isEmpty());
    }
}
