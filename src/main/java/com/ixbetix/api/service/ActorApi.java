/*
 * Wraps the actor endpoints of a Retrofit service so that building and starting each request is
 * one step. The constructor asks Retrofit for an ActorService implementation. Every public method
 * then builds a Call from it and enqueues it, so the request runs asynchronously and the result or
 * failure goes to the given callback. It returns that same Call, which callers can cancel but
 * cannot execute or enqueue again. Only the movie, TV show and comment listings fill in defaults
 * for missing arguments.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.celebrity.ActorList;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.celebrity.PhotoList;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.tvshow.TvShowList;
import com.ixbetix.api.service2.ActorService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class ActorApi {
    /**
     * Built once per instance from the Retrofit passed in, so every request made here uses that
     * Retrofit's base URL, converters and client.
     */
    private final ActorService mActorResource;

    public ActorApi(Retrofit retrofit) {
        this.mActorResource = retrofit.create(ActorService.class);
    }

    public Call<Celebrity> getActor(int actorId, final Callback<Celebrity> callback) {
        Call<Celebrity> call = mActorResource.getActor(actorId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Defaults apply only when an argument is null; an empty string is passed on unchanged. For
     * example getActorMovies(7, null, null, cb) requests status "all" with the four fields
     * original_title, covers, release_date and rating.
     */
    public Call<MovieList> getActorMovies(int actorId, String status, String fields, final Callback<MovieList> callback) {
        if (fields == null) fields = "original_title,covers,release_date,rating";
        if (status == null) status = "all";

        Call<MovieList> call = mActorResource.getActorMovies(actorId, status, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * Uses the same null-only defaults and the identical field list as getActorMovies, but answers
     * with a TvShowList.
     */
    public Call<TvShowList> getActorTvShows(int actorId, String status, String fields, final Callback<TvShowList> callback) {
        if (fields == null) fields = "original_title,covers,release_date,rating";
        if (status == null) status = "all";

        Call<TvShowList> call = mActorResource.getActorTvShows(actorId, status, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * No defaults here: page, limit and fields go to the service exactly as given, null included.
     */
    public Call<ActorList> getPopularActors(Integer page, Integer limit, String fields, final Callback<ActorList> callback) {
        Call<ActorList> call = mActorResource.getPopularActors(page, limit, fields);
        call.enqueue(callback);
        return call;
    }

    public Call<PhotoList> getActorPhotos(int actorId, final Callback<PhotoList> callback) {
        Call<PhotoList> call = mActorResource.getActorPhotos(actorId);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> likeComment(final int actorId, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mActorResource.likeComment(actorId, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> dislikeComment(final int actorId, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mActorResource.dislikeComment(actorId, commentId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Only sort gets a default; a null page is passed on as is.
     */
    public Call<CommentList> getComments(int actorId, String sort, Integer page, final Callback<CommentList> callback) {
        if (sort == null) sort = "all";
        Call<CommentList> call = mActorResource.getComments(actorId, sort, page);
        call.enqueue(callback);
        return call;
    }

    public Call<Comment> getRepliesForComment(int actorId, int commentId, final Callback<Comment> callback) {
        Call<Comment> call = mActorResource.getRepliesForComment(actorId, commentId);
        call.enqueue(callback);
        return call;
    }

    /**
     * parent is a boxed Integer, so it may be null; it is forwarded unchanged together with the
     * text.
     */
    public Call<ResponseBody> addComment(final int actorId, final String text, final Integer parent, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mActorResource.addComment(actorId, text, parent);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> editComment(final int actorId, final int commentId, final String text, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mActorResource.editComment(actorId, commentId, text);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> deleteComment(final int actorId, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mActorResource.deleteComment(actorId, commentId);
        call.enqueue(callback);
        return call;
    }

}
