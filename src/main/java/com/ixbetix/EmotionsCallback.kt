/*
 * Stores the emotion list in the shared IxbetixApi instance, taken from the request made in
 * IxbetixApp.onCreate, once the response passes isValid and only then; failures are dropped with
 * no action.
 */
package com.ixbetix

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class EmotionsCallback : Callback<List<Emotion>> {
    override fun onFailure(call: Call<List<Emotion>>, t: Throwable) {

    }

    override fun onResponse(call: Call<List<Emotion>>, response: Response<List<Emotion>>) {
        if (response.isValid()) {
            val emotions = response.body()
            IxbetixApi.getInstance().setEmotions(emotions)
        }
    }

}
