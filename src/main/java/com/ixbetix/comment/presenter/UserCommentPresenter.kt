/*
 * Loads pages of comments written by one user, keeps only those on movies, tv shows or episodes,
 * and passes them to the attached view. Like toggles go to the movie, tv show or episode request,
 * depending on which method the caller picks. Each call is added to mCurrentCalls with a callback
 * that reports failures to the view. page and the last list are shared by loadComments, loadMore,
 * the list callback and hasMore. Adding, editing, deleting, ticket lookup and reply loading issue
 * no call here.
 */
package com.ixbetix.comment.presenter

import android.view.View
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter class for retrieving comments by a user from Ixbetix API
 */
class UserCommentPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<CommentView>(), CommentPresenter {
    companion object {
        /**
         * Page size for every user comment request.
         */
        const val SIZE = 10
    }

    private var commentList: CommentList? = null
    /**
     * Reset by loadComments and advanced by loadMore; it is public, so callers can also read or
     * set it.
     */
    var page = 1

    override fun loadComments(id: Int, sort: CommentSort?) {
        page = 1
        // The user id is sent as a string, and the sort argument is not used: the order sent is
        // always "rating".
        mCurrentCalls.add(ixbetixApi.userRequest.getCommentsForUser(
                id.toString(), page, SIZE,
                null, "rating",
                onUserCommentsCallback()))
    }

    override fun loadMore(id: Int, sort: CommentSort?) {
        page++
        mCurrentCalls.add(ixbetixApi.userRequest.getCommentsForUser(
                id.toString(), page, SIZE,
                null, "rating",
                onUserCommentsCallback()))
    }

    override fun toggleCommentLike(id: Int, comment: Comment) {
        if (comment.plusOne == 0) {
            // This toggle always uses the movie request; tv show and episode comments go through
            // the two methods below. A plusOne of zero likes, anything else dislikes.
            mCurrentCalls.add(ixbetixApi.movieRequest.likeComment(id, comment.id, onToggleLikeCallback(comment)))
        } else {
            mCurrentCalls.add(ixbetixApi.movieRequest.dislikeComment(id, comment.id, onToggleLikeCallback(comment)))
        }
    }

    /**
     * Same like/dislike rule, sent through the tv show request.
     */
    fun toggleTvShowCommentLike(id: Int, comment: Comment) {
        if (comment.plusOne == 0) {
            mCurrentCalls.add(ixbetixApi.tvShowRequest.likeComment(id, comment.id, onToggleLikeCallback(comment)))
        } else {
            mCurrentCalls.add(ixbetixApi.tvShowRequest.dislikeComment(id, comment.id, onToggleLikeCallback(comment)))
        }
    }

    /**
     * Same like/dislike rule, sent through the episode request.
     */
    fun toggleEpisodeCommentLike(id: Int, comment: Comment) {
        if (comment.plusOne == 0) {
            mCurrentCalls.add(ixbetixApi.episodeRequest.likeComment(id, comment.id, onToggleLikeCallback(comment)))
        } else {
            mCurrentCalls.add(ixbetixApi.episodeRequest.dislikeComment(id, comment.id, onToggleLikeCallback(comment)))
        }
    }

    override fun hasMore(): Boolean {
        return commentList?.hasMore() ?: false
    }

    /**
     * These CommentPresenter operations make no request and give the view no answer in this
     * presenter.
     */
    override fun addComment(id: Int, comment: String, parentId: Int?) {
        // no-op
    }

    override fun deleteComment(id: Int, commentId: Int, view: View) {
        // no-op
    }

    override fun editComment(id: Int, commentId: Int, comment: String) {
        // no-op
    }

    override fun getObjectIdFromTicket(ticketId: String, count: Int, comment: String, user: User?, tvShow: Any?) {
        // no-op
    }

    override fun loadCommentReplies(id: Int, commentId: Int) {
        // no-op
    }

    /**
     * This callback will retrieve the list of comments written by the user
     * and keep only those made on movies, tv shows or episodes.
     */
    private fun onUserCommentsCallback(): Callback<CommentList> = object : ApiCallback<CommentList>() {
        override fun onResponse(call: Call<CommentList>, response: Response<CommentList>) {
            super.onResponse(call, response)

            // Only the first page hides the loading indicator.
            if (page == 1) mView?.hideLoading()

            if (response.isValid()) {
                // The unfiltered page is stored, so hasMore follows the server's page and not how
                // many comments survive the filter.
                response.body()?.let { it: CommentList ->
                    commentList = it

                    val comments = mutableListOf<Comment>()
                    // Example: a page holding a movie comment, an episode comment and one whose
                    // object or type is null passes two comments on; a null list gives an empty
                    // one.
                    val filtered = it.list?.filter {
                        when (it.`object`?.type) {
                            Notification.ObjectType.movie  -> true
                            Notification.ObjectType.serie  -> true
                            Notification.ObjectType.episode  -> true
                            else -> false
                        }
                    } ?: emptyList()
                    comments.addAll(filtered)

                    mView?.onCommentsLoaded(comments)
                } ?: mView?.onFailedLoadingComments()
            } else {
                // An invalid response reports failure without changing page.
                mView?.onFailedLoadingComments()
            }
        }

        override fun onFailure(call: Call<CommentList>, t: Throwable) {
            super.onFailure(call, t)
            // A network failure is reported the same way as an invalid response.
            mView?.onFailedLoadingComments()
        }
    }

    private fun onToggleLikeCallback(comment: Comment): Callback<ResponseBody> = object : ApiCallback<ResponseBody>() {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)
            if (!response.isValid()) mView?.onFailedTogglingCommentLike(comment)
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedTogglingCommentLike(comment)
        }
    }
}
