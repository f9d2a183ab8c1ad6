/*
 * Declares Retrofit endpoints for movies: comments, related movies, reviews, ratings with an
 * emotion, collections holding a movie, cinema and TV showtimes, and several list queries. Three
 * list methods share the movies path, and two showtime methods share another. Each differs only in
 * which query parameters it sets, since Retrofit drops any query argument passed as null. Ratings
 * carry a context value that set, delete and read all pass along.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.movie.MovieTvShowtime;
import com.ixbetix.api.models.movie.RelatedMovies;
import com.ixbetix.api.models.movie.Reviews;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.theater.Showtimes;
import com.ixbetix.api.models.theater.UpcomingShowtimes;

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

public interface MovieService {

    /**
     * Page, filter and fields are optional; with all three null the request is the bare
     * movies/{id}/comments path.
     */
    @GET("movies/{id}/comments")
    Call<CommentList> getComments(@Path("id") int id,
                           @Query("page") Integer page,
                           @Query("filter") String filter,
                           @Query("fields") String fields);

    @FormUrlEncoded
    @POST("movies/{id}/comments")
    Call<ResponseBody> addComment(@Path("id") int id,
                              @Field("comment") String comment,
                              @Field("parent_id")   Integer parentId);

    @PUT("movies/{movieId}/comments/{commentId}/like")
    Call<ResponseBody> likeComment(@Path("movieId") int movieId,
                               @Path("commentId") int commentId);

    @DELETE("movies/{movieId}/comments/{commentId}/like")
    Call<ResponseBody> dislikeComment(@Path("movieId") int movieId,
                                  @Path("commentId") int commentId);

    @HTTP(method = "DELETE", path = "movies/{movieId}/comments/{commentId}", hasBody = true)
    Call<ResponseBody> deleteComment(@Path("movieId") int movieId,
                              @Path("commentId") int commentId);

    @FormUrlEncoded
    @PUT("movies/{movieId}/comments/{commentId}")
    Call<ResponseBody> editComment(
            @Path("movieId") int movieId,
            @Path("commentId") int commentId,
            @Field("comment") String comment);

    @GET("movies/{id}/relateds")
    Call<RelatedMovies> getRelatedMovies(@Path("id") int id,
                                          @Query("type") String type,
                                          @Query("filter") String filter,
                                          @Query("fields") String fields);

    @GET("movies/{id}/reviews")
    Call<Reviews> getMovieReviews(@Path("id") int id);

    /**
     * All four fields are boxed or String, so any null one is left out of the form. For example,
     * rating 4.0 with emotionID and comment null sends only context and rating=4.0.
     */
    @FormUrlEncoded
    @POST("movies/{id}/ratings")
    Call<ResponseBody> setMovieRating(@Path("id") int id,
                               @Field("context") String context,
                               @Field("rating")  Float rating,
                               @Field("emotion_id") Integer emotionID,
                               @Field("comment")    String comment);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "movies/{id}/ratings", hasBody = true)
    Call<ResponseBody> deleteMovieRating(@Path("id") int id,
                                         @Field("context") String context);

    @GET("movies/{id}/ratings")
    Call<MovieRating> getMovieRatings(@Path("id") int id,
                                        @Query("page") Integer page,
                                        @Query("size") Integer size,
                                        @Query("context") String context,
                                        @Query("fields") String fields);

    /**
     * This shares its path with getDiscover and getInTheaterThisWeek. This variant adds period,
     * sort and range, and any null argument is dropped from the query string.
     */
    @GET("movies")
    Call<MovieList> getMovieList(@Query("page") Integer page,
                                   @Query("size") Integer size,
                                   @Query("period") String period,
                                   @Query("sort") String sort,
                                   @Query("range") String range,
                                   @Query("fields") String fields);

    @GET("movies/{id}")
    Call<Movie> getMovie(@Path("id") int id, @Query("fields") String fields);

    /**
     * Both ids are primitive ints placed in the path, so this call always names one movie and one
     * user.
     */
    @GET("movies/{movie_id}/users/{user_id}/collections")
    Call<CollectionList> getMovieUserCollections(@Path("movie_id") int movieId,
                                                  @Path("user_id") int userId);

    @GET("movies/{movie_id}/collections")
    Call<CollectionList> getMovieCollections(@Path("movie_id") int movieId,
                                              @Query("page") Integer page,
                                              @Query("size") Integer size,
                                              @Query("sort") String sort,
                                              @Query("fields") String fields);

    /**
     * This shares its path with getUpcomingShwotimes. This one filters by date, the other by type,
     * and the two decode into different models.
     */
    @GET("movies/{id}/showtimes")
    Call<Showtimes> getShowtimes(@Path("id") int id, @Query("date") String date,
                                 @Query("q") String query,
                                 @Query("radius") String radius);

    @GET("movies/{id}/showtimes")
    Call<UpcomingShowtimes> getUpcomingShwotimes(@Path("id") int id,
                                                 @Query("type") String type,
                                                 @Query("q") String query,
                                                 @Query("radius") String radius);

    @GET("movies/{id}/tv_showtimes")
    Call<MovieTvShowtime> getMovieTvShowtimes(@Path("id") int id);

    /**
     * The value passed as range is sent as the genre query parameter.
     */
    @GET("movies")
    Call<MovieList> getDiscover(@Query("page") Integer page,
                                  @Query("size") Integer size,
                                  @Query("type") String type,
                                  @Query("genre") String range,
                                  @Query("fields") String fields);

    @GET("movies/{movieId}/comments/{commentId}")
    Call<Comment> getRepliesForComment(@Path("movieId") int movieId,
                                  @Path("commentId") int commentId,
                                  @Query("fields") String fields);


    /**
     * The release_date value is passed through as a String; a null value removes the filter and
     * leaves a plain paged list.
     */
    @GET("movies")
    Call<MovieList> getInTheaterThisWeek(@Query("page") Integer page,
                                       @Query("size") Integer size,
                                       @Query("release_date") String release_date,
                                       @Query("fields") String fields);
}
