/*
 * Posts a UserSelectedEvent carrying the collection's owner to the default EventBus on click, and
 * does nothing when the collection has no user.
 */
package com.ixbetix.collections.views

import android.view.View

import com.ixbetix.api.models.collection.Collection
import com.ixbetix.generic.events.UserSelectedEvent

import org.greenrobot.eventbus.EventBus

internal class AvatarClickListener(private val collection: Collection) : View.OnClickListener {
    override fun onClick(v: View?) {
        collection.user?.let {
            EventBus.getDefault().post(UserSelectedEvent(it))
        }
    }
}
