/*
 * Drives SearchPresenterImpl without an activity. A recording view, Seen, keeps the last result
 * and flags for an empty search or a failed one. Each test attaches the view, runs one query,
 * waits for a callback, and inspects the result's sections by item id or by their has* checks.
 */
package com.ixbetix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixbetix.StandIn;
import com.ixbetix.api.models.search.SearchResult;
import com.ixbetix.search.presenter.SearchPresenterImpl;
import com.ixbetix.search.presenter.SearchView2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The searches SearchableActivity runs through its presenter. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * result holds only the latest onSearchQueried payload; empty and failed become true and never
     * reset within a test, and API errors are dropped.
     */
    static class Seen implements SearchView2 {
        SearchResult result;
        boolean empty;
        boolean failed;

        @Override public void onSearchQueried(SearchResult result) { this.result = result; }
        @Override public void onFailedSearching() { failed = true; }
        @Override public void onNoSearchResult() { empty = true; }
        @Override public void onAPIError(String error) { }
    }

    private final SearchPresenterImpl presenter = new SearchPresenterImpl();
    private final Seen view = new Seen();

    @Test
    public void aQueryGivesMixedResults() {
        presenter.attach(view);
        // "lumi" is expected to put movie 1 first and theater 506 first, with no people section.
        presenter.search("lumi");
        StandIn.await(() -> view.result != null);
        assertEquals(1, view.result.movies.get(0).id);
        assertEquals(506, view.result.theaters.get(0).id);
        assertFalse(view.result.hasPersons());
    }

    @Test
    public void aCollectionSearchGivesCollectionsOnly() {
        presenter.attach(view);
        // The second argument scopes the search to "collections", so only the collections section
        // is filled.
        presenter.scopeSearch("classiques", "collections");
        StandIn.await(() -> view.result != null);
        assertEquals(602, view.result.collections.get(0).id);
        assertFalse(view.result.hasMovies());
    }

    @Test
    public void aQueryWithNoMatchIsTheEmptyState() {
        presenter.attach(view);
        presenter.search("zzzq");
        // Waiting for either outcome means an unexpected result ends the wait too and fails the
        // assertion.
        StandIn.await(() -> view.empty || view.result != null);
        assertTrue(view.empty);
    }
}
