/*
 * Declares Retrofit endpoints for user accounts: the connected user under "me" and other users by
 * id. They cover profile, follows, watchlists, favourites, series and episode tracking, VOD and
 * channel subscriptions, comments, sign-up, login and logout. Each method only describes a
 * request, which Retrofit builds when the returned Call is executed. Several methods share one
 * path and HTTP method and differ only in the form fields or query parameters they send. Removals
 * that need a form body use @HTTP with hasBody=true, because Retrofit's @DELETE cannot carry a
 * body.
 */
package com.ixbetix.api.service2;

import com.ixbetix.api.models.celebrity.ActorList;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.notification.NotificationList;
import com.ixbetix.api.models.theater.TheaterList;
import com.ixbetix.api.models.tvshow.EpisodeList;
import com.ixbetix.api.models.tvshow.TvShowCalendar;
import com.ixbetix.api.models.tvshow.TvShowList;
import com.ixbetix.api.models.user.User;
import com.ixbetix.api.models.user.UserFeed;
import com.ixbetix.api.models.user.UserList;
import com.ixbetix.api.models.user.UserStats;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserResource {

    @GET("me")
    Call<User> getConnectedUser();

    /**
     * Retrofit URL-encodes a String path value by default, so a userId containing '/' becomes %2F
     * instead of adding a path segment.
     */
    @GET("users/{userId}")
    Call<User> getUser(@Path("userId") String userId);

    @GET("users/{user_id}/stats")
    Call<UserStats> getUserStats(@Path("user_id") String userId,
                                 @Query("fields") String fields);

    /**
     * All seven filters are optional, and any null argument is left out of the query string.
     * Passing only page 2 with the rest null gives users/{userId}/movies?page=2.
     */
    @GET("users/{userId}/movies")
    Call<MovieList> getUserMovies(@Path("userId") String userId,
                                  @Query("type") String type,
                                  @Query("page") Integer page,
                                  @Query("size") Integer size,
                                  @Query("fields") String fields,
                                  @Query("sort") String sort,
                                  @Query("rating") String rating);

    /**
     * getNotificationsCount and getNotifications both request me/notifications. They differ only
     * in sending fields versus page, so the response depends on which parameter is set.
     */
    @GET("me/notifications")
    Call<NotificationList> getNotificationsCount(@Query("fields") String fields);

    @GET("me/notifications")
    Call<NotificationList> getNotifications(@Query("page") Integer page);

    @GET("me/ticker")
    Call<NotificationList> getTicker(@Query("page") Integer page,
                                     @Query("size") Integer size,
                                     @Query("fields") String fields);

    @GET("users/{userId}/activities")
    Call<UserFeed> getUserFeed(@Path("userId") String userId,
                               @Query("page") Integer page);

    /**
     * Takes no id, unlike getUserFollowers below, which names the user in the path but otherwise
     * sends the same page and size.
     */
    @GET("me/followers")
    Call<UserList> getFollowers(@Query("page") Integer page,
                                @Query("size") Integer size);

    @GET("users/{user_id}/followers")
    Call<UserList> getUserFollowers(@Path("user_id") String userId,
                                    @Query("page") Integer page,
                                    @Query("size") Integer size);

    /**
     * Following is written to me/friends. It is read back through getFollowing on the same path,
     * or getUserFollowing for another user.
     */
    @FormUrlEncoded
    @POST("me/friends")
    Call<ResponseBody> followUser(@Field("user_id") String userId);

    @GET("me/friends")
    Call<UserList> getFollowing(@Query("page") Integer page,
                                @Query("size") Integer size);

    @GET("users/{user_id}/following")
    Call<UserList> getUserFollowing(@Path("user_id") String userId,
                                    @Query("page") Integer page,
                                    @Query("size") Integer size);

    @GET("me/persons")
    Call<ActorList> getFavoriteActors();

    /**
     * This list pages with offset and count rather than page and size, as do the two watchlist
     * reads below.
     */
    @GET("users/{userId}/persons")
    Call<ActorList> getUserFavoritePersons(@Path("userId") String userId,
                                           @Query("offset") Integer offset,
                                           @Query("count") Integer count);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "me/friends", hasBody = true)
    Call<ResponseBody> unfollowUser(@Field("user_id") String userId);

    /**
     * actorId is boxed, so a null drops person_id and the POST goes out with an empty form body.
     */
    @FormUrlEncoded
    @POST("me/persons")
    Call<ResponseBody> followActor(@Field("person_id") Integer actorId);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "me/persons", hasBody = true)
    Call<ResponseBody> unfollowActor(@Field("person_id") Integer actorId);

    @GET("me/watchlist")
    Call<MovieList> getWatchlist(@Query("offset") Integer offset,
                                 @Query("count") Integer count,
                                 @Query("filter") String filter,
                                 @Query("sort") String sort,
                                 @Query("fields") String fields);

    @GET("users/{user_id}/watchlist")
    Call<MovieList> getUserWatchlist(@Path("user_id") String userId,
                                     @Query("offset") Integer offset,
                                     @Query("count") Integer count,
                                     @Query("filter") String filter,
                                     @Query("sort") String sort,
                                     @Query("fields") String fields);

    @FormUrlEncoded
    @POST("me/watchlist")
    Call<ResponseBody> addMovieToWatchlist(@Field("movie_id") Integer movieId);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "me/watchlist", hasBody = true)
    Call<ResponseBody> removeMovieFromWatchlist(@Field("movie_id") Integer movieId);

    @GET("me/theaters")
    Call<TheaterList> getFavoriteTheaters();

    /**
     * theaterId is a primitive int, so theaterid is always present in the body.
     */
    @FormUrlEncoded
    @POST("me/theaters")
    Call<ResponseBody> addTheaterToFavorite(@Field("theaterid") int theaterId);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "me/theaters", hasBody = true)
    Call<ResponseBody> removeTheaterFromFavorite(@Field("theaterid") int theaterId);


    /**
     * Five methods PUT to me with different field sets. Each request carries only its own fields,
     * and any null String or Boolean among them is left out. For example, updateProfileInfo("A",
     * null) sends only first_name=A.
     */
    @FormUrlEncoded
    @PUT("me")
    Call<ResponseBody> updateProfileInfo(@Field("first_name") String firstName,
                                         @Field("last_name") String lastName);

    @FormUrlEncoded
    @PUT("me")
    Call<ResponseBody> updatePushRegistrationId(@Field("fcm_token") String fcmToken);

    @FormUrlEncoded
    @PUT("me")
    Call<ResponseBody> setQuote(@Field("quote") String quote,
                                @Field("legend") String legend);

    /**
     * A Boolean true sends opt_out=true and false sends opt_out=false, while null sends an empty
     * form body.
     */
    @FormUrlEncoded
    @PUT("me")
    Call<ResponseBody> toggleNewsletterSubscription(@Field("opt_out") Boolean optOut);

    /**
     * acceptTerms is a primitive boolean, so accept_terms is always sent, while null opt-in values
     * or null strings are omitted.
     */
    @FormUrlEncoded
    @PUT("me")
    Call<ResponseBody> updateOptins(@Field("first_name") String firstName,
                                    @Field("last_name") String lastName,
                                    @Field("email") String email,
                                    @Field("optin_email") Boolean optinEmail,
                                    @Field("optin_data") Boolean optinData,
                                    @Field("accept_terms") boolean acceptTerms);

    /**
     * register, login, registerWithFacebook and loginFacebook all POST to me. Requests with the
     * same path and method differ only in the fields sent, notably action and type, and those
     * fields vanish from the body if null.
     */
    @FormUrlEncoded
    @POST("me")
    Call<ResponseBody> register(@Field("action") String action,
                                @Field("type") String type,
                                @Field("email") String email,
                                @Field("last_name") String lastName,
                                @Field("first_name") String firstName,
                                @Field("password") String password,
                                @Field("optin_email") Boolean optinEmail,
                                @Field("optin_data") Boolean optinData,
                                @Field("accept_terms") boolean acceptTerms);

    /**
     * The password travels as a form field in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("me")
    Call<ResponseBody> login(@Field("type") String type,
                             @Field("email") String email,
                             @Field("password") String password);


    @FormUrlEncoded
    @POST("me")
    Call<ResponseBody> registerWithFacebook(@Field("action") String action,
                                            @Field("type") String type,
                                            @Field("fbuid") String facebookId,
                                            @Field("access_token") String accessToken,
                                            @Field("api_version") String apiVersion,
                                            @Field("permissions") String permissions,
                                            @Field("email") String email,
                                            @Field("last_name") String lastName,
                                            @Field("first_name") String firstName,
                                            @Field("optin_email") Boolean optinEmail,
                                            @Field("optin_data") Boolean optinData,
                                            @Field("accept_terms") boolean acceptTerms);

    @FormUrlEncoded
    @PUT("me")
    Call<ResponseBody> updateFacebookPermissions(@Field("api_version") String apiVersion,
                                                 @Field("permissions") String permissions);

    @FormUrlEncoded
    @PUT("me")
    Call<ResponseBody> updateFacebookSharing(@Field("private_session") Boolean privateSession);

    @FormUrlEncoded
    @POST("me")
    Call<ResponseBody> loginFacebook(@Field("type") String type,
                                     @Field("fbuid") String facebookId,
                                     @Field("access_token") String accessToken,
                                     @Field("api_version") String apiVersion,
                                     @Field("permissions") String permissions);

    @FormUrlEncoded
    @POST("me/password")
    Call<ResponseBody> resetPassword(@Field("email") String email);

    /**
     * This is a GET, so fbuid and access_token go into the URL's query string rather than a body.
     */
    @GET("me/accounts")
    Call<ResponseBody> isRegisteredWithFacebook(@Query("fbuid") String facebookId,
                                                @Query("access_token") String accessToken);

    @FormUrlEncoded
    @POST("me/accounts")
    Call<ResponseBody> linkAccountWithFacebook(@Field("type") String type,
                                               @Field("fbuid") String facebookId,
                                               @Field("access_token") String accessToken);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "me/accounts", hasBody = true)
    Call<ResponseBody> unlinkFacebookAccount(@Field("type") String type);

    /**
     * The bodiless DELETE returns a raw ResponseBody. As with every ResponseBody in these
     * interfaces, the caller must close it after reading to release the OkHttp connection.
     */
    @DELETE("me/sessions")
    Call<ResponseBody> logout();

    @GET("users/{user_id}/series/calendar")
    Call<TvShowCalendar> getCalendar(@Path("user_id") String userId,
                                     @Query("period") String period);

    @GET("users/{user_id}/series")
    Call<TvShowList> getUserTvShows(@Path("user_id") String userId,
                                    @Query("page") Integer page,
                                    @Query("size") Integer size,
                                    @Query("filter") String filter,
                                    @Query("fields") String fields);

    /**
     * The field is spelled serie_id, and unsubscribeTvShow uses the same name. Both take a
     * primitive int, so it is always sent.
     */
    @FormUrlEncoded
    @POST("me/series")
    Call<ResponseBody> subscribeTvShow(@Field("serie_id") int id);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "me/series", hasBody = true)
    Call<ResponseBody> unsubscribeTvShow(@Field("serie_id") int id);

    /**
     * archiveTvShow and activeTvShow use POST and DELETE on the same me/series/archive path with
     * the same id field.
     */
    @FormUrlEncoded
    @POST("me/series/archive")
    Call<ResponseBody> archiveTvShow(@Field("id") int id);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "me/series/archive", hasBody = true)
    Call<ResponseBody> activeTvShow(@Field("id") int id);

    /**
     * checkPrevious is a primitive int sent as text, so 1 gives check_previous=1. uncheckEpisode
     * sends only the id.
     */
    @FormUrlEncoded
    @POST("me/episodes")
    Call<ResponseBody> checkEpisode(@Field("id") int id,
                                    @Field("check_previous") int checkPrevious);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "me/episodes", hasBody = true)
    Call<ResponseBody> uncheckEpisode(@Field("id") int id);

    /**
     * movieId is optional, and when it is null the movie_id parameter is omitted from the query.
     */
    @GET("users/{user_id}/collections")
    Call<CollectionList> getUserCollections(@Path("user_id") String userId,
                                            @Query("movie_id") Integer movieId,
                                            @Query("page") Integer page,
                                            @Query("size") Integer size,
                                            @Query("sort") String sort,
                                            @Query("fields") String fields);

    @GET("users/{user_id}/collections/ratings")
    Call<CollectionList> getUserRatedCollections(@Path("user_id") String userId,
                                                 @Query("page") Integer page,
                                                 @Query("size") Integer size,
                                                 @Query("fields") String fields);

    @GET("users/{user_id}/episodes")
    Call<EpisodeList> getUserEpisodes(@Path("user_id") String userId,
                                      @Query("page") Integer page,
                                      @Query("size") Integer size,
                                      @Query("filter") String filter,
                                      @Query("fields") String fields);

    /**
     * Both fields are boxed or String, so null ones are dropped and a caller can send platform_id,
     * platforms or both.
     */
    @FormUrlEncoded
    @POST("me/vod/platforms")
    Call<ResponseBody> subscribeVodPlatform(@Field("platform_id") Integer platformId,
                                            @Field("platforms") String platforms);

    @DELETE("me/vod/platforms/{platform_id}")
    Call<ResponseBody> unsubscribeVodPlatform(@Path("platform_id") Integer platformId);

    @FormUrlEncoded
    @POST("me/tv/channels")
    Call<ResponseBody> subscribeChannel(@Field("channel_id") Integer channelId,
                                        @Field("channels") String channels);

    @DELETE("me/tv/channels/{channel_id}")
    Call<ResponseBody> unsubscribeChannel(@Path("channel_id") Integer channelId);

    /**
     * Reads comments from me/comments with only page and fields, while getCommentsForUser below
     * takes an explicit id plus size and filter.
     */
    @GET("me/comments")
    Call<CommentList> getComments(@Query("page") Integer page,
                                  @Query("fields") String fields);

    @GET("users/{userId}/comments")
    Call<CommentList> getCommentsForUser(@Path("userId") String userId,
                                         @Query("page") Integer page,
                                         @Query("size") Integer size,
                                         @Query("filter") String filter,
                                         @Query("fields") String fields);


}
