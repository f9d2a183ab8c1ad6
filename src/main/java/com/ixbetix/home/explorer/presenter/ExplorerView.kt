/*
 * Callbacks the explorer presenter reports to. Each section has a loaded/failed pair, and the
 * loaded methods receive only non-empty lists. Popular collections arrive as a MutableList, while
 * the other sections get read-only lists.
 */
package com.ixbetix.home.explorer.presenter

import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.mvp.MvpView
import com.ixbetix.user.friends.ui.UserItemView

interface ExplorerView : MvpView {

  fun onPopularCollectionsLoaded(collections: MutableList<Collection>)

  fun onFailedLoadingPopularCollections()

  fun onNewCollectionsLoaded(collections: List<Collection>)

  fun onFailedLoadingNewCollections()

  fun onPopularMoviesLoaded(movies: List<Movie>)

  fun onFailedLoadingPopularMovies()

  fun onPopularCelebritiesLoaded(persons: List<Celebrity>)

  fun onFailedLoadingPopularCelebrities()

  /**
   * Returns the friend, the flag and the row view given to toggleUserFollow, so the view can
   * update that row.
   */
  fun onUserFollowToggled(friend: User, isFromFollowing: Boolean, userItemView: UserItemView)

  fun onFailedFollowingUser(friend: User, isFromFollowing: Boolean, userItemView: UserItemView)

  fun onBestUsersLoaded(users: List<User>)

  fun onFailedLoadingBestUsers()
}
