/*
 * Loads paged top users, runs user searches and follows or unfollows a user over the API,
 * reporting each outcome to a FriendsView. Every call is added to mCurrentCalls from
 * BasePresenter, and the latest search and top-users calls are also kept so a new search can
 * cancel both. Each top-users response body is stored so hasMore can tell whether another page
 * exists, while page tracks the page last requested. onFailure skips cancelled search and
 * top-users calls, so a replaced request reports no network error.
 */
package com.ixbetix.user.friends.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.search.GlobalSearch
import com.ixbetix.api.models.search.SearchResult
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.user.friends.ui.UserItemView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

class FriendsPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<FriendsView>() {


    companion object {
        /**
         * Number of users asked for per page.
         */
        private const val SIZE: Int = 20
    }

    private var topUsers: SearchResult? = null
    /**
     * Starts at 1; loadTopUsers resets it to 1 and each loadMoreTopUsers adds 1, so after one load
     * and two more it is 3.
     */
    var page: Int = 1

    private var searchCall: Call<*>? = null
    private var topUsersCall: Call<*>? = null

    /**
     * Restarts at page 1 without cancelling an earlier top-users call; only the stored reference
     * is replaced.
     */
    fun loadTopUsers() {
        page = 1
        val call = ixbetixApi.getSearchRequest().getTopUsers(page, SIZE, onTopUsersCallback())
        topUsersCall = call
        mCurrentCalls.add(call)
    }

    fun loadMoreTopUsers() {
        page += 1
        val call = ixbetixApi.getSearchRequest().getTopUsers(page, SIZE, onTopUsersCallback())
        topUsersCall = call
        mCurrentCalls.add(call)
    }

    /**
     * A pending search and a pending top-users page are cancelled first. The callbacks skip errors
     * from cancelled calls, so a replaced query reports nothing.
     */
    fun searchUsers(query: String) {
        searchCall?.cancel()
        topUsersCall?.cancel()
        val call = ixbetixApi.getSearchRequest().usersSearch(query, null, null, onUserSearchCallback())
        searchCall = call
        mCurrentCalls.add(call)
    }

    /**
     * isFriend picks the request: a followed user is unfollowed, anyone else is followed, and both
     * share one callback.
     */
    fun toggleUserFollow(friend: User, isFromFollowing: Boolean, userItemView: UserItemView) {
        if (friend.isFriend) {
            mCurrentCalls.add(ixbetixApi.getUserRequest().unfollowUser(friend.id, onToggleUserFollowCallback(friend, isFromFollowing, userItemView)))
        } else {
            mCurrentCalls.add(ixbetixApi.getUserRequest().followUser(friend.id, onToggleUserFollowCallback(friend, isFromFollowing, userItemView)))
        }
    }

    /**
     * False until a top-users response body has been stored.
     */
    fun hasMore(): Boolean {
        return topUsers?.hasMore() ?: false
    }

    private fun onTopUsersCallback(): Callback<SearchResult> {
        return object : BaseCallback<SearchResult>() {
            override fun onResponse(call: Call<SearchResult>, response: Response<SearchResult>) {
                super.onResponse(call, response)

                if (response.isValid()) {
                    response.body()?.apply {
                        // Stored even when it holds no users, so hasMore follows the latest page
                        // received.
                        topUsers = this
                        if (hasUsers()) {
                            mView?.onTopUsersLoaded(users!!)
                            return
                        }
                    }
                }

                // Reached for an invalid response or a body without users; for example a 200 with
                // no users reports code 200.
                mView?.onFailedLoadingTopUsers(response.code())
            }

            override fun onFailure(call: Call<SearchResult>, t: Throwable) {
                super.onFailure(call, t)
                if (call.isCanceled) return
                // Network failures carry no HTTP code, so they are reported as 404.
                mView?.onFailedLoadingTopUsers(HttpURLConnection.HTTP_NOT_FOUND)
            }
        }
    }

    private fun onUserSearchCallback(): Callback<GlobalSearch> {
        return object : BaseCallback<GlobalSearch>() {

            override fun onFailure(call: Call<GlobalSearch>, t: Throwable) {
                super.onFailure(call, t)
                if (!call.isCanceled) {
                    mView?.onFailedSearching(HttpURLConnection.HTTP_NOT_FOUND)
                }
            }

            override fun onResponse(call: Call<GlobalSearch>, response: Response<GlobalSearch>) {
                super.onResponse(call, response)

                if (response.isValid()) {
                    val results = response.body()?.results
                    // A valid response without friends counts as a failure unless the call was
                    // cancelled, for example reported with code 200.
                    if (results != null && results.hasFriends()) {
                        mView?.onUserLoaded(results.friends!!)
                        return
                    } else if (!call.isCanceled) {
                        mView?.onFailedSearching(response.code())
                        return
                    }
                }

                // Invalid responses of a cancelled search are dropped; any other invalid response
                // reports its code.
                if (call.isCanceled) {
                    return
                }

                mView?.onFailedSearching(response.code())
            }
        }
    }

    private fun onToggleUserFollowCallback(friend: User, isFromFollowing: Boolean, userItemView: UserItemView): Callback<ResponseBody> {
        return object : BaseCallback<ResponseBody>() {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                // Failures pass back the same friend, flag and row view as the request, so the
                // view can match the result to its item.
                mView?.onFailedTogglingUser(friend, isFromFollowing, userItemView)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)

                // Success needs both a valid response and a non-null body.
                if (response.isValid() && response.body() != null) {
                    mView?.onUserFollowToggled(friend, isFromFollowing, userItemView)
                } else {
                    mView?.onFailedTogglingUser(friend, isFromFollowing, userItemView)
                }
            }
        }
    }
}
