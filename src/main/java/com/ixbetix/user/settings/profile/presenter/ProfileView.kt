/*
 * Callbacks a profile presenter uses to report update success or failure.
 */
package com.ixbetix.user.settings.profile.presenter

import com.ixbetix.generic.mvp.MvpView

interface ProfileView: MvpView {

    fun onProfileUpdated()
    fun onFailedUpdatingProfile(code: Int, message: String?)
}
