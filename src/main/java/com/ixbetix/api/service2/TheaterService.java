/*
 * Declares Retrofit endpoints to fetch one theater, find theaters by a free-text query, and list a
 * theater's showtimes for a date. The fields argument narrows the response, and a null date or
 * fields is omitted from the URL.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.theater.ShowtimesList;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.theater.TheaterList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TheaterService {

    @GET("theaters/{theater_id}")
    Call<Theater> getTheater(@Path("theater_id") int theaterId);

    @GET("theaters")
    Call<TheaterList> getNearbyTheaters(@Query("q") String query);

    @GET("theaters/{theater_id}/showtimes")
    Call<ShowtimesList> getTheaterShowtimes(@Path("theater_id") int theaterId,
                                            @Query("date") String date,
                                            @Query("fields") String fields);
}
