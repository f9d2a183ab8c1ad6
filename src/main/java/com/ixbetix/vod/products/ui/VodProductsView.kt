/*
 * Horizontal strip of viewing offers for a movie, show, season or episode, with a button that
 * leads to a full list and analytics for each action. displayVodProducts binds a VodList to a
 * VodProductAdapter, which calls onOpenVodProductLink when the user picks an offer. That method
 * launches the offer's link and then records a platform-specific event. The button records a
 * coarser event and opens VodProductsActivity. Both tracking helpers send events through the
 * application object cast to IxbetixApp.
 */
package com.ixbetix.vod.products.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.api.models.vod.VodProduct
import com.ixbetix.generic.utils.bind
import com.ixbetix.vod.products.ui.VodProductAdapter.OnVodProductLinkListener

class VodProductsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), OnVodProductLinkListener {

    private val recyclerView by bind<RecyclerView>(R.id.vod_products_container)
    private val section by bind<TextView>(R.id.vod_products_section)
    private val button by bind<View>(R.id.vod_products)
    private val vodCount by bind<TextView>(R.id.vod_products_count)

    init {
        inflate(context, R.layout.view_vod_products, this)
        val decoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        // getDrawable can return null, and the !! turns that into a crash during construction.
        decoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_vod_row_horizontal_divider, context.theme)!!)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(decoration)
    }

    override fun onDetachedFromWindow() {
        recyclerView.adapter = null
        // Index 0 is the single divider added in init. Only init adds it, so a view reattached
        // after detach has no divider, and its adapter must be set again through
        // displayVodProducts.
        recyclerView.removeItemDecorationAt(0)
        super.onDetachedFromWindow()
    }

    override fun onOpenVodProductLink(vodProduct: VodProduct, vodObject: Parcelable) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // With isNetflix set, the intent targets a fixed package and activity by class
                // name and starts in a new task. Otherwise the system picks a handler for
                // androidUrl.
                if (vodProduct.isNetflix) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    setClassName("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity")
                }
                data = Uri.parse(vodProduct.androidUrl)
            }
            context.startActivity(intent)
            // Tracking runs only after startActivity returns, so a failed launch records no event.
            handleWatchVodTracking(vodProduct, vodObject)

        } catch (e: Exception) {
            // Any exception lands here, including one thrown by the tracking call. Only an
            // isNetflix product with a non-blank webUrl gets a second ACTION_VIEW on webUrl; every
            // other failure is ignored.
            if (vodProduct.isNetflix && vodProduct.webUrl.isNotBlank()) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(vodProduct.webUrl)
                }
                context.startActivity(intent)
            }
        }
    }

    fun displayVodProducts(vodList: VodList, obj: Parcelable) {
        // Any object that is not a Movie gets the show heading, seasons and episodes included.
        section.text = if (obj is Movie) resources.getString(R.string.watch_this_movie) else resources.getString(R.string.watch_this_tvshow)
        recyclerView.adapter = VodProductAdapter(vodList.products, obj, this)
        vodCount.text = vodList.total.toString()
        // The count shows vodList.total, but the button appears only when more than one product is
        // loaded. With exactly one product the button is GONE even if total is larger.
        button.visibility = if (vodList.products.size > 1) View.VISIBLE else View.GONE
        button.setOnClickListener {
            manageTracking(obj)
            if (vodList.hasProducts()) {
                context.startActivity(VodProductsActivity.newIntent(context, obj))
            }
        }
    }

    /**
     * Only Movie and TvShow produce an event, labelled with the object's id. A Season or Episode
     * click opens the list without tracking.
     */
    private fun manageTracking(ixbetixObject: Parcelable) {
        val category = resources.getString(R.string.event_cat_vod)
        if (ixbetixObject is Movie) {
            val action = resources.getString(R.string.event_action_vod_watch_movie)
            (context.applicationContext as IxbetixApp).trackEvent(category, action, ixbetixObject.id.toString())
        } else if (ixbetixObject is TvShow) {
            val action = resources.getString(R.string.event_action_vod_watch_tv_show)
            (context.applicationContext as IxbetixApp).trackEvent(category, action, ixbetixObject.id.toString())
        }
    }

    /**
     * The label joins ids with dashes and ends with analyticValue, and the action string embeds
     * platformName. A movie or show gives "id-value" and a season gives "tvShowId-id-value". An
     * episode with tvShowId 10, seasonId 20 and id 30 gives "10-20-30-value". Any other object
     * type sends nothing.
     */
    private fun handleWatchVodTracking(vodProduct: VodProduct, vodObject: Parcelable) {
        val category = context.getString(R.string.event_cat_vod)
        if (vodObject is Movie) {
            val action = resources.getString(R.string.event_action_vod_watch_movie_with, vodProduct.platformName)
            (context.applicationContext as IxbetixApp).trackEvent(category, action, "${vodObject.id}-${vodProduct.analyticValue}")
        }
        else if (vodObject is TvShow) {
            val action = resources.getString(R.string.event_action_vod_watch_tv_show_with, vodProduct.platformName)
            (context.applicationContext as IxbetixApp).trackEvent(category, action, "${vodObject.id}-${vodProduct.analyticValue}")
        }
        else if (vodObject is Season) {
            val action = resources.getString(R.string.event_action_vod_watch_season_with, vodProduct.platformName)
            (context.applicationContext as IxbetixApp).trackEvent(category, action, "${vodObject.tvShowId}-${vodObject.id}-${vodProduct.analyticValue}")
        }
        else if (vodObject is Episode) {
            val trackingValue = "${vodObject.tvShowId}-${vodObject.seasonId}-${vodObject.id}"
            val action = resources.getString(R.string.event_action_vod_watch_episode_with, vodProduct.platformName)
            (context.applicationContext as IxbetixApp).trackEvent(category, action, "$trackingValue-${vodProduct.analyticValue}")
        }
    }
}
