/*
 * Callbacks for unchecking an episode, rating it with optional emotion and comment, or deleting
 * its rating.
 */
package com.ixbetix.episode.ui

import com.ixbetix.api.models.ratings.Emotion
import com.ixbetix.api.models.tvshow.Episode

interface EpisodeActionListener {

    fun onUncheckEpisode(episode: Episode)

    fun onRateEpisode(episode: Episode, rating: Float, emotion: Emotion?, comment: String?)

    fun onDeleteEpisodeRating(episode: Episode)
}
