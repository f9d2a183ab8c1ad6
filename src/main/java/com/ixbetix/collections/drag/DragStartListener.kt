/*
 * Callback for requesting that dragging start on a given view holder.
 */
package com.ixbetix.collections.drag

import androidx.recyclerview.widget.RecyclerView

interface DragStartListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
