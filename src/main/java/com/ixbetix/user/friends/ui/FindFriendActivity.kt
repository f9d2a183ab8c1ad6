/*
 * Shows a searchable list of users that a person can open or follow. By default it asks
 * FriendsPresenter for "top users" page by page, driven by scrollListener. Typing three or more
 * non-blank characters, or pressing the keyboard's search action, switches to search results with
 * paging turned off. Clearing the text goes back to the top list. The presenter is attached in
 * onCreate and detached in onDestroy, and it reports back through the FriendsView callbacks.
 * Follow changes update the button at once, then the presenter result either confirms the change
 * or reverts it.
 */
package com.ixbetix.user.friends.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.hideKeyboard
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.user.friends.presenter.FriendsPresenter
import com.ixbetix.user.friends.presenter.FriendsView
import com.ixbetix.user.profile.ui.ProfileActivity

class FindFriendActivity : GenericActionBarActivity(), TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener,
	FriendsView, UserListAdapter.OnUserListActionListener {

	private val toolbar: Toolbar by bind(R.id.toolbar)

	private val listLoading: View by bind(R.id.list_loading)
	private val loadingText: TextView by bind(R.id.empty_text)
	private val refreshLayout: SwipeRefreshLayout by bind(R.id.refresh_layout)
	private val userSearch: EditText by bind(R.id.location)
	private val clearSearch: ImageButton by bind(R.id.clear_search_theaters)
	private val usersContainer: RecyclerView by bind(R.id.find_friends_list)

	/**
	 * Built lazily from ixbetixApi on first use, which happens in onCreate through attach.
	 */
	private val presenter: FriendsPresenter by lazy { FriendsPresenter(ixbetixApi) }
	private val friendsAdapter: UserListAdapter by lazy { UserListAdapter(arrayListOf(), false, this) }
	/**
	 * Drives paging of the top-user list only, and is removed whenever a search is active.
	 * onLoadMore asks for the next page and marks the listener as loading. onTopUsersLoaded clears
	 * that flag again, so another page can be requested.
	 */
	private val scrollListener: EndlessScrollListener = object : EndlessScrollListener(20) {
		override fun onLoadMore() {
			presenter.loadMoreTopUsers()
			setLoading(true)
		}
	}

	override fun onCreate(savedInstance: Bundle?) {
		super.onCreate(savedInstance)

		// The slide-in here is matched by the slide-out passed to overridePendingTransition on Up
		// and Back.
		overridePendingTransition(R.anim.anim_slide_right_in, 0)

		setContentView(R.layout.activity_find_friend)
		toolbar.title = getString(R.string.community)
		toolbar.setTitleTextColor(Color.WHITE)
		toolbar.setNavigationIcon(R.drawable.ic_home_up)
		setSupportActionBar(toolbar)

		// The clear button stays disabled until a searchable query has been typed.
		clearSearch.isEnabled = false

		userSearch.setOnEditorActionListener(this)
		userSearch.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable) {}
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// "ab" has length 2 and is not blank, so it matches neither branch and the list is
				// left as it is. "abc" starts a search. Empty or whitespace-only text resets to
				// the top-user list.
				if (!s.isNullOrBlank() && s.length > 2) {
					// Detaching paging here stops scrolling through search results from appending
					// top users.
					usersContainer.removeOnScrollListener(scrollListener)
					clearSearch.isEnabled = true
					presenter.searchUsers(s.toString())
				} else if (s.isNullOrBlank()) {
					friendsAdapter.clearUsers()
					clearSearch.isEnabled = false
					fetchTopUsers()
				}
			}
		})

		usersContainer.layoutManager = LinearLayoutManager(this)
		usersContainer.adapter = friendsAdapter
		// Hides the keyboard as soon as the user starts dragging the list.
		usersContainer.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) hideKeyboard(userSearch.windowToken)
			}
		})

		refreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color)
		refreshLayout.setOnRefreshListener(this)

		// Attached before the first fetch so the presenter has a view to report to.
		presenter.attach(this)

		fetchTopUsers()

		clearSearch.setOnClickListener {
			onClearSearch()
		}

		(applicationContext as IxbetixApp).trackScreen("/trouver-membres")
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				// Up navigation ends the activity with the same slide-out used for Back.
				return consume {
					supportFinishAfterTransition()
					overridePendingTransition(0, R.anim.anim_slide_right_out)
				}
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onBackPressed() {
		super.onBackPressed()
		overridePendingTransition(0, R.anim.anim_slide_right_out)
	}

	/**
	 * Detaches the presenter and drops the adapter and paging listener before the activity is
	 * destroyed.
	 */
	override fun onDestroy() {
		presenter.detach()
		usersContainer.adapter = null
		usersContainer.removeOnScrollListener(scrollListener)
		super.onDestroy()
	}

	companion object {
		@JvmStatic
		fun createFindFriendIntent(context: Context) = Intent(context, FindFriendActivity::class.java)
	}

	private fun hideLoadingViews() {
		listLoading.visibility = View.GONE
		refreshLayout.isRefreshing = false
		loadingText.visibility = View.GONE
	}

	private fun fetchTopUsers() {
		// Removing before adding keeps a single registration of the listener when this runs again
		// after a search is cleared.
		usersContainer.removeOnScrollListener(scrollListener)
		usersContainer.addOnScrollListener(scrollListener)
		refreshLayout.visibility = View.VISIBLE
		presenter.loadTopUsers()
	}

	/**
	 * The empty setText fires onTextChanged with blank text, which disables the clear button and
	 * reloads top users. listLoading stays visible until a result callback calls hideLoadingViews.
	 */
	private fun onClearSearch() {
		friendsAdapter.clearUsers()
		listLoading.visibility = View.VISIBLE
		userSearch.setText("")
		hideKeyboard(userSearch.windowToken)
	}

	/**
	 * Pull-to-refresh resets paging and empties the list, then reloads top users from the start.
	 */
	override fun onRefresh() {
		usersContainer.removeOnScrollListener(scrollListener)
		usersContainer.addOnScrollListener(scrollListener)
		friendsAdapter.clearUsers()
		presenter.loadTopUsers()
	}

	/**
	 * API errors reported this way are ignored on this screen.
	 */
	override fun onAPIError(error: String) {}
	/**
	 * Each page is appended to the list. presenter.hasMore decides whether the scroll listener
	 * keeps asking for pages.
	 */
	override fun onTopUsersLoaded(topUsers: List<User>) {
		hideLoadingViews()
		friendsAdapter.setTopUser(true)
		friendsAdapter.addUsers(topUsers)
		scrollListener.setHasMore(presenter.hasMore())
		scrollListener.setLoading(false)
	}

	/**
	 * The error text appears only when nothing is listed, so pages already loaded stay visible
	 * after a failed next page.
	 */
	override fun onFailedLoadingTopUsers(errorCode: Int) {
		hideLoadingViews()
		if (friendsAdapter.users.isEmpty()) {
			loadingText.setText(getErrorMessage(errorCode, R.string.list_error))
			loadingText.visibility = View.VISIBLE
		}
	}

	/**
	 * Search results replace the list rather than adding to it, and setTopUser(false) switches the
	 * adapter out of top-user mode.
	 */
	override fun onUserLoaded(users: List<User>) {
		hideLoadingViews()
		friendsAdapter.clearUsers()
		friendsAdapter.setTopUser(false)
		friendsAdapter.addUsers(users)
	}

	override fun onFailedSearching(errorCode: Int) {
		hideLoadingViews()
		friendsAdapter.clearUsers()
		if (friendsAdapter.users.isEmpty()) {
			loadingText.setText(getErrorMessage(errorCode, R.string.list_no_result))
			loadingText.visibility = View.VISIBLE
		}
	}

	/**
	 * Returning false for blank text leaves the search action to the default handling. A real
	 * query detaches paging, searches, and hides the keyboard.
	 */
	override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (userSearch.text.isNullOrBlank()) return false
			usersContainer.removeOnScrollListener(scrollListener)
			presenter.searchUsers(userSearch.text.toString())
			hideKeyboard(v.windowToken)
			return true
		}
		return false
	}

	/**
	 * The button is flipped before the presenter call to give instant feedback. Both result
	 * callbacks offer a snackbar action that calls this method again, either to undo or to retry.
	 */
	override fun toggleFollowUser(fromFollowing: Boolean, userItemView: UserItemView) {
		val user = userItemView.friend
		user.isFriend = user.isFollowing

		(application as IxbetixApp)
			.trackEvent(getString(R.string.event_cat_members), getString(if(user.isFriend) R.string.event_action_members_unfollowed else R.string.event_action_members_followed), user.id)

		userItemView.updateFollowButton(!user.isFriend)
		presenter.toggleUserFollow(user, fromFollowing, userItemView)
	}

	override fun onUserFollowToggled(friend: User, fromFollowing: Boolean, userItemView: UserItemView) {
		val authUser = ixbetixApi.user
		// On success isFriend is flipped and the signed-in user's following count moves with it;
		// for example 5 becomes 6 after a follow. The updated user is then saved through setUser.
		friend.isFriend = !friend.isFriend
		if (friend.isFriend) authUser.following++ else authUser.following--
		ixbetixApi.setUser(authUser, applicationContext)
		ViewUtils.showSnackBar(usersContainer, getString(if(friend.isFriend) R.string.toast_success_follow else R.string.toast_success_unfollow,
			if (friend.name.isNullOrBlank()) friend.fullName else friend.name),
			getString(R.string.text_cancel), View.OnClickListener { toggleFollowUser(fromFollowing, userItemView) })
	}

	/**
	 * The failure path puts the button back to match the unchanged isFriend value.
	 */
	override fun onFailedTogglingUser(friend: User, fromFollowing: Boolean, userItemView: UserItemView) {
		userItemView.updateFollowButton(friend.isFriend)
		ViewUtils.showSnackBar(usersContainer, getString(if(friend.isFriend) R.string.toast_error_unfollow else R.string.toast_error_follow,
			if (friend.name.isNullOrBlank()) friend.fullName else friend.name),
			getString(R.string.retry), View.OnClickListener { toggleFollowUser(fromFollowing, userItemView) })
	}

	override fun onUserClick(user: User) {
		startActivity(ProfileActivity.createIntent(applicationContext, user))
	}
}
