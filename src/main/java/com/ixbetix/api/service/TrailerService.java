/*
 * Fetches one trailer by id, or a paged trailer list, through the Retrofit interface of the same
 * simple name in service2. It enqueues each Call with the caller's callback and returns the
 * already running Call.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.trailer.Trailer;
import com.ixbetix.api.models.trailer.TrailerList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class TrailerService {

    private final com.ixbetix.api.service2.TrailerService mTrailerResource;

    public TrailerService(Retrofit retrofit) {
        mTrailerResource = retrofit.create(com.ixbetix.api.service2.TrailerService.class);
    }

    public Call<Trailer> getTrailer(int trailerId, Callback<Trailer> callback) {
        Call<Trailer> call = mTrailerResource.getTrailer(trailerId);
        call.enqueue(callback);
        return call;
    }

    /**
     * page and limit are boxed, so either can be passed as null.
     */
    public Call<TrailerList> getTrailers(Integer page, Integer limit, Callback<TrailerList> callback) {
        Call<TrailerList> call = mTrailerResource.getTrailers(page, limit);
        call.enqueue(callback);
        return call;
    }
}
