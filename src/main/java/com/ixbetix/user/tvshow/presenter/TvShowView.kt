/*
 * Callbacks the presenter uses to deliver a loaded page, report a failure code, or hide loading.
 */
package com.ixbetix.user.tvshow.presenter

import com.ixbetix.api.models.tvshow.TvShowList
import com.ixbetix.generic.mvp.MvpView

interface TvShowView : MvpView {

    fun onUserTvShowsLoaded(showList: TvShowList)

    fun onFailedLoadingUserTvShows(statusCode: Int)

    fun hideLoading()

}
