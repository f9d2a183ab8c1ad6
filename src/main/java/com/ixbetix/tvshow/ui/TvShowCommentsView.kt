/*
 * Custom ConstraintLayout that previews a show's comments: up to three comments, each possibly
 * followed by its first reply, plus a count, a plural section header and the session user's
 * avatar. displayComments and displayNoComments both clear the container and reset section
 * visibility, so either can be called again to redraw. Clicks post events on the default EventBus.
 * removeCommentView and updateComment work on the child views already added.
 */
package com.ixbetix.tvshow.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.comment.Comment
import com.ixbetix.api.models.comment.CommentList
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.views.MenuSectionView
import com.ixbetix.tvshow.events.OpenAllCommentsEvent

import org.greenrobot.eventbus.EventBus

class TvShowCommentsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val commentsTopDivider: View by ViewUtils2.bind(this, R.id.tvs_comments_divider)
    private val commentsSection: TextView by ViewUtils2.bind(this, R.id.tvs_comments_section)
    private val commentsContainer: LinearLayout by ViewUtils2.bind(this, R.id.tvs_comments_container)
    private val allCommentsBtn: LinearLayout by ViewUtils2.bind(this, R.id.tvs_all_comments)
    private val commentsCount: TextView by ViewUtils2.bind(this, R.id.tvs_comment_count)
    private val avatar: ImageView by ViewUtils2.bind(this, R.id.tvs_add_comment_avatar)
    private val commentTvShowText: TextView by ViewUtils2.bind(this, R.id.tvs_add_comment_text)

    /**
     * The bound views above are looked up by id inside this view, so the layout must be inflated
     * before any of them is used.
     */
    init {

        // Inflate view
        inflate(context, R.layout.view_tv_show_comments, this)

        // Avatar click
        avatar.setOnClickListener {
            val user = IxbetixApi.getInstance().user
            // With no session user, tapping the avatar does nothing.
            if (user != null)
                EventBus.getDefault().post(UserSelectedEvent(user!!))
        }

        // The all-comments button and the add-comment prompt post the same event.
        allCommentsBtn.setOnClickListener {
            EventBus.getDefault().post(OpenAllCommentsEvent())
        }

        commentTvShowText.setOnClickListener {
            EventBus.getDefault().post(OpenAllCommentsEvent())
        }
    }

    /**
     * The count and header use itemCount, while at most three comments are drawn, so itemCount 5
     * shows 5 with the all-comments button visible, and itemCount 3 hides that button.
     */
    fun displayComments(commentList: CommentList, listener: CommentItemView.CommentItemListener) {

        // Initialise updates with animation
        TransitionManager.beginDelayedTransition(commentsContainer, AutoTransition())

        // Reset comment views
        commentsContainer.removeAllViews()

        // Reset section views
        commentsContainer.visibility = View.VISIBLE
        commentsTopDivider.visibility = View.VISIBLE
        commentsSection.visibility = View.VISIBLE
        allCommentsBtn.visibility = if (commentList.itemCount > 3)
            View.VISIBLE else View.GONE

        // Set user section
        setUserSection()

        // Set number of comments
        commentsCount.text = commentList.itemCount.toString()
        // itemCount both picks the plural form and fills the number into the string.
        commentsSection.text = resources.getQuantityString(R.plurals.tvs_comments,
            commentList.itemCount, commentList.itemCount)

        // Set comments section
        for(comment in commentList.list.take(3))
            addCommentWithMovieReply(listener, commentsContainer, comment)
    }

    /**
     * The avatar is still refreshed, so the add-comment prompt keeps a current image.
     */
    fun displayNoComments() {

        // Reset comment views
        commentsContainer.removeAllViews()

        // Hide sections
        commentsContainer.visibility = View.GONE
        commentsTopDivider.visibility = View.GONE
        commentsSection.visibility = View.GONE
        allCommentsBtn.visibility = View.GONE

        // Update user section
        setUserSection()
    }

    /**
     * Removes only this view, so a divider and reply view added after it stay in the container.
     */
    fun removeCommentView(view: CommentItemView) {
        commentsContainer.removeView(view)
    }

    /**
     * Nothing in this class sets the prompt text back.
     */
    fun setEpisodeTexts() {
        commentTvShowText.setText(R.string.episode_comment)
    }

    /**
     * Adds the comment and, when it has replies, a divider and a view for replies[0] only, flagged
     * with the total reply count.
     */
    private fun addCommentWithMovieReply(listener: CommentItemView.CommentItemListener,
                                         layout: LinearLayout, comment: Comment) {

        // Add comment
        val commentItemView = CommentItemView(context)
        commentItemView.setComment(listener, comment)
        commentItemView.overrideBackgroundColor(Color.TRANSPARENT)
        commentItemView.displayComment()
        layout.addView(commentItemView)

        // Get only movie comment reply
        if(!comment.replies.isNullOrEmpty()) {

            // Add divider
            val divider = MenuSectionView(context)
            divider.setDivider(0.5, 0, 0, "#e7e7e7", false)
            layout.addView(divider)

            // Get single reply (that's our movie reply)
            val hiddenMovieCommentReply = comment.replies[0]

            // If the reply has no object, take the parent's and link the parent
            if (hiddenMovieCommentReply.`object` == null && comment.`object` != null) {
                // This changes the reply object held in the comment's own list.
                hiddenMovieCommentReply.`object` = comment.`object`
                hiddenMovieCommentReply.parent = comment
            }

            // Add reply view
            val commentReplyItemView = CommentItemView(context)
            commentReplyItemView.setComment(listener, hiddenMovieCommentReply, false, false)
            commentReplyItemView.setMovieReply(true, comment.replies.size)
            commentReplyItemView.setSingleCommentReply(true)
            commentReplyItemView.displayComment()
            layout.addView(commentReplyItemView)
        }
    }

    private fun setUserSection() {

        // Get current session account image
        var userId: Any = 0
        // With no user or a null id, id 0 is used for the image URL.
        val user = IxbetixApi.getInstance().user
        if (user != null)
            userId = user.id ?: 0

        // Show user avatar
        val userImageUrl = IxbetixApi.getInstance().imageBuilder.getUserImageUrl(userId.toString(), 200)
        // Load failures fall back to a default rounded avatar drawn from resources.
        ImageLoader.with(this)
            .load(userImageUrl)
            .circleCrop()
            .placeholder(R.drawable.bg_elevation_avatar)
            .error(BitmapEffects.getDefaultRoundedAvatar(resources))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(avatar)
    }

    /**
     * Checks only direct children and refreshes the like score of the first matching comment view;
     * with no match, nothing happens.
     */
    fun updateComment(comment: Comment) {
        for(i in 0 until commentsContainer.childCount) {
            val childAt = commentsContainer.getChildAt(i)
            if(childAt is CommentItemView) {
                if (childAt.comment.id === comment.id) {
                    childAt.updateLikeScore()
                    return
                }
            }
        }
    }
}
