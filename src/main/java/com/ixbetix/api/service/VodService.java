/*
 * Wraps the video-on-demand endpoints: each method gets a Call from the Retrofit-built
 * VodResource, enqueues it with the caller's callback and returns it so the caller can cancel it.
 * Only getVodMedias changes an argument, filling in a default sort order.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.models.vod.VodList;
import com.ixbetix.api.models.vod.VodPlatformList;
import com.ixbetix.api.service2.VodResource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class VodService {

    private final VodResource mVodResource;

    public VodService(Retrofit pRetrofit) {
        // Retrofit builds the VodResource implementation once here, and every method reuses it.
        this.mVodResource = pRetrofit.create(VodResource.class);
    }

    public Call<VodList> getMovieVodProducts(int id, Callback<VodList> pCallback) {

        Call<VodList> call = mVodResource.getMovieVodProducts(id);
        // The returned Call is already enqueued; cancel it to drop the result, but do not enqueue
        // it again.
        call.enqueue(pCallback);
        return call;
    }

    public Call<VodList> getTvShowVodProduct(int id, Callback<VodList> pCallback) {
        Call<VodList> call = mVodResource.getTvShowVodProducts(id);
        call.enqueue(pCallback);

        return call;
    }

    public Call<VodList> getSeasonVodProduct(int id, Callback<VodList> pCallback) {
        Call<VodList> call = mVodResource.getSeasonVodProducts(id);
        call.enqueue(pCallback);

        return call;
    }

    public Call<VodList> getEpisodeVodProduct(int id, Callback<VodList> pCallback) {
        Call<VodList> call = mVodResource.getEpisodeVodProducts(id);
        call.enqueue(pCallback);

        return call;
    }

    public Call<VodPlatformList> getVodPlatforms(Callback<VodPlatformList> pCallback) {
        Call<VodPlatformList> call = mVodResource.getVodPlatforms();
        call.enqueue(pCallback);

        return call;
    }

    public Call<String> getVodMedias(Integer limit, Integer page, String order, String audio, Integer duration, String pegi, Integer min_width, Integer max_width, String period, String quality, String query, String type, Callback<String> pCallback) {

        // Only a null order becomes "new"; the other eleven filters are forwarded unchanged, nulls
        // included.
        if (order == null)
            order = "new";


        Call<String> call = mVodResource.getVodMedias(limit, page, order, audio, duration, pegi, min_width, max_width, period, quality, query, type);
        call.enqueue(pCallback);

        return call;
    }
}
