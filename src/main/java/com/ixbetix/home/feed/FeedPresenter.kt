/*
 * Drives the home feed screen by sending paged feed, top-user, follow and comment-like requests
 * through IxbetixApi and reporting the results to a FeedView. Each request's Call is added to
 * mCurrentCalls. Each Callback comes from a factory method that captures what it needs, such as
 * the requested page or the user row. Paging is shared state: loadFeed resets page to 1,
 * loadMoreFeed advances it, and a failed later page steps it back so the same page is asked for
 * again. notificationList holds the last feed body received and backs hasMore.
 */
package com.ixbetix.home.feed

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.notification.NotificationList
import com.ixbetix.api.models.search.SearchResult
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.user.friends.ui.UserItemView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedPresenter @JvmOverloads constructor(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<FeedView>() {

    /**
     * Replaced by every valid non-null feed body, even one whose ticker is empty. It stays null
     * until the first such response, so hasMore returns false before then.
     */
    private var notificationList: NotificationList? = null

    /**
     * Pages start at 1. Each callback keeps the page its request was sent for.
     */
    private var page = 1

    fun loadFeed() {
        // We start we the first page
        page = 1

        // onFeedCallback() is built after page is set, so this callback captures page 1.
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFeedActivity(page, FEED_SIZE, null, onFeedCallback()))
    }

    /**
     * Increments before the request. On failure the callback undoes this only if no newer page was
     * requested meanwhile: page 3 failing while page is still 3 sets it back to 2.
     */
    fun loadMoreFeed() {
        // We load ne feed page
        page++

        mCurrentCalls.add(ixbetixApi.userRequest.getUserFeedActivity(page, FEED_SIZE, null, onFeedCallback()))
    }

    fun hasMore(): Boolean {
        return notificationList?.hasMore() ?: false
    }

    fun loadTopUsers() {
        // Always the first page of TOP_USERS_SIZE (25) users.
        mCurrentCalls.add(ixbetixApi.searchRequest.getTopUsers(1, TOP_USERS_SIZE, onTopUsersCallback()))
    }

    /**
     * Picks the request from friend.isFriend at call time: a friend is unfollowed and anyone else
     * is followed. Both requests share one callback that hands fromFollowing and the row view back
     * unchanged.
     */
    fun toggleUserFollow(friend: User, fromFollowing: Boolean, userItemView: UserItemView) {
        if (friend.isFriend) {
            mCurrentCalls.add(ixbetixApi.userRequest.unfollowUser(friend.id, onToggleUserFollowCallback(friend, fromFollowing, userItemView)))
        } else {
            mCurrentCalls.add(ixbetixApi.userRequest.followUser(friend.id, onToggleUserFollowCallback(friend, fromFollowing, userItemView)))
        }
    }

    /**
     * A comment whose plusOne is 0 gets a like request and any other value gets a dislike. The
     * request goes to the group matching objectType, with id as the owning object. Other object
     * types send nothing.
     */
    fun toggleCommentLike(id: Int, objectType: Notification.ObjectType, comment: Comment) {
        when (objectType) {
            Notification.ObjectType.movie -> if (comment.plusOne == 0) {
                mCurrentCalls.add(ixbetixApi.movieRequest.likeComment(id, comment.id, onToggleLikeCommentCallback()))
            } else {
                mCurrentCalls.add(ixbetixApi.movieRequest.dislikeComment(id, comment.id, onToggleLikeCommentCallback()))
            }

            Notification.ObjectType.serie -> if (comment.plusOne == 0) {
                mCurrentCalls.add(ixbetixApi.tvShowRequest.likeComment(id, comment.id, onToggleLikeCommentCallback()))
            } else {
                mCurrentCalls.add(ixbetixApi.tvShowRequest.dislikeComment(id, comment.id, onToggleLikeCommentCallback()))
            }

            Notification.ObjectType.person -> if (comment.plusOne == 0) {
                mCurrentCalls.add(ixbetixApi.actorRequest.likeComment(id, comment.id, onToggleLikeCommentCallback()))
            } else {
                mCurrentCalls.add(ixbetixApi.actorRequest.dislikeComment(id, comment.id, onToggleLikeCommentCallback()))
            }

            Notification.ObjectType.collection -> if (comment.plusOne == 0) {
                mCurrentCalls.add(ixbetixApi.collectionRequest.likeComment(id, comment.id, onToggleLikeCommentCallback()))
            } else {
                mCurrentCalls.add(ixbetixApi.collectionRequest.dislikeComment(id, comment.id, onToggleLikeCommentCallback()))
            }

            else -> {
            }
        }
    }

    private fun onFeedCallback(): Callback<NotificationList> {
        // Captured when the callback is created, so it can compare its own page with the current
        // one that later calls may have changed.
        val requestedPage = page
        return object : ApiCallback<NotificationList>() {
            override fun onResponse(call: Call<NotificationList>, response: Response<NotificationList>) {
                super.onResponse(call, response)

                // We clear first the list if this response is for page 1
                if (requestedPage == 1) {
                    mView?.onClearFeedList()
                }

                if (response.isValid()) {
                    val result = response.body()
                    if (result != null) {
                        notificationList = result
                        // Only a non-empty ticker counts as loaded. An empty or null ticker falls
                        // through to the failure path even though notificationList was already
                        // replaced.
                        if (result.ticker.orEmpty().isNotEmpty()) {
                            mView?.onFeedLoaded(result)
                            return
                        }
                    }
                }
                // Rolls back only a later page that is still the newest. Page 1 is never
                // decremented, and if page moved on (request 2 failing after page became 3) it is
                // left alone.
                if (requestedPage > 1 && page == requestedPage) {
                    page--
                }
                mView?.onFailedLoadingFeed()
            }

            override fun onFailure(call: Call<NotificationList>, t: Throwable) {
                super.onFailure(call, t)
                if (requestedPage > 1 && page == requestedPage) {
                    page--
                }
                mView?.onFailedLoadingFeed()
            }
        }
    }

    private fun onTopUsersCallback(): Callback<SearchResult> {
        return object : ApiCallback<SearchResult>() {
            override fun onResponse(call: Call<SearchResult>, response: Response<SearchResult>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    val result = response.body()
                    if (result != null) {
                        // A body for which hasUsers() is false is reported as a failure, the same
                        // as an invalid response.
                        if (result.hasUsers()) {
                            mView?.onTopUsersLoaded(result.users)
                            return
                        }
                    }
                }
                mView?.onFailedLoadingTopUsers()
            }

            override fun onFailure(call: Call<SearchResult>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingTopUsers()
            }
        }
    }

    private fun onToggleUserFollowCallback(friend: User, isFromFollowing: Boolean, userItemView: UserItemView): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                // Success needs a valid response with a non-null body; the body's content is never
                // read.
                if (response.isValid()) {
                    val result = response.body()
                    if (result != null) {
                        mView?.onUserFollowToggled(friend, isFromFollowing, userItemView)
                        return
                    }
                }

                mView?.onFailedFollowingUser(friend, isFromFollowing, userItemView)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedFollowingUser(friend, isFromFollowing, userItemView)
            }
        }
    }

    private fun onToggleLikeCommentCallback(): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {

        }
    }

    companion object {

        private const val FEED_SIZE = 20
        private const val TOP_USERS_SIZE = 25
    }
}
