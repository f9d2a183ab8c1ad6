/*
 * Callbacks TrailerPresenter uses to deliver results: each load (related movies, movie, trailer
 * video) has a success method and a matching argument-less failure method.
 */
package com.ixbetix.trailer.player.mvp

import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.RelatedMovies
import com.ixbetix.api.models.trailer.VideoResolution
import com.ixbetix.generic.mvp.MvpView

interface TrailerView2 : MvpView {
    fun onRelatedMoviesLoaded(movies: RelatedMovies)

    fun onFailedLoadingRelatedMovies()

    fun onMovieLoaded(movie: Movie)

    fun onFailedLoadingMovie()

    fun onTrailerLoaded(video: VideoResolution)

    fun onFailedLoadingTrailer()
}
