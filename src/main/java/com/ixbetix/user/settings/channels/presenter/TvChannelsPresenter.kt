/*
 * Loads the TV channel list and sends subscribe or unsubscribe requests through the API client,
 * then reports results to an attached TvChannelsView. Each request is added to mCurrentCalls, held
 * by BasePresenter, and is answered by a callback built here. Every callback first calls through
 * to ApiCallback, then reaches the view only through the nullable mView, so answers that arrive
 * while no view is set are dropped.
 */
package com.ixbetix.user.settings.channels.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Channel
import com.ixbetix.api.models.movie.ChannelList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TvChannelsPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<TvChannelsView>() {

    fun loadTvChannels() {
        mCurrentCalls.add(ixbetixApi.tvRequest.getTvChannels(onTvChannelsCallback()))
    }

    fun subscribeChannel(channel: Channel) {
        mCurrentCalls.add(ixbetixApi.userRequest.subscribeChannel(channel.id, null, onChannelSubscriptionCallback(channel)))
    }

    fun unsubscribeChannel(channel: Channel) {
        mCurrentCalls.add(ixbetixApi.userRequest.unsubscribeChannel(channel.id, onChannelSubscriptionCallback(channel)))
    }

    private fun onTvChannelsCallback(): Callback<ChannelList> {
        return object : ApiCallback<ChannelList>() {
            override fun onResponse(call: Call<ChannelList>, response: Response<ChannelList>) {
                super.onResponse(call, response)

                // An empty channel list is treated as an error, so a valid response with zero
                // channels still calls onFailedLoadingChannels.
                if (response.isValid() && response.body().let { it != null }) {
                    response.body()?.let {
                        if (it.channels.isNotEmpty()) {
                            mView?.onChannelsLoaded(it.channels)
                        } else {
                            mView?.onFailedLoadingChannels()
                        }
                    }
                } else {
                    mView?.onFailedLoadingChannels()
                }
            }

            override fun onFailure(call: Call<ChannelList>, t: Throwable) {
                super.onFailure(call, t)

                mView?.onFailedLoadingChannels()
            }
        }
    }

    private fun onChannelSubscriptionCallback(channel: Channel): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)

                // Success is silent because the view already shows the new checkbox state. Only a
                // failed response or a transport error is reported, and it carries the channel so
                // the view can revert it.
                if (!response.isValid()) {
                    mView?.onFailedSubscribingChannel(channel)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)

                mView?.onFailedSubscribingChannel(channel)
            }
        }
    }
}
