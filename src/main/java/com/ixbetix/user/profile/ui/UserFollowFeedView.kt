/*
 * Draws a profile panel with follower and following counts above a short preview of the user's
 * feed. init inflates the layout and sets the icons and click listeners. Each tap posts an
 * EventBus event: FeedTabEvent(1) for followers, FeedTabEvent(0) for following, or an empty
 * Notification for the full feed. setFollowerFollowing fills in the labels and counts. displayFeed
 * inserts up to five notification rows, each followed by a divider, just above the layout's last
 * child.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ixbetix.R
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.events.FeedTabEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.getCompatDrawable
import com.ixbetix.generic.views.MenuSectionView
import com.ixbetix.home.notification.NotificationView

import org.greenrobot.eventbus.EventBus

class UserFollowFeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val userFollowerText: TextView by bind(R.id.user_followers_text)
    private val userFollowerCount: TextView by bind(R.id.user_followers_count)
    private val userFollowingText: TextView by bind(R.id.user_following_text)
    private val userFollowingCount: TextView by bind(R.id.user_following_count)
    private val userFollowerBtn: View by bind(R.id.user_followers)
    private val userFollowingBtn: View by bind(R.id.user_following)
    private val allFeedBtn: View by bind(R.id.user_all_feed)

    init {
        // The views used below are bound to ids in this layout, so inflation must happen before
        // any of them are read.
        LinearLayout.inflate(getContext(), R.layout.view_user_follower_following, this)
        this.orientation = LinearLayout.VERTICAL

        getCompatDrawable(getContext(), R.drawable.ic_follower_silvergrey_24dp).let { drawable ->
            userFollowerText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        }
        getCompatDrawable(getContext(), R.drawable.ic_following_silvergrey_24dp).let { drawable ->
            userFollowingText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        }

        userFollowerBtn.setOnClickListener { EventBus.getDefault().post(FeedTabEvent(1)) }
        userFollowingBtn.setOnClickListener { EventBus.getDefault().post(FeedTabEvent(0)) }
        // A blank Notification is posted as the event object, a different type from the
        // FeedTabEvent posted by the two buttons above.
        allFeedBtn.setOnClickListener { EventBus.getDefault().post(Notification()) }
    }

    fun setFollowerFollowing(user: User, isMe: Boolean) {
        // isMe chooses between the self and other-user wording for both labels; the counts are
        // shown with toString.
        userFollowerText.setText(if (isMe) R.string.all_followers_me else R.string.all_followers_other)
        userFollowingText.setText(if (isMe) R.string.all_following_me else R.string.all_following_other)

        userFollowerCount.text = user.followers.toString()
        userFollowingCount.text = user.following.toString()
    }

    fun displayFeed(feed: List<Notification>, user: User) {
        var i = 0
        val todisplay = ArrayList<Notification>()
        // Caps the preview at five items; a shorter feed gives fewer rows, and an empty feed adds
        // nothing.
        feed.take(5).forEach { todisplay.add(it) }
        todisplay.forEach { notification ->
            val notificationView = NotificationView(context)
            // Sets the given user on each notification, which changes the objects in the caller's
            // list.
            notification.user = user
            notification.user.name = user.name
            notificationView.setNotification(notification, user, false)
            // Insert above the last child of the layout
            addView(notificationView, childCount - 1)
            val divider = MenuSectionView(context)
            // Addition of a long divider if item position is 4 (end of feed follow list)
            if (i != 4) {
                // Rows 0–3 get an inset divider, 82 when the device_type integer is positive and
                // 72 otherwise. Only the fifth row (i == 4) gets an inset of 0, so a feed shorter
                // than five never gets the full-width divider.
                divider.setDivider(1.0, if (resources.getInteger(R.integer.device_type) > 0) 82 else 72, 0, "#e7e7e7", false)
            } else {
                divider.setDivider(1.0, 0, 0, "#e7e7e7", false)
            }
            addView(divider, childCount - 1)
            // Counts the inserted rows so that the fifth one can be found.
            i += 1
        }
    }
}
