/*
 * Wraps a single read-only Episode as an argument object for passing.
 */
package com.ixbetix.generic.events

import com.ixbetix.api.models.tvshow.Episode

class EpisodeArgs(val episode: Episode)
