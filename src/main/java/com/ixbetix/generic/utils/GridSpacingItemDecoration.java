/*
 * Splits a fixed spacing into left and right offsets per grid column, so that gaps between
 * columns, and optionally at the outer edges, are equal. Each item also gets bottom spacing. An
 * item spanning the full row keeps its offsets unchanged, and a leading top view can shift the
 * column index by one.
 */
package com.ixbetix.generic.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final boolean hasTopView;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasTopView) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.hasTopView = hasTopView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column is position modulo span count and ignores the span sizes of earlier items; a
        // position of NO_POSITION (-1) gives a column of -1.
        int column = position % spanCount;

        final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) return;
        // Full-width items return early with their offsets left untouched.
        if (layoutManager.getSpanSizeLookup().getSpanSize(position) == spanCount) return;

        if (hasTopView) {
            // When a top view comes first, columns move down by one and column 0 wraps to the last
            // column; with spanCount 3, position 3 gives column 0, which becomes 2.
            column = column == 0 ? spanCount : column;
            column--;
        }

        if (includeEdge) {
            // Take spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30, so every gap and both edges total 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // With the same numbers the left/right offsets are 0/20, 10/10 and 20/0, so the gaps
            // are 30 and the outer edges 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        outRect.bottom = spacing;
    }
}
