/*
 * Shows a user's TV shows in a vertical LinearLayout inflated from view_user_tv_shows: a titled
 * horizontal list with a subscribed-shows count, or an empty state with a search button.
 * setUserTvShows and displayEmptyView switch the same views' visibility in opposite directions, so
 * whichever ran last sets what is shown. The list adapter is created once and fed by
 * setUserTvShows, and it is cleared from the RecyclerView when the view is detached.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserStats
import com.ixbetix.generic.adapter.TvShowAdapter
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.search.ui.SearchableActivity

class UserTvShowsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These views are first read in init, after inflate has added the layout to this view.
     */
    private val section: TextView by bind(R.id.user_tv_show_section)
    private val tvShowContainer: RecyclerView by bind(R.id.user_tv_show_container)
    private val subscribedTvShowText: TextView by bind(R.id.user_subscribed_tv_shows_text)
    private val subscribedTvShowCount: TextView by bind(R.id.user_subscribed_tv_shows_count)
    private val userTvShowsBtn: View by bind(R.id.user_subscribed_tv_shows)
    private val emptyView: View by bind(R.id.user_tv_show_empty_view)
    private val searchButton: View by bind(R.id.profile_empty_tvs_action)

    /**
     * Starts with an empty list; setUserTvShows replaces its contents.
     */
    private val tvShowAdapter: TvShowAdapter = TvShowAdapter(ArrayList())

    init {
        inflate(context, R.layout.view_user_tv_shows, this)
        orientation = LinearLayout.VERTICAL

        // A HORIZONTAL decoration matches the horizontal layout manager below, so dividers are
        // drawn between side-by-side items.
        val tvShowDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        // The non-null assertion throws during construction if the divider drawable can't be
        // loaded.
        val divider = ResourcesCompat.getDrawable(
            resources,
            R.drawable.list_collection_horizontal_divider, null
        )!!
        tvShowDecoration.setDrawable(divider)

        tvShowContainer.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL,
            false)
        // Tells the RecyclerView that its size does not change when the adapter contents change.
        tvShowContainer.setHasFixedSize(true)
        tvShowContainer.addItemDecoration(tvShowDecoration)
        tvShowContainer.adapter = tvShowAdapter

        // Relative placement puts the icon at the start edge, which is the right edge in
        // right-to-left layouts.
        val compatDrawable = getCompatDrawable(context, R.drawable.ic_added_list_silvergrey_24dp)
        subscribedTvShowText.setCompoundDrawablesRelativeWithIntrinsicBounds(compatDrawable,
            null, null, null)
    }

    override fun onDetachedFromWindow() {
        // Drops the RecyclerView's reference to the adapter before the view leaves the window.
        tvShowContainer.adapter = null
        super.onDetachedFromWindow()
    }

    fun setUserTvShows(tvShows: List<TvShow>, user: User?, stats: UserStats?,
                       isOwnProfile: Boolean) {
        // With a null user nothing changes: the list, texts and visibility all keep their previous
        // state.
        user ?: return
        tvShowAdapter.updateTvShowList(tvShows)

        section.setText(if (isOwnProfile) R.string.profile_section_tv_show_me else
            R.string.profile_section_tv_show_other)
        subscribedTvShowText.setText(if (isOwnProfile) R.string.profile_subscribed_tv_shows_me else
            R.string.profile_subscribed_tv_shows_other)
        // With null stats the count keeps whatever text it already had.
        stats?.let {
            subscribedTvShowCount.text = it.tvShowCount.toString()
        }

        // These steps undo displayEmptyView so that the list and the count show again.
        with (tvShowContainer) {
            visibility = View.VISIBLE
        }

        subscribedTvShowText.visibility = View.VISIBLE
        subscribedTvShowCount.visibility = View.VISIBLE
        userTvShowsBtn.visibility = View.VISIBLE

        emptyView.visibility = View.GONE
        // Clicking the subscribed-shows row posts a NoArgs event through
        // RefreshTvShowsClickListener.
        userTvShowsBtn.setOnClickListener(RefreshTvShowsClickListener)
    }

    fun displayEmptyView() {
        tvShowContainer.visibility = View.GONE
        subscribedTvShowText.visibility = View.GONE
        subscribedTvShowCount.visibility = View.GONE
        userTvShowsBtn.visibility = View.GONE

        emptyView.visibility = View.VISIBLE
        // Each call replaces the previous listener; if no activity is found, the click does
        // nothing.
        searchButton.setOnClickListener {
            getActivity()?.startActivity(Intent(context, SearchableActivity::class.java))
        }
    }
}
