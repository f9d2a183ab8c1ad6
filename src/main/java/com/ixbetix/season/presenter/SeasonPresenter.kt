/*
 * Sends season, episode-check, rating and VOD requests for a season screen and reports the results
 * to the attached SeasonView. Each public method starts one request and adds the returned call to
 * mCurrentCalls. Its callback is built per request, extends BaseCallback and calls the super
 * method before its own handling. Loads report both success and failure. Checks, unchecks and
 * ratings report only failure, except a check-all success. Every report goes through mView?, so
 * results that arrive with no view attached are dropped.
 */
package com.ixbetix.season.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.vod.VodList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Class to manage the season's information
 */
class SeasonPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<SeasonView>(), SeasonPresenterContract {
    
    /**
     * Passes the comma-separated field list as given; the result reaches the view through
     * onSeasonCallback.
     */
    override fun loadSeason(season: Season) {
        mCurrentCalls += ixbetixApi.seasonRequest.getSeason(season.id, "episodes,user,ratings,related", onSeasonCallback())
    }
    
    override fun checkEpisode(episode: Episode) {
        // checkEpisode and checkAllPreviousEpisodes differ only in the second argument (0 here, 1
        // there) and in the checkAll flag. Because of that flag, a plain check reports nothing on
        // success.
        mCurrentCalls += ixbetixApi.userRequest.checkEpisode(episode.id, 0, onEpisodeCheckCallback(episode, false))
    }
    
    override fun checkAllPreviousEpisodes(episode: Episode) {
        mCurrentCalls += ixbetixApi.userRequest.checkEpisode(episode.id, 1, onEpisodeCheckCallback(episode, true))
    }

    override fun uncheckEpisode(episode: Episode) {
        // Reuses the check callback with checkAll false, so success is silent and failure calls
        // onFailedCheckingEpisode.
        mCurrentCalls += ixbetixApi.userRequest.uncheckEpisode(episode.id, onEpisodeCheckCallback(episode, false))
    }

    override fun deleteEpisodeRating(episode: Episode) {
        mCurrentCalls += ixbetixApi.episodeRequest.deleteRating(episode.id, onDeleteEpisodeRatingCallback(episode))
    }

    /**
     * oldRating is not sent with the request. The callback only holds it and returns it to the
     * view if the rating fails.
     */
    override fun rateSeason(season: Season, userRating: Float, oldRating: Float) {
        mCurrentCalls += ixbetixApi.seasonRequest .addRating(season.id, userRating, 0, onSeasonRatingCallback(oldRating))
    }

    override fun deleteSeason(season: Season) {
        // season.userRating is read when the request starts and is handed back on failure.
        mCurrentCalls += ixbetixApi.seasonRequest .deleteRating(season.id, onDeleteSeasonRatingCallback(season.userRating))
    }
    
    override fun rateEpisode(episode: Episode, userRating: Float, oldRating: Float) {
        // The callback keeps episode and oldRating so that onFailedRatingEpisode can receive both.
        mCurrentCalls += ixbetixApi.episodeRequest.addRating(episode.id, userRating, onEpisodeRatingCallback(episode, oldRating))
    }
    
    override fun loadVodProducts(season: Season) {
        mCurrentCalls += ixbetixApi.vodRequest.getSeasonVodProduct(season.id, onVodProductsCallback())
    }
    
    /* CALLBACKS */

    private fun onSeasonCallback(): Callback<Season> = object : BaseCallback<Season>() {
        override fun onResponse(call: Call<Season>, response: Response<Season>) {
            super.onResponse(call, response)
            val season = response.body()
            // A valid response with no body counts as a failure, so each response picks exactly
            // one of onSeasonLoaded or onFailedLoadingSeason.
            if(response.isValid() && season != null) {
                mView?.onSeasonLoaded(season!!)
            } else {
                mView?.onFailedLoadingSeason()
            }
        }

        // Transport failures are reported the same way as an invalid season response.
        override fun onFailure(call: Call<Season>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingSeason()
        }
    }

    private fun onEpisodeCheckCallback(episode: Episode, checkAll: Boolean): Callback<ResponseBody?> = object : BaseCallback<ResponseBody?>() {
        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
            super.onResponse(call, response)
            val body = response.body()
            // Success also needs a non-null body. Only a check-all success is reported, through
            // onCheckAllPreviousEpisode.
            if(response.isValid() && body != null) {
                if (checkAll) {
                    mView?.onCheckAllPreviousEpisode(episode)
                }
            } else {
                mView?.onFailedCheckingEpisode(episode)
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedCheckingEpisode(episode)
        }
    }
    
    private fun onEpisodeRatingCallback(episode: Episode, oldRating: Float): Callback<ResponseBody?> = object : BaseCallback<ResponseBody?>() {
        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
            super.onResponse(call, response)
            // Only failures reach the view, with oldRating passed back; a valid response calls
            // nothing.
            if(!response.isValid()) {
                mView?.onFailedRatingEpisode(episode, oldRating)
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedRatingEpisode(episode, oldRating)
        }
    }
    
    private fun onDeleteEpisodeRatingCallback(episode: Episode): Callback<ResponseBody?> = object : BaseCallback<ResponseBody?>() {
        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
            super.onResponse(call, response)
            // As with ratings, a successful delete is silent.
            if(!response.isValid()) {
                mView?.onFailedDeleteEpisodeRating(episode)
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedDeleteEpisodeRating(episode)
        }
    }
    
    private fun onSeasonRatingCallback(oldRating: Float): Callback<ResponseBody?> = object : BaseCallback<ResponseBody?>() {
        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
            super.onResponse(call, response)
            if(!response.isValid()) {
                mView?.onFailedRatingSeason(oldRating)
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedRatingSeason(oldRating)
        }
    }
    
    private fun onDeleteSeasonRatingCallback(oldRating: Float): Callback<ResponseBody?> = object : BaseCallback<ResponseBody?>() {
        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
            super.onResponse(call, response)
            if(!response.isValid()) {
                mView?.onFailedDeleteSeasonRating(oldRating)
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedDeleteSeasonRating(oldRating)
        }
    }
    
    private fun onVodProductsCallback(): Callback<VodList> = object : BaseCallback<VodList>() {
        override fun onResponse(call: Call<VodList>, response: Response<VodList>) {
            super.onResponse(call, response)
            val vodsList = response.body()
            // A valid response with no products still goes to onFailedLoadingVodProducts with its
            // own code, for example 200 for a successful but empty list.
            if(response.isValid() && vodsList != null) {
                if(vodsList!!.hasProducts()) {
                    mView?.onVodProductsLoaded(vodsList)
                } else {
                    mView?.onFailedLoadingVodProducts(response.code())
                }
            } else {
                mView?.onFailedLoadingVodProducts(response.code())
            }
        }

        override fun onFailure(call: Call<VodList>, t: Throwable) {
            super.onFailure(call, t)
            // A transport failure has no HTTP code, so 404 is passed whatever the throwable is.
            mView?.onFailedLoadingVodProducts(404)
        }
    }
}
