/*
 * Fetches an episode through a chain of requests in which each successful response supplies the id
 * for the next. The episode's seasonId feeds loadSeason, and the season's tvShowId feeds
 * loadTvShow. Only the TV show callback hands all three objects to the view. Every request is
 * added to mCurrentCalls. An invalid response, a null body or a failure at any step ends the chain
 * with onFailedLoadingTvShowData.
 */
package com.ixbetix.episode.api

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Loads the episode, then its season, then its TV show, one after the other
class EpisodePresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance())
    : BasePresenter<EpisodeView>(), EpisodeEndpoint {

    /**
     * These are set by the episode and season callbacks and read only in the TV show callback. If
     * loadSeason or loadTvShow is called directly, they may still be unset when read.
     */
    private lateinit var episode: Episode
    private lateinit var season: Season

    override fun loadEpisodeData(episodeId: Int) {
        mCurrentCalls.add(ixbetixApi.getEpisodeRequest().getEpisode(episodeId, null, onEpisodeCallback()))
    }

    override fun loadSeason(seasonId: Int) {
        mCurrentCalls.add(ixbetixApi.getSeasonRequest().getSeason(seasonId, "episodes,user", onSeasonCallback()))
    }

    override fun loadTvShow(tvShowId: Int) {
        mCurrentCalls.add(ixbetixApi.getTvShowRequest().getTvShow(tvShowId, "user,seasons", onTvShowCallback()))
    }

    private fun onEpisodeCallback(): Callback<Episode> = object : BaseCallback<Episode>() {

        override fun onResponse(call: Call<Episode>, response: Response<Episode>) {
            // BaseCallback's handling runs before this response is checked.
            super.onResponse(call, response)
            // A valid response is not enough; a null body also counts as a failure.
            if(response.isValid() && response.body() != null) {
                episode = response.body()!!
                loadSeason(episode.seasonId)
            } else mView?.onFailedLoadingTvShowData()
        }

        override fun onFailure(call: Call<Episode>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingTvShowData()
        }
    }

    private fun onSeasonCallback(): Callback<Season> = object : BaseCallback<Season>() {

        override fun onResponse(call: Call<Season>, response: Response<Season>) {
            super.onResponse(call, response)
            if(response.isValid() && response.body() != null) {
                season = response.body()!!
                loadTvShow(season.tvShowId)
            } else mView?.onFailedLoadingTvShowData()
        }

        override fun onFailure(call: Call<Season>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingTvShowData()
        }
    }

    private fun onTvShowCallback(): Callback<TvShow> = object : BaseCallback<TvShow>() {

        override fun onResponse(call: Call<TvShow>, response: Response<TvShow>) {
            super.onResponse(call, response)
            // If mView is null, the loaded result or failure is dropped without notice.
            if(response.isValid() && response.body() != null) mView?.onTvShowDataLoaded(episode, season, response.body()!!)
            else mView?.onFailedLoadingTvShowData()
        }

        override fun onFailure(call: Call<TvShow>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingTvShowData()
        }
    }
}
