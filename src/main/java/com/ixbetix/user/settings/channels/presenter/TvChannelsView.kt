/*
 * Callbacks through which the channel settings screen shows the loaded list, the subscribed count,
 * and load or subscription failures.
 */
package com.ixbetix.user.settings.channels.presenter

import com.ixbetix.api.models.movie.Channel
import com.ixbetix.generic.mvp.MvpView

interface TvChannelsView : MvpView {
    fun onChannelsLoaded(channels: List<Channel>)
    fun onFailedLoadingChannels()
    fun updateSubscribedChannelCount(channels: List<Channel>)
    fun onFailedSubscribingChannel(channel: Channel)
}
