/*
 * Shows a Comment in the feed. getView builds a CommentItemView in code instead of inflating a
 * layout. bind acts only when it is handed such a view: it passes the callback, the comment, a
 * true flag and the notification action, hides the object view, then displays the comment.
 */
package com.ixbetix.home.feed2

import android.view.View
import android.view.ViewGroup
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.generic.adapter.ViewBinder

class CommentItem(private val callback: CommentItemView.CommentItemListener, private val comment: Comment, private val action: Notification.Action) : ViewBinder() {

    companion object {
        const val TYPE: Int = 5007

        fun getView(parent: ViewGroup): View {
            return CommentItemView(parent.context)
        }
    }

    override fun bind(view: View, position: Int) {
        if (view is CommentItemView) {
            view.setComment(callback,
                    comment,
                    true,
                    action)
            view.showObjectView(false)
            view.displayComment()
        }
    }

    override fun getType(): Int {
        return TYPE
    }
}
