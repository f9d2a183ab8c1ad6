package com.ixbetix.collections.views

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.generic.utils.px

/**
 * A collection card in a horizontal row. With elevation it is raised above the row's background.
 */
class CollectionRowItemView(context: Context, elevation: Boolean) : CollectionListItemView(context) {

    init {
        layoutParams = RecyclerView.LayoutParams(px(280.0), ViewGroup.LayoutParams.WRAP_CONTENT)
        if (elevation) {
            this.elevation = px(2.0).toFloat()
        }
    }
}
