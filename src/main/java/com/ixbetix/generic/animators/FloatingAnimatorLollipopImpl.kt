/*
 * Swaps the button for the view with a circular reveal that runs between the button's radius and
 * the view's diagonal. setFab and setFloatingAnimatorListener store what show, hide and reveal
 * later read. updateDelay reads the measured size, so it should be called after layout.
 */
package com.ixbetix.generic.animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewAnimationUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Turns a floating action button into the view and back with a circular reveal centred on the
 * button: show grows the view out of the button, hide shrinks it back into it.
 */
class FloatingAnimatorLollipopImpl(private val view: View) {

    interface FloatingAnimatorListener {
        fun onAnimationFinished()
    }

    private var fab: FloatingActionButton? = null
    private var listener: FloatingAnimatorListener? = null
    private var duration = MIN_DURATION

    fun setFab(fab: FloatingActionButton?) {
        this.fab = fab
    }

    fun setFloatingAnimatorListener(listener: FloatingAnimatorListener) {
        this.listener = listener
    }

    /**
     * A larger view takes longer to reveal: the duration follows the view's diagonal.
     */
    fun updateDelay() {
        // Half the diagonal in milliseconds, floored at MIN_DURATION: a 600 by 800 view gives 1000
        // / 2 = 500 ms, and a 200 by 150 view gives 125, raised to 200.
        duration = Math.max(MIN_DURATION, (Math.hypot(view.width.toDouble(), view.height.toDouble()) / 2).toLong())
    }

    fun show() {
        fab?.visibility = View.INVISIBLE
        view.visibility = View.VISIBLE
        reveal(fabRadius(), endRadius(), object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                listener?.onAnimationFinished()
            }
        })
    }

    fun hide() {
        reveal(endRadius(), fabRadius(), object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Both visibility swaps wait for the end, or the shrinking view would vanish
                // before it is seen.
                view.visibility = View.INVISIBLE
                fab?.visibility = View.VISIBLE
                listener?.onAnimationFinished()
            }
        })
    }

    private fun reveal(startRadius: Float, endRadius: Float, end: AnimatorListenerAdapter) {
        val fab = fab
        // The reveal takes centres in the view's own coordinates, so the button's centre is
        // shifted by the view's position.
        val centerX = if (fab == null) view.width / 2 else (fab.x + fab.width / 2 - view.x).toInt()
        val centerY = if (fab == null) view.height / 2 else (fab.y + fab.height / 2 - view.y).toInt()
        val animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius)
        animator.duration = duration
        animator.addListener(end)
        animator.start()
    }

    /**
     * With no button the reveal grows from, or shrinks to, a point.
     */
    private fun fabRadius(): Float = (fab?.width ?: 0) / 2f

    private fun endRadius(): Float = Math.hypot(view.width.toDouble(), view.height.toDouble()).toFloat()

    companion object {
        private const val MIN_DURATION = 200L
    }
}
