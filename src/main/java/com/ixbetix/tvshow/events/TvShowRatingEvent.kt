/*
 * Carries only newRating, a Float; data class gives equality and copy.
 */
package com.ixbetix.tvshow.events

data class TvShowRatingEvent(val newRating: Float)
