/*
 * Shows each channel as a logo and a named checkbox, writes each checkbox change into its channel,
 * and then passes that channel to ChannelCheckListener. The list is public so the screen can count
 * subscriptions from it. addChannels and clearChannels do not notify, so callers must refresh the
 * view themselves, while updateChannel redraws the one row it flips.
 */
package com.ixbetix.user.settings.channels.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Channel
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate

class TvChannelsAdapter(val channels: MutableList<Channel> = mutableListOf(), private val callback: ChannelCheckListener) : RecyclerView.Adapter<TvChannelsAdapter.ChannelViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChannelViewHolder(parent.inflate(R.layout.list_item_tv_channel))

    override fun getItemCount() = channels.size

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        val api = IxbetixApi.getInstance()

        ImageLoader.with(holder.itemView.context)
            .load(api.imageBuilder.getChannelImageUrl(channel.id, 300))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.logo)

        holder.checkbox.text = channel.name

        // A recycled holder still carries the previous row's listener, and setting isChecked would
        // fire it, sending a request for the wrong channel; detaching it first keeps binding
        // silent.
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.isChecked = channel.userSubscribed
        holder.checkbox.setOnCheckedChangeListener { _, userSubscribed ->
            channels[holder.adapterPosition].userSubscribed = userSubscribed
            callback.onChannelCheckChange(channels[holder.adapterPosition])
        }
    }

    fun addChannels(channels: List<Channel>) {
        this.channels.addAll(channels)
    }

    /**
     * Flips the flag of the first channel with this id and redraws only its row; an unknown id
     * does nothing.
     */
    fun updateChannel(id: Int) {
        channels.firstOrNull { it.id == id }?.let {
            it.userSubscribed = !it.userSubscribed
            notifyItemChanged(channels.indexOf(it))
        }
    }

    fun clearChannels() {
        channels.clear()
    }

    class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView by itemView.bind(R.id.channel_logo)
        val checkbox: AppCompatCheckBox by itemView.bind(R.id.channel_checkbox)
    }

    interface ChannelCheckListener {
        fun onChannelCheckChange(channel: Channel)
    }
}
