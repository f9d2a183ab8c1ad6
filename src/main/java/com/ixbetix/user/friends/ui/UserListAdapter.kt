/*
 * Feeds a RecyclerView with light-style UserItemView rows. In top-user mode, one section header
 * comes first and shifts every user down by one position. Follow taps and row clicks go to the
 * optional listener, and every row gets the same constructor isFollowing flag. setTopUser sends no
 * change notification, so a mode switch only shows after the next data change.
 */
package com.ixbetix.user.friends.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.utils.inflate

internal class UserListAdapter(val users: MutableList<User> = mutableListOf(), private val isFollowing: Boolean,
                               private val callback: OnUserListActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var isTopUser = false

    fun addUsers(users: List<User>) {
        // Appends to the current users rather than replacing them, then redraws the whole list.
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    fun setTopUser(isTopUser: Boolean) {
        this.isTopUser = isTopUser
    }

    fun clearUsers() {
        users.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header holders are only created in top-user mode; otherwise every view type gets a user
        // row.
        return if (isTopUser) if (viewType == TYPE_USER) UserItemViewHolder(UserItemView(parent.context)) else SectionViewHolder(parent.inflate(R.layout.section_notification)) else UserItemViewHolder(UserItemView(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemView is UserItemView) {
            // With top users, position 0 is the section header
            val user = users[if (isTopUser) position - 1 else position]
            (holder.itemView as UserItemView).setUserLightTheme(user, isFollowing, isTopUser)
            (holder.itemView as UserItemView).setCallback { isFollowed, userItemView ->
                callback?.toggleFollowUser(isFollowed, userItemView)
            }
            // Replaces the white background set by setUserLightTheme with a selectable one.
            holder.itemView.setBackgroundResource(R.drawable.selectable_background_bg_white)
            holder.itemView.setOnClickListener {
                // Uses the holder's position at click time and skips clicks while the item has no
                // position. In top-user mode, adapter position 3 maps to users[2].
                val adapterPosition = holder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (isTopUser) {
                        callback?.onUserClick(users[adapterPosition - 1])
                    } else {
                        callback?.onUserClick(users[adapterPosition])
                    }
                }
            }
        } else if (holder.itemView is TextView) {
            (holder.itemView as TextView).setText(R.string.subheader_follow_users)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The header takes position 0 only in top-user mode.
        return if (isTopUser && position == 0) TYPE_SECTION else TYPE_USER
    }

    override fun getItemCount(): Int {
        // Adds one item for the header, so 4 users give 5 items.
        return if (isTopUser) users.size + 1 else users.size
    }

    private class UserItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnUserListActionListener {
        fun toggleFollowUser(isFollowed: Boolean, userItemView: UserItemView)

        fun onUserClick(user: User)
    }

    companion object {

        private const val TYPE_SECTION = 10
        private const val TYPE_USER = 11
    }
}
