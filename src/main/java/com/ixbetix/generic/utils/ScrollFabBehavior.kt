/*
 * Slides a floating action button down as nested content scrolls down and back up as it scrolls
 * up, adding each consumed scroll delta to translationY.
 */
package com.ixbetix.generic.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton

@Keep
class ScrollFabBehavior(context: Context, attrs: AttributeSet) :
    FloatingActionButton.Behavior(context, attrs) {

    /**
     * Lazy, so the bound is computed from 72.0 once, on the first scroll, using the constructor's
     * context.
     */
    private val maxTranslation by lazy { ViewUtils2.px(context, 72.0).toFloat() }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Claims every vertical nested scroll so that onNestedScroll is called, whatever the
        // superclass decides.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        // Downward moves are capped at maxTranslation; for upward ones, translationY 40 with
        // dyConsumed -60 gives max(-20, 0) = 0, the resting place.
        if (dyConsumed > 0) {
            child.translationY =
                Math.min(child.translationY + dyConsumed, maxTranslation)
        } else if (dyConsumed < 0) {
            child.translationY = Math.max(child.translationY + dyConsumed, 0f)
        }
    }
}
