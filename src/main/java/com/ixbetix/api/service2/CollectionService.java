/*
 * Declares Retrofit endpoints for movie collections: browsing collections, their movies, related
 * collections and ratings; managing the user's own collections under me/collections; editing
 * single movie entries; and the comment lifecycle. Reads use collections/{id} paths with optional
 * query filters. Writes send form fields and mostly return the raw ResponseBody, while create and
 * addComment decode a Ticket. Creating, editing and deleting a collection goes through
 * me/collections, but adding, editing or removing one movie goes through collections/{id}/movies,
 * so the same collection id is used under both path families.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.collection.CollectionRatings;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.movie.MovieList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CollectionService {

    /**
     * Optional arguments are boxed or String, so null removes that parameter. With page 1, size 20
     * and the rest null, the request is collections/{id}/movies?page=1&size=20.
     */
    @GET("collections/{id}/movies")
    Call<MovieList> getCollectionMovies(@Path("id") int collectionId,
                                        @Query("page") Integer page,
                                        @Query("size") Integer size,
                                        @Query("fields") String fields,
                                        @Query("sort") String sort,
                                        @Query("type") String type);

    @GET("collections/{id}")
    Call<Collection> getCollection(@Path("id") int collectionId,
                                   @Query("fields") String fields,
                                   @Query("sort") String sort);

    @GET("collections")
    Call<CollectionList> getCollections(@Query("page") Integer page,
                                        @Query("size") Integer size,
                                        @Query("period") String period,
                                        @Query("sort") String sort,
                                        @Query("fields") String fields);
    @GET("collections/{id}/relateds")
    Call<CollectionList> getRelatedCollections(@Path("id") int collectionId,
                                               @Query("page") Integer page,
                                               @Query("size") Integer size,
                                               @Query("fields") String fields);

    /**
     * isPublic is a primitive boolean, so is_public is always sent as true or false. A null
     * description, coverMovieId or movies string is left out of the form.
     */
    @FormUrlEncoded
    @POST("me/collections")
    Call<Ticket> create(@Field("title") String title,
                       @Field("description") String description,
                       @Field("cover_movie_id") Integer coverMovieId,
                       @Field("movies") String movies,
                       @Field("is_public") boolean isPublic);

    /**
     * Unlike create, every field here is nullable, including isPublic, so only non-null fields are
     * sent. For example, a new title with everything else null sends a form holding title alone.
     */
    @FormUrlEncoded
    @PUT("me/collections/{collection_id}")
    Call<ResponseBody> edit(@Path("collection_id") int collectionId,
            @Field("title") String title,
            @Field("description") String description,
            @Field("cover_movie_id") Integer coverMovieId,
            @Field("movies") String movies,
            @Field("is_public") Boolean isPublic);

    @DELETE("me/collections/{collection_id}")
    Call<ResponseBody> delete(@Path("collection_id") int collectionId);

    /**
     * This posts to the same path that getCollectionMovies reads, so the verb alone separates
     * adding from listing; explanation travels alongside movie_id.
     */
    @FormUrlEncoded
    @POST("collections/{id}/movies")
    Call<ResponseBody> addMovie(@Path("id") int id,
                               @Field("movie_id") int movieId,
                               @Field("explanation")   String explanation);

    @DELETE("collections/{collection_id}/movies/{movie_id}")
    Call<ResponseBody> deleteMovie(@Path("collection_id") int collectionId,
                                   @Path("movie_id") int movieId);
    /**
     * Explanation and order are both optional. Passing order with a null explanation sends only
     * the order field.
     */
    @FormUrlEncoded
    @PUT("collections/{collection_id}/movies/{movie_id}")
    Call<ResponseBody> editMovie(@Path("collection_id") int collectionId,
                                     @Path("movie_id") int movieId,
                                     @Field("explanation") String explanation,
                                     @Field("order") Integer order);

    @GET("collections/{id}/ratings")
    Call<CollectionRatings> getCollectionRatings(@Path("id") int id,
                                                @Query("page") Integer page,
                                                @Query("size") Integer size,
                                                @Query("filter") String filter);

    /**
     * Liking a collection posts to its ratings path with no fields, and unliking deletes on the
     * same path. Retrofit gives the POST an empty body.
     */
    @POST("collections/{collection_id}/ratings")
    Call<ResponseBody> likeCollection(@Path("collection_id") int collectionId);
    @DELETE("collections/{collection_id}/ratings")
    Call<ResponseBody> dislikeCollection(@Path("collection_id") int collectionId);

    @PUT("collections/{collection_id}/comments/{comment_id}/like")
    Call<ResponseBody> likeComment(@Path("collection_id") int collectionId,
                                   @Path("comment_id") int commentId);
    @DELETE("collections/{collection_id}/comments/{comment_id}/like")
    Call<ResponseBody> dislikeComment(@Path("collection_id") int collectionId,
                                      @Path("comment_id") int commentId);

    /**
     * Two methods read the same comments path: this one pages with size, while getComments below
     * passes fields instead. Because null arguments are dropped, both can produce the same URL.
     */
    @GET("collections/{id}/comments")
    Call<CommentList> getCollectionComments(@Path("id") int id,
                               @Query("page") Integer page,
                               @Query("size") Integer size,
                               @Query("filter") String filter);

    @GET("collections/{id}/comments")
    Call<CommentList> getComments(@Path("id") int id,
                                  @Query("page") Integer page,
                                  @Query("filter") String filter,
                                  @Query("fields") String fields);

    @GET("collections/{collection_id}/comments/{comment_id}")
    Call<Comment> getRepliesForComment(@Path("collection_id") int collectionId,
                                       @Path("comment_id") int commentId,
                                       @Query("fields") String fields);
    /**
     * A null parentId omits parent_id and posts a top-level comment. The response is decoded into
     * a Ticket rather than a raw body.
     */
    @FormUrlEncoded
    @POST("collections/{collection_id}/comments")
    Call<Ticket> addComment(@Path("collection_id") int collectionId,
                                  @Field("comment") String comment,
                                  @Field("parent_id") Integer parentId);

    @HTTP(method = "DELETE", path = "collections/{collection_id}/comments/{comment_id}", hasBody = true)
    Call<ResponseBody> deleteComment(@Path("collection_id") int collectionId,
                               @Path("comment_id") int commentId);
    @FormUrlEncoded
    @PUT("collections/{collection_id}/comments/{comment_id}")
    Call<ResponseBody> editComment(@Path("collection_id") int collectionId,
                               @Path("comment_id") int commentId,
                               @Field("comment") String comment);
}
