/*
 * Loads pages of comments for one tv show and sends likes, new comments, edits, deletions and
 * reply requests through the API's tv show request, handing each outcome to the attached view.
 * Each public method adds one asynchronous call to mCurrentCalls. Each call is paired with a
 * callback from a private factory that captures the arguments the view needs back on success or
 * failure. The page counter and the last received list are the shared state: loadComments resets
 * the page, loadMore advances it, the list callback steps it back on failure, and hasMore reads
 * the stored list. Adding a comment takes two steps: addComment yields a ticket id, then
 * getObjectIdFromTicket turns that ticket into the comment's id before the comment is put into the
 * list.
 */
package com.ixbetix.comment.presenter

import android.view.View
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.Ticket
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.comment.CommentObject
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.tvshow.TvShow
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter class for retrieving tv show comments from Ixbetix API
 */
class TvShowCommentPresenter(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) : BasePresenter<CommentView>(), CommentPresenter {
    companion object {
        /**
         * Number of comments asked for in every list request, first page or later.
         */
        const val SIZE = 20
    }

    /**
     * Body of the most recent valid list response, replaced on each one, so hasMore always
     * reflects only the last page received.
     */
    private var commentList: CommentList? = null
    /**
     * One-based page of the current list request; the list callback reads it to decide whether to
     * hide loading and whether to step back.
     */
    private var page = 1

    override fun loadComments(id: Int, sort: CommentSort?) {
        // Resetting before the request makes a reload start over, e.g. after three loadMore calls
        // the page goes from 4 back to 1.
        page = 1
        mCurrentCalls.add(ixbetixApi.tvShowRequest.getComments(id, page, SIZE, sort?.name,
                null,
                onTvShowCommentsCallback(id)))
    }

    override fun loadMore(id: Int, sort: CommentSort?) {
        // Incremented before the request is built, so the call asks for the new page; a failure in
        // the callback undoes it, e.g. 2 becomes 3, then a failure returns it to 2.
        page++
        mCurrentCalls.add(ixbetixApi.tvShowRequest.getComments(id, page, SIZE, sort?.name,
                null,
                onTvShowCommentsCallback(id)))
    }

    override fun toggleCommentLike(id: Int, comment: Comment) {
        // A plusOne of zero sends a like; any other value sends a dislike. The view hears back
        // only when the toggle does not go through.
        if (comment.plusOne == 0) {
            mCurrentCalls.add(ixbetixApi.tvShowRequest.likeComment(id, comment.id, onToggleLikeCallback(comment)))
        } else {
            mCurrentCalls.add(ixbetixApi.tvShowRequest.dislikeComment(id, comment.id, onToggleLikeCallback(comment)))
        }
    }

    override fun addComment(id: Int, comment: String, parentId: Int?) {
        // The text is captured so the view gets it back together with the ticket id from the
        // response.
        mCurrentCalls.add(ixbetixApi.tvShowRequest.addComment(id, comment, parentId, onAddCommentCallback(comment)))
    }

    override fun editComment(id: Int, commentId: Int, comment: String) {
        mCurrentCalls.add(ixbetixApi.tvShowRequest.editComment(id, commentId, comment, onEditCommentCallback(comment)))
    }

    override fun deleteComment(id: Int, commentId: Int, view: View) {
        // The view is carried into the callback so the caller learns which row the outcome belongs
        // to.
        mCurrentCalls.add(ixbetixApi.tvShowRequest.deleteComment(id, commentId, onDeleteCommentCallback(view)))
    }

    override fun getObjectIdFromTicket(ticketId: String, count: Int, comment: String, user: User?, tvShow: Any?) {
        // count is the number of attempts made so far; on failure the callback reports count + 1,
        // so the caller can decide whether to try again.
        mCurrentCalls.add(ixbetixApi.appRequest.getObjectId(ticketId, onObjectIdCallback(ticketId, comment, count, user, tvShow)))
    }

    override fun loadCommentReplies(id: Int, commentId: Int) {
        mCurrentCalls.add(ixbetixApi.tvShowRequest.getRepliesForComment(id, commentId, onCommentRepliesCallback()))
    }

    override fun hasMore(): Boolean {
        // Before any list has been stored, there are no more pages.
        return commentList?.hasMore() ?: false
    }

    /**
     * This callback will retrieve the list of first level tv show comments
     * and add to the list the first reply that those comments may have.
     * The replies have an extra variable [Comment.isResponse] that will help
     * distinguish them from the main comments.
     */
    private fun onTvShowCommentsCallback(tvShowId: Int): Callback<CommentList> = object : ApiCallback<CommentList>() {
        override fun onResponse(call: Call<CommentList>, response: Response<CommentList>) {
            super.onResponse(call, response)

            // Only the first page hides the loading indicator, whether the response is valid or
            // not.
            if (page == 1) mView?.hideLoading()

            if (response.isValid()) {
                commentList = response.body()

                val comments = mutableListOf<Comment>()
                commentList?.list?.forEach { item: Comment ->
                    item.`object` = CommentObject().apply {
                        this.type = Notification.ObjectType.serie
                        this.id = tvShowId
                    }
                    item.isResponse = false
                    comments.add(item)

                    // Example: parents A (replies r1, r2) and B (no replies) give the flat list A,
                    // r1, B.
                    val replies = item.replies ?: emptyList()
                    if(replies.isNotEmpty()) {
                        // Only the first reply is listed, right after its parent comment
                        val replyChild = item.replies[0]
                        // A reply without its own object takes the parent's, so both point at the
                        // same tv show.
                        if(replyChild.`object` == null && item.`object` != null) {
                            replyChild.`object` = item.`object`
                        }
                        replyChild.isResponse = true

                        comments.add(replyChild)
                    }
                }

                // let only runs when the body was non-null; a valid response with a null body
                // sends nothing to the view.
                commentList?.let { mView?.onCommentsLoaded(comments) }
            } else {
                // The failed page is asked for again by the next loadMore.
                if (page > 1) page--
                mView?.onFailedLoadingComments()
            }
        }

        override fun onFailure(call: Call<CommentList>, t: Throwable) {
            super.onFailure(call, t)
            // Same step-back as for an invalid response: a network error on page 3 leaves page at
            // 2.
            if (page > 1) page--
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

    private fun onAddCommentCallback(comment: String): Callback<Ticket> = object : ApiCallback<Ticket>() {
        override fun onResponse(call: Call<Ticket>, response: Response<Ticket>) {
            super.onResponse(call, response)
            if (response.isValid()) {
                // A valid response with a null body reaches neither onAddComment nor the failure
                // path.
                response.body()?.let { ticket ->
                    mView?.onAddComment(comment, ticket.ticketId)
                }
            } else {
                mView?.onFailedAddingComment()
            }
        }

        override fun onFailure(call: Call<Ticket>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedAddingComment()
        }
    }

    private fun onEditCommentCallback(comment: String) = object : ApiCallback<ResponseBody>() {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)
            if (response.isValid()) {
                // The view gets the new text back on success and on failure alike.
                mView?.onEditComment(comment)
            } else {
                mView?.onFailedEditComment(comment)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedEditComment(comment)
        }
    }

    private fun onDeleteCommentCallback(view: View) = object : ApiCallback<ResponseBody>() {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            super.onResponse(call, response)
            if (response.isValid()) {
                mView?.onDeleteComment(view)
            } else {
                mView?.onFailedDeleteComment(view)
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedDeleteComment(view)
        }
    }

    private fun onObjectIdCallback(ticketId: String, comment: String, count: Int, user: User?, tvShow: Any?) = object : ApiCallback<Ticket>() {
        override fun onResponse(call: Call<Ticket>, response: Response<Ticket>) {
            super.onResponse(call, response)
            if (response.isValid()) {
                response.body()?.let {
                    // Builds the comment locally from the captured text and user, with the
                    // server's object id as its id, so it can be shown without reloading the list.
                    mView?.onAddCommentToList(Comment().apply {
                        this.comment = comment
                        this.id = it.objectId
                        this.replies = null
                        // Integer division turns milliseconds into whole seconds, e.g. 12,345 ms
                        // becomes 12.
                        this.timestamp = System.currentTimeMillis() / 1000
                        this.user = user

                        this.`object` = CommentObject().apply {
                            this.type = Notification.ObjectType.serie
                            // If tvShow is null or not a TvShow, the object id falls back to 0.
                            this.id = (tvShow as? TvShow)?.id ?: 0
                        }
                    })
                }
            } else {
                // Report the failure with the next attempt count
                mView?.onFailedRetrievingObjectId(comment, count + 1, ticketId)
            }
        }

        override fun onFailure(call: Call<Ticket>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedRetrievingObjectId(comment, count + 1, ticketId)
        }
    }

    private fun onCommentRepliesCallback(): Callback<Comment> = object : ApiCallback<Comment>() {
        override fun onResponse(call: Call<Comment>, response: Response<Comment>) {
            super.onResponse(call, response)
            if (response.isValid()) {
                // The body is passed to the view whole; a valid response with a null body gives no
                // callback.
                response.body()?.let { comment: Comment ->
                    mView?.onRepliesLoaded(comment)
                }
            } else {
                mView?.onFailedLoadingReplies()
            }
        }

        override fun onFailure(call: Call<Comment>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingReplies()
        }
    }
}
