/*
 * Lists collections as rows and, when showActions is set, appends one extra actions item after
 * them. getItemCount adds that slot, getItemViewType marks position collections.size as the
 * actions type, and onCreateViewHolder and onBindViewHolder pick and cast views to match. The
 * elevation flag is read only when row views are created, and listType is passed through to the
 * actions view at bind time.
 */
package com.ixbetix.collections.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.collections.views.CollectionActionsView
import com.ixbetix.collections.views.CollectionRowItemView

class CollectionRowAdapter(
    private val showActions: Boolean,
    private val listType: Int
) : RecyclerView.Adapter<CollectionRowAdapter.CollectionRowViewHolder>() {

    companion object {
        private const val TYPE_COLLECTION = 0
        private const val TYPE_ACTIONS = 1
    }


    private val collections = mutableListOf<Collection>()
    /**
     * Passed into each CollectionRowItemView when it is created, so disableElevation affects only
     * views created after it is called.
     */
    private var elevation = true

    // When actions are shown, they take the slot after the last collection
    override fun getItemViewType(position: Int) = when(showActions && position == collections.size) {
        true -> TYPE_ACTIONS
        else -> TYPE_COLLECTION
    }

    class CollectionRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionRowViewHolder {
        /**
         * Without actions every item is a row, so viewType is not consulted.
         */
        return when(showActions) {
            false -> CollectionRowViewHolder(CollectionRowItemView(parent.context, elevation))
            else -> when(viewType == TYPE_COLLECTION) {
                true -> CollectionRowViewHolder(CollectionRowItemView(parent.context, elevation))
                else -> CollectionRowViewHolder(CollectionActionsView(parent.context))
            }
        }
    }

    override fun onBindViewHolder(holder: CollectionRowViewHolder, position: Int) {
        when(showActions) {
            false -> {
                val collection = collections[position]
                (holder.itemView as CollectionRowItemView).setCollection(collection)
            }
            true -> {
                // Mirrors getItemViewType: the position equal to the collection count is the
                // actions slot, so the cast to CollectionActionsView matches the view created for
                // it.
                when(position == collections.size) {
                    false -> {
                        val collection = collections[position]
                        (holder.itemView as CollectionRowItemView).setCollection(collection)
                    }
                    else -> {
                        (holder.itemView as CollectionActionsView).setListType(listType)
                    }
                }
            }
        }
    }

    /**
     * One more than the collection count when actions are shown, so an empty list still shows the
     * actions item.
     */
    override fun getItemCount(): Int {
        return when(showActions) {
            false -> collections.size
            else -> collections.size + 1
        }
    }

    /**
     * Appends without notifying the adapter.
     */
    fun addCollections(collections: List<Collection>) {
           this.collections.addAll(collections)
    }

    fun disableElevation() {
        elevation = false
    }
}
