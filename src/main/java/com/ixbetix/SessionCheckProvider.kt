/*
 * Produces a fresh Runnable on each invoke, and that Runnable re-checks the logged-in user's
 * session. It does nothing if no user is set. Otherwise it requests the connected user and tracks
 * the call in mCurrentCalls until a callback removes it. A user who has not accepted terms gets a
 * blocking terms dialog. An accepted user triggers a UserChangedEvent. A 401 or 403 ends the
 * session with a toast and logoutProcess.
 */
package com.ixbetix

import com.ixbetix.api.models.user.User
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.isValid
import com.ixbetix.generic.utils.ViewUtils2.makeLongToast
import com.ixbetix.user.settings.terms.TermsDialog
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SessionCheckProvider(private val activity: MainActivity) : () -> Runnable {
    override fun invoke(): Runnable {
        return Runnable {
            if (activity.ixbetixApi.user != null) {
                activity.mCurrentCalls.add(activity.ixbetixApi.userRequest.getConnectedUser(activity.applicationContext, object : Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        activity.mCurrentCalls.remove(call)
                        if (response.isValid()) {
                            if (response.body() != null) {
                                response.body()?.let {
                                    if (!it.hasAccepterTerms) {
                                        // Skips showing the dialog on a finishing or destroyed
                                        // activity. The tag lookup stops a second dialog from
                                        // stacking on one already shown.
                                        if (!activity.isFinishing && !activity.isDestroyed && activity.supportFragmentManager.findFragmentByTag("fragment_dialog_terms") == null) {
                                            val termsDialog = TermsDialog()
                                            // Not cancelable, so the user cannot dismiss it
                                            // without acting on the dialog.
                                            termsDialog.isCancelable = false
                                            termsDialog.showAllowingStateLoss(activity.supportFragmentManager, "fragment_dialog_terms")
                                        }
                                        // Returns without posting UserChangedEvent while terms are
                                        // unaccepted.
                                        return
                                    } else {
                                        EventBus.getDefault().post(UserChangedEvent(true))
                                    }
                                }
                                return
                            } else if (response.code() != 403 && response.code() != 401) {
                                return
                            }

                            makeLongToast(activity, R.string.toast_session_expired)
                            activity.logoutProcess()
                        } else if (response.code() == 403 || response.code() == 401) {
                            makeLongToast(activity, R.string.toast_session_expired)
                            activity.logoutProcess()
                        }
                    }

                    override fun onFailure(call: Call<User>, t: Throwable) {
                        activity.mCurrentCalls.remove(call)
                    }
                }))
            }
        }
    }
}
