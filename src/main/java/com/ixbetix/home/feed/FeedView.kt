/*
 * Callbacks the feed presenter invokes on its view: feed page loaded or failed, a clear before
 * page-1 results, top users loaded or failed, and follow toggle done or failed, with the
 * originating row passed back.
 */
package com.ixbetix.home.feed

import com.ixbetix.api.models.notification.NotificationList
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.MvpView
import com.ixbetix.user.friends.ui.UserItemView

interface FeedView : MvpView {

    fun onFeedLoaded(notificationList: NotificationList)

    fun onFailedLoadingFeed()

    fun onClearFeedList()

    fun onTopUsersLoaded(users: List<User>)

    fun onFailedLoadingTopUsers()

    fun onUserFollowToggled(user: User, fromFollowing: Boolean, userItemView: UserItemView)

    fun onFailedFollowingUser(user: User, fromFollowing: Boolean, userItemView: UserItemView)
}
