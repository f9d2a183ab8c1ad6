/*
 * Loads the explorer sections: top users, popular and new collections, popular movies and popular
 * celebrities. It also follows or unfollows users. Each request's returned call is added to
 * mCurrentCalls. Every callback extends ApiCallback, runs the super method first, then reports to
 * mView if a view is attached. It reports the data, or a failure when the response is invalid, has
 * no body, or holds an empty list. The popular-collections callback starts the new-collections
 * request once it finishes, whether it succeeded or failed, so loadPopularCollections alone fills
 * both collection sections.
 */
package com.ixbetix.home.explorer.presenter

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.ActorList
import com.ixbetix.api.models.collection.CollectionList
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.api.models.search.SearchResult
import com.ixbetix.api.models.user.User
import com.ixbetix.collections.model.PeriodOption
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import com.ixbetix.user.friends.ui.UserItemView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Defaults to the shared IxbetixApi instance, and another instance can be passed in instead.
 */
class ExplorerPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<ExplorerView>() {

  /**
   * Page sizes; every request here asks only for page 1.
   */
  companion object {
    private const val DEFAULT_SIZE = 20
    private const val CELEBRITIES_SIZE = 10
    private const val BEST_USERS_SIZE = 5
  }

  fun loadBestUsers() {
    mCurrentCalls += ixbetixApi.searchRequest.getTopUsers(1, BEST_USERS_SIZE, onBestUsersCallback())
  }

  fun loadPopularCollections() {
    // The period is fixed to the week option here, unlike movies and celebrities, whose callers
    // pass the period name.
    mCurrentCalls += ixbetixApi.collectionRequest.getCollections(1, DEFAULT_SIZE, PeriodOption.week.name, "popular",
        "movie.covers", onPopularCollectionsCallback())
  }

  fun loadNewCollections() {
    mCurrentCalls += ixbetixApi.collectionRequest.getCollections(1, DEFAULT_SIZE, PeriodOption.week.name, "new",
        "movie.covers", onNewCollectionsCallback())
  }

  fun loadPopularMovies(periodName: String) {
    // The last string lists the movie fields requested from the server.
    mCurrentCalls += ixbetixApi.movieRequest.getMovieList(1, DEFAULT_SIZE, periodName, "popular", null,
        "original_title,covers,directors,actors,user,rating,trailer", onPopularMoviesCallback())
  }

  fun loadPopularCelebrities(periodName: String) {
    mCurrentCalls += ixbetixApi.actorRequest.getPopularActors(1, CELEBRITIES_SIZE, periodName, onPopularActorsCallback())
  }

  /**
   * The current isFriend state picks the request: a friend is unfollowed and anyone else is
   * followed. Both paths share one callback, and friend is not changed here.
   */
  fun toggleUserFollow(friend: User, isFromFollowing: Boolean, userItemView: UserItemView) {
    if (friend.isFriend) {
      mCurrentCalls += ixbetixApi.userRequest.unfollowUser(friend.id, onToggleUserFollowCallback(friend, isFromFollowing, userItemView))
    } else {
      mCurrentCalls += ixbetixApi.userRequest.followUser(friend.id, onToggleUserFollowCallback(friend, isFromFollowing, userItemView))
    }
  }

  private fun onBestUsersCallback(): Callback<SearchResult> {
    return object : ApiCallback<SearchResult>() {
      override fun onResponse(call: Call<SearchResult>, response: Response<SearchResult>) {
        super.onResponse(call, response)
        // A valid response still fails when the body is null or hasUsers() is false.
        if (response.isValid()) {
          response.body()?.let {
            if (it.hasUsers()) {
              mView?.onBestUsersLoaded(it.users)
            } else {
              mView?.onFailedLoadingBestUsers()
            }
          } ?: run { mView?.onFailedLoadingBestUsers() }
        } else {
          mView?.onFailedLoadingBestUsers()
        }
      }

      override fun onFailure(call: Call<SearchResult>, t: Throwable) {
        super.onFailure(call, t)
        mView?.onFailedLoadingBestUsers()
      }
    }
  }

  private fun onPopularCollectionsCallback(): Callback<CollectionList> {
    return object : ApiCallback<CollectionList>() {
      override fun onResponse(call: Call<CollectionList>, response: Response<CollectionList>) {
        super.onResponse(call, response)
        if (response.isValid()) {
          response.body()?.let {
            // A null or empty collection list is reported as a failure, not as an empty section.
            if (it.collections.isNullOrEmpty()) {
              mView?.onFailedLoadingPopularCollections()
            } else {
              mView?.onPopularCollectionsLoaded(it.collections)
            }
          } ?: run { mView?.onFailedLoadingPopularCollections() }
        } else {
          mView?.onFailedLoadingPopularCollections()
        }

        // Chains the new-collections request after every popular-collections response, valid or
        // not.
        loadNewCollections()
      }

      override fun onFailure(call: Call<CollectionList>, t: Throwable) {
        super.onFailure(call, t)
        mView?.onFailedLoadingPopularCollections()
        // The chain also continues after a network failure, so the new-collections section still
        // loads.
        loadNewCollections()
      }
    }
  }

  private fun onNewCollectionsCallback(): Callback<CollectionList> {
    return object : ApiCallback<CollectionList>() {
      override fun onResponse(call: Call<CollectionList>, response: Response<CollectionList>) {
        super.onResponse(call, response)
        if (response.isValid()) {
          response.body()?.let {
            // Same rules as the popular branch, but nothing is chained from here.
            if (it.collections.isNullOrEmpty()) {
              mView?.onFailedLoadingNewCollections()
            } else {
              mView?.onNewCollectionsLoaded(it.collections)
            }
          } ?: run { mView?.onFailedLoadingNewCollections() }
        } else {
          mView?.onFailedLoadingNewCollections()
        }
      }

      override fun onFailure(call: Call<CollectionList>, t: Throwable) {
        super.onFailure(call, t)
        mView?.onFailedLoadingNewCollections()
      }
    }
  }

  private fun onPopularMoviesCallback(): Callback<MovieList> {
    return object : ApiCallback<MovieList>() {
      override fun onResponse(call: Call<MovieList>, response: Response<MovieList>) {
        super.onResponse(call, response)
        if (response.isValid()) {
          response.body()?.let {
            // An empty or null movie list counts as a failure.
            if (it.movies.isNullOrEmpty()) {
              mView?.onFailedLoadingPopularMovies()
            } else {
              mView?.onPopularMoviesLoaded(it.movies)
            }
          } ?: run { mView?.onFailedLoadingPopularMovies() }
        } else {
          mView?.onFailedLoadingPopularMovies()
        }
      }

      override fun onFailure(call: Call<MovieList>, t: Throwable) {
        super.onFailure(call, t)
        mView?.onFailedLoadingPopularMovies()
      }
    }
  }

  private fun onPopularActorsCallback(): Callback<ActorList> {
    return object : ApiCallback<ActorList>() {
      override fun onResponse(call: Call<ActorList>, response: Response<ActorList>) {
        super.onResponse(call, response)
        if (response.isValid()) {
          response.body()?.let {
            // Celebrities arrive in the persons field; null or empty means failure.
            if (it.persons.isNullOrEmpty()) {
              mView?.onFailedLoadingPopularCelebrities()
            } else {
              mView?.onPopularCelebritiesLoaded(it.persons)
            }
          } ?: run { mView?.onFailedLoadingPopularCelebrities() }
        } else {
          mView?.onFailedLoadingPopularCelebrities()
        }
      }

      override fun onFailure(call: Call<ActorList>, t: Throwable) {
        super.onFailure(call, t)
        mView?.onFailedLoadingPopularCelebrities()
      }
    }
  }

  private fun onToggleUserFollowCallback(friend: User, isFromFollowing: Boolean, userItemView: UserItemView): Callback<ResponseBody> {
    return object : ApiCallback<ResponseBody>() {
      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        super.onResponse(call, response)
        if (response.isValid()) {
          // The body's content is ignored, but a null body is still treated as a failed toggle.
          response.body()?.let {
            mView?.onUserFollowToggled(friend, isFromFollowing, userItemView)
          } ?: run { mView?.onFailedFollowingUser(friend, isFromFollowing, userItemView) }
        } else {
          mView?.onFailedFollowingUser(friend, isFromFollowing, userItemView)
        }
      }

      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        super.onFailure(call, t)
        // The same friend, flag and row are passed back on failure so the view can restore that
        // row.
        mView?.onFailedFollowingUser(friend, isFromFollowing, userItemView)
      }
    }
  }
}
