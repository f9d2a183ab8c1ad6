/*
 * Reacts to window insets. It pushes the target view below the status area by adding the top inset
 * as its top margin, and records that inset on the activity. The first call alone also lays out
 * the notification container and opens the landing fragment. It then consumes the insets.
 */
package com.ixbetix

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateMarginsRelative
import com.ixbetix.generic.utils.ViewUtils2.px

class WindowInsetsListener(private val targetView: View, private val activity: MainActivity) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val mlp = targetView.layoutParams as ViewGroup.MarginLayoutParams
        mlp.updateMarginsRelative(top = insets.systemWindowInsetTop)
        targetView.layoutParams = mlp
        activity.insetTop = insets.systemWindowInsetTop
        // The flag makes the setup below run once, although insets can be delivered many times.
        if (!activity.fragmentInitiated) {
            activity.fragmentInitiated = true
            val notificationFragment = activity.notificationContainer as View
            notificationFragment.setPaddingRelative(
                    notificationFragment.paddingStart,
                    activity.insetTop + px(activity, 48.0),
                    notificationFragment.paddingEnd,
                    notificationFragment.paddingBottom
            )
            val lp = activity.mPrefs.getString("landing_page", "0")
            // A missing preference falls back to 0, the cinema page.
            val landingPage = Integer.parseInt(lp ?: "0")
            activity.bottomNavigation.setSelectedIndex(landingPage, false)
            // Maps stored indexes to screens. For example 3 opens explorer, while 0 or any value
            // outside 1 to 4, such as 7, opens cinema.
            when (landingPage) {
                1 -> activity.displayFragment(R.id.action_showtimes)
                2 -> activity.displayFragment(R.id.action_tv)
                3 -> activity.displayFragment(R.id.action_explorer)
                4 -> activity.displayFragment(R.id.action_feed)
                else -> activity.displayFragment(R.id.action_cinema)
            }
            val feedPos = activity.findHomeFragmentPosition()
            // Re-selects the tab after the fragment is shown. It prefers findHomeFragmentPosition
            // and falls back to the stored index only when that returns -1.
            activity.bottomNavigation.setSelectedIndex(if (feedPos != -1) feedPos else landingPage, false)
        }
        // Consuming stops the same insets from being applied again by child views.
        return insets.consumeSystemWindowInsets()
    }
}
