/*
 * Screen where the user ticks the TV channels to subscribe to. On creation it sets up the list and
 * asks the presenter for channels. The presenter answers through the TvChannelsView methods, which
 * fill the adapter and show the subscribed count in the title. Each checkbox change is applied to
 * the list at once and sent as a subscribe or unsubscribe request; a failure flips it back and
 * offers a retry.
 */
package com.ixbetix.user.settings.channels.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.movie.Channel
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.DividerItemDecoration
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.px
import com.ixbetix.user.settings.channels.presenter.TvChannelsPresenter
import com.ixbetix.user.settings.channels.presenter.TvChannelsView
import com.ixbetix.user.settings.events.TvProgramSettingsChangedEvent
import org.greenrobot.eventbus.EventBus

class TvChannelsSettingsActivity : GenericActionBarActivity(), TvChannelsView, TvChannelsAdapter.ChannelCheckListener {

    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val channelsList: RecyclerView by bind(R.id.channels_list)
    private val validate: Button by bind(R.id.button_validate)
    private val loading: View by bind(R.id.list_loading)
    private val emptyText: TextView by bind(R.id.empty_text)

    /**
     * Both are built on first use in onCreate, and the adapter reports checkbox changes back to
     * this activity as its listener.
     */
    private val presenter by lazy { TvChannelsPresenter() }
    private val channelsAdapter by lazy { TvChannelsAdapter(mutableListOf(), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.anim_slide_right_in, android.R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels_settings)
        toolbar.setTitleTextColor(ResourcesCompat.getColor(resources, R.color.tuatura, theme))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        channelsList.layoutManager = LinearLayoutManager(applicationContext)
        DividerItemDecoration(this, 1).apply {
            setMargins(px(68.0), 0, 0, 0)
            setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_comment_divider, theme)!!)
            channelsList.addItemDecoration(this)
        }

        channelsList.adapter = channelsAdapter

        // The validate button, the home arrow and back all post TvProgramSettingsChangedEvent before
        // leaving, so listeners hear about every way out of this screen.
        validate.setOnClickListener {
            EventBus.getDefault().post(TvProgramSettingsChangedEvent())
            supportFinishAfterTransition()
            overridePendingTransition(0, R.anim.anim_slide_right_out)
        }

        // The view is attached before loading because the presenter reports results only to an
        // attached view.
        presenter.attach(this)
        presenter.loadTvChannels()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            return consume {
                EventBus.getDefault().post(TvProgramSettingsChangedEvent())
                supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        EventBus.getDefault().post(TvProgramSettingsChangedEvent())
        super.onBackPressed()

        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onDestroy() {
        channelsList.adapter = null
        // Index 0 is the single divider added in onCreate.
        channelsList.removeItemDecorationAt(0)
        presenter.detach()
        super.onDestroy()
    }

    override fun onChannelsLoaded(channels: List<Channel>) {
        loading.visibility = View.GONE
        emptyText.visibility = View.GONE

        // The count comes from the loaded list alone: with 3 of 10 channels subscribed, the title
        // gets "3/10".
        updateSubscribedChannelCount(channels)
        // addChannels appends without notifying, so the full refresh below is what makes the rows
        // appear.
        channelsAdapter.addChannels(channels)
        channelsAdapter.notifyDataSetChanged()
    }

    override fun updateSubscribedChannelCount(channels: List<Channel>) {
        val subscribed = channels.count { it.userSubscribed }
        title = getString(R.string.tv_channels_count, "$subscribed/${channels.size}")
    }

    override fun onFailedLoadingChannels() {
        loading.visibility = View.GONE
        emptyText.visibility = View.VISIBLE
        emptyText.text = getString(R.string.list_error)

        // Clears rows from an earlier load so the error text is not shown over a stale list.
        channelsAdapter.clearChannels()
        channelsAdapter.notifyDataSetChanged()
    }

    override fun onFailedSubscribingChannel(channel: Channel) {
        // The checkbox already flipped this channel's flag, so flipping it again by id restores
        // the state from before the rejected change, and the title is then recounted from the
        // adapter's list.
        channelsAdapter.updateChannel(channel.id)
        updateSubscribedChannelCount(channelsAdapter.channels)

        ViewUtils.showSnackBar(channelsList, getString(R.string.error_action), getString(R.string.retry), View.OnClickListener {
            // Retry re-applies the user's choice. A channel that was checked and then reverted to
            // unsubscribed becomes subscribed again, the list redraws it without firing the
            // checkbox listener, and the request is resent through onChannelCheckChange.
            channel.userSubscribed = !channel.userSubscribed
            channelsAdapter.notifyDataSetChanged()
            onChannelCheckChange(channel)
        })
    }

    override fun onChannelCheckChange(channel: Channel) {
        // Without a user, the new flag stays in the list but no request is sent and the title is
        // not recounted.
        if (ixbetixApi.user != null) {
            updateSubscribedChannelCount(channelsAdapter.channels)

            if (channel.userSubscribed) {
                presenter.subscribeChannel(channel)
            } else {
                presenter.unsubscribeChannel(channel)
            }
        }
    }

    override fun onAPIError(error: String) {
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, TvChannelsSettingsActivity::class.java)
    }
}
