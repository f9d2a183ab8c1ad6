/*
 * Renders a profile header (avatar, name, follower and following counts, and one action button)
 * and drives the follow flow from that button. setUserInfo fills the view either for a given User
 * or for a logged-out state. A button click goes through onFollow, which either toggles follow,
 * opens friend search, or opens the splash screen. toggleFollow changes only the button and passes
 * the user to the callback. The host then calls updateUser on success, which commits the flipped
 * state, or displayError on failure, which restores the button. The callback is dropped when the
 * view is detached.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.home.SplashActivity
import com.ixbetix.user.friends.ui.FindFriendActivity

/**
 * A view where it display the profile header info
 */
class ProfileInfoView : LinearLayout {
    private val avatar: ImageView by ViewUtils2.bind(this, R.id.profile_info_avatar)

    private val username: TextView by ViewUtils2.bind(this, R.id.profile_info_username)

    private val caption: TextView by ViewUtils2.bind(this, R.id.profile_info_caption)

    private val textIsFriend: TextView by ViewUtils2.bind(this, R.id.profile_info_is_friend)

    private val follow: Button by ViewUtils2.bind(this, R.id.profile_info_follow)

    /**
     * Cleared in onDetachedFromWindow; while it is null, a follow tap still changes the button but
     * nothing is told about it.
     */
    private var callback: ProfileActionListener? = null

    /**
     * Set only when setUserInfo receives a non-null user; a later null call returns early and
     * leaves the previous user stored here.
     */
    private var user: User? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The two shorter constructors end here with null attrs and a zero defStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        inflate(context, R.layout.view_profile_info, this)

        // The listener is attached after inflate so the bound button already exists in the
        // inflated hierarchy.
        follow.setOnClickListener { v ->
            // Follow an user, find friends or log in
            onFollow(v)
        }
    }

    override fun onDetachedFromWindow() {
        this.callback = null
        super.onDetachedFromWindow()
    }

    /**
     * A null user means logged-out: default avatar, join texts, a connection button and no
     * follows-me label.
     */
    fun setUserInfo (user: User?) {
        if (user == null) {
            // Set default avatar
            this.avatar.setImageDrawable(BitmapEffects.getDefaultRoundedAvatar(resources))
            // Scaling back to 1 lets the avatar settle at full size over 300 ms; the same
            // animation runs in both branches.
            this.avatar.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .withLayer()
                .setInterpolator(DecelerateInterpolator())

            // Set for not logged in users
            this.username.setText(R.string.join_cm_comunity)
            this.caption.setText(R.string.join_cm_comunity_sub)

            // Set join action text
            this.follow.setText(R.string.connection)
            // Zero ids remove any icon left on the button by an earlier user state.
            this.follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            // Hide the follows-me text
            this.textIsFriend.visibility = View.GONE

            // reset gravity
            setGravity(Gravity.CENTER_HORIZONTAL)
            // reposition view
            val padding = ViewUtils2.px(this, 60.0)
            // Pushes the content 60 dp down from the top, which the logged-in branches do not do.
            setPadding(0, padding, 0, 0)

            return
        }
        // Save user
        this.user = user

        // Set user image
        val api = IxbetixApi.getInstance()
        ImageLoader.with(this)
            .load(api.imageBuilder.getUserImageUrl(user.id, 200))
            .circleCrop()
            .error(BitmapEffects.getDefaultRoundedAvatar(resources))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this.avatar)

        // Animate image scale effect
        this.avatar.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .withLayer()
            .setInterpolator(DecelerateInterpolator())

        // Set the username
        this.username.text = user.name

        // Set the number of followers
        val builder = StyledTextBuilder()
        // Each count is shown only when non-zero. For example, followers 5 and following 2 give
        // bold "5", a space, the uppercased plural label, " - ", then bold "2" with its label. If
        // both counts are zero, the caption is empty.
        if (user.followers != 0) {
            builder.appendBold(user.followers.toString())
            builder.append(" ")
            builder.append(resources.getQuantityText(R.plurals.profile_subscribers_count, user.followers).toString().toUpperCase())
        }

        if (user.followers != 0 && user.following != 0) {
            builder.append(" - ")
        }

        // Set the number of following
        if (user.following != 0) {
            builder.appendBold(user.following.toString())
            builder.append(" ")
            builder.append(resources.getQuantityText(R.plurals.profile_following_count, user.following).toString().toUpperCase())
        }
        this.caption.text = builder

        // Set the drawable start
        val loggedUser = IxbetixApi.getInstance().user
        // Ids are compared ignoring case, so the same id in a different case still counts as the
        // viewer's own profile.
        val isLoggedUser = loggedUser != null && loggedUser.id.equals(user.id, true)
        if (isLoggedUser) {
            // Set find friends action
            this.follow.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ViewUtils2.getCompatDrawable(context, R.drawable.ic_user_add_24dp), null, null, null)

            // On the viewer's own profile, the button becomes a find-friends action and the
            // follows-me label is hidden.
            this.follow.setBackgroundResource(R.drawable.btn_person_followed)
            this.follow.setText(R.string.find_friends)
            this.follow.setTextColor(ResourcesCompat.getColor(resources, R.color.tuatura, context.theme))

            this.textIsFriend.visibility = View.GONE
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

        } else {
            // Show follow | following action
            this.follow.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ViewUtils2.getCompatDrawable(context, if (user.isFriend) R.drawable.ic_user_followed_24dp else R.drawable.ic_user_follow_24dp), null, null, null)

            this.follow.setText(if (user.isFriend) R.string.profil_unfollow else R.string.profil_follow)
            this.follow.setTextColor(ResourcesCompat.getColor(resources, if (user.isFriend) R.color.dodgerBlue else R.color.white, context.theme))
            this.follow.setBackgroundResource(if (user.isFriend) R.drawable.btn_person_followed else R.drawable.btn_person_follow)

            // Show follow me
            this.textIsFriend.setText(R.string.profile_follow_me)
            // The label shows only when the profiled user follows the viewer.
            this.textIsFriend.visibility = if (user.isFollower) View.VISIBLE else View.GONE
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

        }
    }

    /**
     * Commits a follow toggle after the host reports success. The stored isFriend flips, and the
     * logged user's following count moves by one to match (10 becomes 11 on follow, or 9 on
     * unfollow). The updated user is then saved through setUser, and the button is re-enabled.
     */
    fun updateUser() {
        // Toggle follow
        if (this.user != null) {
            // toggle follow state
            this.user!!.isFriend = !this.user!!.isFriend

            // Update logged user follow counts
            val api = IxbetixApi.getInstance()
            val loggedUser = api.user
            if (this.user!!.isFriend) {
                loggedUser.following++
            } else {
                loggedUser.following--
            }
            IxbetixApi.getInstance().setUser(loggedUser, context)

            // enabled button
            this.follow.isEnabled = true
        }
    }

    /**
     * Because toggleFollow changed only the button, the stored isFriend still holds the old state,
     * so redrawing from it undoes the optimistic change. The retry action runs toggleFollow again.
     */
    fun displayError() {
        if (this.user != null) {
            // Update view
            updateFollowButton(this.user!!.isFriend)

            // Snack bar
            ViewUtils.showSnackBarOrToast(this.follow, this.follow.context.getString(R.string.toast_error_follow_user),
                    this.follow.context.getString(R.string.retry)) { this.toggleFollow(this.follow) }
            // Enabled state
            this.follow.isEnabled = true
        }
    }

    fun setCallback (callback: ProfileActionListener) {
        this.callback = callback
    }

    /**
     * Three routes: a logged user viewing someone else toggles follow, a logged user viewing
     * themselves opens friend search, and everyone else (no logged user or no profile user) goes
     * to the splash screen.
     */
    private fun onFollow(v: View) {
        val context = v.context ?: return

        // Follow an user profile
        val api = IxbetixApi.getInstance()
        val loggedUser = api.user

        // Verify the user
        if (this.user != null && loggedUser != null && !loggedUser.id.equals(this.user!!.id, true)) {
            this.toggleFollow(v)
            return
        }

        // Just open new friend intent
        if (this.user != null && loggedUser != null && loggedUser.id.equals(this.user!!.id, true)) {
            context.startActivity(FindFriendActivity.createFindFriendIntent(context))
            return
        }

        // Open the splash screen otherwise
        context.startActivity(Intent(context, SplashActivity::class.java))
    }

    /**
     * The login check repeats here because the snackbar retry calls this method directly, without
     * going through onFollow.
     */
    private fun toggleFollow(v: View) {
        // verify login state
        val api = IxbetixApi.getInstance()
        if (api.user == null) {
            DialogUtils.needLogin(context)
            return
        }

        // Real follow click
        val user = this.user ?: return
        // Disable the view
        v.isEnabled = false
        // Add tracking
        (v.context.applicationContext as IxbetixApp).trackEvent(
                v.context.getString(R.string.event_cat_members),
                v.context.getString(if (user.isFriend) R.string.event_action_members_unfollowed else R.string.event_action_members_followed),
                user.id)

        // The button shows the opposite state optimistically; the user's isFriend flag is left
        // untouched until updateUser.
        updateFollowButton(!user.isFriend)

        if (this.callback != null) {
            this.callback!!.toggleUserFollow(user)
        }
    }

    /**
     * Shares the button styling of the non-self branch in setUserInfo, without touching the
     * follows-me label.
     */
    private fun updateFollowButton (isFriend: Boolean) {
        // Set follow action info
        this.follow.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ViewUtils2.getCompatDrawable(context, if (isFriend) R.drawable.ic_user_followed_24dp else R.drawable.ic_user_follow_24dp), null, null, null)

        this.follow.setText(if (isFriend) R.string.profil_unfollow else R.string.profil_follow)
        this.follow.setTextColor(ResourcesCompat.getColor(resources, if (isFriend) R.color.dodgerBlue else R.color.white, context.theme))
        this.follow.setBackgroundResource(if (isFriend) R.drawable.btn_person_followed else R.drawable.btn_person_follow)
    }
}
