/*
 * Puts EndlessScrollListener on a real RecyclerView laid out by hand and counts onLoadMore calls
 * while scrolling. The listener's onLoadMore sets loading to true, as a request in flight would,
 * so later scrolls ask again only once the test clears loading. setHasMore(false) stops requests
 * until it is set back to true.
 */
package com.ixbetix.generic.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndlessScrollListenerTest {

    /**
     * Read by the anonymous listener; each test instance starts it at 0.
     */
    private int pagesAsked;

    private final EndlessScrollListener listener = new EndlessScrollListener(5) {
        @Override
        public void onLoadMore() {
            pagesAsked++;
            setLoading(true);
        }
    };

    @Test
    public void asksForTheNextPageOnlyAtTheEndOfTheListWhileIdleAndMoreRemain() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Every row is 100 px tall, so the 50 rows make 5000 px of content.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        // Measuring and laying out at 300 by 1000 px gives the list a viewport, so rows exist and
        // scrollBy moves; at most 4000 px of scroll are possible.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);
        list.addOnScrollListener(listener);

        // 500 px down shows rows 5 to 14 of 50, far from the last row.
        list.scrollBy(0, 500);
        assertEquals("far from the end", 0, pagesAsked);

        // 5000 px is more than remains, so the list stops at 4000 px with row 49 at the bottom,
        // and one page is asked for.
        list.scrollBy(0, 5000);
        assertEquals("at the end", 1, pagesAsked);

        // Up 100 and down 100 bring the end back into view without clearing loading, so no second
        // request goes out.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals("while the page loads", 1, pagesAsked);

        // Loading is cleared but hasMore is false, so reaching the end again asks for nothing.
        listener.setLoading(false);
        listener.setHasMore(false);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals("after the last page", 1, pagesAsked);

        // With more to come and no load running, the same scroll at the end asks for page two.
        listener.setHasMore(true);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals("the next page", 2, pagesAsked);
    }
}
