/*
 * The presenter reports to this view: one success with the episode, season and show, and one
 * failure for any step.
 */
package com.ixbetix.episode.api

import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.generic.mvp.MvpView

interface EpisodeView: MvpView {

    fun onTvShowDataLoaded(episode: Episode, season: Season, tvShow: TvShow)
    fun onFailedLoadingTvShowData()
}
