/*
 * CommentView declares the callbacks a comment presenter reports to, mostly in success and failure
 * pairs per operation. Several failure callbacks receive the comment, text or parent view
 * involved, so the screen can act on that item.
 */
package com.ixbetix.comment.presenter

import android.view.View
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.generic.mvp.MvpView

interface CommentView : MvpView {
    fun onCommentsLoaded(comments: List<Comment>)
    fun onFailedLoadingComments()
    fun onRepliesLoaded(comment: Comment)
    fun onFailedLoadingReplies()
    fun onFailedTogglingCommentLike(comment: Comment)
    fun onAddCommentToList(comment: Comment)
    fun onAddComment(type: String, text: String)
    fun onFailedAddingComment()
    fun hideLoading()
    fun onFailedRetrievingObjectId(type: String, objectId: Int, text: String)
    fun onDeleteComment(parent: View)
    fun onEditComment(text: String)
    fun onFailedDeleteComment(parent: View)
    fun onFailedEditComment(text: String)
}
