/*
 * Draws a divider under the last item of each run of consecutive items with the same ViewBinder
 * class. getItemOffsets reserves the divider's height above every item. onDraw paints the divider
 * just below a child's bottom margin, into the gap reserved above the next item.
 */
package com.ixbetix.movie.ui.adapters

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.forEachIndexed
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.generic.utils.px

class DividerItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Space is reserved above every item, even where no divider is drawn.
        outRect.top = divider.intrinsicHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val positionPadding = parent.paddingLeft
        val endPadding = parent.width - parent.paddingRight
        val childCount = parent.childCount
        // The cast requires the list to use DetailedFeelingsAdapter.
        val adapter = parent.adapter as DetailedFeelingsAdapter

        parent.forEachIndexed { index, child ->
            val position = parent.getChildAdapterPosition(child)
            val itemAdapter = adapter.getItemAdapter(position)

            // Matches by class simple name. For Section, Feeling, Feeling, Section, dividers
            // follow positions 0, 2 and 3, and position 1 is skipped. The last position always
            // gets a divider.
            if (position < adapter.itemCount - 1 && adapter.getItemAdapter(position + 1)?.javaClass?.simpleName == itemAdapter?.javaClass?.simpleName) {
                return@forEachIndexed
            }

            // Feeling and user rating rows get a px(72.0) left inset for the divider, and other
            // rows get none.
            val padding = when (itemAdapter) {
                is FeelingItemAdapter -> parent.context.px(72.0)
                is UserRatingItemAdapter -> parent.context.px(72.0)
                else -> parent.context.px(0.0)
            }

            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            // index counts the attached children, not adapter positions, so only the bottom
            // attached child's divider spans the full width.
            val startPadding = if (index < childCount - 1) positionPadding + padding else positionPadding
            divider.setBounds(startPadding, top, endPadding, bottom)
            divider.draw(canvas)
        }
    }
}
