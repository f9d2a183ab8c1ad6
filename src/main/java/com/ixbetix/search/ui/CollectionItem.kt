/*
 * Binds one Collection into a UserCollectionView built by getView; the adapter picks that factory
 * when getType returns 1112.
 */
package com.ixbetix.search.ui

import android.view.View
import android.view.ViewGroup
import com.ixbetix.api.models.collection.Collection
import com.ixbetix.collections.views.UserCollectionView
import com.ixbetix.generic.adapter.ViewBinder

class CollectionItem(private val collection: Collection) : ViewBinder() {
    override fun getType(): Int = TYPE

    /**
     * Views of any other class are left untouched, and no click handling is attached here.
     */
    override fun bind(view: View, position: Int) {
        if (view is UserCollectionView) {
            view.setCollection(collection)
        }
    }

    companion object {
        const val TYPE = 1112

        fun getView(parent: ViewGroup): View {
            return UserCollectionView(parent.context)
        }
    }
}
