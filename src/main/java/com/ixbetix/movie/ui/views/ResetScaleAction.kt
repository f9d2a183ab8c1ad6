/*
 * Runnable that animates a view back to full opacity and scale over 200 ms; used as an animation
 * end action.
 */
package com.ixbetix.movie.ui.views

import android.view.View
import android.view.animation.DecelerateInterpolator

internal class ResetScaleAction(private val v: View) : Runnable {
    override fun run() {
        v.animate().setDuration(200).alpha(1.00f).scaleX(1.00f).scaleY(1.00f).withLayer()
                .setInterpolator(DecelerateInterpolator())
    }
}
