/*
 * Runs searches through SearchableActivity's own search widget and checks what its results list
 * shows and where the rows lead. search() types a query and waits until loading ends with either
 * rows or the empty text. row() scrolls to the first row of a given view type so that it can be
 * clicked. next() reads the class of the activity the click started. The follow tests sign in
 * first and compare the member's following count before and after; each test signs out when it
 * ends.
 */
package com.ixbetix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.collections.activities.CollectionActivity;
import com.ixbetix.generic.widgets.SearchView;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.person.ui.CelebrityActivity;
import com.ixbetix.search.ui.CelebrityItem;
import com.ixbetix.search.ui.CollectionItem;
import com.ixbetix.search.ui.FriendSearchItem;
import com.ixbetix.search.ui.MovieItem;
import com.ixbetix.search.ui.SearchableActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching from SearchableActivity on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Done means the loading view is hidden and there is either at least one adapter item or
     * visible empty text, which covers both the result case and the no-match case.
     */
    private static SearchableActivity search(Intent intent, String query) {
        SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, true);
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        StandIn.await(() -> !activity.findViewById(R.id.list_loading).isShown()
                && (list.getAdapter().getItemCount() > 0 || activity.findViewById(R.id.empty_text).isShown()));
        return activity;
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SearchableActivity.class);
    }

    /** The row of the first result of the given type, laid out by the list. */
    private static View row(SearchableActivity activity, int type) {
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        // Scans adapter positions for the first one whose view type matches, then scrolls there so
        // that a view holder is bound for it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) {
                list.scrollToPosition(i);
                StandIn.await(() -> true);
                final int at = i;
                StandIn.await(() -> list.findViewHolderForAdapterPosition(at) != null);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Raised when no position has the type, naming the type asked for.
        throw new AssertionError("no result of type " + type);
    }

    /**
     * Robolectric removes each started intent as it is read, so two clicks in a row are each
     * checked against their own activity.
     */
    private static String next(SearchableActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aQueryShowsMixedResultsThatOpenTheirScreens() {
        SearchableActivity activity = search(intent(), "a");
        row(activity, MovieItem.TYPE).performClick();
        assertEquals(MovieActivity.class.getName(), next(activity));
        row(activity, CelebrityItem.TYPE).performClick();
        assertEquals(CelebrityActivity.class.getName(), next(activity));
    }

    @Test
    public void collectionSearchListsCollectionsOnly() {
        // Before any query, the collection search shows its prompt in the empty-text view.
        SearchableActivity intro = Robolectric.buildActivity(SearchableActivity.class, SearchableActivity.createCollectionSearch(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals("Search collections by title", ((TextView) intro.findViewById(R.id.empty_text)).getText().toString());
        SearchableActivity activity = search(SearchableActivity.createCollectionSearch(RuntimeEnvironment.getApplication()), "classiques");
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        // The section header and the one collection.
        assertEquals(2, list.getAdapter().getItemCount());
        row(activity, CollectionItem.TYPE).performClick();
        assertEquals(CollectionActivity.class.getName(), next(activity));
    }

    @Test
    public void aMemberIsFollowedFromTheResults() {
        StandIn.signIn("chloe@example.com", "secret3");
        // The count is read before the click; with 3 followed members, the test waits for 4.
        int following = IxbetixApi.getInstance().getUser().getFollowing();
        SearchableActivity activity = search(intent(), "david");
        row(activity, FriendSearchItem.TYPE).findViewById(R.id.friend_follow).performClick();
        StandIn.await(() -> IxbetixApi.getInstance().getUser().getFollowing() == following + 1);
    }

    @Test
    public void aMemberWhoFollowsMeIsFollowedFromTheResults() {
        // Chloé follows Ana; Ana doesn't follow Chloé.
        StandIn.signIn("ana@example.com", "secret");
        int following = IxbetixApi.getInstance().getUser().getFollowing();
        SearchableActivity activity = search(intent(), "chlo");
        row(activity, FriendSearchItem.TYPE).findViewById(R.id.friend_follow).performClick();
        StandIn.await(() -> IxbetixApi.getInstance().getUser().getFollowing() == following + 1);
    }

    @Test
    public void aQueryWithNoMatchShowsTheEmptyState() {
        // A query that matches nothing must show the empty view with the search_result_empty
        // string.
        SearchableActivity activity = search(intent(), "zzzz");
        TextView empty = activity.findViewById(R.id.empty_text);
        assertTrue(empty.isShown());
        assertEquals(activity.getString(R.string.search_result_empty), empty.getText().toString());
    }
}
