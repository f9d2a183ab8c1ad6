/*
 * CommentPresenter declares what the comment screen asks its presenter to do for one object: load
 * and page comments with an optional sort, load replies, toggle likes, and add, edit or delete
 * comments. The outcomes are reported through the matching CommentView callbacks.
 */
package com.ixbetix.comment.presenter

import android.view.View
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.user.User
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.generic.mvp.MvpPresenter

interface CommentPresenter : MvpPresenter<CommentView> {

    fun loadComments(objectId: Int, sort: CommentSort? = null)
    fun loadMore(objectId: Int, sort: CommentSort? = null)
    fun hasMore(): Boolean
    fun loadCommentReplies(commentId: Int, objectId: Int)
    fun toggleCommentLike(commentId: Int, comment: Comment)
    fun addComment(objectId: Int, text: String, parentId: Int?)
    fun getObjectIdFromTicket(type: String, objectId: Int, text: String, user: User?, tag: Any?)
    fun deleteComment(objectId: Int, commentId: Int, parent: View)
    fun editComment(objectId: Int, commentId: Int, text: String)
}
