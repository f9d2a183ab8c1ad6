/*
 * Declares the callbacks the TV show screen receives beyond those inherited from CommentView2,
 * MvpView and VodProductsListView. Loading the show, subscribing, and fetching its running season,
 * subscribers, ratings and comments each report through a success and failure pair. Failures when
 * checking or rating episodes, or when rating the show, give back the episode, flags or previous
 * rating involved.
 */
package com.ixbetix.tvshow.mvp

import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.api.models.tvshow.Season
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.tvshow.TvShowSubscribers
import com.ixbetix.comment.presenter.CommentView2
import com.ixbetix.generic.mvp.MvpView
import com.ixbetix.vod.products.presenter.VodProductsListView

interface TvShowView : CommentView2, MvpView, VodProductsListView {

    fun onTvShowLoaded(tvShow: TvShow)
    fun onFailedLoadingTvShow()

    fun onSubscribed()
    fun onFailedSubscribing()

    fun onFailedLoadingRunningSeason()
    fun onRunningSeasonLoaded(runningSeason: Season)

    fun onSubscribersLoaded(subscribers: TvShowSubscribers)
    fun onFailedLoadingSubscribers()

    fun onTvShowRatingsLoaded(ratings: Ratings)
    fun onFailedLoadingTvShowRatings()

    fun onTvShowCommentsLoaded(comments: CommentList)
    fun onFailedLoadingTvShowComments()

    fun onUpdateNextEpisode(nextEpisode: Episode?, isNextEpisode: Boolean)
    fun onFailedChecking(nextEpisode: Episode?, isChecked: Boolean, isNextEpisode: Boolean)

    fun onCheckAllPreviousEpisodes(episode: Episode)

    fun onShowEpisodeRatingDialog(episode: Episode, previousRating: Float)
    /**
     * The show failure passes both rating and previousRating, while the episode failure passes the
     * episode and previousRating only.
     */
    fun onFailedRatingTvShow(rating: Float, previousRating: Float)
    fun onFailedRatingEpisode(episode: Episode, previousRating: Float)
    fun onFailedDeleteTvShowRating(previousRating: Float)
    fun onFailedDeleteEpisodeRating(episode: Episode)
}
