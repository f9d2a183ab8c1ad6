/*
 * Fetches paged followings and followers, top users and a following search from the API, and
 * follows or unfollows users, reporting each outcome to the attached view. Each public method
 * starts a request with a callback built by one of the private factory methods. That callback
 * checks the response and calls either a success or a failure method on mView. Both list kinds
 * share one page counter and the last stored UserList, which hasMore reads. Loads and searches are
 * added to mCurrentCalls, but follow toggles are not.
 */
package com.ixbetix.user.friends.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.search.SearchResult
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.user.friends.ui.UserItemView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendsPresenter2(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<FriendsView2>() {

    companion object {
        private const val SIZE = 20
        private const val TOP_SIZE = 50
    }

    /**
     * Holds the body of the last valid list response, including an empty one. It is null until the
     * first one arrives, so hasMore returns false before then.
     */
    private var friends: UserList? = null
    /**
     * Followings and followers share this counter. loadFollowings followed by two
     * loadMoreFollowings calls requests pages 1, 2 and then 3.
     */
    var page = 1

    fun loadFollowings(userId: String) {
        page = 1
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFollowing(userId, page, SIZE, onFriendsCallback(true)))
    }

    fun loadMoreFollowings(userId: String) {
        // The counter is raised before the request, so the first call after a fresh load asks for
        // page 2.
        page++
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFollowing(userId, page, SIZE, onFriendsCallback(true)))
    }

    fun loadFollowers(userId: String) {
        page = 1
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFollowers(userId, page, SIZE, onFriendsCallback(false)))
    }

    fun loadMoreFollowers(userId: String) {
        page++
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFollowers(userId, page, SIZE, onFriendsCallback(false)))
    }

    /**
     * Always asks for page 1 with 50 users, and leaves page and friends untouched.
     */
    fun loadTopUsers() {
        mCurrentCalls.add(ixbetixApi.searchRequest.getTopUsers(1, TOP_SIZE, onTopUsersCallback()))
    }

    fun searchFollowings(query: String) {
        // Cancels every pending list load and search, so only the newest search is left running.
        // Follow toggles are not kept in mCurrentCalls, so they are not cancelled here.
        cancelAllCalls()
        mCurrentCalls.add(ixbetixApi.searchRequest.followingSearch(query, onUserSearchCallback()))
    }

    fun toggleUserFollow(friend: User, isFromFollowing: Boolean, userItemView: UserItemView) {
        // isFriend decides between unfollowing and following. The user and row view are passed
        // through so the view can update that row.
        if (friend.isFriend) {
            ixbetixApi.userRequest.unfollowUser(friend.id,
                    onToggleUserFollowCallback(friend, isFromFollowing, userItemView))
        } else {
            ixbetixApi.userRequest.followUser(friend.id,
                    onToggleUserFollowCallback(friend, isFromFollowing, userItemView))
        }
    }

    /**
     * Reflects only the most recent list response, whichever kind it was.
     */
    fun hasMore(): Boolean {
        return friends?.hasMore() ?: false
    }

    private fun onFriendsCallback(isFollowing: Boolean): Callback<UserList> {
        return object : BaseCallback<UserList>() {
            override fun onResponse(call: Call<UserList>, response: Response<UserList>) {
                super.onResponse(call, response)
                // A response that fails isValid or has no body is reported with its HTTP code.
                if (!response.isValid() || response.body() == null) {
                    if (isFollowing) mView?.onFailedLoadingFollowings(response.code())
                    else mView?.onFailedLoadingFollowers(response.code())
                    return
                }

                // The body is stored before the emptiness check, so an empty page still updates
                // hasMore.
                friends = response.body()!!
                if (isFollowing) {
                    // Followings come from list and followers from followers. A null or empty list
                    // is reported as a failure carrying the successful response's code.
                    if (friends!!.list.orEmpty().isNotEmpty()) {
                        mView?.onFriendsLoaded(friends!!.list!!)
                    } else {
                        mView?.onFailedLoadingFollowings(response.code())
                    }
                } else {
                    if (friends!!.followers.orEmpty().isNotEmpty()) {
                        mView?.onFriendsLoaded(friends!!.followers!!)
                    } else {
                        mView?.onFailedLoadingFollowers(response.code())
                    }
                }
            }

            override fun onFailure(call: Call<UserList>, t: Throwable) {
                super.onFailure(call, t)
                // Cancelled calls, such as those dropped by searchFollowings, report nothing.
                if (call.isCanceled) return
                // A failure with no HTTP response is reported with code 404.
                if (isFollowing) mView?.onFailedLoadingFollowings(404) else mView?.onFailedLoadingFollowers(404)
            }
        }
    }

    private fun onTopUsersCallback(): Callback<SearchResult> {
        return object : BaseCallback<SearchResult>() {
            override fun onResponse(call: Call<SearchResult>, response: Response<SearchResult>) {
                super.onResponse(call, response)
                if (!response.isValid() || response.body() == null) {
                    mView?.onFailedLoadingTopUsers(response.code())
                    return
                }

                val result = response.body()!!
                if (result.hasUsers()) {
                    mView?.onTopUsersLoaded(result.users!!)
                } else {
                    mView?.onFailedLoadingTopUsers(response.code())
                }
            }

            override fun onFailure(call: Call<SearchResult>, t: Throwable) {
                super.onFailure(call, t)
                // Unlike the other callbacks, this one reports even when the call was cancelled.
                mView?.onFailedLoadingTopUsers(404)
            }
        }
    }

    private fun onUserSearchCallback(): Callback<SearchResult> {
        return object : BaseCallback<SearchResult>() {
            override fun onResponse(call: Call<SearchResult>, response: Response<SearchResult>) {
                super.onResponse(call, response)
                if (!response.isValid() || response.body() == null) {
                    // Failures from a cancelled search are not reported, but a non-empty result is
                    // delivered without checking for cancellation.
                    if (!call.isCanceled) mView?.onFailedSearching(response.code())
                    return
                }

                val result = response.body()!!
                if (result.hasFriends()) {
                    mView?.onUserLoaded(result.friends!!)
                } else {
                    if (!call.isCanceled) mView?.onFailedSearching(response.code())
                }
            }

            override fun onFailure(call: Call<SearchResult>, t: Throwable) {
                super.onFailure(call, t)
                if (!call.isCanceled) mView?.onFailedSearching(404)
            }
        }
    }

    /**
     * Any invalid or bodyless response counts as a failed toggle, so the view gets back the same
     * user, flag and row.
     */
    private fun onToggleUserFollowCallback(friend: User, isFromFollowing: Boolean, userItemView: UserItemView): Callback<ResponseBody> {
        return object : BaseCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (!response.isValid() || response.body() == null) {
                    mView?.onFailedTogglingUser(friend, isFromFollowing, userItemView)
                    return
                }

                mView?.onUserFollowToggled(friend, isFromFollowing, userItemView)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedTogglingUser(friend, isFromFollowing, userItemView)
            }
        }
    }
}
