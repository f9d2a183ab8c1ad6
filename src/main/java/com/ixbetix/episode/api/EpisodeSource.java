/*
 * Declares the presenter contract for one episode page bound to an EpisodeView2: loads take an
 * episode id, check and rating changes take the Episode object, and comment actions take the
 * episode id plus the comment or its id.
 */
package com.ixbetix.episode.api;

import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.comment.ui.CommentItemView;
import com.ixbetix.generic.mvp.MvpPresenter;

/**
 * One episode page's data (ratings, comments, VOD) and actions (check, rate, comment).
 */
public interface EpisodeSource extends MvpPresenter<EpisodeView2> {

    void loadEpisode(int episodeId);

    void loadEpisodeRatings(int episodeId);

    void loadEpisodeComments(int episodeId);

    void checkEpisode(Episode episode);

    void checkAllPreviousEpisodes(Episode episode);

    void uncheckEpisode(Episode episode);

    void rateEpisode(Episode episode, float rating, float oldRating);

    void deleteEpisodeRating(Episode episode);

    void loadVodProducts(int vodId);

    void toggleCommentLike(int episodeId, Comment comment);

    void editComment(int episodeId, int commentId, String comment);

    /**
     * Also receives the CommentItemView that shows the comment being deleted.
     */
    void deleteComment(int episodeId, int commentId, CommentItemView view);
}
