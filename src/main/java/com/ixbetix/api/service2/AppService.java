/*
 * Declares Retrofit endpoints for app-wide calls: recording hits and reports against an object,
 * loading emotions, reading a ticket, and reading app status and version records. Hits and reports
 * post the same three form fields to different paths, so an object id and type pair names the
 * target in both.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.Version;
import com.ixbetix.api.models.ratings.Emotion;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AppService {

    @FormUrlEncoded
    @POST("hits")
    Call<ResponseBody> hit(@Field("object_id") int object_id,
                           @Field("object_type") int object_type,
                           @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("reports")
    Call<ResponseBody> report(@Field("object_id") int object_id,
                              @Field("object_type") int object_type,
                              @Field("user_id") String user_id);

    @GET("emotions")
    Call<List<Emotion>> getEmotions();

    @GET("tickets/{ticket_id}")
    Call<Ticket> getObjectId(@Path("ticket_id") String ticket_id);

    @GET("apps/CLANDROID/status")
    Call<ResponseBody> mediaAudience();

    @GET("apps/{appId}")
    Call<Version> getPlayStoreVersion(@Path("appId") String appId);
}
