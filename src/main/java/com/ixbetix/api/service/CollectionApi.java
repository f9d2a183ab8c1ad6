/*
 * Wraps the collection endpoints of a Retrofit CollectionService: listing and reading collections,
 * their movies, ratings, related collections and comments, and creating, editing, liking and
 * deleting collections, their movies and comments. The constructor builds the service from the
 * given Retrofit. Each method then creates the matching Call, enqueues it so the result or failure
 * arrives on the callback asynchronously, and returns the same Call so the caller can cancel it.
 * No method fills in defaults or checks its arguments; boxed parameters such as page, limit,
 * parent or position may be null and are forwarded as given.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.collection.CollectionRatings;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.service2.CollectionService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class CollectionApi {
    private final CollectionService mCollectionResource;

    public CollectionApi(Retrofit retrofit) {
        this.mCollectionResource = retrofit.create(CollectionService.class);
    }

    /**
     * endPoint is forwarded as a separate argument alongside paging, sort and fields; this class
     * adds nothing to any of them.
     */
    public Call getCollections(Integer page, Integer limit, String endPoint, String sort, String fields, final Callback<CollectionList> callback) {
        Call<CollectionList> call = mCollectionResource.getCollections(page, limit, endPoint, sort, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * pinned is a String, not a boolean, and goes to the service unchanged along with fields.
     */
    public Call getCollection(int id, String fields, String pinned, final Callback<Collection> callback) {
        Call<Collection> call = mCollectionResource.getCollection(id, fields, pinned);
        call.enqueue(callback);
        return call;
    }

    /**
     * p and l are boxed, so null is allowed and is forwarded as is; filter, sort and fields
     * likewise get no defaults.
     */
    public Call getCollectionMovies(int id, Integer p, Integer l, String filter, String sort, String fields, final Callback<MovieList> callback) {
        Call<MovieList> call = mCollectionResource.getCollectionMovies(id, p, l, filter, sort, fields);
        call.enqueue(callback);
        return call;
    }

    public Call getCollectionComments(int id, Integer p, Integer l, String sort, final Callback<CommentList> callback) {
        Call<CommentList> call = mCollectionResource.getCollectionComments(id, p, l, sort);
        call.enqueue(callback);
        return call;
    }

    public Call getCollectionRatings(int id, Integer p, Integer l, String sort, final Callback<CollectionRatings> callback) {
        Call<CollectionRatings> call = mCollectionResource.getCollectionRatings(id, p, l, sort);
        call.enqueue(callback);
        return call;
    }

    public Call getRelatedCollections(int id, Integer p, Integer l, String sort, final Callback<CollectionList> callback) {
        Call<CollectionList> call = mCollectionResource.getRelatedCollections(id, p, l, sort);
        call.enqueue(callback);
        return call;
    }

    /**
     * Unlike getCollectionComments, this variant takes fields but no l argument; both answer with
     * a CommentList.
     */
    public Call getComments(int id, Integer p, String sort, String fields, final Callback<CommentList> callback) {
        Call<CommentList> call = mCollectionResource.getComments(id, p, sort, fields);
        call.enqueue(callback);
        return call;
    }

    public Call getRepliesForComment(int id, int commentId, String fields, final Callback<Comment> callback) {
        Call<Comment> call = mCollectionResource.getRepliesForComment(id, commentId, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * movies is a single String rather than a list. rank is a primitive boolean here, so create
     * always sends a rank value, while edit takes a Boolean that may be null.
     */
    public Call<Ticket> create(String title, String description, Integer privacy, String movies, boolean rank, final Callback<Ticket> callback) {
        Call<Ticket> call = mCollectionResource.create(title, description, privacy, movies, rank);
        call.enqueue(callback);
        return call;
    }

    /**
     * The comment is forwarded with the two ids; nothing is trimmed or checked.
     */
    public Call<ResponseBody> addMovie(final int id, final int movieId, final String comment, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.addMovie(id, movieId, comment);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> likeCollection(final int id, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.likeCollection(id);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> likeComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.likeComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

    /**
     * addComment and create both answer with a Ticket; every other write method in this class
     * answers with a ResponseBody.
     */
    public Call addComment(int id, String text, Integer parent, final Callback<Ticket> callback) {
        Call<Ticket> call = mCollectionResource.addComment(id, text, parent);
        call.enqueue(callback);
        return call;
    }

    /**
     * Every argument besides id is a reference type, so any of title, description, privacy, movies
     * or rank may be null and is forwarded as null.
     */
    public Call edit(final int id, final String title, final String description, final Integer privacy, final String movies, final Boolean rank, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.edit(id, title, description, privacy, movies, rank);
        call.enqueue(callback);
        return call;
    }

    /**
     * position is a nullable Integer, forwarded with the comment and the two ids.
     */
    public Call editMovie(int id, int movieId, String comment, Integer position, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.editMovie(id, movieId, comment, position);
        call.enqueue(callback);
        return call;
    }

    public Call editComment(final int id, final int commentId, final String text, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.editComment(id, commentId, text);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> delete(final int id, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.delete(id);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> deleteMovie(final int id, final int movieId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.deleteMovie(id, movieId);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> dislikeCollection(final int id, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.dislikeCollection(id);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> deleteComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.deleteComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> dislikeComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mCollectionResource.dislikeComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

}
