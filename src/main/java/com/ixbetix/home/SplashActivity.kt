/*
 * Runs the entry screen, where a user can skip sign-in, open account creation or password login,
 * or sign in through Facebook. The Facebook path is a chain of callbacks. The LoginButton callback
 * calls loginFacebook, which asks the Graph API for the profile. MeRequestCallback then asks the
 * Ixbetix backend whether that Facebook id is registered; either loginIxbetix and getUserProfile
 * complete the sign-in, or ConfirmInfoActivity takes over. One blocking progress dialog, held in
 * loading, spans the chain, and each backend Call is added to mCurrentCalls when issued and
 * removed as soon as its callback runs.
 */
package com.ixbetix.home

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixbetix.IxbetixApp
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.makeShortToast
import com.ixbetix.api.models.user.User
import com.ixbetix.user.account.ui.ConfirmInfoActivity
import com.ixbetix.user.account.ui.CreateAccountActivity
import com.ixbetix.user.account.ui.FacebookLoginActivity
import com.ixbetix.user.account.ui.LoginActivity
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.ServerProtocol
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : FacebookLoginActivity() {

    private val laterBtn: View by bind(R.id.btn_later)
    private val registerBtn: View by bind(R.id.register)
    private val loginBtn: View by bind(R.id.login)

    /**
     * Holds the dialog most recently created by startLoading and is null until the first Facebook
     * attempt; since the dialog is not cancelable, only hideLoading dismisses it.
     */
    private var loading: ProgressDialog? = null

    /**
     * Handles the Graph "me" reply. If a Ixbetix account is linked to this Facebook id, the user
     * is logged in directly. Otherwise ConfirmInfoActivity opens, prefilled from the profile. Each
     * failure hides the dialog and shows the Facebook error toast.
     */
    private inner class MeRequestCallback(private val accessToken: String, private val permissionBuilder: StringBuilder) : GraphRequest.GraphJSONObjectCallback {
        /**
         * A null user means the Graph call returned no profile, so the backend check is skipped
         * and only the dialog is hidden.
         */
        override fun onCompleted(user: JSONObject?, response: GraphResponse) {
            if (user != null) {
                mCurrentCalls.add(ixbetixApi.userRequest
                        .isRegisteredWithFacebook(user.optString("id"), accessToken, object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                mCurrentCalls.remove(call)
                                if (response.isValid) {
                                    try {
                                        val content = JSONObject(response.body()?.string() ?: "")
                                        // Strips every "v" from the SDK's default Graph API
                                        // version string, so the backend receives the bare version
                                        // number.
                                        val version: String = ServerProtocol.getDefaultAPIVersion().replace("v", "")
                                        // A missing "registered" key counts as false, which sends
                                        // the user to the confirmation screen instead of logging
                                        // in.
                                        if (content.optBoolean("registered", false)) {
                                            loginIxbetix(user.optString("id"), accessToken, permissionBuilder.toString(), version)
                                        } else {
                                            hideLoading()
                                            startActivity(ConfirmInfoActivity.createIntent(this@SplashActivity,
                                                    user.optString("first_name", ""),
                                                    user.optString("last_name", ""),
                                                    user.optString("email", ""),
                                                    user.optString("id", ""),
                                                    accessToken,
                                                    permissionBuilder.toString()))
                                        }
                                    } catch (e: Exception) {
                                        // A body that fails to parse, or any exception thrown
                                        // while starting either branch, ends here with the
                                        // Facebook error toast.
                                        e.printStackTrace()
                                        hideLoading()
                                        makeShortToast(R.string.login_error_facebook)
                                    }

                                } else {
                                    hideLoading()
                                    makeShortToast(R.string.login_error_facebook)
                                }
                            }

                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                mCurrentCalls.remove(call)
                                hideLoading()
                                makeShortToast(R.string.login_error_facebook)
                            }
                        }))
            } else {
                hideLoading()
            }

            // This is checked separately from the user branch, so a reply that carries both a
            // profile and an error starts the backend check and also shows the toast.
            if (response.error != null) {
                makeShortToast(R.string.login_error_facebook)
                hideLoading()
            }
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide()

        val button = findViewById<LoginButton>(R.id.button)
        // Using the FB module : Button declared in the layout
        button.setReadPermissions("public_profile", "email", "user_friends")

        // Only a successful login moves on to loginFacebook, which opens the progress dialog. The
        // cancel and error paths call hideLoading, which does nothing when no dialog is showing.
        button.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                if (loginResult != null) {
                    loginFacebook()
                } else {
                    hideLoading()
                    makeShortToast(R.string.login_error_facebook)
                }
            }

            override fun onCancel() {
                hideLoading()
                makeShortToast(R.string.login_cancel_facebook)
            }

            override fun onError(error: FacebookException?) {
                if (error != null) {
                    error.printStackTrace()
                    hideLoading()
                    makeShortToast(R.string.login_error_facebook)
                }
            }
        })

        // Skipping goes through noLogin. Register and password login open their own activities and
        // leave this screen in the back stack.
        laterBtn.setOnClickListener { noLogin() }
        registerBtn.setOnClickListener { startActivity(Intent(this@SplashActivity, CreateAccountActivity::class.java)) }
        loginBtn.setOnClickListener { startActivity(Intent(this@SplashActivity, LoginActivity::class.java)) }

        (application as IxbetixApp).trackScreen("/splash")
    }

    /**
     * When this activity is the task root, there is nothing beneath it to return to, so
     * MainActivity is started explicitly; otherwise finishing reveals whatever launched the
     * splash.
     */
    private fun noLogin() {
        (application as IxbetixApp).trackEvent(getString(R.string.event_cat_connection),
                getString(R.string.event_action_connection_skipped_signed_in), null)

        if (isTaskRoot) {
            startActivity(MainActivity.createIntentNoSplash(this@SplashActivity))
        }
        supportFinishAfterTransition()
    }

    private fun startLoading() {
        // Each call builds a fresh dialog and overwrites loading, so only the latest dialog can be
        // dismissed through hideLoading.
        val tmpLoading = ProgressDialog(this, R.style.Login_ProgressDialogStyle)
        tmpLoading.setTitle(null)
        tmpLoading.setMessage(getString(R.string.loading_login))
        tmpLoading.isIndeterminate = true
        tmpLoading.setCancelable(false)
        tmpLoading.show()
        loading = tmpLoading
    }

    private fun loginFacebook() {
        startLoading()
        try {
            // If there is no current token, assigning the platform value to the non-null
            // AccessToken throws, and the catch below hides the dialog without a toast.
            val accessToken: AccessToken = AccessToken.getCurrentAccessToken()
            val token = accessToken.token
            val permissionString = StringBuilder()
            // Joins the granted permissions with commas and no trailing separator; for example,
            // {public_profile, email} gives "public_profile,email", and an empty set gives an
            // empty string. The order follows the set's iteration order.
            val size = accessToken.permissions.size
            val currentPermissions = accessToken.permissions.toTypedArray()
            for (i in 0 until size) {
                permissionString.append(currentPermissions[i])
                if (i != size - 1) {
                    permissionString.append(",")
                }
            }
            if (token == null) {
                hideLoading()
                makeShortToast(R.string.login_error_facebook)
                return
            }
            val request: GraphRequest = GraphRequest.newMeRequest(accessToken, MeRequestCallback(token, permissionString))
            val parameters = Bundle()
            parameters.putString("fields", "id,name,email,first_name,last_name")
            request.parameters = parameters
            request.executeAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            hideLoading()
        }
    }

    /**
     * Sends the Facebook id, token, version and permission list to the backend. On a valid reply
     * it sets the Facebook flag in mPrefs and moves on to getUserProfile with the dialog still
     * open. Any failure hides the dialog and shows the generic login error rather than the
     * Facebook one.
     */
    fun loginIxbetix(id: String, token: String, permissions: String, version: String) {
        mCurrentCalls.add(ixbetixApi.userRequest
                .loginFacebook(id, token, version, permissions, applicationContext, object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        mCurrentCalls.remove(call)
                        if (response.isValid) {
                            mPrefs.edit().putBoolean("com.ixbetix.prefs.isFacebook", true).apply()
                            getUserProfile()
                        } else {
                            hideLoading()
                            makeShortToast(R.string.login_error)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        mCurrentCalls.remove(call)
                        hideLoading()
                        makeShortToast(R.string.login_error)
                    }
                }))
    }

    /**
     * Fetches the signed-in user and hides the dialog first in every outcome. On success the user
     * is stored through ixbetixApi.setUser before UserChangedEvent(true) is posted on the default
     * EventBus, and then MainActivity opens without the splash.
     */
    private fun getUserProfile() {
        mCurrentCalls.add(ixbetixApi.userRequest.getConnectedUser(applicationContext, object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                mCurrentCalls.remove(call)
                hideLoading()
                if (response.isValid) {
                    ixbetixApi.setUser(response.body(), applicationContext)
                    makeShortToast(R.string.login_sucess)
                    EventBus.getDefault().post(UserChangedEvent(true))
                    (application as IxbetixApp).trackEvent(getString(R.string.event_cat_connection),
                            getString(R.string.event_action_connection_signed_in),
                            getString(R.string.event_label_connection_facebook))
                    startActivity(MainActivity.createIntentNoSplash(this@SplashActivity))
                } else {
                    makeShortToast(R.string.login_error)
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                mCurrentCalls.remove(call)
                hideLoading()
                makeShortToast(R.string.login_error)
            }

        }))

    }

    /**
     * Does nothing when no dialog was ever created or it is already dismissed, so several
     * callbacks in the chain may call it.
     */
    fun hideLoading() {
        if (loading != null && loading!!.isShowing) {
            loading!!.dismiss()
        }
    }

}
