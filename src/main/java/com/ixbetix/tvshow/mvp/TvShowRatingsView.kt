/*
 * Receives TvShowRatingsPresenter's results: a page with users, or a failure signal.
 */
package com.ixbetix.tvshow.mvp

import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.generic.mvp.MvpView

interface TvShowRatingsView : MvpView {
    fun onRatingsLoaded(ratings: Ratings)
    fun onFailedLoadingRatings()
}
