/*
 * Connects ItemTouchHelper gestures to a TouchAdapter: drags become onItemMove calls, swipes
 * become onItemDismiss, and the end of any gesture reports onItemMoved with the row's final
 * position. Long-press drag and swipe are both off until their setters enable them. Swiping fades
 * the row as it slides out.
 */
package com.ixbetix.collections.drag

import android.graphics.Canvas
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragSwipeCallback(private val adapter: TouchAdapter) : ItemTouchHelper.Callback() {

    /**
     * Receives adapter positions read from the view holders at the moment each event fires.
     */
    interface TouchAdapter {
        fun onItemDismiss(position: Int)
        fun onItemMoved(position: Int)
        fun onItemMove(fromPosition: Int, toPosition: Int)
    }

    private var longPressDragEnabled = false
    private var swipeEnabled = false

    override fun isLongPressDragEnabled(): Boolean {
        return this.longPressDragEnabled
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return this.swipeEnabled
    }

    /**
     * Grid layouts allow dragging in all four directions and no swipe; any other layout drags only
     * vertically and swipes toward start or end.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return if (recyclerView.layoutManager is GridLayoutManager) {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
        }
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Rows of different view types never swap; returning false tells ItemTouchHelper the move
        // was refused.
        if (source.itemViewType != target.itemViewType) {
            return false
        }
        adapter.onItemMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.adapterPosition)
    }

    fun setLongPressDragEnabled(enabled: Boolean) {
        this.longPressDragEnabled = enabled
    }

    fun setItemViewSwipeEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade the item out as it is swiped away
            val alphaRatio = Math.abs(dX) / viewHolder.itemView.width
            viewHolder.itemView.apply {
                alpha = ALPHA_FULL - alphaRatio
                translationX = dX
            }
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.apply {
            alpha = ALPHA_FULL
        }

        // Runs once the gesture settles, after both drags and swipes, so the adapter learns where
        // the row ended up.
        adapter.onItemMoved(viewHolder.adapterPosition)
    }

    companion object {
        private const val ALPHA_FULL = 1.0f
    }
}
