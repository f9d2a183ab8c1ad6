/*
 * Fetches a TV show's subscribers page by page and lets the user follow or unfollow people in that
 * list, reporting results to the attached TvShowSubscribersView. Every request is registered in
 * mCurrentCalls with a callback built for that call. The subscribers callback keeps the last body
 * for hasMore and picks onSubscribersLoaded or onFailedLoadingSubscribers. The follow callback
 * hands the user, fromFollowing and row view back unchanged, so the view can update that item.
 */
package com.ixbetix.tvshow.mvp

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.tvshow.TvShowSubscribers
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.user.friends.ui.UserItemView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TvShowSubscribersPresenter @JvmOverloads constructor(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<TvShowSubscribersView>(), SubscribersAdapter {

    private var subscribers: TvShowSubscribers? = null
    /**
     * Page of the most recent subscribers request; loadTvShowSubscribers resets it to 1.
     */
    private var page = 1

    fun loadTvShowSubscribers(tvShow: TvShow) {
        page = 1
        mCurrentCalls.add(ixbetixApi.getTvShowRequest()
                .getSubscribers(tvShow.id, "all", page, SIZE, onTvShowSubscribersCallback()))
    }

    override fun unfollowUser(user: User, fromFollowing: Boolean, view: UserItemView?) {
        mCurrentCalls.add(ixbetixApi.getUserRequest().unfollowUser(user.id, onToggleUserFollowCallback(user, fromFollowing, view)))
    }

    override fun followUser(user: User, fromFollowing: Boolean, view: UserItemView?) {
        mCurrentCalls.add(ixbetixApi.getUserRequest().followUser(user.id, onToggleUserFollowCallback(user, fromFollowing, view)))
    }

    fun loadMore(tvShow: TvShow) {
        // Incremented before sending and never restored, so after a failed page 2 the next call
        // asks for page 3.
        page++
        mCurrentCalls.add(ixbetixApi.getTvShowRequest()
                .getSubscribers(tvShow.id, "all", page, SIZE, onTvShowSubscribersCallback()))
    }

    /**
     * False until a response body has been stored; after that it reflects only the latest page
     * received, including one with no users.
     */
    fun hasMore(): Boolean {
        return subscribers?.hasMore() ?: false
    }

    private fun onTvShowSubscribersCallback(): Callback<TvShowSubscribers> {
        return object : BaseCallback<TvShowSubscribers>() {
            override fun onResponse(call: Call<TvShowSubscribers>, response: Response<TvShowSubscribers>) {
                super.onResponse(call, response)
                if (isValid(response)) {
                    if (response.body() != null) {
                        response.body()?.let {
                            subscribers = it
                            // A body with a null or empty users list counts as a failure for the
                            // view, although it was already stored above.
                            if (!(it.users ?: emptyList()).isEmpty()) {
                                mView?.onSubscribersLoaded(it)
                            } else {
                                mView?.onFailedLoadingSubscribers()
                            }
                        }
                    } else {
                        mView?.onFailedLoadingSubscribers()
                    }
                } else {
                    mView?.onFailedLoadingSubscribers()
                }
            }

            override fun onFailure(call: Call<TvShowSubscribers>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingSubscribers()
            }
        }
    }

    /**
     * Shared by followUser and unfollowUser; success needs a valid response with a non-null body,
     * whose content is not read.
     */
    private fun onToggleUserFollowCallback(user: User, fromFollowing: Boolean, userItemView: UserItemView?): Callback<ResponseBody> {
        return object : BaseCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                if (isValid(response)) {
                    if (response.body() != null) {
                        response.body()?.let {
                            mView?.onTogglingUserFollow(user, fromFollowing, userItemView)
                        }
                    } else {
                        mView?.onFailedTogglingUserFollow(user, fromFollowing, userItemView)
                    }
                } else {
                    mView?.onFailedTogglingUserFollow(user, fromFollowing, userItemView)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedTogglingUserFollow(user, fromFollowing, userItemView)
            }
        }
    }

    companion object {
        private const val SIZE = 20
    }
}
