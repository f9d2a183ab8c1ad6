package com.ixbetix.tvshow.mvp

import com.ixbetix.api.models.user.User
import com.ixbetix.user.friends.ui.UserItemView

/**
 * Follow actions on the users of a subscribers list; the row view is passed back with the result.
 */
interface SubscribersAdapter {
    fun followUser(user: User, fromFollowing: Boolean, view: UserItemView?)
    fun unfollowUser(user: User, fromFollowing: Boolean, view: UserItemView?)
}
