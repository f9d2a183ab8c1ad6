/*
 * Wraps a Retrofit-generated client for the TV interface. Each method builds the matching Call and
 * starts it at once with enqueue, so the response or failure arrives on the given callback; it
 * then returns that same Call so the caller can cancel it.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.movie.ChannelList;
import com.ixbetix.api.models.movie.MovieList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class MovieService {

    private final com.ixbetix.api.service2.TvService mTvResource;

    public MovieService(Retrofit retrofit) {
        mTvResource = retrofit.create(com.ixbetix.api.service2.TvService.class);
    }

    public Call getMoviesOnTv(
            Integer page, Integer limit, String channels, String localization,
            String projection, String order, Callback<MovieList> callback) {
        Call<MovieList> call = mTvResource.getMoviesOnTv(
                page, limit, channels, localization, projection, order);
        // The call is already enqueued, so a retry must go through clone(); Retrofit rejects a
        // second enqueue on the same Call.
        call.enqueue(callback);
        return call;
    }

    public Call getTvChannels(Callback<ChannelList> callback) {
        Call<ChannelList> call = mTvResource.getTvChannels();
        call.enqueue(callback);
        return call;
    }
}
