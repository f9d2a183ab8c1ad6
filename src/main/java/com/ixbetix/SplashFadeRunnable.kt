/*
 * Fades the splash screen out over 300 ms and then removes it from layout. Only after the fade
 * ends does it start the user updater on the activity's handler and show the tooltip.
 */
package com.ixbetix

import android.view.View

internal class SplashFadeRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.splashScreen
                .animate()
                .alpha(0f)
                .setDuration(300)
                .withLayer()
                .withEndAction {
                    activity.splashScreen.visibility = View.GONE
                    activity.handler.post(activity.userUpdaterRunnable)
                    activity.displayTooltip()
                }
    }
}
