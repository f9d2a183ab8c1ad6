package com.ixbetix.tvshow.mvp

/**
 * Marks the presenter of the TV show ratings screen; its methods are its own.
 */
interface TvShowRatingsContract
