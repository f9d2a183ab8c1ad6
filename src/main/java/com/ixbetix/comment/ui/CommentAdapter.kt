/*
 * Shows Comment objects as CommentItemView rows and sets each row up by the mode given at
 * construction. In user-comments mode a row shows its object view and the owner rating. In list
 * mode responses are marked as replies. The adapter owns the list: the add and clear methods
 * change it without notifying, so the caller must notify, while remove notifies by itself.
 */
package com.ixbetix.comment.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.comment.Comment

class CommentAdapter(private val commentType: Int) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    private val comments = mutableListOf<Comment>()
    /**
     * Stays null until setCommentCallback is called, and is passed as it is to every row bound.
     */
    private var callback: CommentItemView.CommentItemListener? = null

    companion object {
        const val TYPE_USER_COMMENTS = 0
        const val TYPE_COMMENT_LIST = 1
    }

    /**
     * viewType is ignored: every row is a CommentItemView, which onBindViewHolder relies on when it
     * casts itemView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder = CommentViewHolder(CommentItemView(parent.context))

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        val comment = comments[position]
        val commentView = holder.itemView as CommentItemView
        // With any other commentType neither branch runs, so the row is bound but never configured
        // or displayed.
        when(commentType) {
            TYPE_USER_COMMENTS -> {
                commentView.setComment(callback, comment)
                commentView.showObjectView(true)
                commentView.useOwnerRating(true)
                commentView.displayComment()
            }
            TYPE_COMMENT_LIST -> {
                if(comment.isResponse) {
                    commentView.setComment(callback, comment, false, false)
                    // Reply count is taken from the item just above this response
                    commentView.setMovieReply(true, comments[position-1].replies.size)
                    commentView.setSingleCommentReply(true)
                } else {
                    commentView.setComment(callback, comment)
                    commentView.setMovieReply(false, 0)
                    commentView.setSingleCommentReply(false)
                }
                commentView.useOwnerRating(false)
                commentView.displayComment()
            }
        }
    }

    override fun getItemCount(): Int = comments.size

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method afterwards.
     */
    fun addComment(comment: Comment) {
        comments.add(comment)
    }

    fun addAllComments(comments: List<Comment>) {
        this.comments.addAll(comments)
    }

    fun addComment(index: Int, comment: Comment) {
        comments.add(index, comment)
    }

    fun remove(comment: Comment) {
        val position = comments.indexOf(comment)
        comments.remove(comment)
        notifyItemRemoved(position)
        // Also rebinds the rows below, so responses that read the item above pick up their new
        // neighbour; removing index 2 of 5 rebinds range (2, 2).
        notifyItemRangeChanged(position, comments.size - position)
    }

    fun setCommentCallback(callback: CommentItemView.CommentItemListener) {
        this.callback = callback
    }

    fun clearComments() {
        comments.clear()
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
