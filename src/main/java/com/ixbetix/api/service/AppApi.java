/*
 * Wraps the app-level endpoints of a Retrofit AppService: store version lookup, audience,
 * emotions, object tickets, hits and reports. Each method builds a Call and enqueues it so the
 * response or failure reaches the callback asynchronously, then returns the Call so callers may
 * cancel it. Only getPlayStoreVersion adds a value of its own, the app id; every other method
 * forwards its arguments unchanged.
 */
package com.ixbetix.api.service;

import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.Version;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.service2.AppService;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class AppApi {
    private final AppService mAppResource;

    public AppApi(Retrofit retrofit) {
        this.mAppResource = retrofit.create(AppService.class);
    }

    public Call getPlayStoreVersion(final Callback<Version> callback) {
        // The app id is read from the IxbetixApi singleton on every call, not captured when this
        // class is built. It must be available whenever this method runs.
        Call<Version> call = mAppResource.getPlayStoreVersion(IxbetixApi.getInstance().getAppId());
        call.enqueue(callback);
        return call;
    }

    public Call mediaAudience(final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mAppResource.mediaAudience();
        call.enqueue(callback);
        return call;
    }

    public Call getEmotions(final Callback<List<Emotion>> callback) {
        Call<List<Emotion>> call = mAppResource.getEmotions();
        call.enqueue(callback);
        return call;
    }

    public Call getObjectId(final String objectId, final Callback<Ticket> callback) {
        Call<Ticket> call = mAppResource.getObjectId(objectId);
        call.enqueue(callback);
        return call;
    }

    /**
     * id, type and ticket are passed straight through. hit and report take the same three
     * arguments and differ only in the service method they call.
     */
    public Call hit(final int id, final int type, final String ticket, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mAppResource.hit(id, type, ticket);
        call.enqueue(callback);
        return call;
    }

    public Call report(final int id, final int type, final String ticket, final Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mAppResource.report(id, type, ticket);
        call.enqueue(callback);
        return call;
    }

}
