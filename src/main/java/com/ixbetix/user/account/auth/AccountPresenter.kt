/*
 * Turns account actions from the view into calls on the userRequest of an IxbetixApi and maps each
 * Retrofit outcome onto AccountView methods. Each public method only starts a request and attaches
 * a fresh callback built by one of four private factories; apart from the api, no state is kept
 * between calls. Every callback runs the ApiCallback base handling first and treats a response as
 * success only when isValid passes and the body is non-null. It reports through mView with safe
 * calls, so nothing is delivered while mView is null.
 */
package com.ixbetix.user.account.auth

import android.content.Context
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.google.android.gms.auth.api.credentials.Credential
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The default argument takes the shared IxbetixApi.getInstance(); passing another instance
 * replaces it for every request.
 */
class AccountPresenter constructor(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) :
        BasePresenter<AccountView>() {
    /**
     * The credential is not sent with the request; the callback captures it and hands it back to
     * the view with either outcome.
     */
    fun login(context: Context, email: String, password: String, credential: Credential?) {
        ixbetixApi.userRequest.login(email, password, context, onLoginCallback(credential))
    }

    fun loginFacebook(context: Context, facebookUserId: String, accessToken: String, apiVersion: String,
                      permissions: String) {
        // Facebook login has no credential to return, so both outcomes report null.
        ixbetixApi.userRequest.loginFacebook(facebookUserId, accessToken, apiVersion, permissions,
                context, onLoginCallback(null))
    }

    fun registerWithEmailAndPassword(context: Context, email: String, password: String,
                                     lastName: String, firstName: String, newsletterOptIn: Boolean?,
                                     partnerOptIn: Boolean?, termsAccepted: Boolean) {
        ixbetixApi.userRequest.registerWithEmailAndPassword(email, password, lastName, firstName,
                newsletterOptIn, partnerOptIn, termsAccepted, context, onRegisterCallback())
    }

    fun registerWithFacebook(context: Context, facebookUserId: String, accessToken: String,
                             apiVersion: String, permissions: String, email: String, lastName: String,
                             firstName: String, newsletterOptIn: Boolean?, partnerOptIn: Boolean?,
                             termsAccepted: Boolean) {
        ixbetixApi.userRequest.registerWithFacebook(facebookUserId, accessToken, apiVersion, permissions,
                email, lastName, firstName, newsletterOptIn, partnerOptIn, termsAccepted, context,
                onRegisterCallback())
    }

    fun getConnectedUser(context: Context) {
        ixbetixApi.userRequest.getConnectedUser(context, onConnectedUserCallback())
    }

    /**
     * Unlike the other requests, reset takes no Context.
     */
    fun resetPassword(email: String) {
        ixbetixApi.userRequest.resetPassword(email, onResetPasswordCallback())
    }

    private fun onLoginCallback(credential: Credential?): Callback<ResponseBody?> {
        return object : ApiCallback<ResponseBody?>() {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                super.onResponse(call, response)
                // The body is only checked for null and is never read, so a response that passes
                // isValid with any non-null body counts as a login.
                if (isValid(response) && response.body() != null) {
                    response.body()?.let {
                        mView?.onLoginSuccess(credential)
                    }
                    return
                }
                mView?.onLoginError(response.code(), response.message(), credential)
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                super.onFailure(call, t)
                // Transport failures are reported as code 404 with a null message, the same code
                // the view gets from a server 404.
                mView?.onLoginError(404, null, credential)
            }
        }
    }

    /**
     * Shared by both register methods. Password reset also uses onSuccess and onError, so these
     * two view methods carry no sign of which operation finished.
     */
    private fun onRegisterCallback(): Callback<ResponseBody?> {
        return object : ApiCallback<ResponseBody?>() {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                super.onResponse(call, response)
                if (isValid(response) && response.body() != null) {
                    response.body()?.let {
                        mView?.onSuccess()
                    }
                    return
                }
                mView?.onError(response.code(), response.message())
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                super.onFailure(call, t)
                // As with login, a transport failure is reported as code 404 with no message.
                mView?.onError(404, null)

            }
        }
    }

    /**
     * This is the only callback that passes the parsed body to the view. Invalid responses and
     * transport failures both end in onFailedLoadingUser, with no code or message.
     */
    private fun onConnectedUserCallback(): Callback<User?> {
        return object : ApiCallback<User?>() {
            override fun onResponse(call: Call<User?>, response: Response<User?>) {
                super.onResponse(call, response)
                if (isValid(response) && response.body() != null) {
                    response.body()?.let {
                        mView?.onUserLoaded(it)
                    }
                    return
                }
                mView?.onFailedLoadingUser()
            }

            override fun onFailure(call: Call<User?>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingUser()
            }
        }
    }

    private fun onResetPasswordCallback(): Callback<ResponseBody?> {
        return object : ApiCallback<ResponseBody?>() {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                super.onResponse(call, response)
                if (isValid(response) && response.body() != null) {
                    response.body()?.let {
                        mView?.onSuccess()
                    }
                    return
                }
                mView?.onError(response.code(), response.message())
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onError(404, null)
            }
        }
    }
}
