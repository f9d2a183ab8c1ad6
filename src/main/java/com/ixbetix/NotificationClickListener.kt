/*
 * Toggles the notification panel. If a fragment tagged notification_fragment is present, the click
 * goes to onBackPressed. Otherwise it opens the panel, resets the unread counter to 0 and shrinks
 * the badge over 300 ms before hiding it.
 */
package com.ixbetix

import android.view.View
import android.widget.TextView

internal class NotificationClickListener(private val notificationCount: TextView?, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.supportFragmentManager.findFragmentByTag("notification_fragment") != null) {
            activity.onBackPressed()
        } else {
            activity.displayNotificationFragment(true)
            activity.notificationCounter = 0
            // If the badge view is null, the safe calls skip the animation entirely.
            notificationCount?.animate()
                    ?.setDuration(300L)
                    ?.scaleX(0f)
                    ?.scaleY(0f)
                    ?.withLayer()
                    ?.withEndAction {
                        notificationCount.visibility = View.INVISIBLE
                    }
        }
    }
}
