/*
 * Loads the data for a user's profile screen from the API and reports each result to the attached
 * ProfileView. Each public load method starts an asynchronous request, adds the returned call to
 * the inherited mCurrentCalls, and passes a new callback from one of the private factory methods.
 * Each callback runs the BaseCallback super method first. It then needs response.isValid() and a
 * non-null body before it calls the matching success method on mView. Any other outcome calls the
 * matching failure method, and since mView is used through ?., results that arrive with no view
 * attached are dropped. The only state kept between calls is watchlistPage, so a watchlist load
 * with reset true has to come before later pages are requested.
 */
package com.ixbetix.user.profile.presenter

import android.content.Context
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.ActorList
import com.ixbetix.api.models.collection.CollectionList
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.tvshow.TvShowList
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserFeed
import com.ixbetix.api.models.user.UserStats
import com.ixbetix.collections.model.SortMode
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The API client defaults to IxbetixApi.getInstance(), and every request in this class goes
 * through whichever client is passed here.
 */
class ProfilePresenter constructor(
        private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<ProfileView>() {

    /**
     * Zero-based watchlist page index, turned into an item offset as watchlistPage * SIZE. It
     * advances when a request is sent, not when a response arrives.
     */
    private var watchlistPage = 0

    /**
     * For the connected user, userId is ignored and the request is built from context. Otherwise
     * userId picks the profile. Both paths share onUserCallback, so the view cannot tell them
     * apart.
     */
    fun loadUserProfile(userId: String, connectedUser: Boolean, context: Context) {
        if (connectedUser) {
            mCurrentCalls.add(ixbetixApi.userRequest.getConnectedUser(context, onUserCallback()))
        } else {
            mCurrentCalls.add(ixbetixApi.userRequest.getUser(userId, onUserCallback()))
        }
    }

    fun loadUserStats(userId: String) {
        mCurrentCalls.add(ixbetixApi.userRequest.getUserStats(userId, null, onUserStatsCallback()))
    }

    fun loadUserWatchlist(reset: Boolean, connectedUser: Boolean, userId: String) {
        // Example: reset true gives page 0 and offset 0; the next two calls with reset false give
        // pages 1 and 2, offsets 20 and 40.
        watchlistPage = if (reset) 0 else watchlistPage + 1

        if (connectedUser) {
            // The connected-user branch ignores userId; both branches request the same offset,
            // page size, sort string and field list.
            mCurrentCalls.add(ixbetixApi.userRequest.getWatchlist(watchlistPage * SIZE, SIZE, "all", "date_added_desc",
                    "original_title,directors,genres,feelings,rating", onWatchlistCallback()))
        } else {
            mCurrentCalls.add(ixbetixApi.userRequest.getUserWatchlist(userId, watchlistPage * SIZE, SIZE, "all", "date_added_desc",
                    "original_title,directors,genres,feelings,rating", onWatchlistCallback()))
        }
    }

    fun loadUserTvShows(userId: String) {
        // Always asks for start 1 with SIZE items and keeps no paging state, so repeated calls
        // fetch the same slice.
        mCurrentCalls.add(ixbetixApi.userRequest.getUserTvShows(userId, 1, SIZE, null,
                "user,ratings", onUserTvShowCallback()))
    }

    fun loadUserCollections(userId: String) {
        // Asks for start 1 and a literal 20 items, not SIZE, sorted by the string form of
        // SortMode.recent.
        mCurrentCalls.add(ixbetixApi.userRequest.getUserCollections(userId, null, 1, 20,
                SortMode.recent.toString(), "movie.covers", onUserCollectionsCallback()))
    }

    fun loadUserCelebrites(userId: String) {
        // Asks for a fixed window of start 0 and 20 items; there is no paging for favorite actors.
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFavoriteActors(userId, 0, 20, onCelebritiesCallback()))
    }

    fun loadUserFeed(userId: String) {
        mCurrentCalls.add(ixbetixApi.userRequest.getUserFeed(userId, 0, onFeedCallback()))
    }

    fun toggleUserFollow(user: User) {
        // The branch follows the isFriend value the caller passes in. Nothing here changes that
        // flag, and onUserFollowToggled carries no new state, so the caller has to track the
        // result itself.
        if (user.isFriend) {
            mCurrentCalls.add(ixbetixApi.userRequest.unfollowUser(user.id, onToggleUserFollowCallback()))
        } else {
            mCurrentCalls.add(ixbetixApi.userRequest.followUser(user.id, onToggleUserFollowCallback()))
        }
    }

    fun setProfileQuote(quote: String, legend: String) {
        mCurrentCalls.add(ixbetixApi.userRequest.setQuote(quote, legend, onQuoteLegendCallback()))
    }

    // Callbacks
    private fun onUserCallback(): Callback<User> {
        // A profile counts as loaded only when the response is valid, the body is non-null and
        // body.id is not blank. For example, a 200 response whose id is blank reaches
        // onFailedLoadingProfile(200).
        return object : BaseCallback<User>() {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                super.onResponse(call, response)
                val body = response.body()
                if (response.isValid() && body != null) {
                    if (body.id.isNullOrBlank()) {
                        mView?.onFailedLoadingProfile(response.code())
                    } else {
                        mView?.onProfileLoaded(body)
                    }
                } else {
                    mView?.onFailedLoadingProfile(response.code())
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                super.onFailure(call, t)
                // A transport failure is reported as code 404. Unlike the list callbacks, this is
                // not skipped for cancelled calls.
                mView?.onFailedLoadingProfile(404)
            }
        }
    }

    private fun onUserStatsCallback(): Callback<UserStats> {
        return object : BaseCallback<UserStats>() {
            override fun onResponse(call: Call<UserStats>, response: Response<UserStats>) {
                super.onResponse(call, response)
                val body = response.body()
                if (response.isValid() && body != null) {
                    mView?.onUserStatsLoaded(body)
                } else {
                    mView?.onFailedLoadingUserStats()
                }
            }

            override fun onFailure(call: Call<UserStats>, t: Throwable) {
                super.onFailure(call, t)
                // A cancelled call produces no failure report, so cancelling pending calls does
                // not push error states to the view.
                if (!call.isCanceled) { mView?.onFailedLoadingUserStats() }
            }
        }
    }

    private fun onWatchlistCallback(): Callback<MovieList> {
        return object : BaseCallback<MovieList>() {
            override fun onResponse(call: Call<MovieList>, response: Response<MovieList>) {
                super.onResponse(call, response)
                val body = response.body()
                if (response.isValid() && body != null) {
                    // A null or empty movie list is reported as a failure. For example, if page 3
                    // comes back empty, the view gets onFailedLoadingUserWatchlist, and
                    // watchlistPage stays at 3.
                    if (!body.movies.isNullOrEmpty()) {
                        mView?.onUserWatchlistLoaded(body)
                    } else {
                        mView?.onFailedLoadingUserWatchlist()
                    }
                } else {
                    mView?.onFailedLoadingUserWatchlist()
                }
            }

            override fun onFailure(call: Call<MovieList>, t: Throwable) {
                super.onFailure(call, t)
                if (!call.isCanceled) { mView?.onFailedLoadingUserWatchlist() }
            }
        }
    }

    private fun onUserTvShowCallback(): Callback<TvShowList> {
        return object : BaseCallback<TvShowList>() {
            override fun onResponse(call: Call<TvShowList>, response: Response<TvShowList>) {
                super.onResponse(call, response)
                val body = response.body()
                if (response.isValid() && body != null) {
                    val tvShows = body.tvShows
                    // Only a non-empty tvShows list is passed on, and the view receives the list
                    // rather than the whole TvShowList.
                    if (!tvShows.isNullOrEmpty()) {
                        mView?.onUserTvShowLoaded(tvShows)
                    } else {
                        mView?.onFailedLoadingUserTvShow()
                    }
                } else {
                    mView?.onFailedLoadingUserTvShow()
                }
            }

            override fun onFailure(call: Call<TvShowList>, t: Throwable) {
                super.onFailure(call, t)
                if (!call.isCanceled) { mView?.onFailedLoadingUserTvShow() }
            }
        }
    }

    private fun onUserCollectionsCallback(): Callback<CollectionList> {
        return object : BaseCallback<CollectionList>() {
            override fun onResponse(call: Call<CollectionList>, response: Response<CollectionList>) {
                super.onResponse(call, response)
                val body = response.body()
                if (response.isValid() && body != null) {
                    val collections = body.collections
                    // A valid response with no collections goes to the same failure method as an
                    // invalid response.
                    if (!collections.isNullOrEmpty()) {
                        mView?.onUserCollectionsLoaded(collections)
                    } else {
                        mView?.onFailedLoadingUserCollections()
                    }
                } else {
                    mView?.onFailedLoadingUserCollections()
                }
            }

            override fun onFailure(call: Call<CollectionList>, t: Throwable) {
                super.onFailure(call, t)
                if (!call.isCanceled) { mView?.onFailedLoadingUserCollections() }
            }
        }
    }

    private fun onCelebritiesCallback(): Callback<ActorList> {
        return object : BaseCallback<ActorList>() {
            override fun onResponse(call: Call<ActorList>, response: Response<ActorList>) {
                super.onResponse(call, response)
                val body = response.body()
                if (response.isValid() && body != null) {
                    val persons = body.persons
                    // Only the persons list is passed on, and it is passed only when it is
                    // non-empty.
                    if (!persons.isNullOrEmpty()) {
                        mView?.onUserCelebritiesLoaded(persons)
                    } else {
                        mView?.onFailedLoadingUserCelebrities()
                    }
                } else {
                    mView?.onFailedLoadingUserCelebrities()
                }
            }

            override fun onFailure(call: Call<ActorList>, t: Throwable) {
                super.onFailure(call, t)
                if (!call.isCanceled) { mView?.onFailedLoadingUserCelebrities() }
            }
        }
    }

    private fun onFeedCallback(): Callback<UserFeed> {
        return object : BaseCallback<UserFeed>() {
            override fun onResponse(call: Call<UserFeed>, response: Response<UserFeed>) {
                super.onResponse(call, response)
                val body = response.body()
                if (response.isValid() && body != null) {
                    val trends = body.activities
                    // The check is on activities, but on success the whole UserFeed body is handed
                    // over. An empty feed is reported with the actual response code, for example
                    // 200.
                    if (!trends.isNullOrEmpty()) {
                        mView?.onUserFeedLoaded(body)
                    } else {
                        mView?.onFailedLoadingUserFeed(response.code())
                    }
                } else {
                    mView?.onFailedLoadingUserFeed(response.code())
                }
            }

            override fun onFailure(call: Call<UserFeed>, t: Throwable) {
                super.onFailure(call, t)
                // Same as the profile callback: the failure is reported as 404 even when the call
                // was cancelled.
                mView?.onFailedLoadingUserFeed(404)
            }
        }
    }

    private fun onToggleUserFollowCallback(): Callback<ResponseBody> {
        return object : BaseCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                val body = response.body()
                // Even a raw ResponseBody must be non-null alongside isValid() for the toggle to
                // count as done.
                if (response.isValid() && body != null) {
                    mView?.onUserFollowToggled()
                } else {
                    mView?.onFailedTogglingUserFollow()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedTogglingUserFollow()
            }
        }
    }

    private fun onQuoteLegendCallback(): Callback<ResponseBody> {
        return object : BaseCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                val body = response.body()
                // Success needs both a valid response and a non-null body; anything else,
                // including a transport failure, goes to onFailedUpdatingProfileQuote.
                if (response.isValid() && body != null) {
                    mView?.onProfileQuoteUpdated()
                } else {
                    mView?.onFailedUpdatingProfileQuote()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedUpdatingProfileQuote()
            }
        }
    }

    companion object {
        /**
         * Page size for the watchlist offset and count and for the TV show request; the collection
         * and actor requests pass their own literal 20.
         */
        private const val SIZE = 20
    }
}
