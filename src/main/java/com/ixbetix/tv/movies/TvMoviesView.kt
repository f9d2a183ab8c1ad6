/*
 * Callbacks a TV movies presenter drives: hide loading, clear, show movies or report errors.
 */
package com.ixbetix.tv.movies

import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.mvp.MvpView

interface TvMoviesView : MvpView {

    fun hideLoading()

    fun onTvMoviesLoaded(moviesOnTv: List<Movie>, hasMore: Boolean)
    fun onFailedLoadingTvMovies(errorCode: Int)

    fun clearMovies()
}
