/*
 * Presenter callbacks that deliver a loaded trailer page or a load failure.
 */
package com.ixbetix.trailer.presenter

import com.ixbetix.api.models.trailer.TrailerList
import com.ixbetix.generic.mvp.MvpView

interface TrailerView : MvpView {

    fun onFailedLoadingTrailers()

    fun onTrailersLoaded(trailerList: TrailerList)

}
