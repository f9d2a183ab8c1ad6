/*
 * Binds a list of ViewBinder items to a RecyclerView. Each item's getType() picks the view to
 * inflate, and its bind() fills the row. The same list is also handed to the sticky-header
 * library.
 */
package com.ixbetix.home.feed2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.ixbetix.generic.adapter.ViewBinder

internal class FeedAdapter(private val itemAdapters: ArrayList<ViewBinder>) : RecyclerView.Adapter<FeedAdapter.FeedViewHolder>(), StickyHeaderHandler {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        // View types are the values returned by ViewBinder.type
        when (viewType) {
            // Types 5001 and 5002 map to the footer and theater views. Any unmatched type,
            // including -1 from an empty list, gets a FeedNotificationItem view.
            5001 -> return FeedViewHolder(NotificationFooter.getView(parent))
            5002 -> return FeedViewHolder(TheaterFeedItem.getView(parent))
            FeedActorItem.TYPE -> return FeedViewHolder(FeedActorItem.getView(parent))
            MovieItem.TYPE -> return FeedViewHolder(MovieItem.getView(parent))
            CollectionItem.TYPE -> return FeedViewHolder(CollectionItem.getView(parent))
            CommentItem.TYPE -> return FeedViewHolder(CommentItem.getView(parent))
            else -> return FeedViewHolder(FeedNotificationItem.getView(parent))
        }
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val element = itemAdapters[position]
        element.bind(holder.itemView, position)
    }

    override fun getItemCount(): Int {
        return itemAdapters.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (itemAdapters.isEmpty()) {
            RecyclerView.NO_ID.toInt()
        } else itemAdapters[position].getType()

    }

    /**
     * Returns the live list itself, so sticky headers see additions and clears at once.
     */
    override fun getAdapterData(): List<*> {
        return itemAdapters
    }

    /**
     * Changes the shared list without calling any notify method, so the caller must notify the
     * adapter after adding or clearing items.
     */
    fun addFeedItems(items: List<ViewBinder>) {
        itemAdapters.addAll(items)
    }

    fun clearFeedItems() {
        itemAdapters.clear()
    }

    internal class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
