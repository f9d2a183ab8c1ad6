/*
 * Wraps a single read-only TvShow as an argument object for passing.
 */
package com.ixbetix.generic.events

import com.ixbetix.api.models.tvshow.TvShow

class TvShowArgs(val tvShow: TvShow)
