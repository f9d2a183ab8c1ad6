/*
 * Hosts a paged, pull-to-refresh list of the latest trailers whose toolbar background, status bar
 * tint and title fade in as the list scrolls. onCreate wires the RecyclerView, SwipeRefreshLayout
 * and scroll listener, attaches the TrailerPresenter and asks for the first page. The presenter
 * answers through onTrailersLoaded or onFailedLoadingTrailers, which reset the list on page 1 and
 * append later pages. The scroll listener's loading and hasMore flags are shared: onLoadMore sets
 * loading, and these two callbacks clear it. Movie and player events arrive through EventBus only
 * between onStart and onStop.
 */
package com.ixbetix.trailer.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.ixbetix.R
import com.ixbetix.api.models.trailer.TrailerList
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.OpenPlayerEvent
import com.ixbetix.generic.utils.AlphaForegroundColorSpan
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.applySystemWindowInsetTopToMargins
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.movie.items.OpenMovieEvent
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.trailer.player.IxbetixPlayerActivity
import com.ixbetix.trailer.presenter.TrailerPresenter
import com.ixbetix.trailer.presenter.TrailerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TrailersActivity : GenericActionBarActivity(), SwipeRefreshLayout.OnRefreshListener, TrailerView {
    private val loadingView: ProgressBar by ViewUtils2.bind(this, R.id.list_loading)
    private val refreshLayout: SwipeRefreshLayout by ViewUtils2.bind(this, R.id.refresh_layout)
    private val recyclerView: RecyclerView by ViewUtils2.bind(this, R.id.recycler_list)
    private val toolbar: Toolbar by ViewUtils2.bind(this, R.id.toolbar)
    /**
     * Lazy, so the presenter is built with the activity's ixbetixApi on first use in onCreate
     * instead of during construction.
     */
    private val presenter by lazy { TrailerPresenter(this@TrailersActivity.ixbetixApi) }
    private val listAdapter by lazy { TrailerAdapter() }
    /**
     * One span is reused for every title update; its alpha is changed in place before it is set on
     * a fresh SpannableString.
     */
    private val alphaNameSpan = AlphaForegroundColorSpan(0xffffffff.toInt())
    /**
     * Mutated so alpha changes on this background do not spread to other drawables sharing the
     * same constant state.
     */
    private val toolbarBackground: Drawable by lazy { toolbar.background.mutate() }
    private val systemBarTintManager: SystemBarTintManager by lazy { SystemBarTintManager(this@TrailersActivity) }
    private val activityTitle by lazy { getString(R.string.section_latest_trailers) }
    /**
     * Scroll distance in pixels, from 200 dp, over which the toolbar goes from transparent to
     * fully opaque.
     */
    private val headerHeight by lazy { ViewUtils2.px(this, 200.0) }

    companion object {
        fun createIntent(context: Context) = Intent(context, TrailersActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter animation is set before super.onCreate; the matching exit animation is set in
        // onBackPressed and in the home action.
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trailers)
        // Cleared before setSupportActionBar; the title that shows is the span set by
        // onUpdateTitle below.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.applySystemWindowInsetTopToMargins()
        systemBarTintManager.setStatusBarTintEnabled(true)
        systemBarTintManager.setStatusBarTintColor(ResourcesCompat.getColor(resources, R.color.primary_dark_color, this.theme))
        // Starts fully transparent, matching scroll ratio 0 for a list at the top.
        systemBarTintManager.setStatusBarAlpha(0f)

        updateActionBarTransparency(0f)
        onUpdateTitle(getString(R.string.section_latest_trailers), 0f)

        recyclerView.layoutManager = GridLayoutManager(applicationContext, 1)
        recyclerView.adapter = listAdapter
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.setHasFixedSize(true)
        val dividerItemDecoration = DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL)
        val horizontalDivider = ResourcesCompat.getDrawable(resources, R.drawable.list_movies_horizontal_divider, this.theme)
        dividerItemDecoration.setDrawable(horizontalDivider!!)
        recyclerView.addItemDecoration(dividerItemDecoration)

        refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        refreshLayout.setOnRefreshListener(this)
        // attach runs before loadTrailers and is paired with detach in onDestroy.
        presenter.attach(this)
        presenter.loadTrailers()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so the @Subscribe handlers below open screens only while
        // this activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        presenter.detach()
        recyclerView.adapter = null
        // Index 0 is the divider added in onCreate, the one decoration this class adds.
        recyclerView.removeItemDecorationAt(0)
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onAPIError(error: String) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            return ViewUtils2.consume {
                supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTrailersLoaded(trailerList: TrailerList) {
        // Page 1 means a first load or a refresh: stop the refresh spinner, hide the loading view,
        // reveal the list and drop the earlier pages; later pages are only appended.
        if (trailerList.pageNum == 1) {
            refreshLayout.isRefreshing = false
            loadingView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            listAdapter.clearVideos()
        }

        listAdapter.addVideos(trailerList.trailers)
        listAdapter.notifyDataSetChanged()
        // Clearing loading here pairs with onLoadMore setting it, so the listener can request
        // another page once hasMore is true.
        scrollListener.hasMore = trailerList.hasMore()
        scrollListener.loading = false
    }

    override fun onFailedLoadingTrailers() {
        // On failure, paging stops because hasMore is false and both spinners are hidden; pages
        // already shown stay in the list.
        scrollListener.hasMore = false
        scrollListener.loading = false
        refreshLayout.isRefreshing = false
        loadingView.visibility = View.GONE
    }

    /**
     * Built when the activity is constructed, yet it reaches presenter lazily; onLoadMore asks for
     * the next page and marks loading until a result callback clears it.
     */
    private val scrollListener: EndlessScrollListener = object : EndlessScrollListener(20) {
        override fun onLoadMore() {
            presenter.loadMore()
            loading = true
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // computeVerticalScrollOffset gives the total distance from the top, not this event's
            // dy, so the fade follows the absolute scroll position.
            onListScroll(recyclerView.computeVerticalScrollOffset())
        }
    }

    private fun updateActionBarTransparency(scrollRatio: Float) {
        // Maps a ratio in 0..1 to an alpha in 0..255; for example, 0.5 gives 127.
        toolbarBackground.mutate().alpha = (scrollRatio * 0xff).toInt()
    }

    private fun onUpdateTitle(title: String, scrollRatio: Float) {
        // Uses the same ratio as the toolbar background, so the title fades in together with it.
        alphaNameSpan.alpha = scrollRatio
        val spannableString = SpannableString(title)
        spannableString.setSpan(alphaNameSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar.title = spannableString
    }

    // Fades the toolbar, status bar tint and title in as the list scrolls past the header height.
    private fun onListScroll(scrollOffset: Int) {
        // The ratio is clamped at 1: with headerHeight 600 px, an offset of 300 gives 0.5 and an
        // offset of 900 gives 1.
        val scrollRatio = Math.min(Math.abs(scrollOffset) / headerHeight.toFloat(), 1f)
        updateActionBarTransparency(scrollRatio)
        systemBarTintManager.setStatusBarAlpha(scrollRatio)
        onUpdateTitle(activityTitle, scrollRatio)
    }

    override fun onRefresh() {
        // Pull to refresh uses the same first-load call as onCreate.
        presenter.loadTrailers()
    }

    @Subscribe
    fun onOpenMovie(event: OpenMovieEvent) {
        val movie = event.movie
        // Events whose movie is null are ignored; the same holds for player events below.
        if (movie != null) startActivity(MovieActivity.createSingleMovieIntent(this@TrailersActivity, movie))
    }

    @Subscribe
    fun onOpenPlayer(event: OpenPlayerEvent) {
        val movie = event.movie
        if (movie != null) startActivity(IxbetixPlayerActivity.createTrailerIntent(this@TrailersActivity, movie))
    }
}
