/*
 * Shows every CommentSort value as a radio button, with thin separators between them, and reports
 * the chosen sort through a callback. Each button's id is its enum index, so checked ids map
 * straight into CommentSort.values(). setFilter checks the starting sort, styles the group, then
 * listens for later changes. The callback is dropped when the view leaves the window.
 */
package com.ixbetix.comment.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.ixbetix.R
import com.ixbetix.comment.model.CommentSort
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px

class CommentsFiltersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    val scrollView: NestedScrollView by bind(R.id.discover_filter_scroll)
    private val filtersGroup: RadioGroup by bind(R.id.filters_group)
    private var callback: FiltersCallback? = null

    init {
        View.inflate(context, R.layout.view_comment_filters, this)
        // The button id equals the index, which lets check(index) and checkedRadioButtonId index
        // into values() directly.
        CommentSort.values().forEachIndexed { index, sort ->
            val filterView = filtersGroup
                    .inflate(R.layout.view_filter) as RadioButton
            filterView.text = sort.value
            filterView.setTextColor(ResourcesCompat.getColor(filterView.resources, R.color.tuatura, context.theme))
            filterView.id = index
            filtersGroup.addView(filterView)
            // A separator follows every button except the last: 1px-style height of px(1.0) with a
            // px(16.0) start margin. With three sorts the group gets five children.
            if (index != CommentSort.values().size - 1) {
                val filterSeparatorView = View(context.applicationContext)
                val filterLayoutParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, filterSeparatorView.px(1.0))
                filterLayoutParams.marginStart = filterSeparatorView.px(16.0)
                filterSeparatorView.layoutParams = filterLayoutParams
                filterSeparatorView.setBackgroundColor(ResourcesCompat.getColor(filterSeparatorView.resources, R.color.black_transparent_05, context.theme))
                filtersGroup.addView(filterSeparatorView)
            }
        }
    }

    /**
     * Cleared so a detached view stops notifying its owner. setCallback can attach one again.
     */
    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    fun setFilter(period : CommentSort) {
        filtersGroup.check(CommentSort.values().indexOf(period))
        updateFilterGroup()
        // The listener is set after the first check, so the starting sort is reported only by the
        // direct updateFilterGroup call. That call reaches the callback only if setCallback ran
        // earlier.
        filtersGroup.setOnCheckedChangeListener { _, _ ->
            updateFilterGroup()
        }
    }

    fun setCallback(callback: FiltersCallback) {
        this.callback = callback
    }

    /**
     * Finds the checked button by comparing each button's text, ignoring case, with the checked
     * sort's value. It bolds that button and reports it, and resets all the others to plain
     * sans-serif. Separators are skipped because they are not RadioButtons.
     */
    private fun updateFilterGroup() {
        val filters = CommentSort.values()
        (0 until filtersGroup.childCount).forEach {
            val filterView = filtersGroup.getChildAt(it)
            if (filterView is RadioButton) {
                if (filterView.text.toString().equals(filters[filtersGroup.checkedRadioButtonId].value, true)) {
                    filterView.typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                    callback?.onApplyFilter(filters[filtersGroup.checkedRadioButtonId])
                } else {
                    filterView.typeface = Typeface.SANS_SERIF
                }
            }
        }
    }

    interface FiltersCallback {
        fun onApplyFilter(filter: CommentSort)
    }
}
