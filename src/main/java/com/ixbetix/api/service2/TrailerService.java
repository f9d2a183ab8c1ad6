/*
 * Declares Retrofit endpoints to fetch one trailer by id or a paged trailer list. A null page or
 * size leaves that parameter out of the query.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.trailer.Trailer;
import com.ixbetix.api.models.trailer.TrailerList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TrailerService {
    @GET("trailers/{trailerId}")
    Call<Trailer> getTrailer(@Path(("trailerId")) int trailerId);
    @GET("trailers")
    Call<TrailerList> getTrailers(@Query("page") Integer page,
                                  @Query("size") Integer size);
}
