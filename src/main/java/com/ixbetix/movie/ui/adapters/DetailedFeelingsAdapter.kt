/*
 * Lists ViewBinder items in a RecyclerView, with each item giving its view type and binding its
 * own row. onCreateViewHolder inflates a layout by type, and onBindViewHolder passes the row view
 * to the item at that position. addItem only appends to the list, so callers must notify the
 * adapter themselves.
 */
package com.ixbetix.movie.ui.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.generic.adapter.ViewBinder

class DetailedFeelingsAdapter(private val itemAdapters: ArrayList<ViewBinder> = ArrayList())
    : RecyclerView.Adapter<DetailedFeelingsAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Any unlisted type, including the -1 returned for an empty list, inflates the user rating
        // layout.
        val view  = when (viewType) {
            FeelingItemAdapter.TYPE -> FeelingItemAdapter.getView(parent)
            SectionItemAdapter.TYPE -> SectionItemAdapter.getView(parent)
            else -> UserRatingItemAdapter.getView(parent)
        }
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        itemAdapters[position].bind(holder.itemView, position)
    }

    override fun getItemCount(): Int {
        return itemAdapters.count()
    }

    override fun getItemViewType(position: Int): Int {
        return if(itemAdapters.isEmpty()) -1 else itemAdapters[position].getType()
    }

    fun addItem(item: ViewBinder) {
        itemAdapters.add(item)
    }

    /**
     * Only positions at or past the end give null, so callers can look one item ahead without
     * their own bounds check.
     */
    fun getItemAdapter(position: Int): ViewBinder? {
        return if (position >= itemAdapters.size) null else itemAdapters[position]
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
