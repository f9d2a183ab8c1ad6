/*
 * Declares the methods SeasonPresenter calls on its view: season load results, episode check
 * outcomes, and rating or rating-deletion failures that carry the old value. It also extends
 * MvpView and VodProductsListView, so implementers must fulfil those contracts as well.
 */
package com.ixbetix.season.presenter

import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.generic.mvp.MvpView
import com.ixbetix.vod.products.presenter.VodProductsListView

/**
 * Interface to delegate callbacks for the season view
 */
interface SeasonView : MvpView, VodProductsListView {
    fun onSeasonLoaded(season: Season)
    fun onFailedLoadingSeason()

    fun onCheckAllPreviousEpisode(episode: Episode)
    fun onFailedCheckingEpisode(episode: Episode)

    fun openEpisodeRatingDialog(episode: Episode, oldRating: Float)
    fun onFailedRatingEpisode(episode: Episode, oldRating: Float)
    fun onFailedDeleteEpisodeRating(episode: Episode)
    
    fun onFailedRatingSeason(oldRating: Float)
    fun onFailedDeleteSeasonRating(oldRating: Float)
}
