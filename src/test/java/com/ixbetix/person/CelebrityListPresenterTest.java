/*
 * Tests CelebrityListPresenter by itself: a recording view, Seen, is attached and the load methods
 * are called directly, with no activity. Seen accumulates every batch it is given and counts the
 * loads, so each test waits on the load count and then checks how many celebrities are held. JUnit
 * makes a new test instance per method, so every test starts with a fresh presenter and an empty
 * view.
 */
package com.ixbetix.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixbetix.StandIn;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.person.celebrity.CelebrityListPresenter;
import com.ixbetix.person.celebrity.CelebrityListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The lists CelebritiesActivity shows, popular celebrities or a member's favourites. */
@RunWith(RobolectricTestRunner.class)
public class CelebrityListPresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * shown grows with each batch and is emptied only by onClearCelebrities; loads counts batches;
     * failed flips on a load failure; API errors are ignored.
     */
    static class Seen implements CelebrityListView {
        final List<Celebrity> shown = new ArrayList<>();
        int loads;
        boolean failed;

        @Override public void onCelebritiesLoaded(List<? extends Celebrity> celebrities) { shown.addAll(celebrities); loads++; }
        @Override public void onClearCelebrities() { shown.clear(); }
        @Override public void onFailedLoadingCelebrities() { failed = true; }
        @Override public void onAPIError(String error) { }
    }

    private final CelebrityListPresenter presenter = new CelebrityListPresenter();
    private final Seen view = new Seen();

    @Test
    public void popularCelebrities() {
        // The view is attached before loading so that the presenter's callbacks reach it.
        presenter.attach(view);
        presenter.loadPopularCelebrities();
        StandIn.await(() -> view.loads == 1);
        assertEquals(12, view.shown.size());
    }

    @Test
    public void aMembersFavouritesEndWhenNoPageFollows() {
        presenter.attach(view);
        presenter.loadUserCelebrities("1");
        StandIn.await(() -> view.loads == 1);
        assertEquals(2, view.shown.size());
        // A member with a single page of two favourites leaves hasMore false. Asking for more
        // anyway is reported through onFailedLoadingCelebrities, and the two shown entries are
        // neither cleared nor added to.
        assertFalse(presenter.hasMore());
        presenter.loadMoreUserCelebrities("1");
        StandIn.await(() -> view.failed);
        assertEquals(2, view.shown.size());
    }
}
