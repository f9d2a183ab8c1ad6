/*
 * Backs the search RecyclerView with a list of ViewBinder items: each binder's getType picks which
 * view factory onCreateViewHolder calls, and onBindViewHolder hands the created view back to the
 * binder at that position to fill. Callers add or clear binders and must notify the adapter
 * themselves, since neither method does.
 */
package com.ixbetix.search.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.generic.adapter.ViewBinder

/**
 * The list given here is the same one that addItemAdapters and clear mutate.
 */
class SearchableAdapter(
        private val itemAdapters: ArrayList<ViewBinder> = ArrayList()
) : RecyclerView.Adapter<SearchableAdapter.SearchViewHolder>() {
    class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val itemView: View

        when (viewType) {
            MovieItem.TYPE -> {
                itemView = MovieItem.getView(parent)
            }
            CollectionItem.TYPE -> {
                itemView = CollectionItem.getView(parent)
            }
            TheaterListItem.TYPE -> {
                itemView = TheaterListItem.getView(parent)
            }
            FriendSearchItem.TYPE -> {
                itemView = FriendSearchItem.getView(parent)
            }
            CelebrityItem.TYPE -> {
                itemView = CelebrityItem.getView(parent)
            }
            TvShowListItem.TYPE -> {
                itemView = TvShowListItem.getView(parent)
            }
            EpisodeItem.TYPE -> {
                itemView = EpisodeItem.getView(parent)
            }
            else -> {
                itemView = SectionDividerItem.getView(parent)
            }
        }
        return SearchViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val itemAdapter = itemAdapters.get(position)
        val itemView = holder.itemView
        itemAdapter.bind(itemView, position)
    }

    override fun getItemCount(): Int {
        return itemAdapters.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (itemAdapters.isEmpty()) -1 else itemAdapters.get(position).getType()
    }

    fun addItemAdapters(itemAdapters: List<ViewBinder>) {
        this.itemAdapters.addAll(itemAdapters)
    }

    fun clear() {
        itemAdapters.clear()
    }

    /**
     * Returns null at or past the end instead of throwing; a negative position still reaches
     * ArrayList.get and throws.
     */
    fun getItemAdapter(position: Int): ViewBinder? {
        return if (position >= itemAdapters.size) null else itemAdapters.get(position)
    }
}
