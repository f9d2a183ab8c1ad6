/*
 * Wraps the episode endpoints of a Retrofit EpisodeService: reading an episode with its comments
 * and ratings, adding and removing a rating, and writing, liking and deleting comments. Each
 * method builds a Call from the service and enqueues it, so the answer or failure reaches the
 * callback asynchronously. It then returns the Call so it can be cancelled. Arguments are
 * forwarded as given, with no defaults.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.Ratings;
import com.ixbetix.api.service2.EpisodeService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class EpisodeApi {
    private final EpisodeService mEpisodeResource;

    public EpisodeApi(Retrofit retrofit) {
        this.mEpisodeResource = retrofit.create(EpisodeService.class);
    }

    public Call getEpisode(int id, String fields, final Callback<Episode> callback) {
        Call<Episode> call = mEpisodeResource.getEpisode(id, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * include is an extra string forwarded after sort. page and limit are boxed and may be null.
     */
    public Call getComments(int id, Integer page, Integer limit, String sort, String include, final Callback<CommentList> callback) {
        Call<CommentList> call = mEpisodeResource.getComments(id, page, limit, sort, include);
        call.enqueue(callback);
        return call;
    }

    public Call getRatings(int id, Integer page, Integer limit, String sort, final Callback<Ratings> callback) {
        Call<Ratings> call = mEpisodeResource.getRatings(id, page, limit, sort);
        call.enqueue(callback);
        return call;
    }

    /**
     * rating is a primitive float, so some value is always sent; deleteRating takes only the id.
     */
    public Call addRating(final int id, final float rating, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mEpisodeResource.addRating(id, rating);
        call.enqueue(callback);
        return call;
    }

    public Call deleteRating(final int id, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mEpisodeResource.deleteRating(id);
        call.enqueue(callback);
        return call;
    }

    /**
     * parent is nullable. addComment answers with a Ticket, while the other comment writes here
     * answer with a ResponseBody.
     */
    public Call addComment(final int id, final String comment, final Integer parent, final Callback<Ticket> callback) {
        Call<Ticket> call = mEpisodeResource.addComment(id, comment, parent);
        call.enqueue(callback);
        return call;
    }

    public Call deleteComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mEpisodeResource.deleteComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

    /**
     * This is the only method in this class declared to return Call<ResponseBody>; the others
     * return a plain Call.
     */
    public Call<ResponseBody> editComment(final int id, final int commentId, final String text, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mEpisodeResource.editComment(id, commentId, text);
        call.enqueue(callback);
        return call;
    }

    public Call likeComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mEpisodeResource.likeComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call dislikeComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mEpisodeResource.dislikeComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Replies come back as a single Comment, not as a CommentList.
     */
    public Call getRepliesForComment(final int id, final int commentId, final Callback<Comment> callback) {
        Call<Comment> call = mEpisodeResource.getRepliesForComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

}
