/*
 * Clicking posts a NoArgs event on the default EventBus, leaving the response to its subscribers.
 */
package com.ixbetix.user.profile.ui

import android.view.View
import com.ixbetix.generic.events.NoArgs
import org.greenrobot.eventbus.EventBus

internal object RefreshTvShowsClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        EventBus.getDefault().post(NoArgs())
    }
}
