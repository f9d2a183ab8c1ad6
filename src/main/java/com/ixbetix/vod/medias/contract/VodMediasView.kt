/*
 * Receives a presenter's loaded media or platforms, or an integer code when loading fails.
 */
package com.ixbetix.vod.medias.contract

import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.generic.mvp.MvpView
import com.ixbetix.vod.medias.ui.Platform

interface VodMediasView : MvpView {

    fun onFailedLoadingVodMedias(code: Int)

    fun onFailedLoadingVodPlatforms(code: Int)

    fun onVodMediasLoaded(medias: List<VodMedia>)

    fun onVodPlatformsLoaded(platforms: List<Platform>)

}
