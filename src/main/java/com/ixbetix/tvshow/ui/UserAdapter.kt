/*
 * Lists subscriber avatars and adds a trailing "+N" item when there are more subscribers than the
 * first SIZE. subscribersTotal holds that remaining count and decides the item count, the view
 * type and which bind branch runs. addConnectedUser and removeConnectedUser change the counter and
 * the list together, then send the matching RecyclerView notifications. Taps on avatars or on "+N"
 * are posted to the default EventBus rather than handled in the adapter.
 */
package com.ixbetix.tvshow.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.events.UserSelectedEvent
import com.ixbetix.generic.transform.BitmapEffects
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import com.ixbetix.generic.utils.toStringWithSuffix
import com.ixbetix.tvshow.events.OpenAllSubscribersEvent

import org.greenrobot.eventbus.EventBus

internal class UserAdapter(private val users: MutableList<User>,
                           subscribersTotal: Int,
                           private val ixbetixApi: IxbetixApi = IxbetixApi.getInstance()
) : RecyclerView.Adapter<UserAdapter.UserViewHolder>() {

    companion object {
        /**
         * SIZE is subtracted from the given total. A total of 25 leaves 5 and shows "+5"; a total
         * of 12 gives -8, so no extra item appears.
         */
        private const val SIZE = 20
        private const val TYPE_SUBSCRIBER = 0
        private const val TYPE_MORE = 1
    }

    // Subscribers left over once the first page of users is shown
    private var subscribersTotal: Int = subscribersTotal - SIZE

    /**
     * The extra item sits at index users.size, one past the last avatar, and exists only while the
     * remaining count is positive.
     */
    override fun getItemViewType(position: Int) = if (subscribersTotal > 0 && position == users.size) TYPE_MORE else TYPE_SUBSCRIBER

    override fun getItemCount(): Int {

        return if (subscribersTotal <= 0)
            users.size
        else
            users.size + 1
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // With nothing remaining, every position is an avatar. Otherwise position users.size is
        // the "+N" item and the other positions are avatars that also get a placeholder.
        if (subscribersTotal <= 0) {
            val user = users[position]

            // Avatar images
            val userImage = holder.itemView as AppCompatImageView
            val imageBuilder = ixbetixApi.imageBuilder
            // The URL asks for an image sized by px(60.0); the image is cropped to a circle, with
            // a default rounded avatar on load error.
            ImageLoader.with(userImage)
                    .load(imageBuilder.getUserImageUrl(user.id, userImage.px(60.0)))
                    .circleCrop()
                    .error(BitmapEffects.getDefaultRoundedAvatar(userImage.resources))
                    .transition(withCrossFade())
                    .into(userImage)

            userImage.setOnClickListener(SubscriberClickListener(user))

        } else if (position == users.size) {

            // The label is "+" followed by the remaining count as formatted by toStringWithSuffix.
            val subscribersMore = subscribersTotal.toLong().toStringWithSuffix()

            val userMore = holder.itemView as TextView
            userMore.text = StringBuilder().append("+").append(subscribersMore)

            userMore.setOnClickListener(MoreUsersClickListener)

        } else {

            val user = users[position]

            // Avatar images
            val userImage = holder.itemView as AppCompatImageView
            val imageBuilder = ixbetixApi.imageBuilder
            ImageLoader.with(userImage)
                    .load(imageBuilder.getUserImageUrl(user.id, userImage.px(60.0)))
                    .circleCrop()
                    .placeholder(R.drawable.bg_elevation_avatar)
                    .error(BitmapEffects.getDefaultRoundedAvatar(userImage.resources))
                    .transition(withCrossFade())
                    .into(userImage)

            // Set click listener
            userImage.setOnClickListener(AvatarClickListener(user))

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return when (viewType) {
            // Any type other than TYPE_SUBSCRIBER gets the "more" layout. onBindViewHolder casts
            // the root of these layouts to AppCompatImageView or TextView, so the layout roots
            // must be of those types.
            TYPE_SUBSCRIBER -> UserViewHolder(parent.inflate(R.layout.view_tv_show_subscriber))

            else -> UserViewHolder(parent.inflate(R.layout.view_tv_show_subscriber_more))
        }
    }

    fun addConnectedUser() {
        val ixbetixApi = IxbetixApi.getInstance()
        if (ixbetixApi.user != null) {
            // The counter moves with the list so the remaining count reflects the added user.
            subscribersTotal++
            users.add(0, ixbetixApi.user!!)
            // The user is inserted at index 0 so it leads the row.
            this.notifyItemInserted(0)
            // The "+N" item appears once the remaining count turns positive, else its label changes
            if (subscribersTotal == 1) notifyItemInserted(users.size) else if (subscribersTotal > 1) notifyItemChanged(users.size)
        }
    }

    fun removeConnectedUser() {
        val ixbetixApi = IxbetixApi.getInstance()
        val user = ixbetixApi.user
        if (user != null) {
            // The counter and the list shrink together, mirroring addConnectedUser.
            subscribersTotal--
            users.remove(user)
            this.notifyItemRemoved(0)
            // The "+N" item goes once the remaining count reaches zero, else its label changes
            if (subscribersTotal == 0) notifyItemRemoved(users.size) else if (subscribersTotal > 0) notifyItemChanged(users.size)
        }
    }

    internal class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * SubscriberClickListener and AvatarClickListener post the same UserSelectedEvent. The first
     * is used when no "+N" item exists, the second when one does.
     */
    class SubscriberClickListener(private val user: User) : View.OnClickListener {
        override fun onClick(v: View) {
            EventBus.getDefault().post(UserSelectedEvent(user))
        }
    }

    class AvatarClickListener(private val user: User) : View.OnClickListener {
        override fun onClick(v: View) {
            EventBus.getDefault().post(UserSelectedEvent(user))
        }
    }

    /**
     * A single shared object is enough because it holds no state and posts a fresh
     * OpenAllSubscribersEvent on each tap.
     */
    object MoreUsersClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            EventBus.getDefault().post(OpenAllSubscribersEvent())
        }
    }
}
