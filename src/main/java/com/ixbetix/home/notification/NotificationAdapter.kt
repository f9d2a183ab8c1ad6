/*
 * Backs a RecyclerView with an in-memory list of notifications, one NotificationView per row, each
 * bound with the user and internal flag given at construction. The list changes only through
 * addNotifications and clearNotifications, which send no change events, so the caller must call
 * the matching notify method after each.
 */
package com.ixbetix.home.notification

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.notification.Notification
import com.ixbetix.api.models.user.User

class NotificationAdapter(private val currentUser: User,
                          private val isInternalNotification: Boolean) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {
    private val notifications: MutableList<Notification> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(NotificationView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        // The cast holds because onCreateViewHolder only builds NotificationView rows.
        val notificationView = holder.itemView as NotificationView
        notificationView.setNotification(notification, currentUser, isInternalNotification)
    }

    override fun getItemCount(): Int = notifications.size

    /**
     * Appends after the existing items in the given order and keeps duplicates.
     */
    fun addNotifications(notifications: List<Notification>) {
        this.notifications.addAll(notifications)
    }

    fun clearNotifications() {
        notifications.clear()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
