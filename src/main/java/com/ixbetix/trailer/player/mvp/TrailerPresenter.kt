/*
 * Fetches a movie, its trailer video and related movies over the network, and reports each outcome
 * to the attached TrailerView2. Each request is added to mCurrentCalls from BasePresenter, and its
 * result arrives in an ApiCallback subclass that runs the super handler first and then checks
 * isValid and a non-null body. Loading a movie chains a related-movies request using the returned
 * id, so related movies are only requested after a movie was delivered. Every failure path,
 * including onFailure, maps to the matching onFailed method. Because mView is accessed with a safe
 * call, results are dropped while no view is attached.
 */
package com.ixbetix.trailer.player.mvp

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.RelatedMovies
import com.ixbetix.api.models.trailer.Trailer
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Defaults to the instance from IxbetixApi.getInstance(); pass another IxbetixApi to swap the
 * network layer.
 */
class TrailerPresenter(private val ixbetixAPI: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<TrailerView2>() {

    /**
     * The passed movie is captured by the callback, which compares it with the response body
     * before reporting anything.
     */
    fun loadMovieForTrailer(movie: Movie) {
        mCurrentCalls.add(ixbetixAPI.movieRequest.getMovieForTrailer(movie.id, "original_title,covers,trailer", onTrailerMovieCallback(movie)))
    }

    /**
     * There is no chained request here: the result only ends in onTrailerLoaded or
     * onFailedLoadingTrailer.
     */
    fun loadTrailer(trailerId: Int) {
        mCurrentCalls.add(ixbetixAPI.trailerRequest.getTrailer(trailerId, onTrailerCallback()))
    }

    /**
     * Private, so it is only reached from the movie callback once a movie body has been delivered.
     */
    private fun loadRelatedMovies(movieId: Int) {
        mCurrentCalls.add(ixbetixAPI.movieRequest.getRelatedMovies(movieId, "all", "all", "original_title,covers,trailer", onRelatedMoviesCallback()))
    }

    private fun onTrailerMovieCallback(requestedMovie: Movie): Callback<Movie> {
        return object : ApiCallback<Movie>() {
            override fun onResponse(call: Call<Movie>, response: Response<Movie>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    if (response.body() != null) {
                        response.body()?.let {

                            // Identity check (===), not equality: only when the body is the very
                            // object that was passed in does it return early, with no view call
                            // and no related-movies request.
                            if (requestedMovie === it) {
                                return
                            }

                            mView?.onMovieLoaded(it)
                            // Uses the id from the response, not from the requested movie.
                            loadRelatedMovies(it.id)
                        }
                    } else {
                        mView?.onFailedLoadingMovie()
                    }
                } else {
                    mView?.onFailedLoadingMovie()
                }
            }

            override fun onFailure(call: Call<Movie>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingMovie()
            }
        }
    }

    private fun onTrailerCallback(): Callback<Trailer> {
        return object : ApiCallback<Trailer>() {
            override fun onResponse(call: Call<Trailer>, response: Response<Trailer>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    if (response.body() != null) {
                        response.body()?.let {
                            val trailer = it
                            val videos = trailer.videos
                            // A trailer with null videos, or videos without an mp4 entry, is
                            // reported as a failure, just like a missing body.
                            if (null != videos?.mp4) {
                                mView?.onTrailerLoaded(it.videos.mp4)
                            } else {
                                mView?.onFailedLoadingTrailer()
                            }
                        }
                    } else {
                        mView?.onFailedLoadingTrailer()
                    }
                } else {
                    mView?.onFailedLoadingTrailer()
                }
            }

            override fun onFailure(call: Call<Trailer>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingTrailer()
            }
        }
    }

    private fun onRelatedMoviesCallback(): Callback<RelatedMovies> {
        return object : ApiCallback<RelatedMovies>() {
            override fun onResponse(call: Call<RelatedMovies>, response: Response<RelatedMovies>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    // Only a valid response with a body reaches onRelatedMoviesLoaded; an invalid
                    // response and a missing body both go to onFailedLoadingRelatedMovies.
                    if (response.body() != null) {
                        response.body()?.let {
                            mView?.onRelatedMoviesLoaded(it)
                        }
                    } else {
                        mView?.onFailedLoadingRelatedMovies()
                    }
                } else {
                    mView?.onFailedLoadingRelatedMovies()
                }
            }

            /**
             * Retrofit calls this when no response was received or processing failed; the view
             * gets the same failure call as for a bad response.
             */
            override fun onFailure(call: Call<RelatedMovies>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingRelatedMovies()
            }
        }
    }
}
