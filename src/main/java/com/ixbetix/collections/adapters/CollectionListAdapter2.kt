/*
 * Shows a user's collections as UserCollectionView rows and, when isOwner is true, appends one row
 * with the create-collection layout whose button posts NewCollectionEvent. The collections list is
 * the caller's own instance, and addCollections appends to it without notifying the adapter.
 */
package com.ixbetix.collections.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.collections.views.UserCollectionView
import com.ixbetix.generic.events.NewCollectionEvent
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import org.greenrobot.eventbus.EventBus

class CollectionListAdapter2(
    private val collections: MutableList<Collection>, private val isOwner: Boolean
) : RecyclerView.Adapter<CollectionListAdapter2.ViewHolder>() {

    companion object {
        private const val TYPE_COLLECTION = 0
        private const val TYPE_ACTIONS = 1
    }

    /**
     * For owners the actions row sits one past the last collection; e.g. 3 collections give
     * collection rows 0–2 and the actions row at 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isOwner && position == collections.size -> TYPE_ACTIONS

            else -> TYPE_COLLECTION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when {
            isOwner && viewType != TYPE_COLLECTION -> ViewHolder(
                parent.inflate(R.layout.view_create_collection)
            )

            // Owners and other users get the same row view for collections.
            isOwner -> ViewHolder(UserCollectionView(parent.context))

            else -> ViewHolder(UserCollectionView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The owner's actions row has no collection, so it is skipped when binding.
        if (isOwner && position != collections.size) {
            val collection = collections[position]

            val collectionView = holder.itemView as UserCollectionView

            collectionView.setCollection(collection)

        } else if (!isOwner) {
            val collection = collections[position]

            val collectionView = holder.itemView as UserCollectionView

            collectionView.setCollection(collection)
        }
    }

    /**
     * Owners get one extra row for the create action.
     */
    override fun getItemCount() = if (isOwner) collections.size + 1 else collections.size

    fun addCollections(collections: List<Collection>) {
        this.collections.addAll(collections)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Bound through the bind delegate; init reads it only for holders that are not
         * UserCollectionView, which are the create rows.
         */
        val button: LinearLayout by itemView.bind(R.id.btn_create_collection)

        init {
            if (itemView !is UserCollectionView) {
                button.setOnClickListener { EventBus.getDefault().post(NewCollectionEvent()) }
            }
        }
    }
}
