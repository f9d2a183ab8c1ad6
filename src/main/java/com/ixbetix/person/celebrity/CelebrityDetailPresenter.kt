/*
 * Presenter for a celebrity detail screen. Each public method starts one request through the actor
 * API, adds the returned call to mCurrentCalls inherited from BasePresenter, and hands it a
 * callback built by a private factory. Each callback first calls its super method, then calls at
 * most one success or failure method on the attached view. When mView is null, the result is
 * dropped. The celebrity, movie and comment loads do not depend on each other, so they can be
 * issued and can finish in any order.
 */
package com.ixbetix.person.celebrity

import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.movie.MovieList
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CelebrityDetailPresenter(
    private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : BasePresenter<CelebrityDetailView>() {

    /**
     * The result arrives through onCelebrityCallback as either onCelebrityLoaded or
     * onFailedLoadingCelebrity.
     */
    fun loadCelebrity(celebrityId: Int) {
        mCurrentCalls.add(ixbetixApi.actorRequest.getActor(celebrityId, onCelebrityCallback()))
    }

    /**
     * Passes "all" and a comma-separated field list, so the response is limited to those fields;
     * an empty result counts as a failure.
     */
    fun loadCelebrityMovies(celebrityId: Int) {
        mCurrentCalls.add(ixbetixApi.actorRequest.getActorMovies(
                celebrityId, "all", "original_title,covers,release_date,rating", onCelebrityMoviesCallback()))
    }

    /**
     * Asks only for page 1 under the top sort, using the enum constant's name as the query value;
     * later pages are never requested from here.
     */
    fun loadCelebrityComments(celebrityId: Int) {
        mCurrentCalls.add(ixbetixApi.actorRequest.getComments(
                celebrityId, CommentSort.top.name, 1, onCommentsCallback()))
    }

    fun toggleCommentLike(celebrityId: Int, comment: Comment) {
        // Like the comment if it isn't liked yet, otherwise remove the like
        if (comment.plusOne == 0) {
            // Both branches share one callback that reports only failures, so a successful like or
            // unlike produces no view call.
            mCurrentCalls.add(ixbetixApi.actorRequest.likeComment(
                    celebrityId, comment.id, onToggleLikeCallback(comment)))
        } else {
            mCurrentCalls.add(ixbetixApi.actorRequest.dislikeComment(
                    celebrityId, comment.id, onToggleLikeCallback(comment)))
        }
    }

    /**
     * The new text is captured by the callback and handed back to onEditComment or
     * onFailedEditComment, so the view gets the text it sent, not anything read from the response.
     */
    fun editComment(celebrityId: Int, commentId: Int, comment: String) {
        mCurrentCalls.add(ixbetixApi.actorRequest.editComment(
                celebrityId, commentId, comment, onEditCommentCallback(comment)))
    }

    /**
     * The callback holds this CommentItemView until the request ends, then passes it back to
     * onDeleteComment or onFailedDeleteComment.
     */
    fun deleteComment(celebrityId: Int, commentId: Int, view: CommentItemView) {
        mCurrentCalls.add(ixbetixApi.actorRequest.deleteComment(
                celebrityId, commentId, onDeleteCommentCallback(view)))
    }

    private fun onCelebrityCallback(): BasePresenter<CelebrityDetailView>.ApiCallback<Celebrity> {
        return object : ApiCallback<Celebrity>() {

            override fun onResponse(call: Call<Celebrity>, response: Response<Celebrity>) {
                super.onResponse(call, response)
                // body() is read once, so the validity check and the view call use the same
                // object; an invalid response and a null body both take the failure path.
                response.body().let {
                    if (response.isValid() && it != null) {
                        mView?.onCelebrityLoaded(it)
                    } else {
                        mView?.onFailedLoadingCelebrity()
                    }
                }
            }

            override fun onFailure(call: Call<Celebrity>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingCelebrity()
            }
        }
    }

    private fun onCelebrityMoviesCallback(): BasePresenter<CelebrityDetailView>.ApiCallback<MovieList> {
        return object : ApiCallback<MovieList>() {

            override fun onResponse(call: Call<MovieList>, response: Response<MovieList>) {
                super.onResponse(call, response)
                response.body().let {
                    // A null or empty movies list is treated like an error, so
                    // onCelebrityMoviesLoaded never receives a MovieList without movies.
                    if (response.isValid() && it != null && !it.movies.isNullOrEmpty()) {
                        mView?.onCelebrityMoviesLoaded(it)
                    } else {
                        mView?.onFailedLoadingCelebrityMovies()
                    }
                }
            }

            override fun onFailure(call: Call<MovieList>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingCelebrityMovies()
            }
        }
    }

    private fun onCommentsCallback(): BasePresenter<CelebrityDetailView>.ApiCallback<CommentList> {
        return object : ApiCallback<CommentList>() {

            override fun onResponse(call: Call<CommentList>, response: Response<CommentList>) {
                super.onResponse(call, response)
                response.body().let {
                    // The same rule applies to comments: onCelebrityCommentsLoaded only ever gets
                    // a non-empty list.
                    if (response.isValid() && it != null && !it.list.isNullOrEmpty()) {
                        mView?.onCelebrityCommentsLoaded(it.list)
                    } else {
                        mView?.onFailedLoadingCelebrityComments()
                    }
                }
            }

            override fun onFailure(call: Call<CommentList>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedLoadingCelebrityComments()
            }
        }
    }

    private fun onToggleLikeCallback(comment: Comment): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                // Only an invalid response is reported, and it carries back the same Comment given
                // to toggleCommentLike; a valid one is silent.
                if (!response.isValid()) mView?.onFailedTogglingCommentLike(comment)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedTogglingCommentLike(comment)
            }
        }
    }

    private fun onEditCommentCallback(comment: String): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                // Success and failure both echo the submitted text, because the response body is
                // never read.
                if (response.isValid()) mView?.onEditComment(comment)
                else mView?.onFailedEditComment(comment)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedEditComment(comment)
            }
        }
    }

    private fun onDeleteCommentCallback(view: CommentItemView): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                // The view that asked for the delete gets the outcome, whichever way the request
                // ends.
                if (response.isValid()) mView?.onDeleteComment(view)
                else mView?.onFailedDeleteComment(view)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedDeleteComment(view)
            }
        }
    }
}
