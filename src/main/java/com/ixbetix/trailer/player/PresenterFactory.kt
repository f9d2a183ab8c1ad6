/*
 * Supplies the lazy initializer that creates the activity's TrailerPresenter.
 */
package com.ixbetix.trailer.player

import com.ixbetix.trailer.player.mvp.TrailerPresenter

internal object PresenterFactory : () -> TrailerPresenter {
    override fun invoke() = TrailerPresenter()
}
