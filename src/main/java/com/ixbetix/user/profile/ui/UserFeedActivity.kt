/*
 * Shows one user's activity feed as a paged list with pull-to-refresh, driven by
 * UserFeedPresenter, which reports back through the UserFeedView callbacks. onCreate reads the
 * User extra, sets up the RecyclerView, then attaches the presenter and starts the first load. A
 * refresh swipe or a UserChangedEvent reloads through onRefresh, and the scroll listener asks the
 * presenter for further pages. onUserFeedLoaded replaces the list when presenter.page is 0 and
 * appends to it otherwise. The user field must be assigned before presenter is first read, because
 * the lazy presenter captures it.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.content.Intent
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
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserFeed
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.home.notification.NotificationAdapter
import com.ixbetix.user.profile.presenter.UserFeedPresenter
import com.ixbetix.user.profile.presenter.UserFeedView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserFeedActivity : GenericActionBarActivity(), SwipeRefreshLayout.OnRefreshListener, UserFeedView {

    private val toolbar: Toolbar by bind(R.id.toolbar)
    private val listLoading: View by bind(R.id.list_loading)
    private val emptyText: TextView by bind(R.id.empty_text)
    private val loadMore: View by bind(R.id.load_more_view)
    private val refreshLayout: SwipeRefreshLayout by bind(R.id.refresh_layout)
    private val userFeedList: RecyclerView by bind(R.id.user_feed_list)


    /**
     * Assigned in onCreate before anything reads the lazy presenter; reading presenter earlier
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var user: User
    private val presenter by lazy { UserFeedPresenter(getIxbetixApi(), user) }
    private val adapter by lazy { NotificationAdapter(getIxbetixApi().user, false) }
    private val layoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }
    /**
     * Built with the activity, but it only reads layoutManager, adapter and presenter when scroll
     * events arrive, which is after onCreate has set user.
     */
    private val scrollListener = object : EndlessScrollListener(10) {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The footer shows only when the last row is visible and the presenter has more pages.
            // For example, with 20 items, last visible position 19 and hasMore true, the footer
            // appears and bottom padding is added so it does not sit over the last row.
            if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1 && presenter.hasMore()) {
                loadMore.visibility = View.VISIBLE
                userFeedList.setPaddingRelative(userFeedList.paddingStart, userFeedList.paddingTop, userFeedList.paddingEnd, px(100.0))
            } else {
                loadMore.visibility = View.GONE
                userFeedList.setPaddingRelative(userFeedList.paddingStart, userFeedList.paddingTop, userFeedList.paddingEnd, 0)
            }
        }

        override fun onLoadMore() {
            // setLoading(true) is called after asking for the next page; onUserFeedLoaded sets it
            // back to false.
            presenter.loadMore()
            super.setLoading(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        this.setContentView(R.layout.activity_user_feed)
        // Without a User extra the activity finishes and returns before user is assigned, so
        // nothing below reads the lateinit field.
        if (intent.getParcelableExtra<User?>(EXTRA_USER) == null) {
            supportFinishAfterTransition()
            return
        }
        user = intent.getParcelableExtra<User>(EXTRA_USER)

        toolbar.setTitleTextColor(ResourcesCompat.getColor(resources, R.color.white, theme))
        toolbar.setNavigationIcon(R.drawable.ic_home_up)
        setSupportActionBar(toolbar)

        // The lazy layoutManager and adapter are first created here.
        this.userFeedList.layoutManager = this.layoutManager

        this.userFeedList.adapter = this.adapter
        this.userFeedList.addOnScrollListener(scrollListener)
        this.userFeedList.setHasFixedSize(false)
        val decoration = com.ixbetix.generic.utils.DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        decoration.setMargins(resources.getDimensionPixelSize(R.dimen.userFeedDividerMarginStart), 0, 0, 0)
        decoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_comment_divider, theme)!!)
        this.userFeedList.addItemDecoration(decoration)
        this.refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        this.refreshLayout.setOnRefreshListener(this)

        // The presenter is attached before loadUserFeed so that it has a view to call back with
        // the result.
        presenter.attach(this)
        presenter.loadUserFeed()
        (applicationContext as IxbetixApp).trackScreen("/membres/" + user.id + "/activite")
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so UserChangedEvent only reaches the activity
        // between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        userFeedList.adapter = null
        // Index 0 is the divider decoration added in onCreate, the only decoration this class
        // adds.
        userFeedList.removeItemDecorationAt(0)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            return consume {
                supportFinishAfterTransition()
                // Sets the exit slide so it mirrors the slide-in set in onCreate; onBackPressed
                // does the same.
                overridePendingTransition(0, R.anim.anim_slide_right_out)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.anim_slide_right_out)
    }

    override fun onUserFeedLoaded(userFeed: UserFeed) {
        // Page 0 means the first load or a refresh. The spinner and refresh indicator stop, and
        // old rows are cleared so a refresh replaces the list instead of appending to it.
        if (presenter.page == 0) {
            listLoading.visibility = View.GONE
            refreshLayout.isRefreshing = false
            userFeedList.visibility = View.VISIBLE
            adapter.clearNotifications()
        }

        emptyText.visibility = View.GONE
        loadMore.visibility = View.GONE

        userFeedList.setPaddingRelative(userFeedList.paddingStart, userFeedList.paddingTop, userFeedList.paddingEnd, 0)

        adapter.addNotifications(userFeed.activities)

        adapter.notifyDataSetChanged()

        // Passes the presenter's hasMore to the listener and clears its loading flag, so scrolling
        // can request the next page again.
        scrollListener.setHasMore(presenter.hasMore())
        scrollListener.setLoading(false)
    }

    override fun onFailedLoadingUserFeed(error: Int) {
        refreshLayout.isRefreshing = false
        listLoading.visibility = View.GONE
        emptyText.visibility = View.GONE
        loadMore.visibility = View.GONE
        userFeedList.setPaddingRelative(userFeedList.paddingStart, userFeedList.paddingTop, userFeedList.paddingEnd, 0)

        // The error text appears only when nothing is listed; if earlier pages loaded, they stay
        // on screen with no message.
        if (adapter.itemCount == 0) {
            this.emptyText.setText(getErrorMessage(error, R.string.list_no_notifications))
            this.emptyText.visibility = View.VISIBLE
        }
    }

    override fun onAPIError(error: String) {}

    override fun onRefresh() {
        presenter.loadUserFeed()
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread and reloads the whole
     * feed.
     */
    @Subscribe
    fun onUserChanged(userEvent: UserChangedEvent) {
        onRefresh()
    }

    companion object {

        private const val EXTRA_USER = "user"


        /**
         * Puts the User parcelable under EXTRA_USER, which onCreate requires or it finishes at
         * once.
         */
        fun createUserFeedIntent(context: Context, user: User): Intent {
            return Intent(context, UserFeedActivity::class.java).putExtra(EXTRA_USER, user)
        }
    }
}
