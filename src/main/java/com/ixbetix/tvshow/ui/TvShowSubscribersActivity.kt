/*
 * Shows a paged list of the users subscribed to a TV show, which is passed in the launch intent.
 * The presenter is attached and asked for the first page in onCreate, and it reports back through
 * the TvShowSubscribersView callbacks. Those callbacks append users to the adapter and tell the
 * scroll listener whether more pages exist. Scrolling near the end then asks the presenter for the
 * next page. Follow buttons run through toggleFollowUser, which changes the button at once. The
 * presenter's success or failure callback then updates the user state and shows a snackbar, and
 * the success snackbar's cancel action calls toggleFollowUser again to undo the change.
 */
package com.ixbetix.tvshow.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.tvshow.TvShowSubscribers
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.adapters.UserLikesAdapter
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils.showSnackBar
import com.ixbetix.generic.widgets.EndlessScrollListener
import com.ixbetix.tvshow.mvp.TvShowSubscribersPresenter
import com.ixbetix.tvshow.mvp.TvShowSubscribersView
import com.ixbetix.user.friends.ui.UserItemView
import com.ixbetix.user.profile.ui.ProfileActivity

class TvShowSubscribersActivity : GenericActionBarActivity(), UserLikesAdapter.UserListCallback, TvShowSubscribersView {

    private val toolbar by bind<Toolbar>(R.id.toolbar)
    private val subscribersContainer by bind<RecyclerView>(R.id.recycler_list)
    private val loadingView by bind<View>(R.id.layout_include_loading)

    private val presenter by lazy { TvShowSubscribersPresenter() }
    /**
     * Read only on first use. The activity must be started through createIntent, or the extra is
     * missing and the first property access in onCreate fails.
     */
    private val tvShow by lazy { intent.getParcelableExtra<TvShow>(KEY_TV_SHOW) }

    private val adapter by lazy { UserLikesAdapter(this) }

    /**
     * Each load-more request marks the listener as loading. Only onSubscribersLoaded or
     * onFailedLoadingSubscribers clears that flag again.
     */
    private val scrollListener = object : EndlessScrollListener(SIZE) {
        override fun onLoadMore() {
            presenter.loadMore(tvShow)
            setLoading(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_slide_right_in, 0)
        setContentView(R.layout.activity_collection_user_likes)
        toolbar.setTitleTextColor(ResourcesCompat.getColor(resources, R.color.tuatura, theme))
        // The plural form is picked from subscribersTotal, and the string is formatted with that
        // total and the show title.
        toolbar.title = resources.getQuantityString(R.plurals.tvs_subscribers, tvShow.subscribersTotal, tvShow.subscribersTotal,
                tvShow.title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        subscribersContainer.adapter = adapter
        subscribersContainer.layoutManager = LinearLayoutManager(applicationContext)
        subscribersContainer.setHasFixedSize(true)
        subscribersContainer.addOnScrollListener(scrollListener)
        presenter.attach(this)
        presenter.loadTvShowSubscribers(tvShow)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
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
        // Detaching first stops presenter results from arriving while the views are being torn
        // down. Clearing the adapter and listener then drops the list's references to this
        // activity.
        presenter.detach()
        subscribersContainer.adapter = null
        subscribersContainer.removeOnScrollListener(scrollListener)
        super.onDestroy()
    }

    override fun onAPIError(error: String) {
        // No-op for the moment
    }

    override fun onSubscribersLoaded(tvShowSubscribers: TvShowSubscribers) {
        loadingView.visibility = View.GONE
        adapter.addUsers(tvShowSubscribers.users)
        adapter.notifyDataSetChanged()
        // hasMore decides whether further scrolling may trigger another loadMore.
        scrollListener.setHasMore(tvShowSubscribers.hasMore())
        scrollListener.setLoading(false)
    }

    override fun onFailedLoadingSubscribers() {
        loadingView.visibility = View.GONE
        // After a failure the listener stops asking for more pages, so a failed request is not
        // retried by scrolling.
        scrollListener.setHasMore(false)
        scrollListener.setLoading(false)
    }

    override fun onTogglingUserFollow(user: User, isFromFollowing: Boolean, userItemView: UserItemView?) {

        // Runs only when there is a row view to show the snackbar on; with a null view, neither
        // the user nor the counter changes.
        userItemView?.let {
            user.isFriend = !user.isFriend
            // Keeps the signed-in user's following count in step with the change, then saves the
            // updated user through setUser.
            if (user.isFriend) ixbetixApi.user.following++
            else ixbetixApi.user.following--
            ixbetixApi.setUser(ixbetixApi.user, applicationContext)
            val errorMessage = if (user.isFriend) getString(R.string.toast_success_follow, if (user.name.isNullOrBlank()) user.fullName else user.name)
            else getString(R.string.toast_success_unfollow, if (user.name.isNullOrBlank()) user.fullName else user.name)
            // The cancel action toggles the same row again, which reverses the follow or unfollow
            // that just succeeded.
            showSnackBar(userItemView, errorMessage, getString(R.string.text_cancel), View.OnClickListener { toggleFollowUser(isFromFollowing, userItemView) })
        }
    }

    override fun onFailedTogglingUserFollow(user: User, isFromFollowing: Boolean, view: UserItemView?) {
        view?.let {
            // The button goes back to the user's unchanged isFriend state. A user still marked as
            // a friend means an unfollow failed, so the unfollow error text is shown.
            view.updateFollowButton(user.isFriend)
            val errorMessage = if (user.isFriend) getString(R.string.toast_error_unfollow, if (user.name.isNullOrBlank()) user.fullName else user.name)
            else getString(R.string.toast_error_follow, if (user.name.isNullOrBlank()) user.fullName else user.name)
            showSnackBar(it, errorMessage, null, null)
        }
    }

    override fun toggleFollowUser(isFromFollowing: Boolean, view: UserItemView) {
        view?.let {
            val userFollowed = it.friend
            // isFriend is first reset from isFollowing, so the branch below acts on the current
            // follow state. The event is tracked as an unfollow when the user is already followed.
            userFollowed.isFriend = userFollowed.isFollowing
            (application as IxbetixApp).trackEvent(getString(R.string.event_cat_members),
                    if (userFollowed.isFriend) getString(R.string.event_action_members_unfollowed) else
                        getString(R.string.event_action_members_followed), userFollowed.id)
            // The button flips before the request finishes. A failure resets it in
            // onFailedTogglingUserFollow.
            it.updateFollowButton(!userFollowed.isFriend)
            if (userFollowed.isFriend) {
                presenter.unfollowUser(userFollowed, isFromFollowing, view)
            } else {
                presenter.followUser(userFollowed, isFromFollowing, view)
            }
        }
    }

    override fun onUserClick(user: User) {
        user?.let { clickedUser ->
            startActivity(ProfileActivity.createIntent(applicationContext, clickedUser))
        }
    }

    companion object {

        private const val SIZE = 20
        private const val KEY_TV_SHOW = "tv_show"

        fun createIntent(context: Context, tvShow: TvShow) : Intent {
            return Intent(context, TvShowSubscribersActivity::class.java)
                    .putExtra(KEY_TV_SHOW, tvShow as Parcelable)
        }
    }
}
