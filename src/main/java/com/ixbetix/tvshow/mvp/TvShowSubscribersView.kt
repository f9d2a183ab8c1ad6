/*
 * Receives TvShowSubscribersPresenter's results: subscriber pages or their failure, and follow or
 * unfollow outcomes with the request's arguments echoed back.
 */
package com.ixbetix.tvshow.mvp

import com.ixbetix.api.models.tvshow.TvShowSubscribers
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.MvpView
import com.ixbetix.user.friends.ui.UserItemView

interface TvShowSubscribersView : MvpView {
    fun onSubscribersLoaded(subscribers: TvShowSubscribers)
    fun onFailedLoadingSubscribers()

    fun onFailedTogglingUserFollow(user: User, fromFollowing: Boolean, userItemView: UserItemView?)
    fun onTogglingUserFollow(user: User, fromFollowing: Boolean, userItemView: UserItemView?)
}
