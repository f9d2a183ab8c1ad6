/*
 * Moves the sheet by offsetting its top after layout, never by changing its size. onLayoutChild
 * records the parent's height and a weak reference to the child. It then puts the child back at
 * the top for the current state. setNewState and scrollTo need that reference. Before the first
 * layout they only record the state, or do nothing. settle animates from the current top to the
 * target and reports slides as it goes, and the state reads settling until the animation ends.
 */
package com.ixbetix.generic.utils

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference

/**
 * Moves the front layer of a backdrop between fixed positions of its CoordinatorLayout. States
 * keep the bottom sheet numbers: 2 settling, 3 expanded (the sheet fits its content, or fills the
 * parent), 4 collapsed (lowered to bottomOffset above the parent's bottom, showing what lies
 * behind), 5 hidden; 7 anchored at anchorOffset from the top.
 */
class BackdropSheetBehavior<V : View> @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<V>(context, attrs) {

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)

        /**
         * slideOffset is the sheet's top over the parent's height.
         */
        abstract fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    /**
     * Until a state is set, the first layout places the sheet at anchorOffset.
     */
    var state = STATE_ANCHORED
        private set

    private var bottomOffset = 0
    private var anchorOffset = 0
    private var fitToContents = true
    private var callback: BottomSheetCallback? = null
    /**
     * A weak reference, so the behaviour does not keep a removed view alive.
     */
    private var viewRef: WeakReference<V>? = null
    private var parentHeight = 0
    private var animator: ValueAnimator? = null

    fun setBottomOffset(offset: Int) {
        bottomOffset = offset
    }

    fun setAnchorOffset(offset: Int) {
        anchorOffset = offset
    }

    fun setFitToContents(fitToContents: Boolean) {
        this.fitToContents = fitToContents
    }

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
    }

    fun setNewState(newState: Int) {
        val view = viewRef?.get()
        if (view == null) {
            // Not laid out yet: the next layout places the sheet.
            setStateInternal(newState)
            return
        }
        settle(view, topFor(view, newState), newState)
    }

    /**
     * Moves the sheet to the given top; it then counts as anchored.
     */
    fun scrollTo(offset: Int) {
        val view = viewRef?.get() ?: return
        settle(view, offset, STATE_ANCHORED)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // The parent lays the child out first, and the offset for the state is applied on top of
        // that position.
        parent.onLayoutChild(child, layoutDirection)
        parentHeight = parent.height
        viewRef = WeakReference(child)
        // While settling, the running animation owns the position, so a layout pass does not snap
        // the sheet.
        if (state != STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, topFor(child, state) - child.top)
        }
        return true
    }

    private fun topFor(view: View, state: Int): Int = when (state) {
        // With a parent 1000 high, a 600 high sheet gets top 400, and a 1200 high sheet is clamped
        // to 0.
        STATE_EXPANDED -> if (fitToContents) Math.max(0, parentHeight - view.height) else 0
        // With a parent 1000 high and bottomOffset 150, the sheet's top sits at 900, so 150 px of
        // it shows.
        STATE_COLLAPSED -> parentHeight - bottomOffset
        STATE_HIDDEN -> parentHeight
        else -> anchorOffset
    }

    private fun settle(view: V, top: Int, targetState: Int) {
        animator?.cancel()
        setStateInternal(STATE_SETTLING)
        animator = ValueAnimator.ofInt(view.top, top).apply {
            addUpdateListener {
                // Offsetting by the difference from the current top lands the view exactly on the
                // animated value on each frame.
                ViewCompat.offsetTopAndBottom(view, it.animatedValue as Int - view.top)
                // This avoids dividing by zero when the parent has no height.
                if (parentHeight > 0) {
                    callback?.onSlide(view, view.top.toFloat() / parentHeight)
                }
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    setStateInternal(targetState)
                }
            })
            start()
        }
    }

    private fun setStateInternal(newState: Int) {
        // Callbacks fire only on a real change, so settling to the state already held reports
        // settling and then that state.
        if (state == newState) {
            return
        }
        state = newState
        // Before the first layout there is no view, so the change happens without a callback.
        viewRef?.get()?.let { callback?.onStateChanged(it, newState) }
    }

    companion object {
        const val STATE_SETTLING = 2
        const val STATE_EXPANDED = 3
        const val STATE_COLLAPSED = 4
        const val STATE_HIDDEN = 5
        const val STATE_ANCHORED = 7

        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): BackdropSheetBehavior<V> {
            // Fails fast when the view has no CoordinatorLayout params, or when its behaviour is
            // of another type.
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? BackdropSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with BackdropSheetBehavior")
        }
    }
}
