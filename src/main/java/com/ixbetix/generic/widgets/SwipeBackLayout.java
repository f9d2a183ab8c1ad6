/*
 * Lays the single child over the padded area and lets a ViewDragHelper move it away from the drag
 * edge along one axis. The helper gets touches only while pull-to-back is on and the scroll child
 * cannot scroll back toward the edge. On release, the child settles either a full drag range away
 * or back to its padded position. When it comes to rest at the full range, closeFrame runs. Drag
 * ranges come from onSizeChanged.
 */
package com.ixbetix.generic.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds one content view that the user can drag away from its drag edge. Dragged far or fast
 * enough, it leaves the screen and the activity finishes (or, with finishActivity off, the
 * listener's onCloseFrame is called); otherwise it settles back. A scroll child scrolled away from
 * its start keeps the gesture for itself.
 */
public class SwipeBackLayout extends ViewGroup {

    /**
     * The content moves away from this edge, so TOP means dragging downward.
     */
    public enum DragEdge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    public interface SwipeBackListener {

        /**
         * @param fractionAnchor the drag offset over the distance that closes the frame
         * @param fractionScreen the drag offset over the drag range (the layout's size)
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);

        /**
         * The content left the screen.
         */
        void onCloseFrame();
    }

    /**
     * A fling faster than this, in pixels per second, closes the frame whatever the distance.
     */
    private static final double AUTO_FINISHED_SPEED_LIMIT = 2000.0;

    /**
     * The part of the drag range past which a release closes the frame.
     */
    private static final float BACK_FACTOR = 0.5f;

    private DragEdge dragEdge = DragEdge.TOP;
    private final ViewDragHelper viewDragHelper;
    private View target;
    private View scrollChild;
    /**
     * Set from the layout size in onSizeChanged, and zero until then.
     */
    private int verticalDragRange = 0;
    private int horizontalDragRange = 0;
    /**
     * Absolute top or left of the content along the drag axis, updated on every move.
     */
    private int draggingOffset;
    private boolean enablePullToBack = true;
    private boolean finishActivity = true;
    private SwipeBackListener swipeBackListener;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0 keeps the helper's default touch slop. The callback decides what
        // may be dragged and how far.
        viewDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public View getScrollChild() {
        return scrollChild;
    }

    /**
     * The view whose own scrolling goes first: the layout drags only once it is at its start.
     */
    public void setScrollChild(View view) {
        scrollChild = view;
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    public boolean getFinishActivity() {
        return finishActivity;
    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    public SwipeBackListener getOnSwipeBackListener() {
        return swipeBackListener;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        swipeBackListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only one child can be moved, so a second child fails inflation.
        if (getChildCount() > 1) {
            throw new IllegalStateException("SwipeBackLayout must contains only one direct child.");
        }
        if (getChildCount() > 0) {
            target = getChildAt(0);
            // A scroll child set before inflation finishes is kept. Otherwise the content itself
            // is checked for scrolling.
            if (scrollChild == null) {
                scrollChild = target;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target == null) {
            return;
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The child is measured exactly to the padded size, whatever its own layout params ask
        // for.
        target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        target.layout(left, top, left + width, top + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drag ranges are the whole layout size, padding included.
        verticalDragRange = h;
        horizontalDragRange = w;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (isEnabled() && enablePullToBack) {
            handled = viewDragHelper.shouldInterceptTouchEvent(ev);
        } else {
            // Cancelling drops any drag in progress once dragging is turned off or the layout is
            // disabled.
            viewDragHelper.cancel();
        }
        return handled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        viewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees all of it.
        return true;
    }

    @Override
    public void computeScroll() {
        if (viewDragHelper.continueSettling(true)) {
            // Each frame of a settle asks for the next one until the helper reports that it has
            // finished.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Whether the scroll child can still scroll back towards the drag edge.
     */
    private boolean canChildScrollBack() {
        if (scrollChild == null) {
            return false;
        }
        switch (dragEdge) {
            case TOP:
                // For TOP, -1 asks whether the child can still scroll up, that is, whether it is
                // not at its top. While it can, the layout does not capture the drag.
                return scrollChild.canScrollVertically(-1);
            case BOTTOM:
                return scrollChild.canScrollVertically(1);
            case LEFT:
                return scrollChild.canScrollHorizontally(-1);
            default:
                return scrollChild.canScrollHorizontally(1);
        }
    }

    private int getDragRange() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM ? verticalDragRange : horizontalDragRange;
    }

    private void settleAt(int offset) {
        boolean horizontal = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
        int left = horizontal ? offset : getPaddingLeft();
        int top = horizontal ? getPaddingTop() : offset;
        // settleCapturedViewAt starts the animation, and computeScroll drives it to its end.
        if (viewDragHelper.settleCapturedViewAt(left, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void closeFrame() {
        if (swipeBackListener != null) {
            swipeBackListener.onCloseFrame();
        }
        // The listener hears onCloseFrame first. The activity finishes only when the layout's own
        // context is an Activity.
        if (finishActivity && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.finish();
            activity.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content is captured, and only while pulling is on and the scroll child is
            // at its start.
            return child == target && enablePullToBack && !canChildScrollBack();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return verticalDragRange;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return horizontalDragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            switch (dragEdge) {
                case TOP:
                    // For TOP, the top stays between the top padding and the full height. With a
                    // height of 1000 and no padding, a drag to -50 stays at 0 and a drag to 1200
                    // stops at 1000. BOTTOM mirrors this upward, and horizontal edges keep the top
                    // fixed.
                    return Math.min(Math.max(top, getPaddingTop()), verticalDragRange);
                case BOTTOM:
                    return Math.min(Math.max(top, -verticalDragRange), getPaddingTop());
                default:
                    return getPaddingTop();
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            switch (dragEdge) {
                case LEFT:
                    return Math.min(Math.max(left, getPaddingLeft()), horizontalDragRange);
                case RIGHT:
                    // This mirrors the vertical clamp. LEFT moves right up to the width, RIGHT
                    // moves left down to minus the width, and vertical edges keep the left fixed.
                    return Math.min(Math.max(left, -horizontalDragRange), getPaddingLeft());
                default:
                    return getPaddingLeft();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            draggingOffset = dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM ? Math.abs(top) : Math.abs(left);
            float fractionAnchor = (float) draggingOffset / (getDragRange() * BACK_FACTOR);
            // With a range of 1000 and an offset of 300, fractionAnchor is 300 / 500 = 0.6 and
            // fractionScreen is 0.3. Only fractionAnchor is capped at 1.
            float fractionScreen = (float) draggingOffset / getDragRange();
            if (swipeBackListener != null) {
                swipeBackListener.onViewPositionChanged(Math.min(fractionAnchor, 1f), fractionScreen);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The frame closes only once the content has come to rest at the full drag range.
            if (state == ViewDragHelper.STATE_IDLE && draggingOffset > 0 && draggingOffset >= getDragRange()) {
                closeFrame();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // When the content is at 0 or already a full range away, nothing is settled.
            if (draggingOffset == 0 || draggingOffset >= getDragRange()) {
                return;
            }
            float velocity;
            // Signs are flipped so that a positive velocity always points away from the drag edge.
            switch (dragEdge) {
                case TOP:
                    velocity = yvel;
                    break;
                case BOTTOM:
                    velocity = -yvel;
                    break;
                case LEFT:
                    velocity = xvel;
                    break;
                default:
                    velocity = -xvel;
                    break;
            }
            // For TOP with a range of 1000, an offset of 300 flung at 2500 px/s closes. The same
            // offset at 500 px/s falls short of 500 and settles back. An offset of 600 closes at
            // any speed.
            boolean close = velocity > AUTO_FINISHED_SPEED_LIMIT || draggingOffset >= getDragRange() * BACK_FACTOR;
            // TOP and LEFT leave in the positive direction, and BOTTOM and RIGHT in the negative
            // one.
            int gone = dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? getDragRange() : -getDragRange();
            int rest = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT ? getPaddingLeft() : getPaddingTop();
            settleAt(close ? gone : rest);
        }
    }
}
