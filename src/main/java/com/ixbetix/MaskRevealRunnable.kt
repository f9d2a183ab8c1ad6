/*
 * Shows the notification container at once. It then fades the notification mask to full opacity
 * over 200 ms with an accelerating curve, and the mask becomes visible when the fade starts.
 */
package com.ixbetix

import android.view.View
import android.view.animation.AccelerateInterpolator

internal class MaskRevealRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.notificationContainer.visibility = View.VISIBLE
        activity.notificationMask.animate()
                .alpha(1f)
                .setDuration(200L)
                .setInterpolator(AccelerateInterpolator())
                .withLayer()
                .withStartAction {
                    activity.notificationMask.visibility = View.VISIBLE
                }
    }
}
