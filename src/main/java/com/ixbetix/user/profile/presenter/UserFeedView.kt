/*
 * Callbacks a feed presenter uses to deliver a loaded UserFeed or a failure status code.
 */
package com.ixbetix.user.profile.presenter

import com.ixbetix.api.models.user.UserFeed
import com.ixbetix.generic.mvp.MvpView

interface UserFeedView : MvpView {
    fun onUserFeedLoaded(userFeed: UserFeed)

    fun onFailedLoadingUserFeed(code: Int)
}
