/*
 * Declares Retrofit endpoints for a TV season, mirroring the episode ones under seasons/: ratings,
 * the season itself with optional fields, and comment listing, adding, thread lookup, deletion and
 * likes. Ratings are read, set with PUT and cleared with DELETE on one path.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.tvshow.Ratings;
import com.ixbetix.api.models.tvshow.Season;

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

public interface SeasonService {

    @GET("seasons/{id}/ratings")
    Call<Ratings> getRatings(@Path("id") int id);
    /**
     * checkEpisodes is boxed, so null leaves check_episodes out of the form and sends only the
     * rating, for example rating=3.0.
     */
    @FormUrlEncoded
    @PUT("seasons/{id}/ratings")
    Call<ResponseBody> addRating(@Path("id") int id,
                         @Field("rating") float rating,
                         @Field("check_episodes") Integer checkEpisodes);
    @DELETE("seasons/{id}/ratings")
    Call<ResponseBody> deleteRating(@Path("id") int id);

    @GET("seasons/{id}")
    Call<Season> getSeason(@Path("id") int id, @Query("fields") String fields);

    /**
     * Like and unlike differ only by verb on one path. The PUT has no fields, so Retrofit sends an
     * empty body.
     */
    @PUT("seasons/{season_id}/comments/{comment_id}/like")
    Call<ResponseBody> likeComment(@Path("season_id") int seasonId,
                                   @Path("comment_id") int commentId);
    @DELETE("seasons/{season_id}/comments/{comment_id}/like")
    Call<ResponseBody> dislikeComment(@Path("season_id") int seasonId,
                                      @Path("comment_id") int commentId);

    @GET("seasons/{id}/comments")
    Call<CommentList> getComments(@Path("id") int id,
                                  @Query("page") Integer page,
                                  @Query("size") Integer size,
                                  @Query("filter") String filter,
                                  @Query("fields") String fields);

    /**
     * The response is decoded into a Ticket, and a null parentId posts a top-level comment.
     */
    @FormUrlEncoded
    @POST("seasons/{id}/comments")
    Call<Ticket> addComment(@Path("id") int id,
                                  @Field("comment") String comment,
                                  @Field("parent_id") Integer parentId);

    @GET("seasons/{season_id}/comments/{comment_id}")
    Call<Comment> getRepliesForComment(@Path("season_id") int seasonId,
                                       @Path("comment_id") int commentId);

    @DELETE("seasons/{season_id}/comments/{comment_id}")
            Call<ResponseBody> deleteComment(@Path("season_id") int seasonId,
                                     @Path("comment_id") int commentId);

}
