/*
 * Fetches product lists for a movie, show, season or episode and reports the outcome to the
 * attached view. Each load overload sends one request through vodRequest with a fresh callback
 * object and keeps the returned call in mCurrentCalls. The callback passes a list to the view only
 * when it holds products. Every other outcome becomes a failure code.
 */
package com.ixbetix.vod.products.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid

import retrofit2.Call
import retrofit2.Response

class VodProductsPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<VodProductsListView>() {

    fun loadVodProducts(movie: Movie) {
        val apiCall = ixbetixApi.vodRequest.getMovieVodProducts(movie.id, onVodProductsCallback())
        mCurrentCalls.add(apiCall)
    }

    fun loadVodProducts(tvShow: TvShow) {
        val apiCall = ixbetixApi.vodRequest.getTvShowVodProduct(tvShow.id, onVodProductsCallback())
        mCurrentCalls.add(apiCall)
    }

    fun loadVodProducts(season: Season) {
        val apiCall = ixbetixApi.vodRequest.getSeasonVodProduct(season.id, onVodProductsCallback())
        mCurrentCalls.add(apiCall)
    }

    fun loadVodProducts(episode: Episode) {
        val apiCall = ixbetixApi.vodRequest.getEpisodeVodProduct(episode.id, onVodProductsCallback())
        mCurrentCalls.add(apiCall)
    }

    /**
     * Success needs three things: a valid response, a non-null body and hasProducts(). A valid 200
     * reply with an empty list still calls onFailedLoadingVodProducts(200), so a failure code is
     * not always an error status. Because mView is nullable, a result that arrives with no view
     * attached calls nothing.
     */
    private fun onVodProductsCallback() = object : BaseCallback<VodList>() {
        override fun onResponse(call: Call<VodList>, response: Response<VodList>) {
            super.onResponse(call, response)
            if (isValid(response)) {
                response.body()?.let {
                    if (it.hasProducts()) {
                        mView?.onVodProductsLoaded(it)
                    } else {
                        mView?.onFailedLoadingVodProducts(response.code())
                    }
                } ?: mView?.onFailedLoadingVodProducts(response.code())
            } else {
                mView?.onFailedLoadingVodProducts(response.code())
            }
        }

        override fun onFailure(call: Call<VodList>, t: Throwable) {
            super.onFailure(call, t)
            // Failures are reported to the view as not found
            mView?.onFailedLoadingVodProducts(404)
        }
    }

}
