/*
 * Wraps theater lookups as asynchronous Retrofit calls. Each method fills in defaults where
 * needed, enqueues the call with the caller's callback and returns the typed Call for
 * cancellation.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.theater.ShowtimesList;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.theater.TheaterList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class TheaterService {

    private final com.ixbetix.api.service2.TheaterService mTheaterResource;

    public TheaterService(Retrofit retrofit) {
        mTheaterResource = retrofit.create(com.ixbetix.api.service2.TheaterService.class);
    }

    public Call<ShowtimesList> getTheaterShowtimes(
            int theatreId, String date, String removed, Callback<ShowtimesList> callback) {
        // A null removed becomes a default comma-separated field list; any non-null value replaces
        // that list entirely.
        if (removed == null) removed = "original_title,genres,directors,rating";
        Call<ShowtimesList> call = mTheaterResource.getTheaterShowtimes(
                theatreId, date, removed);
        call.enqueue(callback);
        return call;
    }

    public Call<TheaterList> getNearbyTheaters(
            double latitude, double longitude, String latlng, Callback<TheaterList> callback) {
        // With latlng null, the coordinates are joined with a comma, so 40.7 and -74.0 give
        // 40.7,-74.0; a non-null latlng makes both doubles ignored.
        if (latlng == null) latlng = latitude + "," + longitude;
        Call<TheaterList> call = mTheaterResource.getNearbyTheaters(latlng);
        call.enqueue(callback);
        return call;
    }

    public Call<Theater> getTheater(int theatreId, Callback<Theater> callback) {
        Call<Theater> call = mTheaterResource.getTheater(theatreId);
        call.enqueue(callback);
        return call;
    }
}
