/*
 * Presenter for an episode's comment thread. Each public method starts one request on ixbetixApi,
 * adds the returned call to mCurrentCalls, and passes a callback built by a matching private
 * factory; that callback reports success or failure back to mView. Paging state lives in page and
 * commentList, which loadComments, loadMore, hasMore and the list callback share; loadComments
 * resets page to 1 and must run before loadMore steps it forward. Posting takes two steps:
 * addComment reports a ticket id to the view, and getObjectIdFromTicket takes a ticket id and
 * builds a local Comment from the object id the server returns.
 */
package com.ixbetix.comment.presenter

import android.view.View
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.Ticket
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.api.models.comment.CommentObject
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.generic.mvp.BasePresenter
import com.ixbetix.generic.utils.isValid
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentPresenter2(private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()) :
    BasePresenter<CommentView>(), CommentPresenter {

    /**
     * Holds only the last page's response, since each list response replaces it, so hasMore
     * reflects whichever page arrived most recently.
     */
    private var commentList: CommentList? = null
    /**
     * One-based number of the page most recently requested; loadMore raises it before sending, and
     * both failure paths lower it again unless it is 1.
     */
    private var page = 1

    companion object {
        /**
         * Page size sent with every comments request.
         */
        const val SIZE = 20
    }

    /**
     * Starts over from page 1; the sort's enum name is sent, or null when no sort is given.
     */
    override fun loadComments(episodeId: Int, sort: CommentSort?) {
        page = 1
        mCurrentCalls.add(
            ixbetixApi.episodeRequest.getComments(
                episodeId,
                page,
                SIZE,
                sort?.name,
                null,
                onTvShowCommentsCallback(episodeId)
            )
        )
    }

    /**
     * Page is incremented before the request, so after loadComments the first loadMore fetches
     * page 2; the sort is sent again with each page, so callers pass the one used for page 1 to
     * keep the ordering consistent.
     */
    override fun loadMore(episodeId: Int, sort: CommentSort?) {
        page++
        mCurrentCalls.add(
            ixbetixApi.episodeRequest.getComments(
                episodeId, page, SIZE, sort?.name, null,
                onTvShowCommentsCallback(episodeId)
            )
        )
    }

    /**
     * False until the first list response arrives, and false when that response's body was null.
     */
    override fun hasMore(): Boolean = commentList?.hasMore() ?: false

    /**
     * A plusOne of 0 sends likeComment; any other value, including a negative one, sends
     * dislikeComment.
     */
    override fun toggleCommentLike(episodeId: Int, comment: Comment) {
        if (comment.plusOne == 0) {
            mCurrentCalls.add(
                ixbetixApi.episodeRequest.likeComment(
                    episodeId,
                    comment.id,
                    onToggleLikeCallback(comment)
                )
            )
        } else {
            mCurrentCalls.add(
                ixbetixApi.episodeRequest.dislikeComment(
                    episodeId,
                    comment.id, onToggleLikeCallback(comment)
                )
            )
        }
    }

    /**
     * replyToId is passed through as given; on success the view receives a ticket id, not a
     * comment id, through onAddComment.
     */
    override fun addComment(episodeId: Int, comment: String, replyToId: Int?) {
        mCurrentCalls.add(
            ixbetixApi.episodeRequest.addComment(
                episodeId,
                comment,
                replyToId,
                onAddCommentCallback(comment)
            )
        )
    }

    /**
     * The new text is captured by the callback so the view receives it on both success and
     * failure.
     */
    override fun editComment(episodeId: Int, commentId: Int, comment: String) {
        mCurrentCalls.add(
            ixbetixApi.episodeRequest.editComment(
                episodeId,
                commentId,
                comment,
                onEditCommentCallback(comment)
            )
        )
    }

    /**
     * The view is not part of the request; it is handed back to mView so the caller knows which
     * row the result concerns.
     */
    override fun deleteComment(episodeId: Int, commentId: Int, view: View) {
        mCurrentCalls.add(
            ixbetixApi.episodeRequest.deleteComment(
                episodeId,
                commentId,
                onDeleteCommentCallback(view)
            )
        )
    }

    /**
     * Only ticketId is sent; count, comment, user and episode ride along to the callback, which
     * builds the local comment or reports failure with count raised by one.
     */
    override fun getObjectIdFromTicket(ticketId: String, count: Int, comment: String, user: User?, episode: Any?) {
        mCurrentCalls.add(
            ixbetixApi.appRequest.getObjectId(
                ticketId,
                onObjectIdCallback(ticketId, comment, count, user, episode)
            )
        )
    }

    /**
     * The reply response arrives as a single Comment and reaches onRepliesLoaded unchanged.
     */
    override fun loadCommentReplies(episodeId: Int, commentId: Int) {
        mCurrentCalls.add(
            ixbetixApi.episodeRequest.getRepliesForComment(
                episodeId,
                commentId,
                onCommentRepliesCallback()
            )
        )
    }

    /**
     * episodeId is captured so every comment on the page can be tagged with it.
     */
    private fun onTvShowCommentsCallback(episodeId: Int): Callback<CommentList?> {
        return object : ApiCallback<CommentList?>() {
            override fun onResponse(call: Call<CommentList?>, response: Response<CommentList?>) {
                super.onResponse(call, response)
                // Only the first page hides the loading indicator; responses for later pages leave
                // it as it is.
                if (page == 1) {
                    mView?.hideLoading()
                }
                if (response.isValid()) {
                    commentList = response.body()
                    val list: MutableList<Comment> = ArrayList()
                    // Flattens the page so each top-level comment is followed by at most one
                    // reply; 20 comments that all have replies give a list of 40 items.
                    commentList?.list?.let {
                        for (comment in it) {
                            val commentObject = CommentObject()
                            commentObject.type = Notification.ObjectType.episode
                            // Tagged as an episode object with the requested episodeId, whatever
                            // object the server sent.
                            commentObject.id = episodeId
                            comment.`object` = commentObject
                            comment.isResponse = false
                            list.add(comment)
                            val replies =
                                if (comment.replies == null) emptyList() else comment.replies
                            if (replies.isNotEmpty()) {
                                // Only the first reply is shown inline below its parent comment
                                val replyComment: Comment = comment.replies[0]
                                // The parent's object was set just above, so a reply without its
                                // own object always inherits the parent's episode tag.
                                if (replyComment.`object` == null && comment.`object` != null) {
                                    replyComment.`object` = comment.`object`
                                }
                                // isResponse marks the reply so it can be told apart from
                                // top-level comments in the flat list.
                                replyComment.isResponse = true
                                list.add(replyComment)
                            }
                        }
                    }
                    // A valid response with a null body sends nothing to the view, neither a
                    // loaded list nor a failure.
                    commentList?.let {
                        mView?.onCommentsLoaded(list)
                    }
                } else {
                    // The failed page is asked for again by the next loadMore.
                    if (page > 1) page--
                    mView?.onFailedLoadingComments()
                }
            }

            /**
             * A network failure is handled like an invalid response: the page step is undone and
             * the view is told loading failed.
             */
            override fun onFailure(call: Call<CommentList?>, t: Throwable) {
                super.onFailure(call, t)
                if (page > 1) page--
                mView?.onFailedLoadingComments()
            }
        }
    }

    /**
     * Success is silent; the view hears only of failures and gets the same comment object back.
     */
    private fun onToggleLikeCallback(comment: Comment): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                super.onResponse(call, response)
                if (!response.isValid()) {
                    mView?.onFailedTogglingCommentLike(comment)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedTogglingCommentLike(comment)
            }
        }
    }

    /**
     * The text is captured so the view can pair it with the ticket id; a valid response with a
     * null body calls neither onAddComment nor onFailedAddingComment.
     */
    private fun onAddCommentCallback(comment: String): Callback<Ticket> {
        return object : ApiCallback<Ticket>() {
            override fun onResponse(call: Call<Ticket>, response: Response<Ticket>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    response.body()?.let {
                        mView?.onAddComment(comment, it.ticketId)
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
    }

    private fun onEditCommentCallback(comment: String): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                super.onResponse(call, response)
                if (response.isValid()) {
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
    }

    private fun onDeleteCommentCallback(view: View): Callback<ResponseBody> {
        return object : ApiCallback<ResponseBody>() {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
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
    }

    /**
     * count is passed back raised by one on every failure; with count 2, an invalid response or
     * network error reports 3 along with the same ticket id and text.
     */
    private fun onObjectIdCallback(ticketId: String, commentText: String, count: Int, user: User?, episode: Any?): Callback<Ticket?> {
        return object : ApiCallback<Ticket?>() {
            override fun onResponse(call: Call<Ticket?>, response: Response<Ticket?>) {
                super.onResponse(call, response)
                if (response.isValid()) {
                    response.body()?.let {
                        val comment = Comment()
                        comment.comment = commentText
                        // The server's objectId becomes the comment's id.
                        comment.id = it.objectId
                        comment.replies = null
                        // The timestamp is in whole seconds; for example, 12345 ms gives 12.
                        comment.timestamp = System.currentTimeMillis() / 1000
                        comment.user = user
                        val commentObject = CommentObject()
                        commentObject.type = Notification.ObjectType.episode
                        // When episode is not an Episode, including null, the id falls back to 0.
                        commentObject.id = (episode as? Episode)?.id ?: 0
                        comment.`object` = commentObject
                        mView?.onAddCommentToList(comment)
                    }
                } else {
                    mView?.onFailedRetrievingObjectId(commentText, count + 1, ticketId)
                }
            }

            override fun onFailure(call: Call<Ticket?>, t: Throwable) {
                super.onFailure(call, t)
                mView?.onFailedRetrievingObjectId(commentText, count + 1, ticketId)
            }
        }
    }

    /**
     * Both invalid responses and network errors go to onFailedLoadingReplies; a valid response
     * with a null body calls neither view method.
     */
    private fun onCommentRepliesCallback(): Callback<Comment?> = object : ApiCallback<Comment?>() {
        override fun onResponse(call: Call<Comment?>, response: Response<Comment?>) {
            super.onResponse(call, response)
            if (response.isValid()) {
                response.body()?.let {
                    mView?.onRepliesLoaded(it)
                }
            } else {
                mView?.onFailedLoadingReplies()
            }
        }

        override fun onFailure(call: Call<Comment?>, t: Throwable) {
            super.onFailure(call, t)
            mView?.onFailedLoadingReplies()
        }
    }
}
