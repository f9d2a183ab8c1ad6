/*
 * Presenter callbacks: platforms, the TV listing and on-demand media arrive as lists, failures as
 * a response code (400 for transport errors), and type echoes the requested on-demand kind.
 */
package com.ixbetix.home.tv.presenter

import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.vod.VodMedia
import com.ixbetix.api.models.vod.VodPlatform
import com.ixbetix.generic.mvp.MvpView

interface TvProgramView : MvpView {
    fun onVodPlatformsLoaded(platforms: List<VodPlatform>)

    fun onTvProgramLoaded(movies: List<Movie>)

    fun onOnDemandMediasLoaded(type: Int, medias: List<VodMedia>)

    fun onFailedLoadingTvProgram(code: Int)

    fun onFailedLoadingOnDemandMedias(type: Int, code: Int)

    fun onNoTvProgramFound()
}
