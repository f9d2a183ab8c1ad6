/*
 * Declares the two outcomes MovieShowtimesPresenter reports for a showtimes load.
 */
package com.ixbetix.theater.presenter

import com.ixbetix.api.models.theater.Showtimes
import com.ixbetix.generic.mvp.MvpView

interface MovieShowtimesView: MvpView {
    fun onShowtimesLoaded(showtimes: Showtimes)

    fun onFailedLoadingShowtimes()
}
