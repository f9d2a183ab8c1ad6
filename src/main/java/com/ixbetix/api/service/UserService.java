/*
 * Wraps the server's user endpoints: each public method asks the Retrofit-built UserResource for a
 * Call, starts it asynchronously with enqueue and returns that same Call so the caller can cancel
 * it. Most methods hand the caller's callback straight to Retrofit. getConnectedUser, login,
 * loginFacebook and the two register methods wrap it in their own callback. That callback first
 * joins the name=value parts of the Set-Cookie headers and stores them in IxbetixApi as the user
 * token, then forwards the response. getConnectedUser also stores the returned User there. A few
 * methods fill in default field lists, fixed string arguments or negated flags before the request
 * is built.
 */
package com.ixbetix.api.service;

import android.content.Context;
import android.text.TextUtils;

import com.ixbetix.api.client.IxbetixApi;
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
import com.ixbetix.api.service2.UserResource;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserService {

    /**
     * Built once in the constructor and shared by every method; each method invocation gets a
     * fresh Call from it.
     */
    private final UserResource mUserResource;

    public UserService(Retrofit pRetrofit) {
        // Retrofit generates the UserResource implementation here, so every request made by this
        // service uses this Retrofit instance's base URL, HTTP client and converters.
        mUserResource = pRetrofit.create(UserResource.class);
    }

    //user
    public Call<User> getConnectedUser(final Context context, final Callback<User> pCallback) {

        // The Call is created here but only sent by enqueue below; callers receive the already
        // enqueued object, so they may cancel it but must not enqueue or execute it again, since a
        // Retrofit Call runs only once.
        Call<User> call = mUserResource.getConnectedUser();
        // Wrapping the caller's callback lets session state in IxbetixApi be updated first; the
        // caller's callback is only ever invoked from inside this one.
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> pCall, Response<User> pResponse) {
                // Joins the cookies into one header-style string: headers "a=1; Path=/" and "b=2;
                // HttpOnly" give "a=1;b=2", with attributes such as Path dropped.
                StringBuilder cookieBuffer = new StringBuilder();
                // values returns every Set-Cookie header in the order received, and an empty list
                // when there are none, in which case the loop does nothing.
                for (String cookie : pResponse.headers().values("Set-Cookie")) {
                    // The separator is added only between entries, so the result has no leading or
                    // trailing semicolon.
                    if (cookieBuffer.length() > 0) {
                        cookieBuffer.append(";");
                    }
                    // split keeps the text before the first semicolon; a cookie with no
                    // attributes, such as "a=1", is kept whole.
                    cookieBuffer.append(cookie.split(";")[0]);

                }
                // Only a non-empty cookie string replaces the stored token, so a response without
                // Set-Cookie headers leaves the earlier token in place.
                if (!TextUtils.isEmpty(cookieBuffer.toString())) {
                    IxbetixApi.getInstance().setUserToken(cookieBuffer.toString(), context);
                }
                // The user is stored before the caller's callback runs, so code in that callback
                // can already read it from IxbetixApi. Retrofit calls onResponse for any HTTP
                // status, so this runs for error statuses too, with whatever body() returns.
                IxbetixApi.getInstance().setUser(pResponse.body(), context);
                pCallback.onResponse(pCall, pResponse);
            }

            @Override
            public void onFailure(Call<User> pCall, Throwable t) {
                // On a network or conversion failure nothing is written to IxbetixApi; the error
                // reaches the caller unchanged.
                pCallback.onFailure(pCall, t);
            }

        });

        return call;

    }

    public Call<ResponseBody> setQuote(String id, String quote, Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.setQuote(id, quote);

        // The caller's callback goes straight to Retrofit, so it sees the raw response; the plain
        // methods below all follow this pattern.
        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> updateFacebookPermissions(String id, String accessToken, Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.updateFacebookPermissions(id, accessToken);

        call.enqueue(pCallback);

        return call;
    }

    /**
     * Page comes before limit here, while getUserFollowing and getUserFollowers take limit before
     * page; check the order when switching between them.
     */
    public Call<UserList> getFollowing(Integer page, Integer limit, Callback<UserList> pCallback) {
        Call<UserList> call = mUserResource.getFollowing(page, limit);

        call.enqueue(pCallback);

        return call;
    }

    public Call<UserList> getFollowers(Integer page, Integer limit, Callback<UserList> pCallback) {
        Call<UserList> call = mUserResource.getFollowers(page, limit);

        call.enqueue(pCallback);

        return call;
    }

    public Call<NotificationList> getNotifications(Integer page, Callback<NotificationList> pCallback) {
        Call<NotificationList> call = mUserResource.getNotifications(page);

        call.enqueue(pCallback);

        return call;
    }

    /**
     * Despite its name, this method sends its request through the resource's getTicker method.
     */
    public Call<NotificationList> getUserFeedActivity(Integer page, Integer limit, String fields, final Callback<NotificationList> pCallback) {

        // Only null gets the default "rating,cover"; any other value is sent exactly as given.
        if (fields == null)
            fields = "rating,cover";

        Call<NotificationList> call = mUserResource.getTicker(page, limit, fields);

        call.enqueue(pCallback);

        return call;
    }

    public Call<NotificationList> getNotificationsCount(Callback<NotificationList> pCallback) {
        // The fixed argument "count" is passed to the resource, and the result is still read as a
        // NotificationList.
        Call<NotificationList> call = mUserResource.getNotificationsCount("count");

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> followUser(String id, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mUserResource.followUser(id);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> unfollowUser(String id, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mUserResource.unfollowUser(id);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> isRegisteredWithFacebook(String id, String token, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mUserResource.isRegisteredWithFacebook(id, token);
        call.enqueue(callback);
        return call;
    }

    /**
     * Actor ids are primitive int, unlike the boxed Integer paging arguments elsewhere, so they
     * can never be null.
     */
    public Call<ResponseBody> followActor(int id, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mUserResource.followActor(id);
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> unfollowActor(int id, Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mUserResource.unfollowActor(id);
        call.enqueue(callback);
        return call;
    }

    public Call<ActorList> getFavoriteActors(Callback<ActorList> callback) {
        Call<ActorList> call = mUserResource.getFavoriteActors();
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> logoutUser(Callback<ResponseBody> callback) {
        Call<ResponseBody> call = mUserResource.logout();
        call.enqueue(callback);
        return call;
    }

    public Call<ResponseBody> updateFacebookSharing(boolean isSharing, Callback<ResponseBody> callback) {
        // The flag is negated before sending: isSharing true sends false, and false sends true.
        Call<ResponseBody> call = mUserResource.updateFacebookSharing(!isSharing);
        call.enqueue(callback);

        return call;
    }

    public Call<ResponseBody> toggleNewsletterSubscription(boolean receive, final Callback<ResponseBody> pCallback) {
        // As with Facebook sharing, the flag is negated, so receive true sends false.
        Call<ResponseBody> call = mUserResource.toggleNewsletterSubscription(!receive);
        call.enqueue(pCallback);
        return call;
    }

    public Call<ResponseBody> updateProfileInfo(final String city, String name, final Callback<ResponseBody> pCallback) {
        // The orders differ: this method takes city then name, but passes them to the resource as
        // name then city.
        Call<ResponseBody> call = mUserResource.updateProfileInfo(name, city);
        call.enqueue(pCallback);
        return call;
    }

    public Call<ResponseBody> updateOptins(String firstname, String lastname, String career, Boolean newsletter, Boolean premium, boolean access, final Callback<ResponseBody> pCallback) {
        // newsletter and premium are boxed and may be null, while access is a primitive and always
        // carries a value.
        Call<ResponseBody> call = mUserResource.updateOptins(firstname, lastname, career, newsletter, premium, access);
        call.enqueue(pCallback);
        return call;
    }

    public Call<ResponseBody> updatePushRegistrationId(String id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.updatePushRegistrationId(id);
        call.enqueue(pCallback);
        return call;
    }

    public Call<ResponseBody> linkAccountWithFacebook(String token, String email, final Callback<ResponseBody> pCallback) {
        // The provider argument is fixed to "facebook"; callers supply only the token and email.
        Call<ResponseBody> call = mUserResource.linkAccountWithFacebook("facebook", token, email);
        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> unlinkAccountWithFacebook(final Callback<ResponseBody> pCallback) {
        // Uses the same fixed "facebook" provider string as linkAccountWithFacebook.
        Call<ResponseBody> call = mUserResource.unlinkFacebookAccount("facebook");
        call.enqueue(pCallback);

        return call;
    }

    public Call<MovieList> getWatchlist(Integer limit, Integer page, String orderBy, String desc, String fields, final Callback<MovieList> pCallback) {

        // When fields is null the request asks for actors, directors, trailer, genres, synopsis,
        // ratings and original title; any other value is sent unchanged.
        if (fields == null)
            fields = "actors,directors,trailer,genres,synopsis,ratings,original_title";

        // Limit precedes page here, the reverse of getFollowing.
        Call<MovieList> call = mUserResource.getWatchlist(limit, page, orderBy, desc, fields);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> addMovieToWatchlist(int id, final Callback<ResponseBody> pCallback) {

        Call<ResponseBody> call = mUserResource.addMovieToWatchlist(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> removeMovieFromWatchlist(int id, final Callback<ResponseBody> pCallback) {

        Call<ResponseBody> call = mUserResource.removeMovieFromWatchlist(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<CommentList> getComments(Integer page, String orderBy, final Callback<CommentList> pCallback) {

        Call<CommentList> call = mUserResource.getComments(page, orderBy);

        call.enqueue(pCallback);

        return call;
    }


    public Call<CommentList> getCommentsForUser(String id, Integer page, Integer limit, String orderBy, String desc, final Callback<CommentList> pCallback) {

        Call<CommentList> call = mUserResource.getCommentsForUser(id, page, limit, orderBy, desc);

        call.enqueue(pCallback);

        return call;
    }


    public Call<CollectionList> getUserCollections(String id, Integer page, Integer limit, Integer per_page, String orderBy, String desc, final Callback<CollectionList> pCallback) {
        // limit and per_page are forwarded as separate arguments; neither is derived from the
        // other here.
        Call<CollectionList> call = mUserResource.getUserCollections(id, page, limit, per_page, orderBy, desc);

        call.enqueue(pCallback);

        return call;

    }


    public Call<CollectionList> getUserRatedCollections(String id, Integer limit, Integer page, String type, final Callback<CollectionList> pCallback) {
        // Takes limit before page, unlike getUserCollections just above, which takes page first.
        Call<CollectionList> call = mUserResource.getUserRatedCollections(id, limit, page, type);

        call.enqueue(pCallback);

        return call;
    }

    public Call<UserStats> getUserStats(String id, String type, final Callback<UserStats> pCallback) {
        Call<UserStats> call = mUserResource.getUserStats(id, type);

        call.enqueue(pCallback);

        return call;
    }

    public Call<UserList> getUserFollowing(String id, Integer limit, Integer page, final Callback<UserList> pCallback) {
        Call<UserList> call = mUserResource.getUserFollowing(id, limit, page);

        call.enqueue(pCallback);

        return call;
    }

    public Call<UserList> getUserFollowers(String id, Integer limit, Integer page, final Callback<UserList> pCallback) {
        Call<UserList> call = mUserResource.getUserFollowers(id, limit, page);

        call.enqueue(pCallback);

        return call;
    }

    public Call<MovieList> getUserWatchlist(String id, Integer limit, Integer page, String orderby, String desc, String fields, final Callback<MovieList> pCallback) {

        // Unlike getWatchlist, no default field list is applied, so fields reaches the resource
        // exactly as passed, null included.
        Call<MovieList> call = mUserResource.getUserWatchlist(id, limit, page, orderby, desc, fields);
        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> login(String email, String password, final Context context, final Callback<ResponseBody> pCallback) {
        // The fixed first argument "email" is passed ahead of the caller's email and password.
        Call<ResponseBody> call = mUserResource.login("email", email, password);

        // Same cookie capture as getConnectedUser, except that no User is stored and the token is
        // written without the emptiness check.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> pCall, Response<ResponseBody> pResponse) {
                StringBuilder cookieBuffer = new StringBuilder();
                for (String cookie : pResponse.headers().values("Set-Cookie")) {
                    if (cookieBuffer.length() > 0) {
                        cookieBuffer.append(";");
                    }
                    cookieBuffer.append(cookie.split(";")[0]);

                }
                // Runs for every response that reaches onResponse, including error statuses and
                // responses with no Set-Cookie header, where the joined string is empty and still
                // replaces the stored token.
                IxbetixApi.getInstance().setUserToken(cookieBuffer.toString(), context);
                pCallback.onResponse(pCall, pResponse);
            }

            @Override
            public void onFailure(Call<ResponseBody> pCall, Throwable t) {
                pCallback.onFailure(pCall, t);
            }

        });



        return call;
    }

    public Call<ResponseBody> loginFacebook(String token, String provider, String access, String refresh, final Context context, final Callback<ResponseBody> pCallback) {
        // Passes the fixed "facebook" marker first, then the caller's token, provider, access and
        // refresh values in that order.
        Call<ResponseBody> call = mUserResource.loginFacebook("facebook", token, provider,  access, refresh);
        // Handles the response exactly like login: cookie pairs are joined and stored as the token
        // before the caller's callback runs.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> pCall, Response<ResponseBody> pResponse) {
                StringBuilder cookieBuffer = new StringBuilder();
                for (String cookie : pResponse.headers().values("Set-Cookie")) {
                    if (cookieBuffer.length() > 0) {
                        cookieBuffer.append(";");
                    }
                    cookieBuffer.append(cookie.split(";")[0]);

                }
                // As in login, the token is written even when the cookie string is empty.
                IxbetixApi.getInstance().setUserToken(cookieBuffer.toString(), context);
                pCallback.onResponse(pCall, pResponse);
            }

            @Override
            public void onFailure(Call<ResponseBody> pCall, Throwable t) {
                pCallback.onFailure(pCall, t);
            }

        });
        return call;
    }

    public Call<ResponseBody> resetPassword(String email, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.resetPassword(email);
        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> registerWithEmailAndPassword(String email, String password, String screen_name, String type, Boolean newsletter, Boolean premium, boolean access, final Context context, final Callback<ResponseBody> pCallback) {
        // The fixed "register" and "email" arguments come first, and the resource takes password
        // after screen_name and type, unlike this method's own parameter order.
        Call<ResponseBody> call = mUserResource.register("register", "email", email, screen_name, type, password, newsletter, premium, access);


        // Cookies from the registration response are stored as the token before the caller's
        // callback runs, as in login.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> pCall, Response<ResponseBody> pResponse) {
                StringBuilder cookieBuffer = new StringBuilder();
                for (String cookie : pResponse.headers().values("Set-Cookie")) {
                    if (cookieBuffer.length() > 0) {
                        cookieBuffer.append(";");
                    }
                    cookieBuffer.append(cookie.split(";")[0]);

                }
                IxbetixApi.getInstance().setUserToken(cookieBuffer.toString(), context);
                pCallback.onResponse(pCall, pResponse);
            }

            @Override
            public void onFailure(Call<ResponseBody> pCall, Throwable t) {
                pCallback.onFailure(pCall, t);
            }

        });


        return call;
    }

    public Call<ResponseBody> registerWithFacebook(String id, String token, String screen_name, String type, String email, String access, String refresh, Boolean newsletter, Boolean premium, boolean access_, final Context context, final Callback<ResponseBody> pCallback) {
        // "register" and "facebook" are fixed leading arguments; access (a String) and access_ (a
        // boolean) are different values sent in different positions.
        Call<ResponseBody> call = mUserResource.registerWithFacebook("register", "facebook", id, token, screen_name, type, email, access, refresh, newsletter, premium, access_);
        // Same token capture as registerWithEmailAndPassword, with no emptiness check on the
        // cookie string.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> pCall, Response<ResponseBody> pResponse) {
                StringBuilder cookieBuffer = new StringBuilder();
                for (String cookie : pResponse.headers().values("Set-Cookie")) {
                    if (cookieBuffer.length() > 0) {
                        cookieBuffer.append(";");
                    }
                    cookieBuffer.append(cookie.split(";")[0]);

                }
                IxbetixApi.getInstance().setUserToken(cookieBuffer.toString(), context);
                pCallback.onResponse(pCall, pResponse);
            }

            @Override
            public void onFailure(Call<ResponseBody> pCall, Throwable t) {
                pCallback.onFailure(pCall, t);
            }

        });

        return call;
    }

    public Call<MovieList> getUserMovies(String id, String type, Integer limit, Integer page, String fields, String orderBy, String desc, final Callback<MovieList> pCallback) {
        // A null fields value is replaced by "original_title,covers,release_date,rating"; any
        // other value is sent unchanged.
        if (fields == null)
            fields = "original_title,covers,release_date,rating";

        // The resource takes the arguments in the same order as this method: id, type, limit,
        // page, fields, orderBy, desc.
        Call<MovieList> call = mUserResource.getUserMovies(id, type, limit, page, fields, orderBy, desc);

        call.enqueue(pCallback);

        return call;

    }

    public Call<UserFeed> getUserFeed(String id, Integer page, final Callback<UserFeed> pCallback) {
        Call<UserFeed> call = mUserResource.getUserFeed(id, page);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ActorList> getUserFavoriteActors(String id, Integer page, Integer limit, final Callback<ActorList> pCallback) {
        // Forwards to the resource's getUserFavoritePersons, with page before limit.
        Call<ActorList> call = mUserResource.getUserFavoritePersons(id, page, limit);

        call.enqueue(pCallback);

        return call;
    }

    public Call<User> getUser(String userId, final Callback<User> pCallback) {
        // Fetches any user by id; unlike getConnectedUser, it stores nothing in IxbetixApi.
        Call<User> call = mUserResource.getUser(userId);

        call.enqueue(pCallback);

        return call;
    }

    public Call<TheaterList> getFavoriteTheaters(Callback<TheaterList> pCallback) {
        Call<TheaterList> call = mUserResource.getFavoriteTheaters();

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> addTheaterToFavorite(int id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.addTheaterToFavorite(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> removeTheaterFromFavorite(int id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.removeTheaterFromFavorite(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<TvShowList> getUserTvShows(String id, Integer limit, Integer page, String orderBy, String desc, final Callback<TvShowList> pCallback) {
        Call<TvShowList> call = mUserResource.getUserTvShows(id, limit, page, orderBy, desc);

        call.enqueue(pCallback);

        return call;
    }

    public Call<EpisodeList> getUserEpisodes(String id, Integer limit, Integer page, String orderBy, String desc, final Callback<EpisodeList> pCallback) {
        Call<EpisodeList> call = mUserResource.getUserEpisodes(id, limit, page, orderBy, desc);

        call.enqueue(pCallback);

        return call;
    }

    public Call<TvShowCalendar> getCalendar(String filter, String date, final Callback<TvShowCalendar> pCallback) {
        Call<TvShowCalendar> call = mUserResource.getCalendar(filter, date);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> subscribeTvShow(int id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.subscribeTvShow(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> unsubscribeTvShow(int id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.unsubscribeTvShow(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> archiveTvShow(int id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.archiveTvShow(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> activeTvShow(int id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.activeTvShow(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> checkEpisode(int id, int episodeId, final Callback<ResponseBody> pCallback) {
        // Takes both an id and an episodeId, while uncheckEpisode below takes a single id.
        Call<ResponseBody> call = mUserResource.checkEpisode(id, episodeId);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> uncheckEpisode(int id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.uncheckEpisode(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> subscribeChannel(Integer id, String date, final Callback<ResponseBody> pCallback) {
        // date is forwarded as a String with no parsing or formatting here; subscribeVodPlatform
        // does the same.
        Call<ResponseBody> call = mUserResource.subscribeChannel(id, date);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> unsubscribeChannel(Integer id, Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.unsubscribeChannel(id);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> subscribeVodPlatform(Integer id, String date, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.subscribeVodPlatform(id, date);

        call.enqueue(pCallback);

        return call;
    }

    public Call<ResponseBody> unsubscribeVodPlatform(Integer id, final Callback<ResponseBody> pCallback) {
        Call<ResponseBody> call = mUserResource.unsubscribeVodPlatform(id);

        call.enqueue(pCallback);

        return call;
    }

}
