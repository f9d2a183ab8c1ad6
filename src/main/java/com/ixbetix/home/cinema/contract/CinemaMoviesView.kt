/*
 * Receives results from the cinema presenter, with one success method and one failure method for
 * each section. Movie callbacks carry the page number, and failures carry an HTTP-style code.
 */
package com.ixbetix.home.cinema.contract

import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.trailer.Video
import com.ixbetix.generic.mvp.MvpView

interface CinemaMoviesView : MvpView {

    fun onMoviesInTheatersLoaded(movieList: MovieList, page: Int)

    fun onComingSoonMoviesLoaded(movieList: MovieList, page: Int)

    fun onThisWeekMoviesLoaded(movieList: MovieList, page: Int)

    fun onTrailersLoaded(videoList: List<Video>)

    fun onFailedLoadingMoviesInTheaters(code: Int)

    fun onFailedLoadingComingSoonMovies(code: Int)

    fun onFailedLoadingThisWeekMovies(code: Int)

    fun onFailedLoadingTrailers()
}
