/*
 * Builds and holds the single API client: init reads the app identity and base URL, restores the
 * saved user and session token from default shared preferences, then creates one Retrofit instance
 * that every service object shares. Each outgoing request passes through the signing interceptor,
 * which reads the token back from this singleton, so a token set here ends up in the Cookie
 * header. getInstance throws until init has run, and each init call replaces the previous
 * instance. setUser and setUserToken update both memory and preferences, so the next init restores
 * the same user and token.
 */
package com.ixbetix.api.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.service.ActorApi;
import com.ixbetix.api.service.AppApi;
import com.ixbetix.api.service.CollectionApi;
import com.ixbetix.api.service.EpisodeApi;
import com.ixbetix.api.service.MovieApi;
import com.ixbetix.api.service.MovieService;
import com.ixbetix.api.service.SearchService;
import com.ixbetix.api.service.SeasonService;
import com.ixbetix.api.service.TheaterService;
import com.ixbetix.api.service.TrailerService;
import com.ixbetix.api.service.TvShowService;
import com.ixbetix.api.service.UserService;
import com.ixbetix.api.service.VodService;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class IxbetixApi {

    /**
     * Set only by init and cleared by removeInstance; every static access goes through it.
     */
    private static IxbetixApi sInstance;
    private User mUser;
    private String mUserToken;
    private Retrofit mRetrofit;
    private UserService mUserRequest;
    private ActorApi mActorRequest;
    private CollectionApi mCollectionRequest;
    private MovieApi mMovieRequest;
    private SearchService mSearchRequest;
    private TrailerService mTrailerRequest;
    private MovieService mTvRequest;
    private TvShowService mTvShowRequest;
    private TheaterService mTheaterRequest;
    private SeasonService mSeasonRequest;
    private EpisodeApi mEpisodeRequest;
    private AppApi mAppRequest;
    private VodService mVodRequest;

    private int mAppVersionNumber;
    private String mBaseUrl;
    private String mAppSecret;
    private String mAppId;
    private ImageUrlBuilder mImageBuilder;
    private EmotionProvider mEmotionProvider;

    /**
     * Order matters here: setupRetrofit reads the version, app id, secret and base URL from
     * sInstance, so those fields must be set before the Retrofit is built below.
     */
    public static void init(Context context, int appVersionNumber, String appId, String appSecret) {
        sInstance = new IxbetixApi();
        sInstance.mAppVersionNumber = appVersionNumber;
        // The system property ixbetix.api.url, when set, points the client at another server
        // (e.g. http://127.0.0.1:8080/, ending with "/").
        sInstance.mBaseUrl = System.getProperty("ixbetix.api.url", "https://api.tv.example/");
        sInstance.mAppId = appId;
        sInstance.mAppSecret = appSecret;

        // A missing or empty saved user leaves mUser null; JSON that fails to parse is logged and
        // also leaves it null.
        String userJson = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("com.ixbetix.prefs.user", null);
        if (!TextUtils.isEmpty(userJson)) {
            try {
                sInstance.mUser = LoganSquare.parse(userJson, User.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The token comes back as stored, or null if none was saved, and is later sent as the
        // Cookie header.
        sInstance.mUserToken = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("token", null);
        // Every service below is built on this same Retrofit, so they share its base URL,
        // interceptors and converters.
        sInstance.mRetrofit = setupRetrofit();
        sInstance.mUserRequest = new UserService(sInstance.mRetrofit);
        sInstance.mActorRequest = new ActorApi(sInstance.mRetrofit);
        sInstance.mCollectionRequest = new CollectionApi(sInstance.mRetrofit);
        sInstance.mMovieRequest = new MovieApi(sInstance.mRetrofit);
        sInstance.mSearchRequest = new SearchService(sInstance.mRetrofit);
        sInstance.mTvRequest = new MovieService(sInstance.mRetrofit);
        sInstance.mTvShowRequest = new TvShowService(sInstance.mRetrofit);
        sInstance.mSeasonRequest = new SeasonService(sInstance.mRetrofit);
        sInstance.mEpisodeRequest = new EpisodeApi(sInstance.mRetrofit);
        sInstance.mAppRequest = new AppApi(sInstance.mRetrofit);
        sInstance.mTheaterRequest = new TheaterService(sInstance.mRetrofit);
        sInstance.mTrailerRequest = new TrailerService(sInstance.mRetrofit);
        sInstance.mVodRequest = new VodService(sInstance.mRetrofit);

        // The builder receives the application context rather than the caller's context, which may
        // be an activity.
        sInstance.mImageBuilder = new ImageUrlBuilder(context.getApplicationContext());
        sInstance.mEmotionProvider = new EmotionProvider();
    }

    /**
     * Fails with IllegalStateException when called before init or after removeInstance.
     */
    public static IxbetixApi getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            throw new IllegalStateException("IxbetixAPI must be initialized with init method");
        }
    }

    private IxbetixApi() {}

    /**
     * Afterwards getInstance throws until init runs again, and so does request signing, because it
     * looks up the token through getInstance.
     */
    public static void removeInstance() {
        sInstance.mImageBuilder = null;
        sInstance = null;
    }

    private static Retrofit setupRetrofit() {
        // Interceptors run in the order added: the signing one sets its headers and Authorization
        // first, then the second strips Accept-Encoding; that header is not part of the signed
        // data, so removing it leaves the signature valid.
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder()
                .addInterceptor(new RequestSigningInterceptor(sInstance.mAppVersionNumber, sInstance.mAppId, sInstance.mAppSecret, sInstance.mBaseUrl))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Removes the Accept-Encoding header set by the signing interceptor
                        Request request = chain.request().newBuilder()
                                .removeHeader("Accept-Encoding")
                                .build();
                        return chain.proceed(request);
                    }
                });
        // Retrofit uses the first converter factory that accepts a type, so String and primitive
        // bodies go through the scalars converter and model types fall through to LoganSquare; the
        // base URL must end in a slash, which the signing interceptor also relies on.
        return new Retrofit.Builder()
                .baseUrl(sInstance.mBaseUrl)
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(com.github.aurae.retrofit2.LoganSquareConverterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Updates the singleton, normally this same object, and saves the token synchronously with
     * commit; a null token removes the saved key, since putString with null acts as a remove.
     */
    public void setUserToken(String userToken, Context context) {
        if (sInstance != null) {
            sInstance.mUserToken = userToken;
        }
        mUserToken = userToken;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("token", userToken)
                .commit();
    }

    public User getUser() {
        return mUser;
    }

    @SuppressLint("ApplySharedPref")
    public void setUser(User user, Context context) {
        if (sInstance != null) {
            sInstance.mUser = user;
        }
        mUser = user;
        // A null user deletes the saved entry, so the next init restores no user.
        if (user == null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove("com.ixbetix.prefs.user")
                    .commit();
        } else {
            // If serialization fails, the in-memory user is already replaced but the saved copy
            // keeps its earlier value.
            try {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("com.ixbetix.prefs.user", LoganSquare.serialize(user))
                        .commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the list that lookups through getEmotionProvider search.
     */
    public void setEmotions(List<Emotion> emotions) {
        mEmotionProvider.setEmotions(emotions);
    }

    public UserService getUserRequest() {
        return mUserRequest;
    }

    public ActorApi getActorRequest() {
        return mActorRequest;
    }

    public CollectionApi getCollectionRequest() {
        return mCollectionRequest;
    }

    public MovieApi getMovieRequest() {
        return mMovieRequest;
    }

    public SearchService getSearchRequest() {
        return mSearchRequest;
    }

    public MovieService getTvRequest() {
        return mTvRequest;
    }

    public TvShowService getTvShowRequest() {
        return mTvShowRequest;
    }

    public SeasonService getSeasonRequest() {
        return mSeasonRequest;
    }

    public EpisodeApi getEpisodeRequest() {
        return mEpisodeRequest;
    }

    public TheaterService getTheaterRequest() {
        return mTheaterRequest;
    }

    public TrailerService getTrailerRequest() {
        return mTrailerRequest;
    }

    public AppApi getAppRequest() {
        return mAppRequest;
    }

    public VodService getVodRequest() {
        return mVodRequest;
    }

    public ImageUrlBuilder getImageBuilder() {
        return mImageBuilder;
    }

    public EmotionProvider getEmotionProvider() {
        return mEmotionProvider;
    }
}
