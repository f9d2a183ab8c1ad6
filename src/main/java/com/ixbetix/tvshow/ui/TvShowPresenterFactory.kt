/*
 * Function object that returns a new TvShowPresenter on every call.
 */
package com.ixbetix.tvshow.ui

import com.ixbetix.tvshow.mvp.TvShowPresenter

internal object TvShowPresenterFactory : () -> TvShowPresenter {
    override fun invoke() = TvShowPresenter()
}
