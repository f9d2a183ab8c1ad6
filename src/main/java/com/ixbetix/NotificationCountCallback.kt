/*
 * Adds one notification-count response to the activity's running counter. It then updates the
 * badge text view and the bottom-navigation feed badge.
 */
package com.ixbetix

import android.widget.TextView
import com.ixbetix.api.models.notification.NotificationList
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationCountCallback(private val notificationView: TextView, private val activity: MainActivity) : Callback<NotificationList> {
    override fun onResponse(call: Call<NotificationList>, response: Response<NotificationList>) {
        // Both outcomes remove the call, so mCurrentCalls only holds requests still in flight.
        activity.mCurrentCalls.remove(call)
        if (response.isValid()) {
            val list = response.body()
            if (list != null) {
                // Adds to the existing total rather than replacing it. Repeated responses
                // accumulate until the click listener resets the counter to 0.
                activity.notificationCounter += list.count
                notificationView.animate()
                        .setDuration(300L)
                        .scaleX(if (activity.notificationCounter > 0) 1f else 0f)
                        .scaleY(if (activity.notificationCounter > 0) 1f else 0f)
                        .withLayer()
                // Caps the label. A counter of 12 shows 9+, and 3 shows 3.
                notificationView.text = if (activity.notificationCounter > 9) "9+" else activity.notificationCounter.toString()
                val badgeProvider = activity.bottomNavigation.badgeProvider
                // The badge is only shown here. It is never hidden when the counter is 0.
                if (activity.notificationCounter > 0) {
                    badgeProvider.show(R.id.action_feed)
                }
            }
        }
    }

    override fun onFailure(call: Call<NotificationList>, t: Throwable) {
        activity.mCurrentCalls.remove(call)
    }

}
