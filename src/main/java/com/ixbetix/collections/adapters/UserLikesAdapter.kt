/*
 * Lists users as UserItemView rows and forwards follow toggles and row clicks to UserListCallback.
 * Each position slides up and fades in only the first time it is bound, tracked by lastPosition,
 * so scrolling back shows earlier rows without animating. Detaching a row clears any running
 * animation, and addUsers appends without notifying the adapter.
 */
package com.ixbetix.collections.adapters

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.utils.ViewUtils2.px
import com.ixbetix.user.friends.ui.UserItemView

class UserLikesAdapter(
    private val callback: UserListCallback
) : RecyclerView.Adapter<UserLikesAdapter.UserViewHolder>() {

    private val usersList = mutableListOf<User>()
    /**
     * Highest position animated so far; it starts at -1 so position 0 animates.
     */
    private var lastPosition = -1

    fun addUsers(users: List<User>) {
        usersList.addAll(users)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(UserItemView(parent.context))
    }

    /**
     * Clearing on detach keeps a recycled view from carrying a half-run animation to another
     * position.
     */
    override fun onViewDetachedFromWindow(holder: UserViewHolder) {
        holder.clearAnimation()
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = usersList[position]

        holder.userItemView.setUserLightTheme(user, user.isFollowing, false)
        setAnimation(holder.userItemView, position)

        holder.userItemView.setCallback { isFollowing, view ->
            callback.toggleFollowUser(isFollowing, view)
        }

        holder.itemView.setOnClickListener {
            // The user is looked up by adapterPosition at click time, so the click matches the
            // row's current place.
            callback.onUserClick(usersList[holder.adapterPosition])
        }
    }

    override fun getItemCount() = usersList.size

    interface UserListCallback {
        fun toggleFollowUser(isFollowing: Boolean, userItemView: UserItemView)

        fun onUserClick(user: User)
    }

    class UserViewHolder(val userItemView: UserItemView) : RecyclerView.ViewHolder(userItemView) {
        fun clearAnimation() {
            userItemView.clearAnimation()
        }
    }

    /**
     * The lastPosition parameter is the bound position. E.g. binding 0, 1, 2 and then 1 again
     * animates the first three; 1 is not above 2, so the else branch resets alpha and translation
     * that a recycled view may still hold.
     */
    private fun setAnimation(view: View, lastPosition: Int) {
        if (lastPosition > this.lastPosition) {
            this.lastPosition = lastPosition

            view.alpha = 0f
            view.translationY = px(view.context, 80.0).toFloat()

            view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(300)
                .setStartDelay(50)
                .setInterpolator(DecelerateInterpolator())
                .withLayer()
                .withEndAction {
                    // The end action sets the final values explicitly so the row ends fully
                    // visible and in place.
                    view.alpha = 1f
                    view.translationY = 0f
                }
        } else {
            view.alpha = 1f
            view.translationY = 0f
        }
    }
}
