package com.ixbetix.generic.widgets;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within {@code threshold} items of its end.
 * The caller sets loading while a page is on its way, and clears hasMore after the last page.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final int mThreshold;
    private boolean mLoading;
    private boolean mHasMore = true;

    public EndlessScrollListener(int threshold) {
        mThreshold = threshold;
    }

    /**
     * Called once per page, from onScrolled, when the end is near and no page is loading.
     */
    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mLoading || !mHasMore || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && lastVisible + mThreshold >= itemCount - 1) {
            onLoadMore();
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Same as isLoading, for the callers that read it as a property named loading.
     */
    public boolean getLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Same as hasMore, for the callers that read it as a property.
     */
    public boolean getHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }
}
