/*
 * Receives the rating dialog's outcome: either a nonzero rating for a season, or a request to
 * delete its rating.
 */
package com.ixbetix.season.ui

import com.ixbetix.api.models.tvshow.Season

interface SeasonRatingListener {
    fun onRateSeason(season: Season, rating: Float)
    fun onDeleteSeasonRating(season: Season)
}
