/*
 * Draws a divider under visible rows of the theater list and reserves the divider's height above
 * every row. For each visible child, onDraw looks up its row in the TheaterAdapter and skips the
 * divider when the next row is a different kind, compared by simple class name. Theater rows get a
 * slightly smaller left indent than other rows. The last visible child's divider spans the full
 * width. The adapter attached to the list must be a TheaterAdapter.
 */
package com.ixbetix.home.theater;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.generic.adapter.ViewBinder;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.search.ui.TheaterListItem;

class TheaterItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    TheaterItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every row, including the first, is pushed down by the divider height. The divider drawn
        // at the previous row's bottom fills that gap.
        outRect.top = mDivider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // The cast fails if the list has any other adapter.
        TheaterAdapter adapter = (TheaterAdapter) parent.getAdapter();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = parent.getChildAt(i);

            int position = parent.getChildAdapterPosition(child);

            // Skips children without a valid adapter position, such as rows being removed during
            // an animation.
            if (position >= 0 && position < adapter.getItemCount()) {

                ViewBinder viewBinder = adapter.getItemAdapter(position);

                // Only draw a divider when the next item is of the same kind
                if (position < adapter.getItemCount() - 1 && !(adapter.getItemAdapter(position + 1).getClass().getSimpleName().equals(viewBinder.getClass().getSimpleName()))) {
                    continue;
                }

                int paddingValue = ViewUtils.px(parent.getContext(), 90.0);

                if (viewBinder instanceof TheaterListItem) {
                    paddingValue = ViewUtils.px(parent.getContext(), 86.0);
                }

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                // The choice is based on the child's index on screen, not its adapter position, so
                // only the bottom visible row loses its indent.
                if (i < childCount - 1) {
                    mDivider.setBounds(left + paddingValue, top, right, bottom);
                } else {
                    mDivider.setBounds(left, top, right, bottom);
                }

                mDivider.draw(c);
            }
        }
    }
}
