/*
 * Declares the callbacks a comment screen implements to learn the outcome of deleting, editing and
 * liking comments.
 */
package com.ixbetix.comment.presenter

import com.ixbetix.api.models.comment.Comment
import com.ixbetix.comment.ui.CommentItemView

interface CommentView2 {
    fun onDeleteComment(commentItemView: CommentItemView)
    fun onEditComment(comment: String)
    fun onFailedTogglingCommentLike(comment: Comment)
    fun onFailedEditComment(comment: String)
    fun onFailedDeleteComment(commentItemView: CommentItemView)
}
