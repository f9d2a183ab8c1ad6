/*
 * Binds one user row in a search list and drives its follow button. Tapping the row posts
 * UserSelectedEvent; tapping the button runs toggleFollow, which restyles the button at once and
 * calls followUser or unfollowUser. The request callback then either confirms with an undo
 * snackbar or restores the button and offers a retry snackbar. The User's isFriend and isFollower
 * flags are changed in place and are the state shared by all three steps.
 */
package com.ixbetix.search.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixbetix.IxbetixApp
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.adapter.ViewBinder
import com.ixbetix.generic.events.LoginRequiredEvent
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.ViewUtils
import com.ixbetix.generic.utils.inflate
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * View Binder to display a friend item that will be added to a RecyclerView List
 */

class FriendSearchItem(private val user: User, private val ixbetixAPI: IxbetixApi = IxbetixApi.getInstance()) : ViewBinder() {
    
    override fun getType(): Int = TYPE

    /**
     * Sets every listener and style on each call, so a reused row view shows only this user's
     * state.
     */
    override fun bind(view: View, position: Int) {
        val nameView = view.findViewById<TextView>(R.id.friend_name)
        val followersView = view.findViewById<TextView>(R.id.friend_followers)
        val pictureView = view.findViewById<ImageView>(R.id.friend_picture)
        val follow = view.findViewById<ImageButton>(R.id.friend_follow)

        view.setBackgroundColor(Color.WHITE)

        view.setOnClickListener {
            EventBus.getDefault().post(UserSelectedEvent(user))
        }

        // followerCount is passed twice: once to pick the plural form and once as the format
        // argument, so 1 gives the singular text with 1 filled in.
        followersView.text = view.resources.getQuantityString(R.plurals.subscribers_count,
                user.followerCount, user.followerCount)
        nameView.text = user.name
        ImageLoader
                .with(view.context)
                .load(ixbetixAPI.imageBuilder.getUserImageUrl(user.id,
                        view.resources.getDimensionPixelSize(R.dimen.people_search_result)))
                .circleCrop()
                .placeholder(R.drawable.bg_elevation_avatar)
                .error(BitmapEffects.getDefaultRoundedAvatar(view.resources))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(pictureView)

        val loggedInUser = ixbetixAPI.user
        // Hides the button when this row is the logged-in user, comparing ids case-insensitively.
        // With nobody logged in it stays visible, so a tap can ask for login.
        if(loggedInUser != null && user.id.equals(loggedInUser.id, ignoreCase = true)) {
            follow.visibility = View.GONE
        } else {
            follow.visibility = View.VISIBLE
        }
        
        // isFriend takes priority: a friend always gets the followed style. Otherwise isFollower
        // picks between the add and added styles.
        if(user.isFriend) {
            follow.setBackgroundResource(R.drawable.btn_added_friend)
            follow.setImageResource(R.drawable.ic_user_followed_white_18dp)
        } else {
            follow.setBackgroundResource(if(!user.isFollower) R.drawable.btn_add_friend else R.drawable.btn_added_friend)
            follow.setImageResource(if(!user.isFollower) R.drawable.ic_user_follow_blue_18dp else R.drawable.ic_user_followed_white_18dp)
        }
        
        // user.isFollower is read at tap time, not at bind time, so the listener sees changes made
        // by an earlier toggle.
        follow.setOnClickListener {
            toggleFollow(follow, user.isFollower)
        }
    }

    /**
     * Writes isFollower as well as the style, so the next tap passes the new value. False gives
     * the blue add icon and true gives the added style.
     */
    private fun updateFollowButton(follow: ImageButton, isFromFollowing : Boolean) {
        user.isFollower = isFromFollowing
        follow.setBackgroundResource(if(!isFromFollowing) R.drawable.btn_add_friend else R.drawable.btn_added_friend)
        follow.setImageResource(if(!isFromFollowing) R.drawable.ic_user_follow_blue_18dp else R.drawable.ic_user_followed_white_18dp)
    }

    /**
     * isFriend is set to the state before the toggle, and true means an unfollow is sent. Example:
     * isFollower false, the tap passes false, isFriend becomes false, the tracked action is
     * followed, the button turns to added with isFollower true, and followUser is called.
     */
    private fun toggleFollow(follow : ImageButton, isFromFollowing: Boolean) {
        // Without a logged-in user, only LoginRequiredEvent is posted; no flag, style or request
        // changes.
        if (ixbetixAPI.user == null) {
            EventBus.getDefault().post(LoginRequiredEvent())
            return
        }

        user.isFriend = isFromFollowing || user.isFollower
        (follow.context.applicationContext as IxbetixApp).trackEvent(follow.resources.getString(R.string.event_cat_members),
                follow.resources.getString(if(user.isFriend) R.string.event_action_members_unfollowed else R.string.event_action_members_followed),
                user.id)

        // The button is restyled before the request is sent; the callback restores it from
        // isFriend if the request fails.
        updateFollowButton(follow, !user.isFriend)

        if(user.isFriend) {
            ixbetixAPI.userRequest.unfollowUser(user.id, onFollowUserCallback(follow,isFromFollowing))
        } else {
            ixbetixAPI.userRequest.followUser(user.id,onFollowUserCallback(follow,isFromFollowing))
        }
    }

    private fun onFollowUserCallback(follow : ImageButton, isFromFollowing: Boolean): Callback<ResponseBody> {
        return object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if(GeneralUtils.isValidResponse(response)) {
                    // Success flips isFriend to the new state, so after a follow it is true and
                    // the following count goes up by one.
                    user.isFriend = !user.isFriend
                    if(user.isFriend) {
                        // The !! requires ixbetixAPI.user to be non-null when the response
                        // arrives. The updated user is then passed to setUser with the view's
                        // context.
                        ixbetixAPI.user!!.following++
                    } else {
                        ixbetixAPI.user!!.following--
                    }
                    ixbetixAPI.setUser(ixbetixAPI.user!!, follow.context)
                    
                    ViewUtils.showSnackBar(follow, follow.resources.getString(if(user.isFriend) R.string.toast_success_follow else R.string.toast_success_unfollow,
                            if(user.name.isNullOrBlank()) user.fullName else user.name), follow.resources.getString(R.string.text_cancel),
                            View.OnClickListener {
                                // Undo passes the new isFriend, so after a follow toggleFollow
                                // sees true and sends unfollowUser.
                                toggleFollow(follow, user.isFriend)
                            })
                } else {
                    // isFriend still holds the state from before the tap, so the button and
                    // isFollower are put back to it.
                    updateFollowButton(follow, user.isFriend)

                    ViewUtils.showSnackBar(follow, follow.resources.getString(if(user.isFriend) R.string.toast_error_unfollow else R.string.toast_error_follow,
                            if(user.name.isNullOrBlank()) user.fullName else user.name), follow.resources.getString(R.string.retry),
                            View.OnClickListener {
                                // Retry passes the original argument again, so the same follow or
                                // unfollow is attempted.
                                toggleFollow(follow, isFromFollowing)
                            })
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                updateFollowButton(follow, user.isFriend)

                ViewUtils.showSnackBar(follow, follow.resources.getString(if(user.isFriend) R.string.toast_error_unfollow else R.string.toast_error_follow,
                        if(user.name.isNullOrBlank()) user.fullName else user.name), follow.resources.getString(R.string.retry),
                        View.OnClickListener {
                            toggleFollow(follow, isFromFollowing)
                        })
            }
        }
    }

    companion object {
        const val TYPE = 1114
        
        /**
         * Inflates list_item_search_friend, the layout holding the ids that bind looks up.
         */
        fun getView(parent: ViewGroup): View = parent.inflate(R.layout.list_item_search_friend)
    }
}
