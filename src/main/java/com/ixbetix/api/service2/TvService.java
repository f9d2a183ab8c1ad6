/*
 * Declares Retrofit endpoints for movies airing on TV and for the channel list. The movie list is
 * filtered by page, size, date, a start and end window, and fields, and any filter passed as null
 * is left out of the query string.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.movie.ChannelList;
import com.ixbetix.api.models.movie.MovieList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TvService {
    @GET("tv/showtimes")
    Call<MovieList> getMoviesOnTv(@Query("page") Integer page,
                                  @Query("size") Integer size,
                                  @Query("date") String date,
                                  @Query("start") String start,
                                  @Query("end") String end,
                                  @Query("fields") String fields);
    @GET("tv/channels")
    Call<ChannelList> getTvChannels();
}
