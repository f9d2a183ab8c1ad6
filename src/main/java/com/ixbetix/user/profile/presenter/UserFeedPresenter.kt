/*
 * Fetches a user's activity feed page by page through the API and reports the outcome to an
 * attached UserFeedView. Both loadUserFeed and loadMore enqueue a request for the current page and
 * add it to mCurrentCalls. Each request gets a callback that stores the latest UserFeed for
 * hasMore and stamps the profile user onto every activity. The callback then tells the view
 * whether loading succeeded or failed.
 */
package com.ixbetix.user.profile.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserFeed
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserFeedPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance(), private val user: User) : BasePresenter<UserFeedView>() {
    private var userFeed: UserFeed? = null
    /**
     * Zero-based page index. loadUserFeed resets it and loadMore increments it before requesting,
     * so the first loadMore after a reload asks for page 1.
     */
    var page = 0

    fun loadUserFeed() {
        page = 0
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFeed(user.id, page, onFeedCallback()))
    }

    fun loadMore() {
        page++
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFeed(user.id, page, onFeedCallback()))
    }

    fun hasMore(): Boolean {
        // Answers only from the last stored feed. Before any response arrives, or after a failure
        // has cleared it, this returns false.
        return userFeed?.hasMore() ?: false
    }

    private fun onFeedCallback(): Callback<UserFeed> {
        return object : BaseCallback<UserFeed>() {
            override fun onResponse(call: Call<UserFeed>, response: Response<UserFeed>) {
                super.onResponse(call, response)

                if (response.isValid()) {
                    if (response.body() != null) {
                        val userFeed = response.body()
                        val activities = userFeed?.activities

                        // Stored even when the activity list turns out empty, so hasMore still
                        // reflects that response.
                        this@UserFeedPresenter.userFeed = userFeed
                        userFeed?.let {
                            if (activities != null && activities.isNotEmpty()) {
                                // Each activity gets the presenter's user, a fresh User if that is
                                // null, and a copy of that user's name.
                                activities.forEach {
                                    it.user = user
                                    if (it.user == null) {
                                        it.user = User()
                                    }
                                    it.user?.name = user.name
                                }
                                mView?.onUserFeedLoaded(userFeed)
                            } else {
                                // A valid response with no activities is reported as a failure
                                // carrying the HTTP status, for example 200.
                                mView?.onFailedLoadingUserFeed(response.code())
                            }
                        }
                    } else {
                        userFeed = null
                        mView?.onFailedLoadingUserFeed(response.code())
                    }
                } else {
                    userFeed = null
                    mView?.onFailedLoadingUserFeed(response.code())
                }
            }

            override fun onFailure(call: Call<UserFeed>, t: Throwable) {
                super.onFailure(call, t)
                userFeed = null
                // A transport failure has no HTTP response, so the fixed code 404 is passed
                // instead.
                mView?.onFailedLoadingUserFeed(404)
            }
        }
    }
}
