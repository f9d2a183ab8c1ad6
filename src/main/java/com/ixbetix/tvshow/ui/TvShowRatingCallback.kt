package com.ixbetix.tvshow.ui

import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.api.models.tvshow.TvShow

/**
 * Callback interface for accepting new ratings from [TvShowRatingDialog].
 */
interface TvShowRatingCallback {
    /**
     * Rates a tv show.
     *
     * @param tvShow The tv show to rate.
     * @param rating The rating.
     * @param emotion The emotion tied to the rating, or `null`.
     * @param comment An optional comment.
     */
    fun onRateTvShow(tvShow: TvShow, rating: Float, emotion: Emotion?, comment: String?)
    /**
     * Removes a rating for this tv show.
     *
     * @param tvShow The tv show to remove the rating for.
     */
    fun onDeleteTvShowRating(tvShow: TvShow)
}
