/*
 * Wraps the movie endpoints of a Retrofit MovieService, from movie details, lists, showtimes and
 * ratings to comments and collections. Each method may fill in defaults first, then builds a Call
 * and enqueues it so the result or failure reaches the callback asynchronously. It returns the
 * Call so the caller can cancel it. Defaults here are chosen with TextUtils.isEmpty, so a null and
 * an empty string are treated alike. getMovie and getMovieForTrailer share one service method and
 * differ only in their default field list.
 */
package com.ixbetix.api.service;

import android.text.TextUtils;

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
import com.ixbetix.api.service2.MovieService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class MovieApi {
    private final MovieService mMovieResource;

    public MovieApi(Retrofit retrofit) {
        this.mMovieResource = retrofit.create(MovieService.class);
    }

    /**
     * When fields is null or empty, the full detail set is requested, including actors, genres,
     * directors, countries and collection. Any non-empty fields string replaces that set whole.
     */
    public Call getMovie(int id, String fields, final Callback<Movie> callback) {
        if (TextUtils.isEmpty(fields))
            fields = "original_title,covers,trailer,release_date,synopsis,actors,rating,genres,directors,countries,collection";
        Call<Movie> call = mMovieResource.getMovie(id, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * Same request as getMovie but with a minimal default of title, covers and trailer. If the
     * caller passes fields, the two methods send identical requests.
     */
    public Call getMovieForTrailer(int id, String fields, final Callback<Movie> callback) {
        if (TextUtils.isEmpty(fields))
            fields = "original_title,covers,trailer";
        Call<Movie> call = mMovieResource.getMovie(id, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * Only fields gets a default; sort and filter are forwarded even when null or empty.
     */
    public Call getRelatedMovies(int id, String sort, String filter, String fields, final Callback<RelatedMovies> callback) {
        if (TextUtils.isEmpty(fields))
            fields = "original_title,covers";
        Call<RelatedMovies> call = mMovieResource.getRelatedMovies(id,sort, filter, fields);
        call.enqueue(callback);
        return call;
    }

    public Call getMovieReviews(int id, final Callback<Reviews> callback) {
        Call<Reviews> call = mMovieResource.getMovieReviews(id);
        call.enqueue(callback);
        return call;
    }

    public Call getMovieTvShowtimes(int id, final Callback<MovieTvShowtime> callback) {
        Call<MovieTvShowtime> call = mMovieResource.getMovieTvShowtimes(id);
        call.enqueue(callback);
        return call;
    }

    /**
     * A null or empty city falls back to "Paris". type and fields are forwarded unchanged, and
     * fields has no default here.
     */
    public Call getMovieShowtimes(int id, String type, String city, String fields, final Callback<Showtimes> callback) {
        if (TextUtils.isEmpty(city)) city = "Paris";

        Call<Showtimes> call = mMovieResource.getShowtimes(id, type, city, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends the fixed type "upcoming" instead of a caller-chosen type, with the same city fallback
     * as getMovieShowtimes.
     */
    public Call getUpcomingShwotimes(int id, String city, String fields, final Callback<UpcomingShowtimes> callback) {
        if (TextUtils.isEmpty(city)) city = "Paris";
        Call<UpcomingShowtimes> call = mMovieResource.getUpcomingShwotimes(id, "upcoming", city, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * This default field list is the same one used by getInTheaterThisWeek and getDiscover.
     */
    public Call getMovieList(Integer page, Integer limit, String type, String id, String sort, String fields, final Callback<MovieList> callback) {
        if (TextUtils.isEmpty(fields)) fields = "original_title,covers,directors,actors,user,rating";
        Call<MovieList> call = mMovieResource.getMovieList(page, limit, type, id, sort, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * The date argument comes from the device clock. On a Wednesday it is today's date formatted
     * as four-digit year, month and day; on any other day it is the literal token
     * "last_wednesday", sent as is.
     */
    public Call getInTheaterThisWeek(Integer page, Integer limit, String fields, final Callback<MovieList> callback) {
        // On Wednesday send today's date, else the last Wednesday
        String date;
        // Locale.FRANCE only sets week conventions such as the first day of the week. The weekday
        // itself comes from the default time zone, so devices in different zones can disagree near
        // midnight.
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and only WEDNESDAY (4) takes the first
        // branch; a Thursday (5) sends the token.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            // Get Today's date
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(new Date());
        } else {
            // Return last Wednesday
            date = "last_wednesday";

        }

        if (TextUtils.isEmpty(fields))
            fields = "original_title,covers,directors,actors,user,rating";

        Call<MovieList> call = mMovieResource.getInTheaterThisWeek(page, limit, date, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * Passes the fixed string "discover" as the argument before type; only fields gets a default.
     */
    public Call getDiscover(Integer page, Integer limit, String type, String fields, final Callback<MovieList> callback) {
        if (TextUtils.isEmpty(fields)) fields = "original_title,covers,directors,actors,user,rating";
        Call<MovieList> call = mMovieResource.getDiscover(page, limit, "discover", type, fields);
        call.enqueue(callback);
        return call;
    }

    public Call getMovieRatings(int id, Integer page, Integer limit, String sort, String fields, final Callback<MovieRating> callback) {
        Call<MovieRating> call = mMovieResource.getMovieRatings(id, page, limit, sort, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * text is normalised so that both null and "" reach the service as null. rating, value and
     * emotion are forwarded as given, and value and emotion may be null.
     */
    public Call setMovieRating(final int id, final String rating, final Float value, final Integer emotion, final String text, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mMovieResource.setMovieRating(id, rating, value, emotion, TextUtils.isEmpty(text)?null:text);
        call.enqueue(callback);
        return call;
    }

    public Call deleteMovieRating(final int id, final String rating, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mMovieResource.deleteMovieRating(id, rating);
        call.enqueue(callback);
        return call;
    }

    /**
     * parent is a primitive int here, so a parent value is always sent, unlike the nullable
     * Integer parent taken by the actor, collection and episode APIs.
     */
    public Call addComment(final int id, final String comment, final int parent, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mMovieResource.addComment(id, comment, parent);
        call.enqueue(callback);
        return call;
    }

    public Call deleteComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mMovieResource.deleteComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call editComment(final int id, final int commentId, final String text, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mMovieResource.editComment(id, commentId, text);
        call.enqueue(callback);
        return call;
    }

    public Call getComments(final int id, final Integer page, final String sort, final String fields, final Callback<CommentList> callback) {
        Call<CommentList> call = mMovieResource.getComments(id, page, sort, fields);
        call.enqueue(callback);
        return call;
    }

    public Call likeComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mMovieResource.likeComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call dislikeComment(final int id, final int commentId, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mMovieResource.dislikeComment(id, commentId);
        call.enqueue(callback);
        return call;
    }

    public Call getRepliesForComment(final int id, final int commentId, final String fields, final Callback<Comment> callback) {
        Call<Comment> call = mMovieResource.getRepliesForComment(id, commentId, fields);
        call.enqueue(callback);
        return call;
    }

    /**
     * userId is sent with the movie id; no defaults or checks are applied.
     */
    public Call getMovieUserCollections(final int id, final int userId, final Callback<CollectionList> callback) {
        Call<CollectionList> call = mMovieResource.getMovieUserCollections(id, userId);
        call.enqueue(callback);
        return call;
    }

    /**
     * p and l are boxed and forwarded as given, null included.
     */
    public Call getMovieCollections(final int id, Integer p, Integer l, String sort, String fields, final Callback<CollectionList> callback) {
        Call<CollectionList> call = mMovieResource.getMovieCollections(id, p, l, sort, fields);
        call.enqueue(callback);
        return call;
    }
}
