/*
 * Season screen actions handed to a presenter: load a season and its VOD products, mark episodes
 * seen or unseen (one at a time or with all before one), rate seasons and episodes, and delete.
 * Every rating call also takes the previous rating.
 */
package com.ixbetix.season.presenter

import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Season

/**
 * What the season screen asks of its presenter.
 */
interface SeasonPresenterContract {
    fun loadSeason(season: Season)
    fun checkEpisode(episode: Episode)
    fun checkAllPreviousEpisodes(episode: Episode)
    fun uncheckEpisode(episode: Episode)
    fun deleteEpisodeRating(episode: Episode)
    fun rateSeason(season: Season, userRating: Float, oldRating: Float)
    fun deleteSeason(season: Season)
    fun rateEpisode(episode: Episode, userRating: Float, oldRating: Float)
    fun loadVodProducts(season: Season)
}
