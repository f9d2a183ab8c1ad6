/*
 * Callback contract through which the detail presenter reports the celebrity, its movies and its
 * comments, each with a failure method; the other methods the presenter calls come from the
 * inherited interfaces.
 */
package com.ixbetix.person.celebrity

import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.comment.presenter.CommentView2
import com.ixbetix.generic.mvp.MvpView

interface CelebrityDetailView : CommentView2, MvpView {
    fun onCelebrityLoaded(celebrity: Celebrity)
    fun onFailedLoadingCelebrity()
    fun onCelebrityMoviesLoaded(movies: MovieList)
    fun onFailedLoadingCelebrityMovies()
    fun onCelebrityCommentsLoaded(comments: List<Comment>)
    fun onFailedLoadingCelebrityComments()
}
