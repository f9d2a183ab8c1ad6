/*
 * Pairs an episode with an isNextEpisode flag; equality compares both values.
 */
package com.ixbetix.tvshow.events

import com.ixbetix.api.models.tvshow.Episode

data class ToggleEpisodeCheck(val episode: Episode, val isNextEpisode: Boolean)
