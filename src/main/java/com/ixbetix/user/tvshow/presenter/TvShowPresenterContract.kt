/*
 * Declares loading a user's TV shows under a filter, and paging on through loadMore and hasMore.
 */
package com.ixbetix.user.tvshow.presenter

import com.ixbetix.user.tvshow.filter.TvShowFilter

interface TvShowPresenterContract {
    fun loadUserTvShows(userId: String, tvShowFilter: TvShowFilter)
    fun loadMore(userId: String, tvShowFilter: TvShowFilter)
    fun hasMore(): Boolean
}
