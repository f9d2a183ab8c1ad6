/*
 * Feeds a RecyclerView with collections, showing the first one in a large item view and the rest
 * in list item views. Callers fill the list through clearCollections and addCollections, and
 * neither of them notifies the adapter, so the shown rows change only once the adapter is notified
 * elsewhere. getItemViewType, onCreateViewHolder and onBindViewHolder all branch on position 0,
 * and every bound view receives the same VerticalMovingStyle instance.
 */
package com.ixbetix.collections.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.collections.views.CollectionLargeItemView
import com.ixbetix.collections.views.CollectionListItemView
import com.ixbetix.generic.utils.VerticalMovingStyle

class CollectionListAdapter : RecyclerView.Adapter<CollectionListAdapter.CollectionViewHolder>() {

    private val collections = mutableListOf<Collection>()

    /**
     * Created once per adapter and handed to every bound item view.
     */
    private val verticalMovingStyle = VerticalMovingStyle()

    companion object {
        private const val TYPE_COLLECTION = 0
        private const val TYPE_COLLECTION_LARGE = 1
    }

    class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // The first collection is shown with the large layout
    override fun getItemViewType(position: Int) = when (position) {
        0 -> TYPE_COLLECTION_LARGE
        else -> TYPE_COLLECTION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return when(viewType) {
            // Any view type other than TYPE_COLLECTION gets the large view, and here that can only
            // be TYPE_COLLECTION_LARGE.
            TYPE_COLLECTION -> CollectionViewHolder(CollectionListItemView(parent.context))
            else -> CollectionViewHolder(CollectionLargeItemView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val collection = collections[position]
        // Branches on position rather than on the holder's type; the casts hold because
        // getItemViewType maps position 0 to the large view and every other position to the list
        // view.
        when(position) {
            0 -> (holder.itemView as CollectionLargeItemView).apply {
                setCollection(collection)
                setParallaxStyle(verticalMovingStyle)
            }
            else -> (holder.itemView as CollectionListItemView).apply {
                setCollection(collection)
                setParallaxStyle(verticalMovingStyle)
            }
        }
    }

    override fun getItemCount() = collections.size

    /**
     * Empties the backing list without notifying the adapter.
     */
    fun clearCollections() = collections.clear()
    fun addCollections(collections: List<Collection>) {
        this.collections.addAll(collections)
    }
}
