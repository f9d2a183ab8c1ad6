/*
 * Requests a theater's details and its showtimes for a day through the shared API client, and
 * relays each outcome to the attached TheaterView. Each load method adds its returned call to
 * mCurrentCalls and passes a callback built fresh for that request; the callback turns the result
 * into either a loaded body or a failure. The two loads are independent, so they can run together
 * and in either order. The caller's location is never sent with the request; the theater callback
 * captures it and hands it back to the view unchanged.
 */
package com.ixbetix.theater.presenter

import android.location.Location
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.theater.ShowtimesList
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter loading a theater and its showtimes
 */
class TheaterPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<TheaterView>() {

    /**
     * Request theater details
     */
    fun loadTheater(theater: Theater, location: Location?) {
        // Nothing is cancelled first, so each repeated call adds another entry to mCurrentCalls.
        mCurrentCalls.add(ixbetixApi.getTheaterRequest().getTheater(theater.id, onTheaterCallback(location)))
    }

    /**
     * Request theater showtimes
     */
    fun loadTheaterShowtimes(theater: Theater, day: String) {
        // The third argument is a comma-separated list of field names, passed as given to the
        // showtimes request.
        mCurrentCalls.add(ixbetixApi.getTheaterRequest().getTheaterShowtimes(theater.id, day, "original_title,genres,directors,rating", onTheaterShowtimesCallback()))
    }

    /**
     * Callback for the theater request
     */
    private fun onTheaterCallback(location: Location?): Callback<Theater> = object: ApiCallback<Theater>() {
        override fun onResponse(call: Call<Theater>, response: Response<Theater>) {
            super.onResponse(call, response)
            when {
                response.isValid() ->
                {
                    // A valid response can still carry no body; that case goes to the failure
                    // callback rather than onTheaterLoaded.
                    when {
                        // Valid response but empty body
                        response.body() == null -> mView?.onFailedLoadingTheater(location)

                        // Common success case
                        else -> response.body()?.let { mView?.onTheaterLoaded(it, location) }
                    }
                }

                // Invalid response
                else -> mView?.onFailedLoadingTheater(location)
            }
        }

        override fun onFailure(call: Call<Theater>, t: Throwable) {
            super.onFailure(call, t)

            mView?.onFailedLoadingTheater(location)
        }
    }

    /**
     * Callback for the theater showtimes request
     */
    private fun onTheaterShowtimesCallback(): Callback<ShowtimesList> = object: ApiCallback<ShowtimesList>() {
        override fun onResponse(call: Call<ShowtimesList>, response: Response<ShowtimesList>) {
            super.onResponse(call, response)
            when {
                response.isValid() ->
                {
                    when {
                        // Valid response but empty body
                        response.body() == null -> mView?.onFailedLoadingTheaterShowtimes()

                        // Common success case
                        else -> response.body()?.let { mView?.onTheaterShowtimesLoaded(it) }
                    }
                }

                // Invalid response
                else -> mView?.onFailedLoadingTheaterShowtimes()
            }
        }

        // Failure is reported whether or not the call was canceled, since call.isCanceled is not
        // checked here.
        override fun onFailure(call: Call<ShowtimesList>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingTheaterShowtimes()
        }
    }
}
