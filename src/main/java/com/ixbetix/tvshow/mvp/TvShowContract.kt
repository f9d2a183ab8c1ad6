/*
 * TV show page actions handed to a presenter, most of them keyed by the show id: loading the show,
 * its subscribers, ratings, comments, running season and VOD products; subscribing and
 * unsubscribing; rating; marking episodes; and liking, editing or deleting comments. The three
 * episode-marking calls take an updateNextEpisode flag, and the show and episode rating calls
 * carry the previous rating.
 */
package com.ixbetix.tvshow.mvp

import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.comment.ui.CommentItemView

/**
 * What the TV show page asks of its presenter.
 */
interface TvShowContract {

    fun loadTvShow(tvShowId: Int)
    fun loadTvShowSubscribers(tvShowId: Int)
    fun updateNextEpisode(tvShowId: Int)
    fun loadTvShowRatings(tvShowId: Int)
    fun subscribeTvShow(tvShowId: Int)
    fun unsubscribeTvShow(tvShowId: Int)
    fun loadTvShowComments(tvShowId: Int)
    fun rateTvShow(tvShowId: Int, newRating: Float, oldRating: Float)
    fun deleteTvShowRating(tvShowId: Int, oldRating: Float)
    fun checkAllPreviousEpisodes(tvShowId: Int, episode: Episode, updateNextEpisode: Boolean)
    fun checkEpisode(tvShowId: Int, episode: Episode, updateNextEpisode: Boolean)
    fun uncheckEpisode(tvShowId: Int, episode: Episode, updateNextEpisode: Boolean)
    fun rateEpisode(episode: Episode, newRating: Float, oldRating: Float)
    fun deleteEpisodeRating(episode: Episode)
    fun loadRunningSeason(tvShowId: Int)
    fun loadVodProducts(tvShowId: Int)
    fun toggleCommentLike(tvShowId: Int, comment: Comment)
    fun editComment(tvShowId: Int, commentId: Int, comment: String)
    fun deleteComment(tvShowId: Int, commentId: Int, view: CommentItemView)
}
