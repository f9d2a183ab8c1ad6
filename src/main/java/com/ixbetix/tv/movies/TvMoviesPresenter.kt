/*
 * Loads pages of movies airing on TV and passes them to a TvMoviesView. The period fixed at
 * construction chooses the query: Now and Tonight send a time window, and other periods send the
 * given date. loadTvMovies restarts at page 1 and loadMore asks for the next page, each adding its
 * call to mCurrentCalls. A shared callback clears the view on page 1, keeps the last body for
 * hasMore and reports either movies or a failure code.
 */
package com.ixbetix.tv.movies

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.home.tv.filter.TvPeriod
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TvMoviesPresenter(
    val ixbetixApi: IxbetixApi = IxbetixApi.getInstance(),
    val period: TvPeriod
) : BasePresenter<TvMoviesView>(), TvMoviesContract {

    companion object {
        /**
         * Page size sent with every request.
         */
        const val SIZE = 20
    }

    /**
     * Created on first use and shared by all requests; the pattern has minute precision, so the
     * seconds zeroed below never appear in the text.
     */
    private val tvDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRANCE)
    }

    /**
     * Last page requested; loadTvMovies resets it, loadMore raises it, and the callback reads it
     * to decide whether to clear the view.
     */
    var page = 1
    /**
     * Body of the latest response, stored even when the response is invalid, and read only by
     * hasMore.
     */
    private var movieList: MovieList? = null

    override fun loadTvMovies(date: String) {
        page = 1
        val startTime = Calendar.getInstance()

        when (period) {
            TvPeriod.Now -> {

                // NOW
                startTime.add(Calendar.DAY_OF_YEAR, 1)
                startTime.set(Calendar.HOUR_OF_DAY, 4)
                startTime.set(Calendar.MINUTE, 0)
                startTime.set(Calendar.SECOND, 0)

                mCurrentCalls.add(
                    ixbetixApi.getTvRequest().getMoviesOnTv(
                        page,
                        SIZE,
                        null,
                        tvDateFormat.format(Date()),
                        tvDateFormat.format(startTime.time),
                        "original_title,covers,user,directors,actors,rating,genres",
                        onTvCallback()
                    )
                )
            }
            TvPeriod.Tonight -> {

                // TONIGHT
                startTime.set(Calendar.HOUR_OF_DAY, 20)
                startTime.set(Calendar.MINUTE, 0)
                startTime.set(Calendar.SECOND, 0)
                val start = startTime.time

                startTime.add(Calendar.DAY_OF_YEAR, 1)
                startTime.set(Calendar.HOUR_OF_DAY, 2)
                startTime.set(Calendar.MINUTE, 0)
                startTime.set(Calendar.SECOND, 0)
                val end = startTime.time

                mCurrentCalls.add(
                    ixbetixApi.getTvRequest().getMoviesOnTv(
                        page,
                        SIZE,
                        null,
                        tvDateFormat.format(start),
                        tvDateFormat.format(end),
                        "original_title,covers,user,directors,actors,rating,genres",
                        onTvCallback()
                    )
                )
            }
            else -> {

                // OTHER
                mCurrentCalls.add(
                    ixbetixApi.getTvRequest().getMoviesOnTv(
                        page,
                        SIZE,
                        date,
                        null,
                        null,
                        "original_title,covers,user,directors,actors,rating,genres",
                        onTvCallback()
                    )
                )
            }
        }
    }

    override fun loadMore(date: String) {
        // Raised before the request, so the first loadMore after loadTvMovies asks for page 2.
        page++

        val startTime = Calendar.getInstance()
        when (period) {
            TvPeriod.Now -> {

                // NOW
                startTime.add(Calendar.DAY_OF_YEAR, 1)
                startTime.set(Calendar.HOUR_OF_DAY, 4)
                startTime.set(Calendar.MINUTE, 0)
                startTime.set(Calendar.SECOND, 0)
                mCurrentCalls.add(
                    ixbetixApi.getTvRequest().getMoviesOnTv(
                        page,
                        SIZE,
                        null,
                        tvDateFormat.format(Date()),
                        tvDateFormat.format(startTime.time),
                        "original_title,covers,user,directors,actors,rating,genres",
                        onTvCallback()
                    )
                )
            }
            TvPeriod.Tonight -> {

                // TONIGHT
                startTime.set(Calendar.HOUR_OF_DAY, 20)
                startTime.set(Calendar.MINUTE, 0)
                startTime.set(Calendar.SECOND, 0)
                val start = startTime.time

                startTime.add(Calendar.DAY_OF_YEAR, 1)
                startTime.set(Calendar.HOUR_OF_DAY, 2)
                startTime.set(Calendar.MINUTE, 0)
                startTime.set(Calendar.SECOND, 0)
                val end = startTime.time

                mCurrentCalls.add(
                    ixbetixApi.getTvRequest().getMoviesOnTv(
                        page,
                        SIZE,
                        null,
                        tvDateFormat.format(start),
                        tvDateFormat.format(end),
                        "original_title,covers,user,directors,actors,rating,genres",
                        onTvCallback()
                    )
                )
            }
            else -> {
                mCurrentCalls.add(
                    ixbetixApi.getTvRequest().getMoviesOnTv(
                        page,
                        SIZE,
                        date,
                        null,
                        null,
                        "original_title,covers,user,directors,actors,rating,genres",
                        onTvCallback()
                    )
                )
            }
        }
    }

    /**
     * False before any response arrives and after a response whose body is null.
     */
    override fun hasMore(): Boolean = movieList?.hasMore() ?: false

    private fun onTvCallback(): Callback<MovieList> {
        return object : BaseCallback<MovieList>() {
            override fun onResponse(call: Call<MovieList>, response: Response<MovieList>) {
                super.onResponse(call, response)
                mView?.hideLoading()
                // Only page 1 clears, so later pages append; clearing happens before the validity
                // check, so a failed first page still empties the list.
                if (page == 1)
                    mView?.clearMovies()
                movieList = response.body()
                if (isValid(response)) {
                    val list = response.body()
                    // A missing or empty movie list is reported as a failure with the HTTP status,
                    // such as 200 with no movies.
                    if (list?.movies.isNullOrEmpty()) {
                        mView?.onFailedLoadingTvMovies(response.code())
                    } else {
                        mView?.onTvMoviesLoaded(
                            list!!.movies,
                            list.itemCount % 2 == 0 && list.itemCount > 2
                        )
                    }
                } else {
                    mView?.onFailedLoadingTvMovies(response.code())
                }
            }

            override fun onFailure(call: Call<MovieList>, t: Throwable) {
                super.onFailure(call, t)
                // No response exists on this path, so a fixed code of 400 is reported.
                mView?.onFailedLoadingTvMovies(400)
            }
        }
    }
}
