/*
 * Declares the Retrofit endpoints for person resources. Each method maps to a relative path under
 * persons/, with the person id substituted into {personId` and optional arguments appended as
 * query parameters or form fields. Retrofit builds the implementation from these annotations. Each
 * returned Call sends one request when executed or enqueued and decodes the reply into the
 * declared model, or leaves it as a raw ResponseBody for writes. The comment methods cover
 * listing, adding, fetching one thread, editing, deleting and liking, all keyed by the person id
 * plus a comment id.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.celebrity.ActorList;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.celebrity.PhotoList;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.tvshow.TvShowList;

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

public interface ActorService {

    /**
     * Movies and series for a person come from sibling paths with the same type and fields
     * filters. A null String argument is left out of the URL rather than sent empty.
     */
    @GET("persons/{personId}/movies")
    Call<MovieList> getActorMovies(@Path("personId") int personId,
                                   @Query("type") String type,
                                   @Query("fields") String fields);

    @GET("persons/{personId}")
    Call<Celebrity> getActor(@Path("personId") int personId);

    @GET("persons/{personId}/photos")
    Call<PhotoList> getActorPhotos(@Path("personId") int personId);

    @GET("persons/{personId}/series")
    Call<TvShowList> getActorTvShows(@Path("personId") int personId,
                                     @Query("type") String type,
                                     @Query("fields") String fields);



    /**
     * Page and size are boxed so callers can pass null. For example, page 2 with size and period
     * null sends only page=2.
     */
    @GET("persons/popular")
    Call<ActorList> getPopularActors(@Query("page") Integer page,
                                     @Query("size") Integer size,
                                     @Query("period") String period);

    @GET("persons/{personId}/comments")
    Call<CommentList> getComments(@Path("personId") int personId,
                                  @Query("filer") String filter,
                                  @Query("page") Integer page);

    /**
     * A null parentId drops parent_id from the form and posts a top-level comment; a non-null id
     * posts a reply under that comment.
     */
    @POST("persons/{personId}/comments")
    @FormUrlEncoded
    Call<ResponseBody> addComment(@Path("personId") int personId,
                                      @Field("comment") String comment,
                                      @Field("parent_id") Integer parentId);

    @GET("persons/{personId}/comments/{commentId}")
    Call<Comment> getRepliesForComment(@Path("personId") int personId,
                                       @Path("commentId") int commentId);

    @DELETE("persons/{personId}/comments/{commentId}")
    Call<ResponseBody> deleteComment(@Path("personId") int personId,
                                     @Path("commentId") int commentId);
    @FormUrlEncoded
    @PUT("persons/{personId}/comments/{commentId}")
    Call<ResponseBody> editComment(@Path("personId") int personId,
                                       @Path("commentId") int commentId,
                                       @Field("comment") String comment);

    /**
     * Liking and unliking share one path and differ only by verb. The PUT has no fields, so
     * Retrofit sends it with an empty body.
     */
    @PUT("persons/{personId}/comments/{commentId}/like")
    Call<ResponseBody> likeComment(@Path("personId") int personId,
                                       @Path("commentId") int commentId);
    @DELETE("persons/{personId}/comments/{commentId}/like")
    Call<ResponseBody> dislikeComment(@Path("personId") int personId,
                                          @Path("commentId") int commentId);


}
