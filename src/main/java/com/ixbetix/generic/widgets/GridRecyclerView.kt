/*
 * Gives a RecyclerView that uses a GridLayoutManager the row and column parameters a
 * GridLayoutAnimationController needs, so layout animations can stagger children by grid cell.
 * Without an adapter, or with any other layout manager, it falls back to the default per-index
 * parameters.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    override fun attachLayoutAnimationParameters(child: View, params: ViewGroup.LayoutParams?,
            index: Int, count: Int) {
        val adapter = adapter
        val layoutManager = this.layoutManager

        if (adapter != null && layoutManager is GridLayoutManager) {
            var animationParams = params?.layoutAnimationParameters as GridLayoutAnimationController.AnimationParameters?
            if (animationParams == null) {
                animationParams = GridLayoutAnimationController.AnimationParameters()
                params?.layoutAnimationParameters = animationParams
            }
            animationParams.count = count
            animationParams.index = index

            val columns = layoutManager.spanCount
            animationParams.columnsCount = columns
            // Rounded up: 10 items in 3 columns give 4 rows.
            animationParams.rowsCount = (count + columns - 1) / columns

            // Cells are counted back from the last child, so the last child always lands in the
            // bottom-right cell: with 10 items in 3 columns, index 9 gets column 2, row 3, and
            // index 0 gets column 2, row 0.
            val invertedIndex = count - 1 - index
            animationParams.column = columns - 1 - invertedIndex % columns
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
