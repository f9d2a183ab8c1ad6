/*
 * Builds a radio list with one button per SortOption, separated by thin dividers, and reports the
 * checked option to a FilterCallback. Each button's id is its index in SortOption.values(), which
 * equals its ordinal, so setFilter can check a button by ordinal and updateFilterGroup can map the
 * checked id back to an option. The change listener is installed only by setFilter, so until it
 * runs, user checks neither restyle the buttons nor report anything.
 */
package com.ixbetix.collections.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView

import com.ixbetix.R
import com.ixbetix.collections.model.SortOption
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px

class CollectionMoviesFiltersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val scrollView: NestedScrollView by bind(R.id.discover_filter_scroll)

    private val filtersGroup: RadioGroup by bind(R.id.filters_group)

    private var callback: FilterCallback? = null

    init {
        inflate(context, R.layout.view_comment_filters, this)
        val filters = SortOption.values()
        val filtersSize = filters.size
        // Dividers go only between buttons: three options give five children, button, divider,
        // button, divider, button.
        for ((iFilter, f) in filters.withIndex()) {
            val button = filtersGroup.inflate(R.layout.view_filter) as RadioButton
            button.text = f.sortName
            button.setTextColor(
                ResourcesCompat.getColor(
                    button.resources, R.color.tuatura, context.theme
                )
            )
            // The button id is the index of its sort option
            button.id = iFilter
            filtersGroup.addView(button)
            if (iFilter != filtersSize - 1) {
                // Each divider is full width and px(1.0) tall, inset at the start by px(16.0).
                val divider = View(context.applicationContext)
                divider.layoutParams =
                    RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divider.px(1.0))
                        .apply { marginStart = divider.px(16.0) }
                divider.setBackgroundColor(
                    ResourcesCompat.getColor(
                        divider.resources, R.color.black_transparent_05, context.theme
                    )
                )
                filtersGroup.addView(divider)
            }
        }
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    fun setFilter(movieSort: SortOption) {
        // The initial check happens before the listener exists, so updateFilterGroup is called
        // directly; it reports the option to any callback already set.
        filtersGroup.check(movieSort.ordinal)
        updateFilterGroup()
        filtersGroup.setOnCheckedChangeListener { _, _ ->
            updateFilterGroup()
        }
    }

    fun setCallback(callback: FilterCallback) {
        this.callback = callback
    }

    /**
     * Walks every child, skipping dividers, and finds the checked option's button by comparing its
     * label with the option's sortName, ignoring case. The match gets bold medium type and
     * triggers onApplyFilter, and the others go back to plain sans-serif.
     */
    private fun updateFilterGroup() {
        val discoverSortTypes = SortOption.values()

        for (i in 0 until filtersGroup.childCount) {
            val filterItem: View = filtersGroup.getChildAt(i)
            if (filterItem is RadioButton) {
                if (filterItem.text.toString().equals(
                        discoverSortTypes[filtersGroup.checkedRadioButtonId].sortName,
                        ignoreCase = true
                    )
                ) {
                    filterItem.typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                    callback?.onApplyFilter(discoverSortTypes[filtersGroup.checkedRadioButtonId])
                } else {
                    filterItem.typeface = Typeface.SANS_SERIF
                }
            }
        }
    }

    interface FilterCallback {
        fun onApplyFilter(filter: SortOption)
    }
}
