/*
 * Exposes season operations as asynchronous Retrofit calls: fetching the season, its comments and
 * ratings, and changing ratings and comments. Each method forwards its arguments to the interface
 * of the same simple name in service2. It then enqueues the resulting Call with the caller's
 * callback and returns it, so results arrive on the callback and the request can be cancelled
 * through the returned Call. getComments is the only method that alters an argument before sending
 * it.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.tvshow.Ratings;
import com.ixbetix.api.models.tvshow.Season;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class SeasonService {

    /**
     * Fully qualified since this class has the same simple name as the wrapped interface.
     */
    private final com.ixbetix.api.service2.SeasonService mSeasonResource;

    public SeasonService(Retrofit retrofit) {
        mSeasonResource = retrofit.create(com.ixbetix.api.service2.SeasonService.class);
    }

    public Call getSeason(int movieId, String removed, Callback<Season> callback) {
        Call<Season> call = mSeasonResource.getSeason(movieId, removed);
        call.enqueue(callback);
        return call;
    }

    public Call getComments(
            int movieId, Integer page, Integer limit, String replies, String range,
            Callback<CommentList> callback) {
        // A null replies is replaced by the string all before the request is built; any non-null
        // value the caller passes is sent unchanged.
        if (replies == null) replies = "all";
        Call<CommentList> call = mSeasonResource.getComments(
                movieId, page, limit, replies, range);
        call.enqueue(callback);
        return call;
    }

    public Call getRatings(int movieId, Callback<Ratings> callback) {
        Call<Ratings> call = mSeasonResource.getRatings(movieId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Unlike the TV show rating call, this one also forwards a profileId, which is boxed and so
     * may be null.
     */
    public Call addRating(
            int movieId, float point, Integer profileId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mSeasonResource.addRating(movieId, point, profileId);
        call.enqueue(callback);
        return call;
    }

    public Call deleteRating(int movieId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mSeasonResource.deleteRating(movieId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns a Ticket rather than the plain ResponseBody that the other comment changes here
     * return.
     */
    public Call addComment(
            int movieId, String comment, Integer commentId, Callback<Ticket> callback) {
        Call<Ticket> call = mSeasonResource.addComment(movieId, comment, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call deleteComment(int movieId, int commentId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mSeasonResource.deleteComment(movieId, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call likeComment(
            int movieId, int commentId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mSeasonResource.likeComment(movieId, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call dislikeComment(
            int movieId, int commentId, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mSeasonResource.dislikeComment(movieId, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call getRepliesForComment(
            int movieId, int commentId, Callback<Comment> callback) {
        Call<Comment> call = mSeasonResource.getRepliesForComment(movieId, commentId);
        call.enqueue(callback);
        return call;
    }
}
