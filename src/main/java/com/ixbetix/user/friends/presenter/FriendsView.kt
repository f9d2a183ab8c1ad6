/*
 * Callbacks FriendsPresenter makes to its view for top-users pages, search results and follow
 * toggles; load and search failures carry a code, toggle outcomes return the original item.
 */
package com.ixbetix.user.friends.presenter

import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.MvpView
import com.ixbetix.user.friends.ui.UserItemView

interface FriendsView : MvpView {

    fun onTopUsersLoaded(topUsers: List<User>)

    fun onFailedLoadingTopUsers(code: Int)

    fun onUserLoaded(users: List<User>)

    fun onFailedSearching(code: Int)

    fun onUserFollowToggled(friend: User, isFromFollowing: Boolean, userItemView: UserItemView)

    fun onFailedTogglingUser(friend: User, isFromFollowing: Boolean, userItemView: UserItemView)

}
