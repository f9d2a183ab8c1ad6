/*
 * Builds a vertical home-screen block that holds a horizontal list of VOD media with dividers,
 * plus three text links. Each link opens the VOD media screen sorted as new, popular or best. The
 * layout is inflated in the initializer before any bound view is used. The caller fills the list
 * through displayNewVodMedias, and detaching from the window drops the adapter.
 */
package com.ixbetix.home.tv.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixbetix.R
import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.home.tv.filter.TvSort
import com.ixbetix.vod.medias.ui.VodMediasActivity

class HomeTvVodView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val vodContainer: RecyclerView by bind(R.id.home_tv_vod_container)
    private val allNewVodProducts: TextView by bind(R.id.home_tv_vod_new)
    private val allPopularVod: TextView by bind(R.id.home_tv_vod_popular)
    private val allBestVod: TextView by bind(R.id.home_tv_vod_best)

    init {
        // The bound views below live in this inflated layout, so inflation has to happen before
        // any of them is read.
        LinearLayout.inflate(context, R.layout.view_home_tv_vod, this)
        orientation = LinearLayout.VERTICAL
        val iconNew = context.getCompatDrawable(R.drawable.ic_cinema_silvergrey_24dp)
        val iconBest = context.getCompatDrawable(R.drawable.ic_bestratng_silvergrey_24dp)
        val iconPopular = context.getCompatDrawable(R.drawable.ic_heart_silvergrey_24dp)
        allNewVodProducts.setCompoundDrawablesRelativeWithIntrinsicBounds(iconNew, null, null, null)
        allPopularVod.setCompoundDrawablesRelativeWithIntrinsicBounds(iconPopular, null, null, null)
        allBestVod.setCompoundDrawablesRelativeWithIntrinsicBounds(iconBest, null, null, null)

        // Items scroll horizontally in normal, not reversed, order.
        vodContainer.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        vodContainer.setHasFixedSize(true)
        val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        // The !! makes construction throw if the divider drawable cannot be resolved.
        val drawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.list_movie_row_horizontal_divider,
            context.theme
        )!!
        divider.setDrawable(drawable)
        vodContainer.addItemDecoration(divider)
        allNewVodProducts.setOnClickListener { onDisplayVodProducts(TvSort.New) }
        allPopularVod.setOnClickListener { onDisplayVodProducts(TvSort.Popular) }
        allBestVod.setOnClickListener { onDisplayVodProducts(TvSort.Best) }
    }

    override fun onDetachedFromWindow() {
        // Clearing the adapter on detach lets go of the media list, so after reattaching nothing
        // shows until displayNewVodMedias is called again.
        vodContainer.adapter = null
        super.onDetachedFromWindow()
    }

    fun displayNewVodMedias(medias: List<VodMedia>) {
        // Each call swaps in a new adapter for the whole list rather than updating the current
        // one.
        vodContainer.adapter = VodMediaAdapter(medias)
    }

    private fun onDisplayVodProducts(sort: TvSort) {
        // Passes 0 as the second argument along with the chosen sort.
        context?.startActivity(VodMediasActivity.newIntent(context, 0, sort))
    }
}
