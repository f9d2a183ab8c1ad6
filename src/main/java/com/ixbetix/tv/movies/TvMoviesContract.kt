package com.ixbetix.tv.movies

/**
 * What the TV days screen asks of its presenter: a first page, the next page, and whether more
 * pages remain.
 */
interface TvMoviesContract {

    fun loadTvMovies(date: String)

    fun loadMore(date: String)

    fun hasMore(): Boolean
}
