/*
 * Reserves a gap above each RecyclerView item from adapter position 2 onward and paints a drawable
 * into that gap. getItemOffsets and onDraw use the same position test, so the drawn strip always
 * lands in the space that was reserved. The last child currently laid out gets the optional `last`
 * drawable instead of `divider`.
 */
package com.ixbetix.collections.views

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ListDividerDecoration(private val divider: Drawable, private val last: Drawable?) :
    RecyclerView.ItemDecoration()
{
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                              state: RecyclerView.State)
  {
    super.getItemOffsets(outRect, view, parent, state)
    val pos = parent.getChildAdapterPosition(view)
    // Positions 0 and 1, and -1 for a view no longer bound to the adapter, get no gap, so the
    // first two rows sit flush.
    if (pos < 2)
    {
      return
    }
    // The gap is always the divider's height, even when `last` is painted in it, so `last` is
    // stretched or cut to that height.
    outRect.top = divider.intrinsicHeight
  }

  override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State)
  {
    val left = parent.paddingLeft
    val right = parent.width - parent.paddingRight
    val childCount = parent.childCount

    // Loops over the visible children and draws in the gap above each child from adapter
    // position 2 onward.
    for (i in 0 until childCount)
    {
      val child = parent.getChildAt(i)
      if (parent.getChildAdapterPosition(child) < 2)
      {
        continue
      }
      val params = child.layoutParams as RecyclerView.LayoutParams
      // The strip ends at the child's top edge minus its top margin, so it fills the reserved gap.
      // For example, with top 300, margin 0 and height 2, it spans 298 to 300.
      val bottom = child.top - params.topMargin
      val top = bottom - divider.intrinsicHeight

      if (i == childCount - 1 && last != null)
      {
        last.setBounds(left, top, right, bottom)
        last.draw(canvas)
      } else
      {
        divider.setBounds(left, top, right, bottom)
        divider.draw(canvas)
      }
    }
  }
}
