/*
 * Receives theater results from TheaterPresenter: one success and one failure callback for the
 * theater details, and the same pair for its showtimes.
 */
package com.ixbetix.theater.presenter

import android.location.Location
import com.ixbetix.api.models.theater.ShowtimesList
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.mvp.MvpView

interface TheaterView: MvpView {

    fun onTheaterLoaded(theater: Theater, location: Location?)
    fun onFailedLoadingTheater(location: Location?)

    fun onTheaterShowtimesLoaded(showtimesList: ShowtimesList)
    fun onFailedLoadingTheaterShowtimes()
}
