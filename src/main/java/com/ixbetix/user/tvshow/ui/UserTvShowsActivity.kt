/*
 * Shows a user's TV shows in a two-column grid with pull-to-refresh, endless paging and a filter
 * panel that slides up from the bottom. The user and starting filter come from the intent, and
 * `TvShowPresenter` loads pages for them. Results come back through `hideLoading`,
 * `onUserTvShowsLoaded` and `onFailedLoadingUserTvShows`, which update the adapter and the
 * progress, empty and load-more views. The scroll listener's `loading` flag is set before each
 * request and cleared by either result callback. Tapping a show arrives as an EventBus event,
 * which is only received between `onStart` and `onStop`.
 */
package com.ixbetix.user.tvshow.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetix.R
import com.ixbetix.api.models.tvshow.TvShowList
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.TvShowArgs
import com.ixbetix.generic.utils.GridSpacingItemDecoration
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimen
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.getScreenHeight
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.generic.widgets.GridRecyclerView
import com.ixbetix.generic.widgets.SwipeBackLayout
import com.ixbetix.tvshow.ui.TvShowActivity
import com.ixbetix.user.tvshow.filter.TvShowFilter
import com.ixbetix.user.tvshow.presenter.TvShowView
import com.ixbetix.user.tvshow.presenter.TvShowPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserTvShowsActivity : GenericActionBarActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    SwipeBackLayout.SwipeBackListener,
    TvShowView,
    UserTvShowFiltersView.FilterCallback {

    private val toolbar by bind<Toolbar>(R.id.toolbar)
    private val progress by bind<ProgressBar>(R.id.list_loading)
    private val emptyText by bind<TextView>(R.id.empty_text)
    private val loadMore by bind<View>(R.id.load_more_view)
    private val refreshLayout by bind<SwipeRefreshLayout>(R.id.refresh_layout)
    private val moviesContainer by bind<GridRecyclerView>(R.id.user_tv_show_container)
    private val filterSwipeLayout by bind<SwipeBackLayout>(R.id.tv_show_filter_swipe_layout)
    private val filtersView by bind<UserTvShowFiltersView>(R.id.tv_show_filters)
    private val margin by bindDimen(R.dimen.margin_grid_collection)

    private val tvShowPresenter by lazy { TvShowPresenter() }
    /**
     * Being lazy, the adapter captures `user` on first access, which happens in `onCreate` after
     * `user` is read from the intent; touching it earlier would capture null.
     */
    private val tvShowsAdapter by lazy { TvShowLastRatingAdapter(mutableListOf(), user) }
    private val gridLayoutManager by lazy { GridLayoutManager(this, 2) }
    private val gridSpacingItemDecoration: GridSpacingItemDecoration by lazy {
        // The span count of 2 matches the `GridLayoutManager`, so spacing is computed for the same
        // number of columns.
        GridSpacingItemDecoration(2, margin, false, false)
    }
    /**
     * Replaced in `onCreate` by the intent's filter, and later by whatever `onApplyFilter`
     * receives; paging and error messages read this current value.
     */
    private var filter: TvShowFilter = TvShowFilter.all

    private var user: User? = null

    companion object {
        private const val EXTRA_USER = "user"
        private const val EXTRA_FILTER = "filter"

        fun createIntent(context: Context, user: User): Intent =
            Intent(context, UserTvShowsActivity::class.java)
                .putExtra(EXTRA_USER, user)
                .putExtra(EXTRA_FILTER, TvShowFilter.all)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_user_tv_shows)

        user = intent.getParcelableExtra(EXTRA_USER)
        // The cast expects the extra that `createIntent` always supplies; an intent without it
        // makes this cast throw.
        filter = (intent.getSerializableExtra(EXTRA_FILTER)) as TvShowFilter

        toolbar.setTitleTextColor(ResourcesCompat.getColor(resources, R.color.tuatura, theme))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Compares the signed-in user's id with the shown user's id, ignoring case, to choose
        // between the own-list title and the title naming the other user.
        val isMe = ixbetixApi.user?.id.equals(user?.id, ignoreCase = true) == true
        title = if (isMe) getString(R.string.tvs_me) else getString(R.string.tvs_other, user?.name)

        val controller = AnimationUtils.loadLayoutAnimation(this, R.anim.grid_layout_animation_from_bottom)

        moviesContainer.apply {
            layoutManager = gridLayoutManager
            adapter = tvShowsAdapter
            addItemDecoration(gridSpacingItemDecoration)
            addOnScrollListener(scrollListener)
            setHasFixedSize(true)
            layoutAnimation = controller
        }

        // Marks a request as in flight so the endless listener does not ask for more until a
        // result callback clears the flag.
        scrollListener.loading = true

        refreshLayout.setColorSchemeResources(R.color.accent_material_color, R.color.primary_color)
        refreshLayout.setOnRefreshListener(this)

        filterSwipeLayout.apply {
            finishActivity = false
            setScrollChild(filtersView.scrollView)
            setDragEdge(SwipeBackLayout.DragEdge.TOP)
            setOnSwipeBackListener(this@UserTvShowsActivity)
            // Parks the filter panel a full screen height below its place, so it stays off-screen
            // until `displayFilters(true)` animates it to zero.
            translationY = getScreenHeight(this@UserTvShowsActivity).toFloat()
        }

        filtersView.setCallback(this)

        // The presenter is attached before the filters view is given its filter, so any load that
        // follows has a view to report to.
        tvShowPresenter.attach(this)
        filtersView.setFilter(filter)
    }

    override fun onViewPositionChanged(fraction: Float, offset: Float) {
    }

    @Subscribe
    fun onOpenTvShow(event: TvShowArgs) {
        startActivity(TvShowActivity.newIntent(this, event.tvShow))
    }

    override fun onStart() {
        // Registering here and unregistering in `onStop` limits `onOpenTvShow` to the time the
        // screen is visible.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Detaching first stops presenter callbacks from reaching views that are being torn down.
        // The adapter, decoration and scroll listener are then removed from the list.
        tvShowPresenter.detach()
        moviesContainer.adapter = null
        moviesContainer.removeItemDecoration(gridSpacingItemDecoration)
        moviesContainer.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                return consume {
                    supportFinishAfterTransition()
                    overridePendingTransition(0, R.anim.anim_slide_right_out)
                }
            }
            R.id.action_filter -> consume {
                displayFilters(true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_filter_dark, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // While the filter panel is showing, back slides the panel away instead of leaving the
        // screen.
        if (filterSwipeLayout.isShown) {
            displayFilters(false)
        } else {
            super.onBackPressed()
            overridePendingTransition(0, R.anim.anim_slide_right_out)
        }
    }

    /**
     * Also empties the adapter, so the page that arrives next replaces the old list instead of
     * being appended to it.
     */
    override fun hideLoading() {
        refreshLayout.isRefreshing = false
        progress.visibility = View.GONE
        emptyText.visibility = View.GONE
        moviesContainer.visibility = View.VISIBLE
        tvShowsAdapter.clearTvShows()
        tvShowsAdapter.notifyDataSetChanged()
    }

    /**
     * Pages are appended through the adapter. The bottom padding goes back to 0 because the
     * load-more footer is hidden again.
     */
    override fun onUserTvShowsLoaded(tvShowList: TvShowList) {
        loadMore.visibility = View.GONE
        moviesContainer.setPaddingRelative(
            moviesContainer.paddingStart,
            moviesContainer.paddingTop,
            moviesContainer.paddingEnd,
            0
        )
        tvShowsAdapter.updateTvShowList(tvShowList.tvShows)

        // The grid's entry animation replays only for a first page; later pages just extend the
        // list.
        if (tvShowList.page == 1) {
            moviesContainer.scheduleLayoutAnimation()
        }

        scrollListener.setHasMore(tvShowPresenter.hasMore())
        scrollListener.loading = false
    }

    override fun onFailedLoadingUserTvShows(errorCode: Int) {
        progress.visibility = View.GONE
        refreshLayout.isRefreshing = false
        loadMore.visibility = View.GONE
        scrollListener.loading = false
        // The message appears only when nothing is listed; a failed next page leaves the shown
        // items untouched. The wording follows the filter: `ended` and `archived` have their own
        // texts, and any other filter uses the general one.
        if (tvShowsAdapter.itemCount == 0) {
            val emptyMessage = when (filter) {
                TvShowFilter.ended -> R.string.list_empty_tv_shows_ended
                TvShowFilter.archived -> R.string.list_empty_tv_shows_archived
                else -> R.string.list_empty_tv_shows
            }
            emptyText.setText(getErrorMessage(errorCode, emptyMessage))
            emptyText.visibility = View.VISIBLE
        }
    }

    /**
     * Paging is driven by `EndlessScrollListener`, which is given 10 and calls `onLoadMore` when
     * it decides another page is due.
     */
    private val scrollListener: EndlessScrollListener = object : EndlessScrollListener(10) {
        // Asks for the next page with the current filter and sets `loading` so no second request
        // starts before this one resolves.
        override fun onLoadMore() {
            user?.let {
                tvShowPresenter.loadMore(it.id, filter)
            }
            loading = true
        }

        public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // The footer shows only when the last adapter item is on screen and more pages exist.
            // For example, with 20 items, position 19 must be visible. Adding px(100.0) of bottom
            // padding keeps the footer from covering the last row. Otherwise the footer is hidden
            // and the padding goes back to 0.
            if (gridLayoutManager.findLastVisibleItemPosition() == (tvShowsAdapter.itemCount - 1)
                && hasMore()
            ) {
                loadMore.visibility = View.VISIBLE
                moviesContainer.setPaddingRelative(
                    moviesContainer.paddingStart,
                    moviesContainer.paddingTop,
                    moviesContainer.paddingEnd,
                    px(100.0)
                )
            } else {
                loadMore.visibility = View.GONE
                moviesContainer.setPaddingRelative(
                    moviesContainer.paddingStart,
                    moviesContainer.paddingTop,
                    moviesContainer.paddingEnd,
                    0
                )
            }
        }
    }

    override fun onAPIError(error: String) {
    }

    /**
     * When showing, the panel is made visible at the start of the 200 ms slide so the movement can
     * be seen. When hiding, it becomes GONE only after the slide ends, so it does not vanish
     * mid-animation.
     */
    private fun displayFilters(show: Boolean) {
        if (show) {
            filterSwipeLayout.animate()
                .translationY(0f)
                .setDuration(200L)
                .setInterpolator(DecelerateInterpolator())
                .withStartAction {
                    filterSwipeLayout.visibility = View.VISIBLE
                }
        } else {
            filterSwipeLayout.animate()
                .translationY(getScreenHeight(this).toFloat())
                .setDuration(200L)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    filterSwipeLayout.visibility = View.GONE
                }
        }
    }

    /**
     * Reloads the shown user's list with the current filter. With no user, nothing is requested.
     */
    override fun onRefresh() {
        user?.let {
            tvShowPresenter.loadUserTvShows(it.id, filter)
        }
    }

    override fun onCloseFrame() {
        displayFilters(false)
    }

    /**
     * The panel closes first, and the new filter is stored before reloading so later `loadMore`
     * calls use it. The progress bar appears only over an empty list; existing items stay until
     * `hideLoading` clears them.
     */
    override fun onApplyFilter(tvShowFilter: TvShowFilter) {
        displayFilters(false)
        this.filter = tvShowFilter

        if (tvShowsAdapter.itemCount == 0) {
            progress.visibility = View.VISIBLE
            emptyText.visibility = View.GONE
        }

        user?.let {
            tvShowPresenter.loadUserTvShows(it.id, filter)
        }
    }

}
