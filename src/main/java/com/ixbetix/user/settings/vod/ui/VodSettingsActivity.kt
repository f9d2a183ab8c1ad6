/*
 * Lists the streaming platforms from the server and sends the user's checkbox changes back.
 * onCreate fills the adapter once from getVodPlatforms. It shows an error text when the call
 * fails, the response is invalid or the list is empty. Each checkbox change comes back through
 * onVodPlatformCheckChange, which subscribes or unsubscribes by the platform's userSubscribed
 * value as it arrives; a failure makes the adapter restore that row.
 */
package com.ixbetix.user.settings.vod.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.api.models.vod.VodPlatformList
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.isValid
import com.ixbetix.user.settings.events.VodSettingsChangedEvent
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The streaming platforms, each with a box to subscribe to it or not. Every change that the
 * server accepts posts VodSettingsChangedEvent, so the TV tab shows the user's platforms.
 */
class VodSettingsActivity : GenericActionBarActivity(), VodPlatformAdapter.PlatformCheckListener {

    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val platformsList: RecyclerView by bind(R.id.vod_settings_list)
    private val loading: View by bind(R.id.list_loading)
    private val emptyText: TextView by bind(R.id.empty_text)

    /**
     * Starts empty, and rows arrive only from the platforms call; the activity receives checkbox
     * changes as the adapter's listener.
     */
    private val platformAdapter by lazy { VodPlatformAdapter(mutableListOf(), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.anim_slide_right_in, android.R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_settings)
        toolbar.setTitle(R.string.home_tv_services)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        platformsList.layoutManager = LinearLayoutManager(applicationContext)
        platformsList.adapter = platformAdapter

        // The call is kept in mCurrentCalls, like the subscription calls made later.
        mCurrentCalls.add(ixbetixApi.vodRequest.getVodPlatforms(object : Callback<VodPlatformList> {
            override fun onResponse(call: Call<VodPlatformList>, response: Response<VodPlatformList>) {
                // The spinner hides on every response, valid or not.
                loading.visibility = View.GONE
                val platforms = response.body()?.platforms
                // A null body gives null platforms, so the error text shows for it just as for an
                // empty list or an invalid response.
                if (response.isValid() && !platforms.isNullOrEmpty()) {
                    platformAdapter.addPlatforms(platforms)
                    // The whole list redraws once, after all platforms are added.
                    platformAdapter.notifyDataSetChanged()
                } else {
                    onFailedLoadingPlatforms()
                }
            }

            override fun onFailure(call: Call<VodPlatformList>, t: Throwable) = onFailedLoadingPlatforms()
        }))
    }

    override fun onDestroy() {
        platformsList.adapter = null
        super.onDestroy()
    }

    override fun onVodPlatformCheckChange(vodPlatform: VodPlatform) {
        val callback = object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only a 2xx status counts as success; any other status rolls the row back, as a
                // network failure does.
                if (response.isSuccessful) {
                    EventBus.getDefault().post(VodSettingsChangedEvent())
                } else {
                    onFailedSubscribingPlatform(vodPlatform)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onFailedSubscribingPlatform(vodPlatform)
        }
        // A userSubscribed of true sends a subscribe with a null third argument, and false sends
        // an unsubscribe. Both calls share one callback.
        mCurrentCalls.add(
            if (vodPlatform.userSubscribed) ixbetixApi.userRequest.subscribeVodPlatform(vodPlatform.id, null, callback)
            else ixbetixApi.userRequest.unsubscribeVodPlatform(vodPlatform.id, callback)
        )
    }

    private fun onFailedLoadingPlatforms() {
        loading.visibility = View.GONE
        emptyText.visibility = View.VISIBLE
        // The error text is set only on failure, and the list stays empty.
        emptyText.setText(R.string.list_error)
    }

    /**
     * Puts the box back as it was before the tap, and says the action failed.
     */
    private fun onFailedSubscribingPlatform(vodPlatform: VodPlatform) {
        platformAdapter.updatePlatform(vodPlatform.id)
        ViewUtils2.makeShortToast(this, R.string.error_action)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, VodSettingsActivity::class.java)
    }
}
