/*
 * Lists the callbacks EpisodePresenter2 uses to hand results back to the episode screen, in pairs
 * of a success method and a failure method per operation. It also inherits from MvpView and
 * VodProductsListView, so one implementation serves the presenter and the VOD product list.
 */
package com.ixbetix.episode.api

import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.generic.mvp.MvpView
import com.ixbetix.vod.products.presenter.VodProductsListView

interface EpisodeView2 : MvpView,
    VodProductsListView {


    fun onEpisodeLoaded(episode: Episode)
    fun onFailedLoadingEpisode()

    // Episode - Comments operations
    fun onEpisodeCommentsLoaded(comments: CommentList)
    /**
     * Called both when the request fails and when it succeeds with a null or empty list.
     */
    fun onFailedLoadingEpisodeComments()
    fun onEpisodeRatingsLoaded(ratings: Ratings)
    fun onFailedLoadingEpisodeRatings()

    /**
     * Only the check-all path reports success; a single check or uncheck reports only failure.
     */
    fun onCheckAllPreviousEpisode(episode: Episode)
    fun onFailedCheckingEpisode(episode: Episode)
    fun openEpisodeRatingDialog(episode: Episode, rating: Float, hasUserRated: Boolean)
    /**
     * oldRating is the value passed to rateEpisode before the change, for restoring the display.
     */
    fun onFailedRatingEpisode(episode: Episode, oldRating: Float)
    fun onFailedDeleteEpisodeRating(episode: Episode)

    fun onEditComment(comment: String)
    fun onFailedEditComment(comment: String)
    /**
     * Receives the same CommentItemView instance given to deleteComment.
     */
    fun onDeleteComment(view: CommentItemView)
    fun onFailedDeleteComment(view: CommentItemView)
    fun onFailedTogglingCommentLike(comment: Comment)
}
