/*
 * Shows a location-permission card in a list. Its close control posts AskArgs(false) on the
 * default EventBus, and its action button posts AskArgs(true), so any subscriber decides what
 * happens next. The companion inflates the card's layout and exposes TYPE for the adapter to match
 * views to this binder.
 */
package com.ixbetix.home.theater

import android.view.View
import android.view.ViewGroup
import com.ixbetix.R
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.AskArgs
import com.ixbetix.generic.utils.inflate
import org.greenrobot.eventbus.EventBus

class LocationPermissionItem : ViewBinder() {
    override fun getType(): Int = TYPE

    override fun bind(view: View, position: Int) {
        val closeAction = view.findViewById<View>(R.id.location_permission_close)
        val actionButton = view.findViewById<View>(R.id.location_permission_button)

        // The listeners are stateless singletons, so rebinding a recycled view swaps in the same
        // objects without allocating new ones.
        closeAction.setOnClickListener(LocationCloseClickListener)
        actionButton.setOnClickListener(LocationButtonClickListener)
    }

    private object LocationCloseClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            EventBus.getDefault().post(AskArgs(false))
        }
    }

    private object LocationButtonClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            EventBus.getDefault().post(AskArgs(true))
        }
    }

    companion object {
        const val TYPE = 1140

        @JvmStatic
        fun getView(parent: ViewGroup) : View = parent.inflate(R.layout.view_location_permission, false)
    }
}
