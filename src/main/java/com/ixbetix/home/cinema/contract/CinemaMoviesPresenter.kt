/*
 * Requests movie lists and trailers from the API's movie and trailer request objects and adds each
 * returned call to the inherited mCurrentCalls. Each request gets its own callback, built with the
 * page number, and the callback passes the result to mView, which may be null. A valid response
 * with a body goes to the matching loaded method. Any other response sends its HTTP code to the
 * matching failure method, and a transport failure reports 404. When page 1 of movies in theaters
 * arrives, the presenter also requests page 1 of this-week movies, so one call fills both rows.
 */
package com.ixbetix.home.cinema.contract

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.trailer.TrailerList
import com.ixbetix.api.models.trailer.Video
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CinemaMoviesPresenter @JvmOverloads constructor(val ixbetixApi: IxbetixApi = IxbetixApi.getInstance())
    : BasePresenter<CinemaMoviesView>(), CinemaContract {

    companion object {
        /**
         * Page size sent with every movie-list request. SIZE_TRAILERS is the size for the single
         * trailer request.
         */
        private const val SIZE_MOVIES = 20
        private const val SIZE_TRAILERS = 10
    }

    override fun loadMoviesInTheaters(page: Int) {
        // Arguments are the page, the page size, three filter strings passed through unchanged, a
        // comma-separated list of fields to return, and a callback that remembers the page.
        val call = ixbetixApi.movieRequest.getMovieList(
                page,
                SIZE_MOVIES,
                "intheaters",
                "popular",
                "30",
                "original_title,covers,directors,actors,user,rating,trailer",
                onMoviesInTheatersCallback(page))
        mCurrentCalls.add(call)
    }
    override fun loadNextWeekMovies(page: Int) {
        // Asks for coming-soon movies with the two middle filters left null, unlike the theaters
        // request.
        val call = ixbetixApi.movieRequest.getMovieList(
                page,
                SIZE_MOVIES,
                "comingsoon",
                null,
                null,
                "original_title,covers,directors,actors,user,rating,trailer",
                onComingSoonCallback(page))
        mCurrentCalls.add(call)
    }
    override fun loadThisWeekMovies(page: Int) {
        // Uses the same "intheaters" filter as loadMoviesInTheaters but leaves the two middle
        // filters null, and reports through the this-week callback.
        val call = ixbetixApi.movieRequest.getMovieList(
                page,
                SIZE_MOVIES,
                "intheaters",
                null,
                null,
                "original_title,covers,directors,actors,user,rating,trailer",
                onMoviesInTheatersThisWeekCallback(page))
        mCurrentCalls.add(call)
    }
    override fun loadTrailers() {
        // Trailers are always fetched from page 1 with SIZE_TRAILERS items. No paging is exposed.
        val call = ixbetixApi.trailerRequest.getTrailers(
                1,
                SIZE_TRAILERS,
                onTrailersCallback())
        mCurrentCalls.add(call)
    }

    private fun onMoviesInTheatersCallback(page: Int): Callback<MovieList> =
            object : BaseCallback<MovieList>() {
                override fun onResponse(call: Call<MovieList>, response: Response<MovieList>) {
                    super.onResponse(call, response)
                    // The first page of movies in theaters also triggers the this-week load
                    if (page == 1) {
                        loadThisWeekMovies(1)
                    }
                    if (response.isValid() && response.body() != null) {
                        // Inside apply, this is the non-null MovieList body, passed on together
                        // with the page it answers.
                        response.body()?.apply { mView?.onMoviesInTheatersLoaded(this, page) }
                    } else {
                        mView?.onFailedLoadingMoviesInTheaters(response.code())
                    }
                }

                override fun onFailure(call: Call<MovieList>, t: Throwable) {
                    super.onFailure(call, t)
                    // There is no HTTP response here, so the fixed code 404 stands in for any
                    // transport error.
                    mView?.onFailedLoadingMoviesInTheaters(404)
                }
            }

    private fun onComingSoonCallback(page: Int): Callback<MovieList> =
            object : BaseCallback<MovieList>() {
                override fun onResponse(call: Call<MovieList>, response: Response<MovieList>) {
                    super.onResponse(call, response)
                    if (response.isValid() && response.body() != null) {
                        response.body()?.apply { mView?.onComingSoonMoviesLoaded(this, page) }
                    } else {
                        mView?.onFailedLoadingComingSoonMovies(response.code())
                    }
                }

                override fun onFailure(call: Call<MovieList>, t: Throwable) {
                    super.onFailure(call, t)
                    mView?.onFailedLoadingComingSoonMovies(404)
                }
            }

    private fun onMoviesInTheatersThisWeekCallback(page: Int): Callback<MovieList> =
            object : BaseCallback<MovieList>() {
                override fun onResponse(call: Call<MovieList>, response: Response<MovieList>) {
                    super.onResponse(call, response)
                    if (response.isValid() && response.body() != null) {
                        response.body()?.let {
                            // A null movies list counts as empty. An empty page is reported as a
                            // failure carrying the status code of the response that passed the
                            // validity check.
                            if (!(it.movies ?: emptyList<Movie>()).isEmpty()) {
                                mView?.onThisWeekMoviesLoaded(it, page)
                            } else {
                                mView?.onFailedLoadingThisWeekMovies(response.code())
                            }
                        }
                    } else {
                        mView?.onFailedLoadingThisWeekMovies(response.code())
                    }
                }

                override fun onFailure(call: Call<MovieList>, t: Throwable) {
                    super.onFailure(call, t)
                    mView?.onFailedLoadingThisWeekMovies(404)
                }
            }

    private fun onTrailersCallback(): Callback<TrailerList> =
            object : BaseCallback<TrailerList>() {
                override fun onResponse(call: Call<TrailerList>, response: Response<TrailerList>) {
                    super.onResponse(call, response)
                    if (response.isValid() && response.body() != null) {
                        // A null trailers list becomes an empty list, so the view still gets
                        // onTrailersLoaded. Unlike the this-week callback, emptiness is not a
                        // failure here.
                        val trailers = response.body()?.trailers ?: emptyList<Video>()
                        mView?.onTrailersLoaded(trailers)
                    } else {
                        mView?.onFailedLoadingTrailers()
                    }
                }

                override fun onFailure(call: Call<TrailerList>, t: Throwable) {
                    super.onFailure(call, t)
                    mView?.onFailedLoadingTrailers()
                }
            }
}
