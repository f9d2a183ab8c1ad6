/*
 * Declares Retrofit endpoints for video-on-demand data: a filtered catalogue listing, the VOD
 * products attached to a movie, show, season or episode, and the platform list. The catalogue call
 * returns its body as a String, which needs a Retrofit converter able to produce String. The other
 * calls are parsed into model lists.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.vod.VodList;
import com.ixbetix.api.models.vod.VodPlatformList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VodResource {

    /**
     * Every filter is boxed or a String, so any null argument is left out of the query. Passing
     * only page 1 and size 10 gives vod?page=1&size=10.
     */
    @GET("vod")
    Call<String> getVodMedias(@Query("page") Integer page,
                              @Query("size") Integer size,
                              @Query("sort") String sort,
                              @Query("vod_type") String vodType,
                              @Query("genre") Integer genreId,
                              @Query("platforms") String vodPlatformIds,
                              @Query("startYear") Integer startYear,
                              @Query("endYear") Integer endYear,
                              @Query("scope") String scope,
                              @Query("quality") String quality,
                              @Query("languages") String languages,
                              @Query("fields") String fields);

    /* Movies API */

    @GET("movies/{id}/vod_products")
    Call<VodList> getMovieVodProducts(@Path("id") int movieId);

    /* TV shows API */

    @GET("series/{id}/vod_products")
    Call<VodList> getTvShowVodProducts(@Path("id") int tvShowId);

    /**
     * Season and episode products are addressed by their own ids at top-level paths, not nested
     * under a series id.
     */
    @GET("seasons/{id}/vod_products")
    Call<VodList> getSeasonVodProducts(@Path("id") int seasonId);

    @GET("episodes/{id}/vod_products")
    Call<VodList> getEpisodeVodProducts(@Path("id") int episodeId);

    /* VOD APIs */

    @GET("vod/platforms")
    Call<VodPlatformList> getVodPlatforms();


}
