/*
 * Declares Retrofit endpoints for a single TV episode: reading it and its ratings, setting or
 * clearing a rating, and the comment lifecycle of listing, adding, fetching a thread, editing,
 * deleting and liking. Every path starts at episodes/ with the episode id substituted in. Comment
 * operations add a comment id after it.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.Ratings;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EpisodeService {

    @GET("episodes/{id}")
    Call<Episode> getEpisode(@Path("id") int id, @Query("fields") String fields);

    @GET("episodes/{id}/ratings")
    Call<Ratings> getRatings(@Path("id") int id,
                             @Query("page") Integer page,
                             @Query("size") Integer size,
                             @Query("fields") String fields);
    /**
     * The float goes into the form as its string form, so a rating of 4.5 is sent as rating=4.5.
     * deleteRating clears the rating on the same path.
     */
    @FormUrlEncoded
    @PUT("episodes/{id}/ratings")
    Call<ResponseBody> addRating(@Path("id") int id, @Field("rating") float rating);
    @DELETE("episodes/{id}/ratings")
    Call<ResponseBody> deleteRating(@Path("id") int id);

    @PUT("episodes/{episode_id}/comments/{comment_id}/like")
    Call<ResponseBody> likeComment(@Path("episode_id") int episodeId,
                                   @Path("comment_id") int commentId);
    @DELETE("episodes/{episode_id}/comments/{comment_id}/like")
    Call<ResponseBody> dislikeComment(@Path("episode_id") int episodeId,
                                      @Path("comment_id") int commentId);

    @GET("episodes/{id}/comments")
    Call<CommentList> getComments(@Path("id") int id,
                                  @Query("page") Integer page,
                                  @Query("size") Integer size,
                                  @Query("filter") String filter,
                                  @Query("fields") String fields);

    /**
     * A null parentId omits parent_id and makes a top-level comment; a non-null id makes a reply
     * to that comment.
     */
    @FormUrlEncoded
    @POST("episodes/{id}/comments")
    Call<Ticket> addComment(@Path("id") int id,
                                  @Field("comment") String comment,
                                  @Field("parent_id") Integer parentId);

    @GET("episodes/{episode_id}/comments/{comment_id}")
    Call<Comment> getRepliesForComment(@Path("episode_id") int episodeId,
                                       @Path("comment_id") int commentId);

    @DELETE("episodes/{episode_id}/comments/{comment_id}")
    Call<ResponseBody> deleteComment(@Path("episode_id") int episodeId,
                                     @Path("comment_id") int commentId);

    /**
     * The path placeholders are named id and commentId rather than episode_id and comment_id, but
     * they fill the same positions as in deleteComment.
     */
    @FormUrlEncoded
    @PUT("episodes/{id}/comments/{commentId}")
    Call<ResponseBody> editComment(
            @Path("id") int id,
            @Path("commentId") int commentId,
            @Field("comment") String comment);
}
