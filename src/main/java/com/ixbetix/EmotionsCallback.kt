package com.ixbetix

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Failures and invalid responses leave the stored emotions as they were.
 */
internal class EmotionsCallback : Callback<List<*>> {
    override fun onFailure(call: Call<List<*>>, t: Throwable) {

    }

    override fun onResponse(call: Call<List<*>>, response: Response<List<*>>) {
        if (response.isValid()) {
            val emotions = response.body()
            // A valid response with no body stores null.
            IxbetixApi.getInstance().emotions = emotions
        }
    }

}
