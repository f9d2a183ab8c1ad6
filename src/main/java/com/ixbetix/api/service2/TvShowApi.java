/*
 * Declares Retrofit endpoints for TV shows under "series" paths: listing, a single show, its
 * seasons, episodes, subscribers, ratings and comment threads. Retrofit builds the implementation
 * from these annotations. Each method returns an unexecuted Call, which sends its request only
 * when the caller runs execute or enqueue, and each Call can be run once. Paths have no leading
 * slash, so they are resolved against the path of the Retrofit base URL.
 */
package com.ixbetix.api.service2;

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
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TvShowApi {

    /**
     * Every filter is a boxed type so callers can pass null, and Retrofit leaves a null query
     * parameter out of the URL. For example, getTvShows(1, 20, null, null, null, null) requests
     * series?page=1&size=20.
     */
    @GET("series")
    Call<TvShowList> getTvShows(@Query("page") Integer page,
                                @Query("size") Integer size,
                                @Query("period") String period,
                                @Query("filter") String filter,
                                @Query("genre_id") Integer genreId,
                                @Query("type") String type);

    /**
     * The id is a primitive int, so it is always put into the path and cannot be omitted. A null
     * fields drops that parameter.
     */
    @GET("series/{id}")
    Call<TvShow> getTvShow(@Path("id") int id,
                           @Query("fields") String fields);

    @GET("series/{id}/subscribers")
    Call<TvShowSubscribers> getSubscribers(@Path("id") int id,
                                           @Query("type") String type,
                                           @Query("page") Integer page,
                                           @Query("size") Integer size);

    @GET("series/{id}/season/{season_number}")
    Call<Season> getSeason(@Path("id") int id,
                           @Path("season_number") int seasonNumber,
                           @Query("fields") String fields);

    @GET("series/{id}/season/{season_number}/episode/{episode_number}")
    Call<Episode> getEpisode(@Path("id") int id,
                             @Path("season_number") int seasonNumber,
                             @Path("episode_number") int episodeNumber,
                             @Query("fields") String fields);

    @FormUrlEncoded
    @PUT("series/{id}/ratings")
    Call<ResponseBody> addRating(@Path("id") int id,
                                 @Field("rating") float rating);

    /**
     * Uses the same path that addRating writes to, with only the show id and no body.
     */
    @DELETE("series/{id}/ratings")
    Call<ResponseBody> deleteRating(@Path("id") int id);

    @GET("series/{id}/comments")
    Call<CommentList> getComments(@Path("id") int id,
                                  @Query("page") Integer page,
                                  @Query("size") Integer size,
                                  @Query("filter") String filter,
                                  @Query("fields") String fields);

    /**
     * A null parentId makes Retrofit drop parent_id from the form body, so only comment is sent.
     * Passing a comment id sends both fields.
     */
    @FormUrlEncoded
    @POST("series/{id}/comments")
    Call<Ticket> addComment(@Path("id") int id,
                            @Field("comment") String content,
                            @Field("parent_id") Integer parentId);

    @GET("series/{tv_show_id}/comments/{comment_id}")
    Call<Comment> getRepliesForComment(@Path("tv_show_id") int tvShowId,
                                       @Path("comment_id") int commentId);

    @FormUrlEncoded
    @PUT("series/{id}/comments/{commentId}")
    Call<ResponseBody> editComment(@Path("id") int id,
                                   @Path("commentId") int commentId,
                                   @Field("comment") String content);

    @DELETE("series/{tv_show_id}/comments/{comment_id}")
    Call<ResponseBody> deleteComment(@Path("tv_show_id") int tvShowId,
                                     @Path("comment_id") int commentId);

    /**
     * likeComment and dislikeComment share one path and differ only in the HTTP method, PUT versus
     * DELETE. Neither sends a body.
     */
    @PUT("series/{tv_show_id}/comments/{comment_id}/like")
    Call<ResponseBody> likeComment(@Path("tv_show_id") int tvShowId,
                                   @Path("comment_id") int commentId);

    @DELETE("series/{tv_show_id}/comments/{comment_id}/like")
    Call<ResponseBody> dislikeComment(@Path("tv_show_id") int tvShowId,
                                      @Path("comment_id") int commentId);

    @GET("series/{id}/ratings")
    Call<Ratings> getRatings(@Path("id") int id,
                             @Query("type") String type,
                             @Query("page") Integer page,
                             @Query("size") Integer size);
}
