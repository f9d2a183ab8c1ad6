package com.ixbetix.user.profile.presenter

import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserStats
import com.ixbetix.generic.mvp.MvpView

/**
 * Feed results arrive through the methods inherited from UserFeedView.
 */
interface ProfileView: MvpView, UserFeedView {

    // Called once the user profile has been loaded
    fun onProfileLoaded(user: User)

    // Called when the user profile could not be loaded, with the response code
    fun onFailedLoadingProfile(code: Int)

    // Called once the user stats have been loaded
    fun onUserStatsLoaded(userStats: UserStats)

    /**
     * Called on an invalid response or a transport error, but never for a cancelled call.
     */
    fun onFailedLoadingUserStats()

    // Called once the user watchlist has been loaded
    fun onUserWatchlistLoaded(movieList: MovieList)

    /**
     * Also called when the page is empty, so it ends paging as well as signalling errors.
     */
    fun onFailedLoadingUserWatchlist()

    // Called once the user tv shows have been loaded
    fun onUserTvShowLoaded(tvShows: List<TvShow>)

    /**
     * Also called when the user has no tv shows.
     */
    fun onFailedLoadingUserTvShow()

    // Called once the user collections have been loaded
    fun onUserCollectionsLoaded(collections: List<Collection>)

    /**
     * Also called when the user has no collections.
     */
    fun onFailedLoadingUserCollections()

    // Called once the user favorite celebrities have been loaded
    fun onUserCelebritiesLoaded(celebrities: List<Celebrity>)

    /**
     * Also called when the user has no favorite celebrities.
     */
    fun onFailedLoadingUserCelebrities()

    // Called when following or unfollowing the user failed
    fun onFailedTogglingUserFollow()

    // Called once the user has been followed or unfollowed
    fun onUserFollowToggled()

    // Called when updating the quote and legend failed
    fun onFailedUpdatingProfileQuote()

    // Called once the quote and legend have been updated
    fun onProfileQuoteUpdated()

}
