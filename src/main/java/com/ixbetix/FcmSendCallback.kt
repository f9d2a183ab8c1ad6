package com.ixbetix

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Responses are ignored whatever their status. Only failures are logged, under the tag
 * IxbetixFcmService.
 */
class FcmSendCallback : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Timber.tag("IxbetixFcmService").e("Error: ${t.message}")
    }
}
