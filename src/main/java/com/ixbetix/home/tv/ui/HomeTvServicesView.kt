/*
 * Shows a horizontal row of VOD media, a line naming the user's VOD platforms, three sort links
 * and a settings button. Callers push data in through displayMediaContent and
 * displayUserVodPlatforms. The links open VodMediasActivity with a TvSort, and the settings button
 * opens VodSettingsActivity only when a user is logged in. Detaching clears the adapter, while the
 * divider decoration stays on the RecyclerView.
 */
package com.ixbetix.home.tv.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.generic.utils.DialogUtils.needLogin
import com.ixbetix.home.tv.filter.TvSort
import com.ixbetix.user.settings.vod.ui.VodSettingsActivity
import com.ixbetix.vod.medias.ui.VodMediasActivity

class HomeTvServicesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val servicesProductsContainer: RecyclerView by bind(R.id.home_tv_services_container)
    private val allNewVodProducts: TextView by bind(R.id.home_tv_services_new)
    private val allPopularVodProducts: TextView by bind(R.id.home_tv_services_popular)
    private val allBestVod: TextView by bind(R.id.home_tv_services_best)
    private val servicesSettingsBtn: ImageButton by bind(R.id.home_tv_services_settings_btn)
    private val servicesText: TextView by bind(R.id.home_tv_services_sub)

    init {
        inflate(context, R.layout.view_home_tv_services, this)

        val tvIcon = context.getCompatDrawable(R.drawable.ic_cinema_silvergrey_24dp)
        val bestRatedIcon = context.getCompatDrawable(R.drawable.ic_bestratng_silvergrey_24dp)
        val favoriteIcon = context.getCompatDrawable(R.drawable.ic_heart_silvergrey_24dp)

        // Icons pair by position: the cinema icon goes with new, the heart with popular and the
        // best-rated icon with best.
        allNewVodProducts.setCompoundDrawablesRelativeWithIntrinsicBounds(tvIcon, null, null, null)
        allPopularVodProducts.setCompoundDrawablesRelativeWithIntrinsicBounds(favoriteIcon, null, null, null)
        allBestVod.setCompoundDrawablesRelativeWithIntrinsicBounds(bestRatedIcon, null, null, null)

        servicesProductsContainer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Tells RecyclerView that adapter content changes do not alter the list's own size, so it
        // can skip a parent relayout.
        servicesProductsContainer.setHasFixedSize(true)

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        // The !! throws during construction if the divider drawable resolves to null.
        itemDecoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_movie_row_horizontal_divider, context.theme)!!)
        servicesProductsContainer.addItemDecoration(itemDecoration)

        allNewVodProducts.setOnClickListener {
            onDisplayVodProducts(TvSort.New)
        }
        allPopularVodProducts.setOnClickListener {
            onDisplayVodProducts(TvSort.Popular)
        }
        allBestVod.setOnClickListener {
            onDisplayVodProducts(TvSort.Best)
        }

        servicesSettingsBtn.setOnClickListener {
            onOpenServicesSettings()
        }
    }

    override fun onDetachedFromWindow() {
        // Only the adapter is dropped. Unlike HomeTvProgramView, the divider decoration stays, so
        // attaching again still leaves exactly one divider.
        servicesProductsContainer.adapter = null
        super.onDetachedFromWindow()
    }

    fun displayMediaContent(medias: List<VodMedia>) {
        // Each call replaces any previous adapter with a new VodMediaAdapter.
        servicesProductsContainer.adapter = VodMediaAdapter(medias)
    }

    fun displayUserVodPlatforms(platforms: List<VodPlatform>) {
        // Names are joined with a comma and a space, so two platforms named A and B give "A, B".
        // An empty list clears the text.
        servicesText.text = platforms.joinToString(", ") {
            it.name
        }
    }

    private fun onDisplayVodProducts(sort: TvSort) {
        context?.apply {
            // Every sort link passes 1 along with its TvSort, so only the sort differs between the
            // three links.
            startActivity(VodMediasActivity.newIntent(this, 1, sort))
        }
    }

    private fun onOpenServicesSettings() {
        // Without a logged-in user, the login prompt is shown and the method returns before
        // opening settings or logging the event.
        if (IxbetixApi.getInstance().user == null) {
            needLogin(context)
            return
        }

        // The event is logged after the screen starts. It is skipped without error when there is
        // no activity or its application is not IxbetixApp.
        context?.apply {
            startActivity(VodSettingsActivity.createIntent(this))
        }

        (getActivity()?.application as? IxbetixApp)?.trackEvent(resources.getString(R.string.event_cat_vod),
            resources.getString(R.string.event_action_click_button_vod_settings), null)
    }

}
