package com.ixbetix.theater.presenter

import android.location.Location
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.theater.Showtimes
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter loading the showtimes of a movie
 */
class MovieShowtimesPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<MovieShowtimesView>() {

    /**
     * Loads showtimes details
     */
    fun loadMovieShowtimes(movie: Movie, day: String, coordinates: String?, location: Location?) {
        // Drops earlier requests so a late answer for a previous day or place cannot overwrite
        // this one. Calls canceled this way report no failure, since the callbacks below check
        // call.isCanceled.
        cancelAllCalls()
        // Coordinates are sent as "latitude,longitude": latitude 45.5 and longitude -73.6 give
        // "45.5,-73.6". Without a location, the fixed default pair is used.
        val currentLocation = if(location != null) location.latitude.toString() + "," + location.longitude.toString() else "48.857107,2.351307"
        // Given coordinates are used unless blank or equal to the default ones
        val showtimesCoordinates = if(!coordinates.isNullOrBlank() && !(coordinates.equals("48.857107,2.351307", true))) coordinates else currentLocation
        // Kept in mCurrentCalls so the next load can cancel it. The search radius is fixed at
        // 30km.
        mCurrentCalls.add(ixbetixApi.getMovieRequest().getMovieShowtimes(movie.id, day, showtimesCoordinates, "30km", onMovieShowtimeCallback()))
    }

    /**
     * Callback for the movie showtimes request
     */
    private fun onMovieShowtimeCallback(): Callback<Showtimes> = object: ApiCallback<Showtimes>() {
        override fun onResponse(call: Call<Showtimes>, response: Response<Showtimes>) {
            super.onResponse(call, response)
            when {
                response.isValid() ->
                {
                    when {
                        // Valid response but empty body
                        response.body() == null -> if (!call.isCanceled) mView?.onFailedLoadingShowtimes()

                        // Common success case
                        else -> response.body()?.let { mView?.onShowtimesLoaded(it) }
                    }
                }

                // Invalid response
                else -> if (!call.isCanceled) mView?.onFailedLoadingShowtimes()
            }
        }

        override fun onFailure(call: Call<Showtimes>, t: Throwable) {
            super.onFailure(call, t)

            // Report the error unless the call was canceled
            if (!call.isCanceled) mView?.onFailedLoadingShowtimes()
        }
    }
}
