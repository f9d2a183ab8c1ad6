/*
 * Methods the friends presenter calls to deliver loaded user lists and load failures with codes.
 */
package com.ixbetix.user.friends.presenter

import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.MvpView

interface FriendsView2 : MvpView, FriendsView {
    fun onFriendsLoaded(friends: List<User>)
    fun onFailedLoadingFollowings(code: Int)
    fun onFailedLoadingFollowers(code: Int)
}
