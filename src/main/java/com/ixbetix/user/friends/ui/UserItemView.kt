/*
 * Renders one user row inflated from list_item_friend: an avatar, a name, a follower or comment
 * count and a follow toggle. It has three styles: a light style for lists, a dark style in which
 * tapping the row opens the user's profile, and a fixed branded entry. Either user-binding method
 * stores the user and the follow state that the button later reports. Button taps go to whatever
 * listener setCallback installed. After the listener acts, updateFollowButton and
 * updateFollowerCount change the shown state in place, without rebinding.
 */
package com.ixbetix.user.friends.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.user.profile.ui.ProfileActivity

class UserItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * This is lateinit, so reading it before setUserLightTheme or setUserDarkTheme throws. The
     * update methods change this object directly.
     */
    lateinit var friend: User
    /**
     * This is the value sent to the listener on a button tap. It is set by each bind call and
     * replaced by updateFollowButton.
     */
    private var isMyFollowing: Boolean = false
    private var callback: OnToggleFollowListener? = null
    private val name: TextView by bind(R.id.friend_name)
    private val followers: TextView by bind(R.id.friend_followers)
    private val picture: ImageView by bind(R.id.friend_picture)
    private val followButton: ImageButton by bind(R.id.friend_follow)

    interface OnToggleFollowListener {
        fun onToggleFollowUser(isFollowing: Boolean, view: UserItemView)
    }

    /**
     * Wraps a Kotlin lambda so that both setCallback overloads store the same listener type.
     */
    private class ToggleFollowCallbackAdapter(private val callback: (isFollowing: Boolean, view: UserItemView) -> Unit) : OnToggleFollowListener {

        override fun onToggleFollowUser(isFollowing: Boolean, view: UserItemView) {
            callback(isFollowing, view)
        }

    }

    init {
        // Inflates the row layout with this view as its parent, so the bound child views sit under
        // this RelativeLayout.
        View.inflate(context, R.layout.list_item_friend, this)
    }

    fun setCallback(callback: OnToggleFollowListener) {
        this.callback = callback
    }

    fun setCallback(callback: (isFollowing: Boolean, view: UserItemView) -> Unit) {
        this.setCallback(ToggleFollowCallbackAdapter(callback))
    }

    fun setUserLightTheme(user: User, isFollowing: Boolean, isTopUser: Boolean) {
        this.friend = user
        this.isMyFollowing = isFollowing
        setBackgroundColor(Color.WHITE)
        // Shows followers when they are at least the comment count, and comments otherwise. For
        // example, 5 followers and 3 comments shows followers, while 2 and 7 shows the plural
        // comment text for 7. Equal counts, including both zero, take the followers branch, which
        // then prints the uppercased no-subscribers text.
        if (friend.getFollowers() >= friend.commentsCount) {
            val builder = StyledTextBuilder()
            if (user.getFollowers() == 0) {
                builder.append(resources.getString(R.string.no_subscribers).toUpperCase())
            } else {
                builder.appendBold(user.getFollowers().toString())
                builder.append(" ")
                // The quantity only selects the plural form; the number itself is appended
                // separately in bold just before.
                builder.append(resources.getQuantityText(R.plurals.profile_subscribers_count, user.getFollowers()).toString().toUpperCase())
            }
            followers.text = builder
        } else {
            followers.text = resources.getQuantityString(R.plurals.comment_count, friend.commentsCount, friend.commentsCount)
        }
        // Top-user lists show the full name; other lists show the short name.
        val username = if (isTopUser) friend.fullName else friend.name
        name.text = username
        // The avatar URL is sized to the people_search_result dimension. The placeholder shows
        // while loading, and a default rounded avatar shows if the load fails.
        ImageLoader.with(this)
                .load(IxbetixApi.getInstance().imageBuilder.getUserImageUrl(friend.id, resources.getDimensionPixelSize(R.dimen.people_search_result)))
                .circleCrop()
                .placeholder(R.drawable.bg_elevation_avatar)
                .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                .transition(withCrossFade())
                .into(picture)

        val me = IxbetixApi.getInstance().user
        // Hides the button on the signed-in user's own row (id match ignoring case); with nobody
        // signed in, the button is always shown.
        val showFollowButton = if (me != null) !friend.id.equals(me.id, ignoreCase = true) else true

        followButton.visibility = if (showFollowButton) View.VISIBLE else View.GONE
        // A true flag forces the followed look. When the flag is false, the user's own isFollowing
        // field picks between the followed and the follow look.
        if (isFollowing) {
            followButton.setBackgroundResource(R.drawable.btn_added_friend)
            followButton.setImageResource(R.drawable.ic_user_followed_white_18dp)
        } else {
            followButton.setBackgroundResource(if (!friend.isFollowing) R.drawable.btn_add_friend else R.drawable.btn_added_friend)
            followButton.setImageResource(if (!friend.isFollowing) R.drawable.ic_user_follow_blue_18dp else R.drawable.ic_user_followed_white_18dp)
        }
        // The listener gets isMyFollowing as read at tap time, not at bind time, so a later
        // updateFollowButton changes what the next tap reports. Taps do nothing until a callback
        // is set.
        followButton.setOnClickListener {
            if (callback != null) {
                callback!!.onToggleFollowUser(this@UserItemView.isMyFollowing, this@UserItemView)
            }
        }
    }

    /**
     * A null user returns at once, leaving the previous binding and listeners in place.
     */
    fun setUserDarkTheme(friend: User?, isFollowing: Boolean) {
        if (friend == null) return
        this.friend = friend
        this.isMyFollowing = isFollowing
        // Unlike the light style, the whole row is made clickable here, and below it opens the
        // profile.
        setBackgroundResource(R.drawable.selectable_background_ixbetix)
        isClickable = true

        name.setTextColor(Color.WHITE)
        followers.setTextColor(ResourcesCompat.getColor(resources, R.color.silverGrey, context.theme))
        val builder = StyledTextBuilder()
        // Builds the same follower text as the light style, except that the no-subscribers string
        // is not uppercased. This style never shows the comment count.
        if (friend.getFollowers() == 0) {
            builder.append(resources.getString(R.string.no_subscribers))
        } else {
            builder.appendBold(friend.getFollowers().toString())
            builder.append(" ")
            builder.append(resources.getQuantityText(R.plurals.profile_subscribers_count, friend.getFollowers()).toString().toUpperCase())
        }
        followers.text = builder
        name.text = friend.name
        ImageLoader.with(this)
                .load(IxbetixApi.getInstance().imageBuilder.getUserImageUrl(friend.id, resources.getDimensionPixelSize(R.dimen.people_search_result)))
                .circleCrop()
                .placeholder(R.drawable.bg_elevation_avatar)
                .error(BitmapEffects.getDefaultRoundedAvatar(resources))
                .transition(withCrossFade())
                .into(picture)

        val me = IxbetixApi.getInstance().user
        val showFollowButton = if (me != null) !friend.id.equals(me.id, ignoreCase = true) else true

        followButton.visibility = if (showFollowButton) View.VISIBLE else View.GONE
        if (isFollowing) {
            followButton.setBackgroundResource(R.drawable.btn_added_friend)
            followButton.setImageResource(R.drawable.ic_user_followed_white_18dp)
        } else {
            followButton.setBackgroundResource(if (!friend.isFollowing) R.drawable.btn_add_friend else R.drawable.btn_added_friend)
            followButton.setImageResource(if (!friend.isFollowing) R.drawable.ic_user_follow_blue_18dp else R.drawable.ic_user_followed_white_18dp)
        }
        followButton.setOnClickListener {
            if (callback != null) {
                callback!!.onToggleFollowUser(this@UserItemView.isMyFollowing, this@UserItemView)
            }
        }

        // Opens the profile of the user currently bound to this view
        setOnClickListener {
            // Reads friend at click time, so after a rebind a tap opens the newly bound user. A
            // null or blank id opens nothing.
            if (!this@UserItemView.friend.id.isNullOrBlank() && context != null) {
                context.startActivity(ProfileActivity.createIntent(context, this@UserItemView.friend))
            }
        }
    }

    /**
     * Shows a fixed branded entry with a local logo and no follow button. It does not set friend,
     * so the update methods need an earlier user binding to work.
     */
    fun setIxbetixUserDarkTheme() {
        setBackgroundResource(R.drawable.selectable_background_ixbetix)
        isClickable = false

        name.setTextColor(Color.WHITE)
        followButton.visibility = View.GONE
        followers.visibility = View.VISIBLE

        name.setText(resources.getString(R.string.ixbetix))
        followers.setText(R.string.ixbetix_lists)
        ImageLoader.with(this)
                .load(R.drawable.ixbetix_logo_reversed)
                .circleCrop()
                .transition(withCrossFade())
                .into(picture)
    }

    /**
     * Writes the new state into both the bound user and isMyFollowing, so the button's look and
     * the value reported by the next tap agree.
     */
    fun updateFollowButton(newIsMyFollowing: Boolean) {
        friend.isFollowing = newIsMyFollowing
        isMyFollowing = newIsMyFollowing

        followButton.setBackgroundResource(if (newIsMyFollowing) R.drawable.btn_added_friend else R.drawable.btn_add_friend)
        followButton.setImageResource(if (newIsMyFollowing) R.drawable.ic_user_followed_white_18dp else R.drawable.ic_user_follow_blue_18dp)
    }

    /**
     * Moves the bound user's follower count by one in the given direction and rebuilds the text.
     * For example, 1 follower after an unfollow becomes 0 and shows the no-subscribers string.
     */
    fun updateFollowerCount(isFollowing: Boolean) {
        if (isFollowing) {
            friend.followers++
        } else {
            friend.followers--
        }
        val builder = StyledTextBuilder()
        if (friend.followers == 0) {
            builder.append(resources.getString(R.string.no_subscribers))
        } else {
            builder.appendBold(friend.followers.toString())
            builder.append(" ")
            builder.append(resources.getQuantityText(R.plurals.profile_subscribers_count, friend.followers))
        }
        followers.text = builder
    }
}
