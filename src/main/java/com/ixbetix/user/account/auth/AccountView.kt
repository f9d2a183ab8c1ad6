/*
 * Declares the callbacks AccountPresenter uses to report login, registration, password-reset and
 * user-loading outcomes to its view.
 */
package com.ixbetix.user.account.auth

import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.MvpView
import com.google.android.gms.auth.api.credentials.Credential

interface AccountView : MvpView {
    fun onSuccess()
    fun onError(code: Int, message: String?)
    fun onLoginSuccess(credential: Credential?)
    fun onLoginError(code: Int, message: String?, credential: Credential?)
    fun onUserLoaded(user: User)
    fun onFailedLoadingUser()
}
