/*
 * Covers TV show reads and writes as asynchronous Retrofit calls: shows, lists, subscribers,
 * ratings, seasons, episodes and the comment thread. Each method passes its arguments straight to
 * the TvShowApi proxy created from the injected Retrofit instance. It then enqueues the Call with
 * the caller's callback and returns it so the request can be cancelled. No argument is defaulted
 * or checked here, so nulls in boxed or String parameters reach the interface as they are.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.Ratings;
import com.ixbetix.api.models.tvshow.Season;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.tvshow.TvShowList;
import com.ixbetix.api.models.tvshow.TvShowSubscribers;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class TvShowService {

    /**
     * Built once in the constructor from the injected Retrofit instance; each method call gets a
     * fresh Call from it.
     */
    private final com.ixbetix.api.service2.TvShowApi mTvShowResource;

    public TvShowService(Retrofit retrofit) {
        mTvShowResource = retrofit.create(com.ixbetix.api.service2.TvShowApi.class);
    }

    public Call getTvShow(int movieId, String removed, Callback<TvShow> callback) {
        Call<TvShow> call = mTvShowResource.getTvShow(movieId, removed);
        call.enqueue(callback);
        return call;
    }

    /**
     * The six filters are forwarded in the order page, limit, genres, networks, trailers, playing;
     * the compiler would not catch two String arguments being swapped.
     */
    public Call getTvShows(
            Integer page, Integer limit, String genres, String networks,
            Integer trailers, String playing, Callback<TvShowList> callback) {
        Call<TvShowList> call = mTvShowResource.getTvShows(
                page, limit, genres, networks, trailers, playing);
        call.enqueue(callback);
        return call;
    }

    public Call getComments(
            int movieId, Integer page, Integer limit, String replies, String range,
            Callback<CommentList> callback) {
        // Unlike the season variant, a null replies is not replaced with all here.
        Call<CommentList> call =
                mTvShowResource.getComments(movieId, page, limit, replies, range);
        call.enqueue(callback);
        return call;
    }

    public Call getSubscribers(
            int movieId, String playing, Integer trailers, Integer limit,
            Callback<TvShowSubscribers> callback) {
        Call<TvShowSubscribers> call = mTvShowResource.getSubscribers(
                movieId, playing, trailers, limit);
        call.enqueue(callback);
        return call;
    }

    /**
     * Takes the same playing, trailers and limit extras as getSubscribers and forwards them
     * unchanged.
     */
    public Call getRatings(
            int movieId, String playing, Integer trailers, Integer limit, Callback<Ratings> callback) {
        Call<Ratings> call = mTvShowResource.getRatings(movieId, playing, trailers, limit);
        call.enqueue(callback);
        return call;
    }

    /**
     * Seasons are addressed by show id plus season number, while getEpisode adds an episode
     * number.
     */
    public Call getSeason(
            int movieId, int seasonNumber, String removed, Callback<Season> callback) {
        Call<Season> call = mTvShowResource.getSeason(
                movieId, seasonNumber, removed);
        call.enqueue(callback);
        return call;
    }

    public Call getEpisode(
            int movieId, int seasonNumber, int episodeNumber, String removed,
            Callback<Episode> callback) {
        Call<Episode> call = mTvShowResource.getEpisode(
                movieId, seasonNumber, episodeNumber, removed);
        call.enqueue(callback);
        return call;
    }

    /**
     * No profile id is sent, unlike the season rating call.
     */
    public Call addRating(
            int movieId, float point, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mTvShowResource.addRating(movieId, point);
        call.enqueue(callback);
        return call;
    }

    public Call deleteRating(int movieId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mTvShowResource.deleteRating(movieId);
        call.enqueue(callback);
        return call;
    }

    public Call addComment(
            int movieId, String comment, Integer commentId, Callback<Ticket> callback) {
        Call<Ticket> call = mTvShowResource.addComment(movieId, comment, commentId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns Call<ResponseBody> rather than the raw Call used by most methods here. commentId
     * comes before comment, the reverse of addComment's argument order.
     */
    public Call<ResponseBody> editComment(
            int movieId, int commentId, String comment, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mTvShowResource.editComment(movieId, commentId, comment);
        call.enqueue(callback);
        return call;
    }

    public Call deleteComment(int movieId, int commentId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mTvShowResource.deleteComment(movieId, commentId);
        call.enqueue(callback);
        return call;
    }

    /**
     * likeComment and dislikeComment differ only in the interface method they call; both take the
     * show id and the comment id.
     */
    public Call likeComment(
            int movieId, int commentId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mTvShowResource.likeComment(movieId, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call dislikeComment(
            int movieId, int commentId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mTvShowResource.dislikeComment(movieId, commentId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Replies come back as a single Comment, not a CommentList.
     */
    public Call getRepliesForComment(
            int movieId, int commentId, Callback<Comment> callback) {
        Call<Comment> call = mTvShowResource.getRepliesForComment(movieId, commentId);
        call.enqueue(callback);
        return call;
    }
}
