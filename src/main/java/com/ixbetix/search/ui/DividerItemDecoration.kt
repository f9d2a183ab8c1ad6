/*
 * Draws a divider under the last item of each run of same-class binders in a SearchableAdapter
 * list, indented by binder type. getItemOffsets reserves the drawable's height above every item,
 * and onDraw paints just below each child's bottom margin, into the gap reserved for the next
 * item.
 */
package com.ixbetix.search.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.generic.utils.px

class DividerItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = divider.intrinsicHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        var startFrom: Int
        // The cast requires the RecyclerView's adapter to be a SearchableAdapter; any other
        // adapter makes it throw.
        val adapter = parent.adapter as SearchableAdapter

        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            var position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }

            // Neighbours are compared by class simple name, so two MovieItem rows in a row get no
            // divider between them, while a MovieItem followed by a CelebrityItem does; the final
            // adapter position always gets one.
            val itemAdapter = adapter.getItemAdapter(position)
            // If we are in a list, we avoid to draw the divider, exception the last position
            if (position < adapter.itemCount - 1 && adapter.getItemAdapter(position + 1)?.javaClass?.simpleName == itemAdapter?.javaClass?.simpleName) {
                continue
            }
            // Unlisted types such as SectionDividerItem fall to else and get 90 dp, the same inset
            // as CelebrityItem.
            when (itemAdapter) {
                is FriendSearchItem -> {
                    startFrom = parent.context.px(dp = 80.0)
                }
                is MovieItem -> {
                    startFrom = parent.context.px(dp = 112.0)
                }
                is TvShowListItem -> {
                    startFrom = parent.context.px(dp = 112.0)
                }
                is EpisodeItem -> {
                    startFrom = parent.context.px(dp = 112.0)
                }
                is CollectionItem -> {
                    startFrom = parent.context.px(dp = 112.0)
                }
                is TheaterListItem -> {
                    startFrom = parent.context.px(dp = 86.0)
                }
                is CelebrityItem -> {
                    startFrom = parent.context.px(dp = 90.0)
                }
                else -> {
                    startFrom = parent.context.px(dp = 90.0)
                }
            }

            val param = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + param.bottomMargin
            val bottom = top + divider.intrinsicHeight

            // The bottom-most visible child's divider starts at the left padding and ignores the
            // inset; a FriendSearchItem row higher up starts at left plus 80 dp.
            val startDivider = if (index < childCount - 1) left + startFrom else left

            divider.setBounds(startDivider, top, right, bottom)
            divider.draw(canvas)
        }
    }
}
