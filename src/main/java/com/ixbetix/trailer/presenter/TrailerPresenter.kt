/*
 * Fetches trailers from the API in pages of twenty and passes each page to the attached view.
 * loadTrailers restarts at page one, and loadMore moves to the next page before sending its
 * request. Each request is added to mCurrentCalls and gets its own callback. That callback stores
 * the latest non-empty list, so hasMore reflects the last successful page.
 */
package com.ixbetix.trailer.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.trailer.TrailerList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.mvp.BasePresenter.BaseCallback
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TrailerPresenter(
        private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : BasePresenter<TrailerView>() {

    companion object {
        private const val SIZE = 20
    }

    private var trailerList: TrailerList? = null
    /**
     * Pages are counted from 1, so the first request asks for page 1 of size 20.
     */
    private var page: Int = 1

    fun loadTrailers() {
        page = 1
        mCurrentCalls.add(this.ixbetixApi.trailerRequest.getTrailers(page, SIZE, onTrailersCallback()))
    }

    fun loadMore() {
        page++
        mCurrentCalls.add(this.ixbetixApi.trailerRequest.getTrailers(page, SIZE, onTrailersCallback()))
    }

    /**
     * Returns false until a page has loaded successfully.
     */
    fun hasMore(): Boolean = this@TrailerPresenter.trailerList?.hasMore() ?: false


    private fun onTrailersCallback(): Callback<TrailerList> = object : BaseCallback<TrailerList>() {

        override fun onResponse(call: Call<TrailerList>, response: Response<TrailerList>) {
            super.onResponse(call, response)

            if (response.isValid()) {
                response.body()?.let { trailerList ->
                    if (trailerList.trailers != null && trailerList.trailers.isNotEmpty()) {
                        this@TrailerPresenter.trailerList = trailerList
                        mView?.onTrailersLoaded(trailerList)
                        return
                    }
                }
            }
            // Reached for an invalid response, a null body or an empty list.
            mView?.onFailedLoadingTrailers()
        }

        override fun onFailure(call: Call<TrailerList>, t: Throwable) {
            super.onFailure(call, t)

            mView?.onFailedLoadingTrailers()
        }

    }

}
