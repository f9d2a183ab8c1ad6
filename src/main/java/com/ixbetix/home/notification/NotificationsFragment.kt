/*
 * Drives a paged, pull-to-refresh notification list through NotificationsPresenter, acting as that
 * presenter's view. displayNotifications wires the list and asks the presenter to load, and the
 * results come back through onNotificationsLoaded or onFailedLoadingNotifications, which fill the
 * shared adapter. Reaching the end of the list asks the presenter for the next page through the
 * endless scroll listener, and both callbacks reset that listener's loading and has-more flags.
 * Pull-to-refresh and UserChangedEvent both go through onRefresh.
 */
package com.ixbetix.home.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.notification.NotificationList
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.DividerItemDecoration
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.home.SplashActivity
import com.ixbetix.home.notifications.NotificationsPresenter
import com.ixbetix.home.notifications.NotificationsView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Shows the notifications of the current user, or a logged-out placeholder when there is no user
 *
 * @see BaseFragment
 */
class NotificationsFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, NotificationsView {
    companion object {
        /**
         * Passed to EndlessScrollListener.
         */
        private const val SIZE = 10

        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }

    private val listLoading: View     by bind(R.id.list_loading)
    private val loadMore: View        by bind(R.id.load_more_view)
    private val emptyText: TextView   by bind(R.id.empty_text)
    private val section: TextView     by bind(R.id.notification_section)
    private val divider: View         by bind(R.id.notification_section_divider)
    private val refreshLayout: SwipeRefreshLayout by bind(R.id.refresh_layout)
    private val notificationsList: RecyclerView by bind(R.id.notifications_list)
    private val emptyLayout: FrameLayout        by bind(R.id.no_notif_view)


    /**
     * Lazy, so ixbetixApi is first read in onAttach, where the presenter is attached.
     */
    private val presenter by lazy { NotificationsPresenter(ixbetixApi) }
    /**
     * Reads ixbetixApi.user once, on first use. A later user change does not replace the user this
     * adapter holds.
     */
    private val notificationAdapter by lazy { NotificationAdapter(ixbetixApi.user, true) }
    /**
     * Created on first use in displayNotifications, once the fragment has an activity.
     */
    private val layoutManager by lazy { LinearLayoutManager(activity) }

    /**
     * One instance is kept for the fragment's life, so displayNotifications can remove it before
     * adding it again.
     */
    private val scrollListener = object : EndlessScrollListener(SIZE) {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // With 20 rows, reaching position 19 while more pages remain shows the load-more view
            // and pads the list bottom so the last row is not hidden behind it. Any other scroll
            // hides the view and drops the padding.
            if (layoutManager.findLastVisibleItemPosition() == notificationAdapter.itemCount - 1 && hasMore()) {
                loadMore.visibility = View.VISIBLE
                notificationsList.setPaddingRelative(notificationsList.paddingStart,
                                                     notificationsList.paddingTop, notificationsList.paddingEnd, px(100.0))
            } else {
                loadMore.visibility = View.GONE
                notificationsList.setPaddingRelative(notificationsList.paddingStart,
                                                     notificationsList.paddingTop, notificationsList.paddingEnd, 0)
            }
        }

        // Marks the listener as loading until a load callback clears it again.
        override fun onLoadMore() {
            presenter.loadMore()
            setLoading(true)
        }
    }

    /**
     * Attaches this view to the presenter
     *
     * @param context The Fragment's context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attach(this)
    }

    /**
     * Inflates the layout associated to this fragment
     *
     * @param inflater The layout inflater of this fragment
     * @param container The container of this layout
     * @param savedInstanceState The saved state of the application if it was previously destroyed
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_notifs, container, false)
    }

    /**
     * Registers this fragment to the eventBus if necessary
     */
    override fun onStart() {
        super.onStart()
        // onStart can run several times before onDetach, and the guard prevents a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Starts the initialization of the notification list and sets up parameters
     * on the refresh layout
     *
     * @param view The inflated layout
     * @param savedInstanceState The saved state of the application if it was previously destroyed
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null user gets the placeholder, and the list, section header and divider stay hidden.
        if (ixbetixApi.user == null) {
            setupEmptyLayout()
            emptyLayout.visibility = View.VISIBLE
            notificationsList.visibility = View.GONE
            section.visibility = View.GONE
            divider.visibility = View.GONE
        } else {
            displayNotifications()
        }
        refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        // The refresh spinner ends its pull at px(64.0) from the top.
        refreshLayout.setProgressViewOffset(false, 0, px(64.0))
        refreshLayout.setOnRefreshListener(this)

        val application = activity?.application
        // The screen is tracked only when the application is a IxbetixApp.
        if (application is IxbetixApp)
            application.trackScreen("/notifications")
    }

    /**
     * Detaches the presenter, unregisters this fragment from the eventBus and releases the list
     */
    override fun onDetach() {
        // Undoes onAttach, onStart and displayNotifications in turn, and drops the adapter and
        // scroll listener from the list.
        presenter.detach()
        EventBus.getDefault().unregister(this)
        notificationsList.adapter = null
        notificationsList.removeOnScrollListener(scrollListener)
        super.onDetach()
    }

    override fun onNotificationsLoaded(notificationList: NotificationList) {
        // Page 0 is a fresh first page, so old rows are cleared and reported before the new rows
        // go in. Later pages are appended to what is shown.
        if (notificationList.page == 0) {
            listLoading.visibility = View.GONE
            refreshLayout.isRefreshing = false
            notificationsList.visibility = View.VISIBLE
            section.visibility  = View.VISIBLE
            divider.visibility  = View.VISIBLE
            notificationAdapter.clearNotifications()
            notificationAdapter.notifyDataSetChanged()
        }
        emptyText.visibility = View.GONE
        loadMore.visibility = View.GONE
        // This zeroes the start and end padding as well as the bottom padding that the scroll
        // listener may have added.
        notificationsList.setPadding(0, notificationsList.paddingTop,
                                     0, 0)
        // Example: after page 0 with 10 items, a next page of 10 gives start 10 and count 10, so
        // rows 10 to 19 are inserted.
        val start = notificationAdapter.itemCount
        notificationAdapter.addNotifications(notificationList.notifications)
        val count = notificationList.notifications.size
        notificationAdapter.notifyItemRangeInserted(start, count)
        // Lets the listener ask for another page only when the presenter reports more.
        scrollListener.setHasMore(presenter.hasMore())
        scrollListener.setLoading(false)
    }

    override fun onFailedLoadingNotifications() {
        // After a failure no further page is requested until a refresh reloads the list.
        scrollListener.setHasMore(false)
        scrollListener.setLoading(false)
        refreshLayout.isRefreshing = false
        listLoading.visibility = View.GONE
        emptyText.visibility = View.GONE
        loadMore.visibility  = View.GONE
        notificationsList.setPadding(0, notificationsList.paddingTop,
                                     0, 0)
        // Rows already shown stay on screen, and the error text appears only when nothing was
        // loaded.
        if (notificationAdapter.itemCount == 0) {
            emptyText.setText(R.string.list_error)
            emptyText.visibility = View.VISIBLE
        }
    }

    private fun setupEmptyLayout() {
        // The safe calls skip any view that is missing from the inflated layout.
        val iconImageView = view?.findViewById<ImageView>(R.id.empty_layout_icon)
        val title = view?.findViewById<TextView>(R.id.title_empty_template)
        val tagline = view?.findViewById<TextView>(R.id.text_empty_template)
        val loginButton = view?.findViewById<View>(R.id.button_classic_connect)

        iconImageView?.setImageResource(R.drawable.ic_alert_tvhome_active)
        iconImageView?.setPadding(px(23.0), px(1.0), px(23.0), 0)
        title?.setText(R.string.logged_out_notification_title)
        tagline?.setText(R.string.logged_out_notification_content)
        loginButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens SplashActivity from the login button.
                startActivity(Intent(activity, SplashActivity::class.java))
            }
        })
    }

    private fun displayNotifications() {
        notificationsList.layoutManager = layoutManager
        notificationsList.adapter = notificationAdapter
        // This runs on every refresh, so the scroll listener is removed first to avoid adding it
        // twice.
        notificationsList.removeOnScrollListener(scrollListener)
        notificationsList.addOnScrollListener(scrollListener)
        notificationsList.setHasFixedSize(false)
        val dividerItemDecoration = DividerItemDecoration(activity, 1)
        dividerItemDecoration.setMargins(resources.getDimensionPixelSize(R.dimen.userFeedDividerMarginStart), 0, 0, 0)
        val divider = ResourcesCompat.getDrawable(resources, R.drawable.list_comment_divider, context?.theme)
        // Throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(divider!!)
        // Clears earlier decorations so that repeated refreshes do not stack dividers.
        while (notificationsList.itemDecorationCount > 0)
            notificationsList.removeItemDecorationAt(0)
        notificationsList.addItemDecoration(dividerItemDecoration)
        emptyLayout.visibility = View.GONE
        notificationsList.visibility = View.VISIBLE

        presenter.loadNotifications()
    }

    /**
     * Callback to reload the notifications when the refresh layout is pulled down
     */
    override fun onRefresh() {
        // emptyLayout is gone only after displayNotifications has run, so the list reloads only
        // when it is already in use. While the logged-out placeholder is showing, a pull only
        // stops the spinner.
        if (emptyLayout.visibility == View.GONE)
            displayNotifications()
        else
            refreshLayout.isRefreshing = false
    }

    @Subscribe
    fun onUserChanged(userEvent: UserChangedEvent) {
        // Goes through the same path as a pull, so it takes effect only while the list layout is
        // shown.
        onRefresh()
    }

    /**
     * Ignores the error message and shows nothing to the user.
     */
    override fun onAPIError(error: String) {}
}
