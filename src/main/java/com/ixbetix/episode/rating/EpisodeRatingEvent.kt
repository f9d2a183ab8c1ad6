/*
 * Carries an episode with its new rating; openDialog defaults to false.
 */
package com.ixbetix.episode.rating

import com.ixbetix.api.models.tvshow.Episode

data class EpisodeRatingEvent(val episode: Episode, val newRating: Float, val openDialog: Boolean = false)
