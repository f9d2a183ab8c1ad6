/*
 * Large variant of the collection list row that swaps in its own layout and a taller cover height
 * from the large dimension.
 */
package com.ixbetix.collections.views

import android.content.Context
import com.ixbetix.R

class CollectionLargeItemView(context: Context) : CollectionListItemView(context) {

    override fun inflateView(context: Context) {
        coverHeight = (resources.getDimensionPixelSize(R.dimen.collectionListCoverHeightLarge) * 1.2).toInt()
        inflate(context, R.layout.view_collection_list_item_large, this)
    }

}
