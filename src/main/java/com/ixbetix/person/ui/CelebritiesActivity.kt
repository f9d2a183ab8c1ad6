/*
 * Shows a list of celebrities in one of two modes: a user's favorites, loaded in pages as the list
 * scrolls, or a popular list that is replaced on each load. Whether a "user" extra was passed
 * decides the title, whether the scroll listener is attached, which presenter load is called, the
 * tracked screen path and whether results are appended or replace the list. The activity attaches
 * itself to the presenter as its view, then receives results through onCelebritiesLoaded,
 * onFailedLoadingCelebrities and onClearCelebrities. After each load, the scroll listener's
 * loading and hasMore flags are reset from the presenter.
 */
package com.ixbetix.person.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.DividerItemDecoration
import com.ixbetix.generic.utils.ViewUtils2.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.person.celebrity.CelebrityListPresenter
import com.ixbetix.person.celebrity.CelebrityListView

class CelebritiesActivity : GenericActionBarActivity(),
        SwipeRefreshLayout.OnRefreshListener, CelebrityListView {

    companion object {
        /**
         * The user is stored under the "user" key, which onCreate reads back; passing null opens
         * the popular list.
         */
        @JvmStatic
        fun createCelebritiesIntent(context: Context, user: User?): Intent = Intent(context, CelebritiesActivity::class.java)
                .putExtra("user", user)
    }

    /**
     * Set once in onCreate; null means popular mode for the rest of the activity's life.
     */
    private var currentUser: User? = null

    private val toolbar: Toolbar by bind(this, R.id.toolbar)

    private val loadMore: View by bind(this, R.id.load_more_view)
    private val listLoading: View by bind(this, R.id.list_loading)
    private val emptyText: TextView by bind(this, R.id.empty_text)
    private val refreshLayout: SwipeRefreshLayout by bind(this, R.id.refresh_layout)
    private val celebritiesList: RecyclerView by bind(this, R.id.celebrities_list)
    private val adapter: CelebrityAdapter by lazy { CelebrityAdapter() }
    /**
     * Shared with the scroll listener, which uses it to find the last visible row.
     */
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }

    private val presenter: CelebrityListPresenter by lazy { CelebrityListPresenter(ixbetixApi) }

    /**
     * Only registered in user mode, so paging and the load-more footer never apply to the popular
     * list.
     */
    private val scrollListener: EndlessScrollListener = object : EndlessScrollListener(20) {
        override fun onLoadMore() {
            currentUser?.let {
                presenter.loadMoreUserCelebrities(it.id)
            }
            // Stays true until onCelebritiesLoaded or onFailedLoadingCelebrities sets it back to
            // false.
            loading = true
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // When we are at the bottom, we check the presenter to see if there are more celebrities
            // and we show the loadMore progress bar if needed
            if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1 && presenter.hasMore()) {
                loadMore.visibility = View.VISIBLE
                // With 40 items, the last visible position must be 39; the 100 bottom padding,
                // converted by px, leaves room for the load-more view so the last row is not
                // covered.
                celebritiesList.setPaddingRelative(celebritiesList.paddingStart, celebritiesList.paddingTop, celebritiesList.paddingEnd, px(this@CelebritiesActivity, 100.0))
            } else {
                loadMore.visibility = View.GONE
                celebritiesList.setPaddingRelative(celebritiesList.paddingStart, celebritiesList.paddingTop, celebritiesList.paddingEnd, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)

        setContentView(R.layout.activity_celebrities)
        // Null when the intent has no "user" extra, which selects popular mode.
        currentUser = intent.getParcelableExtra("user")

        toolbar.setTitle(if (currentUser == null) R.string.popular_celebrities else R.string.favorite_stars)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setNavigationIcon(R.drawable.ic_home_up)
        setSupportActionBar(toolbar)

        celebritiesList.layoutManager = layoutManager
        celebritiesList.adapter = adapter
        celebritiesList.setHasFixedSize(true)
        val divider = DividerItemDecoration(this, 1)
        divider.setMargins(resources.getDimensionPixelSize(R.dimen.celebrityDividerMarginStart), 0, 0, 0)
        // The !! throws if the divider drawable cannot be loaded.
        divider.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_comment_divider, theme)!!)
        celebritiesList.addItemDecoration(divider)
        if (currentUser != null)
            celebritiesList.addOnScrollListener(scrollListener)
        else
            celebritiesList.setPaddingRelative(0, 0, 0, 0)

        refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        refreshLayout.setOnRefreshListener(this)

        // Attached before any load is requested, so that results can come back to this view.
        presenter.attach(this)
        if (currentUser != null) {
            presenter.loadUserCelebrities(currentUser!!.id)
            (applicationContext as IxbetixApp).trackScreen("/membres/" + currentUser!!.id + "/personnalites")
        } else {
            presenter.loadPopularCelebrities()
            (applicationContext as IxbetixApp).trackScreen("/personnes/populaires")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow finishes with the same slide-out animation as the back button.
            android.R.id.home -> return consume {
                supportFinishAfterTransition()
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onDestroy() {
        // The presenter is detached before the adapter and scroll listeners are dropped and the
        // activity is destroyed.
        presenter.detach()
        celebritiesList.adapter = null
        celebritiesList.clearOnScrollListeners()
        super.onDestroy()
    }

    override fun onCelebritiesLoaded(celebrities: List<Celebrity>) {
        emptyText.visibility = View.GONE
        listLoading.visibility = View.GONE
        refreshLayout.isRefreshing = false
        // In user mode, each result is appended as the next page and the paging flags are
        // refreshed. In popular mode, the list is cleared first, so each load replaces the whole
        // list.
        currentUser?.run {
            adapter.addCelebrities(celebrities)
            adapter.notifyDataSetChanged()
            scrollListener.hasMore = presenter.hasMore()
            scrollListener.loading = false
        } ?: run {
            adapter.clearCelebrities()
            adapter.addCelebrities(celebrities)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClearCelebrities() {
        // The adapter is not notified here; the screen updates on the next notifyDataSetChanged,
        // such as the one in onCelebritiesLoaded.
        adapter.clearCelebrities()
    }

    override fun onFailedLoadingCelebrities() {
        emptyText.visibility = View.GONE
        listLoading.visibility = View.GONE
        refreshLayout.isRefreshing = false
        scrollListener.loading = false
        // Rows that are already loaded stay on screen after a failure; the empty message appears
        // only when the list has no items.
        if (adapter.itemCount == 0) {
            emptyText.setText(R.string.list_no_stars)
            emptyText.visibility = View.VISIBLE
        }
    }

    /**
     * A pull-to-refresh repeats the first load for the current mode.
     */
    override fun onRefresh() {
        if (currentUser != null)
            presenter.loadUserCelebrities(currentUser!!.id)
        else
            presenter.loadPopularCelebrities()
    }

    override fun onAPIError(error: String) {
    }
}
