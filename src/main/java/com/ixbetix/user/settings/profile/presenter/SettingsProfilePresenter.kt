/*
 * Sends a user's names and email, with opt-in and terms flags, to the profile update endpoint and
 * reports the outcome to the attached ProfileView. The call is added to mCurrentCalls. Its
 * callback reads mView at the time the response arrives, so a result reaches only a view that is
 * still attached.
 */
package com.ixbetix.user.settings.profile.presenter

import com.ixbetix.api.models.user.User
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingsProfilePresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<ProfileView>(){

    fun updateProfile(user: User, optIn: Boolean?, optInPartners: Boolean?, acceptedTerms: Boolean){
        // Only first name, last name and email are read from user; both opt-in flags may be passed
        // as null.
        mCurrentCalls.add(
                ixbetixApi.userRequest.updateOptins(user.firstName, user.lastName, user.email, optIn, optInPartners, acceptedTerms, onProfileUpdateCallback())
        )
    }

    private fun onProfileUpdateCallback(): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                // A valid response with a body counts as success. A valid response without a body,
                // or an invalid one, falls through to the failure report with the HTTP code and
                // message, unless no view is attached.
                if (response.isValid()) {
                    if (response.body() != null) {
                        response.body()?.apply {
                            mView?.onProfileUpdated()
                        }
                        return
                    }else mView ?: return
                }else mView ?: return
                mView?.onFailedUpdatingProfile(response.code(), response.message())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                // A transport failure has no HTTP status, so it is reported as 404 with no
                // message, and the view falls back to its generic error text.
                mView?.onFailedUpdatingProfile(404, null)
            }
        }

    }
}
