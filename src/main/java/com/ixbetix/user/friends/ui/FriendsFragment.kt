/*
 * Shows one user's followers or followings as a paged list, backed by FriendsPresenter2, which
 * answers through the FriendsView2 callbacks below. newInstance packs the user and mode into the
 * arguments, and onCreate reads them back. onViewCreated then wires the views and chooses one of
 * three screens: a logged-out tile, a no-follow tile with top users, or a fetched list. The scroll
 * listener requests further pages, and onFriendsLoaded appends them. Follow taps update the button
 * first, and the presenter's success or failure callback then confirms or rolls it back. Swipe
 * refresh and UserChangedEvent re-read the logged-in user and reload; the presenter is attached in
 * onViewCreated and detached in onDestroy.
 */
package com.ixbetix.user.friends.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.BaseFragment
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.hideKeyboard
import com.ixbetix.generic.utils.DialogUtils.needLogin
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.ViewUtils.showSnackBar
import com.ixbetix.generic.views.TipTileView
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.home.SplashActivity
import com.ixbetix.search.ui.SearchableActivity
import com.ixbetix.user.friends.presenter.FriendsPresenter2
import com.ixbetix.user.friends.presenter.FriendsView2
import com.ixbetix.user.profile.ui.ProfileActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FriendsFragment : BaseFragment(), TextView.OnEditorActionListener,
    SwipeRefreshLayout.OnRefreshListener, FriendsView2,
    UserListAdapter.OnUserListActionListener {

    private val listLoading by bind<View>(R.id.list_loading)
    private val loadingText by bind<TextView>(R.id.empty_text)
    private val emptyLayout by bind<FrameLayout>(R.id.no_notif_view)
    private val friendsContainer by bind<RecyclerView>(R.id.friends_container)
    private val refreshLayout by bind<SwipeRefreshLayout>(R.id.refresh_layout)
    private val userSearch: EditText by bind(R.id.location)
    private val searchContainer: FrameLayout by bind(R.id.search_theaters_container)
    private val clearSearch by bind<ImageButton>(R.id.clear_search_theaters)
    private val tipsView by bind<TipTileView>(R.id.friend_tips)

    /**
     * Created on first use and kept for the fragment's lifetime; retainInstance keeps this
     * instance across configuration changes.
     */
    private val presenter by lazy { FriendsPresenter2() }

    /**
     * Set only in onCreate from the arguments, so a fragment built without arguments throws on the
     * first access.
     */
    private lateinit var user: User
    private var loggedUser: User? = null
    /**
     * True lists the accounts the user follows, false lists their followers; defaults to true when
     * the argument is absent.
     */
    private var isFollowing: Boolean = false
    /**
     * Whether the displayed user is the logged-in user, comparing ids without regard to case;
     * onRefresh and onUserChanged recompute it.
     */
    private var isOwner: Boolean = false

    /**
     * Built lazily on the first access in onViewCreated, so the flag it receives is fixed at that
     * moment; later changes to isOwner don't reach the adapter.
     */
    private val adapter by lazy { UserListAdapter(isFollowing = isOwner && isFollowing, callback = this) }

    /**
     * Paging listener; onLoadMore requests the next page for the current mode, and onFriendsLoaded
     * later resets loading and hasMore from the presenter.
     */
    private val scrollListener = object : EndlessScrollListener(20) {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (tipsView.isShown) {
                // Parallax for the tip tile: it moves up at 70% of the list's scroll, so a 100 px
                // scroll offset gives translationY -70.
                val scrollY = recyclerView.computeVerticalScrollOffset()
                tipsView.translationY = -scrollY * 0.7F
            }
        }

        override fun onLoadMore() {
            if (isFollowing) {
                presenter.loadMoreFollowings(user.id)
            } else {
                presenter.loadMoreFollowers(user.id)
            }
            // Set after the request is issued; only onFriendsLoaded clears it again.
            loading = true
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu carries the invite entry handled in onOptionsItemSelected.
        setHasOptionsMenu(true)
        retainInstance = true
        arguments?.apply {
            isFollowing = getBoolean(EXTRA_FOLLOW, true)
            // Throws when the argument has no user, so a fragment must be created through
            // newInstance.
            user = getParcelable<User>(EXTRA_USER)!!
            loggedUser = ixbetixApi.user
            isOwner = user.id.equals(loggedUser?.id, ignoreCase = true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_friends, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The invite entry sends a logged-out visitor to the login prompt; otherwise it opens
        // FindFriendActivity. The method returns super's result whatever consume does.
        consume {
            when (item.itemId) {
                R.id.menu_invit_user -> {
                    if (ixbetixApi.user == null) {
                        needLogin(activity)
                    } else {
                        activity?.startActivity(FindFriendActivity.createFindFriendIntent(activity!!))
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays disabled until the search field holds non-blank text; onTextChanged toggles it.
        clearSearch.isEnabled = false
        userSearch.setHint(if (isFollowing) R.string.hint_search_following else R.string.hint_search_followers)
        // The search bar exists only for the owner's followings, which is the only case
        // searchUsers acts on.
        searchContainer.visibility = if (isOwner && isFollowing) VISIBLE else GONE
        friendsContainer.layoutManager = LinearLayoutManager(context)
        friendsContainer.adapter = adapter
        friendsContainer.addOnScrollListener(scrollListener)
        refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
        if (isFollowing) {
            // In following mode the refresh spinner is shifted down, where the search bar sits
            // over the top of the list.
            refreshLayout.setProgressViewOffset(true, px(-16.0), px(56.0))
        }
        refreshLayout.setOnRefreshListener(this)
        clearSearch.setOnClickListener {
            // Emptying the text fires onTextChanged with blank input, which reloads the full list.
            userSearch.setText("")
            activity?.hideKeyboard(userSearch.windowToken)
        }
        userSearch.setOnEditorActionListener(this)
        userSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs on every keystroke: blank text reloads the normal list, anything else runs a
            // search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isBlank()) {
                    clearSearch.isEnabled = false
                    // fetch user followers or followings
                    fetchFollowersFollowing()
                } else {
                    clearSearch.isEnabled = true
                    // search for user friends
                    searchUsers(s.toString())
                }
            }

        })
        // Must come before any fetch below, because the presenter reports results through this
        // view.
        presenter.attach(this)
        // Logged-out owner: only the login tile is shown, and nothing is fetched.
        if (loggedUser == null && isOwner) {
            setupEmptyLayout(addFriends = false)
            emptyLayout.visibility = VISIBLE
            refreshLayout.visibility = GONE
            friendsContainer.visibility = GONE
            searchContainer.visibility = GONE
        } else {
            if (isFollowing) {
                // Elvis binds tighter than ==, so a missing count counts as 0; an owner with 0
                // followings gets the no-follow tile plus top users instead of an empty list.
                if (isOwner && loggedUser?.following ?: 0 == 0) {
                    searchContainer.visibility = GONE
                    // Setting appropriate tile for no friends
                    setupNoFollowListManager()
                } else {
                    // Adding space at the top of friend list container
                    val paddingTop = px(if (isOwner && isFollowing) 56.0 else 8.0)
                    friendsContainer.setPaddingRelative(0, paddingTop, 0, 0)
                    // fetching followers or followings (depending on isFollowing value on load)
                    fetchFollowersFollowing()
                }
            } else {
                if (isOwner && loggedUser?.followers ?: 0 == 0) {
                    searchContainer.visibility = GONE
                    // Setting appropriate tile for no friends
                    setupNoFollowListManager()
                } else {
                    // Adding space at the top of friend list container
                    val paddingTop = px(if (isOwner && isFollowing) 56.0 else 8.0)
                    friendsContainer.setPaddingRelative(0, paddingTop, 0, 0)
                    // fetching followers or followings (depending on isFollowing value on load)
                    fetchFollowersFollowing()
                }
            }
        }
    }

    /**
     * The adapter and scroll listener are fields of a retained fragment, so they are unhooked from
     * the RecyclerView before its view goes away.
     */
    override fun onDestroyView() {
        friendsContainer.clearOnScrollListeners()
        friendsContainer.clearOnChildAttachStateChangeListeners()
        friendsContainer.adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, but unregistering happens only in
        // onDestroy; EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Paired with attach in onViewCreated; detached only when the fragment itself is
        // destroyed.
        presenter.detach()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Publishes the latest users
     */
    override fun onFriendsLoaded(friends: List<User>) {
        hideLoadingViews()
        friendsContainer.visibility = VISIBLE
        // Page 1 is a fresh load, so the old rows and the top-users mode are cleared before
        // appending.
        if (presenter.page == 1) {
            adapter.clearUsers()
            adapter.setTopUser(false)
        }
        adapter.addUsers(friends)
        // Tells the pager whether another page exists and allows the next onLoadMore.
        scrollListener.hasMore = presenter.hasMore()
        scrollListener.loading = false
    }

    /**
     * Publishes load failure
     */
    override fun onFailedLoadingFollowings(errorCode: Int) {
        hideLoadingViews()
        friendsContainer.visibility = GONE
        // The error text is shown only when no rows are on screen; with rows already loaded the
        // failure leaves just the hidden list.
        if (adapter.users.isEmpty()) {
            if (isFollowing) {
                if (isOwner) {
                    if (loggedUser == null) {
                        setupEmptyLayout(addFriends = false)
                        // With nobody logged in, the tile is shown only for error codes below 400.
                        emptyLayout.visibility = if (errorCode < 400) VISIBLE else GONE
                    } else {
                        // User logged in might have no friends. We provide the appropriate tip
                        setupNoFollowListManager()
                    }
                } else {
                    loadingText.setText(getErrorMessage(errorCode, R.string.no_following))
                    loadingText.visibility = VISIBLE
                }
            } else {
                loadingText.setText(getErrorMessage(errorCode, R.string.no_following))
                loadingText.visibility = VISIBLE
            }
        }
    }

    /**
     * Publishes load failure
     */
    override fun onFailedLoadingFollowers(errorCode: Int) {
        hideLoadingViews()
        // emptyLayout is hidden here, while followings failures may set it up and show it instead.
        emptyLayout.visibility = GONE
        friendsContainer.visibility = GONE
        if (adapter.users.isEmpty()) {
            loadingText.setText(getErrorMessage(errorCode, R.string.no_followers))
            loadingText.visibility = VISIBLE
        }
    }

    /**
     * Publishes list of top user
     */
    override fun onTopUsersLoaded(topUsers: List<User>) {
        // Top users replace the current rows, and the adapter is flagged to show them in top-user
        // mode.
        listLoading.visibility = GONE
        loadingText.visibility = GONE
        adapter.clearUsers()
        adapter.setTopUser(true)
        adapter.addUsers(topUsers)
    }

    /**
     * Publish top user loading failure
     */
    override fun onFailedLoadingTopUsers(errorCode: Int) {
        listLoading.visibility = GONE
        loadingText.visibility = GONE
        // The error text appears only if nothing is already listed.
        if (adapter.users.isEmpty()) {
            loadingText.setText(getErrorMessage(errorCode, R.string.list_error))
            loadingText.visibility = VISIBLE
        }
    }

    /**
     * Publishes all user found from the search query
     */
    override fun onUserLoaded(users: List<User>) {
        listLoading.visibility = GONE
        loadingText.visibility = GONE
        emptyLayout.visibility = GONE
        friendsContainer.visibility = VISIBLE
        refreshLayout.isRefreshing = false
        // Search results replace the list; no paging state is touched.
        adapter.clearUsers()
        adapter.setTopUser(false)
        adapter.addUsers(users)
    }

    /**
     * Publishes failure after the search returned no result
     */
    override fun onFailedSearching(errorCode: Int) {
        listLoading.visibility = GONE
        loadingText.visibility = GONE
        emptyLayout.visibility = GONE
        friendsContainer.visibility = VISIBLE
        refreshLayout.isRefreshing = false
        // The list stays visible, and the message is added only when it is empty.
        if (adapter.users.isEmpty()) {
            loadingText.setText(getErrorMessage(errorCode, R.string.list_no_result))
            loadingText.visibility = VISIBLE
        }
    }

    /**
     * Publishes the outcome of a user following or unfollowing attempt
     */
    override fun onUserFollowToggled(friend: User, fromFollowing: Boolean, userItemView: UserItemView) {
        // Reverse the state of isFriends
        val isFriend = friend.isFriend
        // The presenter reports success, so the model flag now matches the optimistic button
        // state.
        friend.isFriend = !isFriend
        // Adjust new state of user following count
        if (friend.isFriend) {
            // Keeps the stored count in step; for example, following 5 becomes 6 after a follow.
            // Throws if nobody is logged in.
            loggedUser!!.following++
        } else {
            loggedUser!!.following--
        }
        // Persist adjusted user
        ixbetixApi.setUser(loggedUser, activity)
        // Construct notification message
        val messageResource = if (friend.isFriend) R.string.toast_success_follow else R.string.toast_success_unfollow
        // Uses the short name, falling back to fullName when it is null or blank.
        val message = getString(messageResource,
            if (friend.name.isNullOrBlank()) friend.fullName else friend.name)
        // Broadcast message via SnackBar
        showSnackBar(userItemView,
            message,
            getString(R.string.text_cancel),
            View.OnClickListener {
                // Undo sends the reverse request from the current state of the friend.
                userItemView.updateFollowButton(!friend.isFriend)
                // The toggle goes through the same path, so a successful undo comes back here,
                // flips isFriend again and reverses the count.
                presenter.toggleUserFollow(friend, fromFollowing, userItemView)
            })
    }

    /**
     * Publishes the failed outcome of a user following or unfollowing attempt
     */
    override fun onFailedTogglingUser(friend: User, fromFollowing: Boolean, userItemView: UserItemView) {
        // roll back toggled state
        userItemView.updateFollowButton(friend.isFriend)
        // Construct notification message
        val messageResource = if (friend.isFriend) R.string.toast_error_unfollow else R.string.toast_error_follow
        val message = getString(messageResource,
            if (friend.name.isNullOrBlank()) friend.fullName else friend.name)
        // An error notice only, with no undo action.
        showSnackBar(userItemView, message, null, null)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search key with non-blank text is handled; returning false leaves other actions
        // to the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (userSearch.text?.isNotBlank() == true) {
                searchUsers(userSearch.text.toString())
                activity?.hideKeyboard(v.windowToken)
                return true
            }
        }
        return false
    }

    override fun toggleFollowUser(fromFollowing: Boolean, userItemView: UserItemView) {
        val friend = userItemView.friend
        // isFriend is normalised before the request. Every row in the owner's followings is
        // followed; other lists take the row's isFollowing.
        if (isFollowing && fromFollowing) {
            // logged user's in his list of following, hence tapping the follow button should display unfollow
            friend.isFriend = true
        } else {
            // Followers list not logged user. friend follows target user
            friend.isFriend = friend.isFollowing
        }
        // Track user following change event
        val ixbetixApp = userItemView.context.applicationContext as IxbetixApp
        val category = userItemView.context.getString(R.string.event_cat_members)
        // A true isFriend means this tap unfollows, so the tracked action is "unfollowed".
        val action = userItemView.context.getString(if (friend.isFriend)
            R.string.event_action_members_unfollowed
        else
            R.string.event_action_members_followed)
        ixbetixApp.trackEvent(category, action, friend.id)
        // Optimistically update view
        userItemView.updateFollowButton(!friend.isFriend)
        // The presenter answers through onUserFollowToggled or onFailedTogglingUser.
        presenter.toggleUserFollow(friend, fromFollowing, userItemView)
    }

    override fun onUserClick(user: User) {
        // Opens the tapped user's profile.
        activity?.startActivity(ProfileActivity.createIntent(activity!!, user))
    }

    /**
     * Received while registered, from the first onStart until onDestroy.
     */
    @Subscribe
    fun onUserChanged(@Suppress("UNUSED_PARAMETER") userEvent: UserChangedEvent) {
        loggedUser = ixbetixApi.user
        // Recomputed on a login change. Here isOwner also requires a logged-in user.
        isOwner = loggedUser != null && user.id.equals(loggedUser?.id, ignoreCase = true)
            if (loggedUser == null && isOwner) {
                setupEmptyLayout(addFriends = false)
                emptyLayout.visibility = VISIBLE
                refreshLayout.visibility = GONE
                friendsContainer.visibility = GONE
                searchContainer.visibility = GONE
            } else {
                if (isFollowing) {
                    if (isOwner && loggedUser?.following ?: 0 == 0) {
                        searchContainer.visibility = GONE
                        // Setting appropriate tile for no friends
                        setupNoFollowListManager()
                    } else {
                        // fetching followers or followings (depending on isFollowing value on load)
                        fetchFollowersFollowing()
                    }
                } else {
                    if (isOwner && loggedUser?.followers ?: 0 == 0) {
                        searchContainer.visibility = GONE
                        // Setting appropriate tile for no friends
                        setupNoFollowListManager()
                    } else {
                        // fetching followers or followings (depending on isFollowing value on load)
                        fetchFollowersFollowing()
                    }
                }
            }
    }

    /**
     * Swipe refresh re-reads the logged-in user and owner state before reloading.
     */
    override fun onRefresh() {
        loggedUser = ixbetixApi.user
        isOwner = loggedUser != null && user.id.equals(loggedUser?.id, ignoreCase = true)
        when {
            // With nobody logged in, the spinner is stopped and nothing is reloaded.
            loggedUser == null -> refreshLayout.isRefreshing = false
            isFollowing -> {
                if (isOwner && loggedUser!!.following == 0) {
                    searchContainer.visibility = GONE
                    setupNoFollowListManager()
                } else {
                    // Adding space at the top of friend list container
                    val paddingTop = px(if (isOwner && isFollowing) 56.0 else 8.0)
                    friendsContainer.setPaddingRelative(0, paddingTop, 0, 0)
                    fetchFollowersFollowing()
                }
            }
            // Followers mode for an owner with no followers shows the tile and top users.
            isOwner && loggedUser!!.followers == 0 -> {
                searchContainer.visibility = GONE
                setupNoFollowListManager()
            }
            else -> {
                // Adding space at the top of friend list container
                val paddingTop = px(if (isOwner && isFollowing) 56.0 else 8.0)
                friendsContainer.setPaddingRelative(0, paddingTop, 0, 0)
                fetchFollowersFollowing()
            }
        }
    }

    /**
     * API errors are not handled here; the body is empty.
     */
    override fun onAPIError(error: String) {
    }

    /**
     * Shared reset used by the list callbacks before they show results or errors.
     */
    private fun hideLoadingViews() {
        listLoading.visibility = GONE
        loadingText.visibility = GONE
        emptyLayout.visibility = GONE
        refreshLayout.isRefreshing = false
    }

    /**
     * Switches from any tile back to the list and loads page 1 of the current mode; the result
     * arrives in onFriendsLoaded or one of the failure callbacks.
     */
    private fun fetchFollowersFollowing() {
        tipsView.visibility = GONE
        emptyLayout.visibility = GONE
        refreshLayout.visibility = VISIBLE
        friendsContainer.visibility = VISIBLE
        if (isFollowing) {
            // Only the owner can search their followings.
            searchContainer.visibility = if (isOwner) VISIBLE else GONE
            presenter.loadFollowings(user.id)
        } else {
            presenter.loadFollowers(user.id)
        }
    }

    /**
     * Fills tipsView as the logged-out tile. addFriends false shows the connect button, which
     * opens SplashActivity; true shows find-friends, which opens SearchableActivity. Every caller
     * here passes false.
     */
    private fun setupEmptyLayout(addFriends: Boolean) {
        val title = tipsView.findViewById<TextView>(R.id.title_empty_template)
        val content = tipsView.findViewById<TextView>(R.id.text_empty_template)
        val connect = tipsView.findViewById<Button>(R.id.button_classic_connect)
        connect.visibility = if (addFriends.not()) VISIBLE else GONE
        connect.setOnClickListener {
            startActivity(Intent(activity, SplashActivity::class.java))
        }
        val findFriends = tipsView.findViewById<Button>(R.id.button_find_friends)
        findFriends.visibility = if (addFriends) VISIBLE else GONE
        findFriends.setOnClickListener {
            startActivity(Intent(activity, SearchableActivity::class.java))
        }
        val icon = tipsView.findViewById<ImageView>(R.id.empty_layout_icon)
        icon.setImageResource(R.drawable.ic_friends_tips)
        // 16 on each side and 3 below, each run through px.
        icon.setPadding(icon.px(16.0), 0, icon.px(16.0), icon.px(3.0))

        title.setText(R.string.empty_friends_list_title)
        content.setText(R.string.logged_out_friends_content)
    }

    /**
     * Builds the no-follow tile, whose body ends in a <b>-tagged segment that is passed to
     * setEmptyFollowItem.
     */
    private fun setupNoFollowListManager() {
        val body = "${getString(R.string.no_following_text)} " +
                "<b>${getString(R.string.no_following_text_bold)}</b>"

        val emptyTitle = getString(
            if (isFollowing) R.string.no_following
            else R.string.no_followers)

        tipsView.setEmptyFollowItem(emptyTitle, body)
        tipsView.visibility = VISIBLE
        // The tile's height is known only after layout, so the list padding is set in a posted
        // call; a 300 px tile gives a top padding of 300 + px(1.0), starting the rows below it.
        tipsView.post {
            friendsContainer.setPaddingRelative(0, tipsView.height + px(1.0), 0, 0)
        }
        // Top users fill the list below the tile through onTopUsersLoaded.
        presenter.loadTopUsers()
    }

    private fun searchUsers(query: String) {
        // Queries from any other list are ignored, matching the search bar being shown only in
        // this case.
        if (isOwner && isFollowing) {
            presenter.searchFollowings(query)
        }
    }

    companion object {

        private const val EXTRA_FOLLOW = "is_following"
        private const val EXTRA_USER = "user"

        /**
         * Stores the user and mode in the arguments that onCreate reads back.
         */
        fun newInstance(user: User, isFollowing: Boolean) = FriendsFragment().apply {
            arguments = bundleOf(
                Pair(EXTRA_FOLLOW, isFollowing),
                Pair(EXTRA_USER, user)
            )
        }
    }

}
