/*
 * Binds one Celebrity into a PersonView for the search list and turns a tap into a
 * CelebrityClickEvent on the default EventBus.
 */
package com.ixbetix.search.ui

import android.view.View
import android.view.ViewGroup
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.CelebrityClickEvent
import com.ixbetix.person.ui.PersonView
import org.greenrobot.eventbus.EventBus

class CelebrityItem(private val celebrity: Celebrity) : ViewBinder() {
    override fun getType(): Int = TYPE

    /**
     * Does nothing when the recycled view is not a PersonView; otherwise the listener is replaced
     * on each bind, so a tap reports this item's celebrity.
     */
    override fun bind(view: View, position: Int) {
        if (view is PersonView) {
            view.setPersonLightTheme(celebrity, true)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    EventBus.getDefault().post(CelebrityClickEvent(celebrity))
                }
            })
        }
    }

    companion object {
        const val TYPE = 1115

        fun getView(parent: ViewGroup): View {
            return PersonView(parent.context)
        }
    }
}
