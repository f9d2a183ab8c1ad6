/*
 * Builds a radio list with one button per TvSort value, bolds the checked button and reports that
 * value to a registered listener. The initializer adds the buttons, using each value's index as
 * its view id, with a thin inset divider between neighbours. setFilter checks a starting value and
 * only then installs the change listener, so a callback registered before setFilter also hears the
 * initial choice. Detaching clears the callback.
 */
package com.ixbetix.home.tv.ui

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
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import com.ixbetix.home.tv.filter.TvSort

class HomeVodFiltersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val scrollView: NestedScrollView by bind(R.id.discover_filter_scroll)
    private val filtersGroup: RadioGroup by bind(R.id.filters_group)

    private var callback: FilterListener? = null

    init {
        FrameLayout.inflate(context, R.layout.view_movies_filters, this)

        filtersGroup.apply {
            val last = TvSort.values().lastIndex
            TvSort.values().forEachIndexed { index, filter ->
                val radioButton = inflate(R.layout.view_filter) as RadioButton
                radioButton.text = filter.sort
                // The id matches the enum index, which lets checkedRadioButtonId map straight back
                // to a TvSort; for example, the third value gets id 2.
                radioButton.id = index
                addView(radioButton)
                // Add divider except on last element
                if (index != last) {
                    // The divider is one pixel high and spans the full width, with a 16 inset at
                    // the start.
                    val divider = View(context.applicationContext).apply {
                        layoutParams = RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            px(1.0)
                        ).apply {
                            marginStart = px(16.0)
                        }
                        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent_05, context.theme))
                    }
                    addView(divider)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    fun setFilter(vodSort: TvSort) {
        val index = TvSort.values().indexOf(vodSort)
        filtersGroup.check(index)
        // This is called directly because the change listener is not attached yet, so the initial
        // value is styled and reported here.
        updateFilterGroup()
        // Each setFilter call replaces any earlier listener.
        filtersGroup.setOnCheckedChangeListener { _, _ ->
            updateFilterGroup()
        }
    }

    fun setCallback(callback: FilterListener) {
        this.callback = callback
    }

    private fun updateFilterGroup() {
        val vodFilters = TvSort.values()
        repeat(filtersGroup.childCount) { index ->
            val view = filtersGroup.getChildAt(index)
            if (view is RadioButton) {
                val selectedFilterId = filtersGroup.checkedRadioButtonId
                // A button whose label matches the checked value's sort text, ignoring case, turns
                // bold and fires the callback; every other button goes back to plain sans-serif.
                if (view.text.toString()
                        .equals(vodFilters[selectedFilterId].sort, ignoreCase = true)
                ) {
                    view.typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                    callback?.onApplyFilter(vodFilters[selectedFilterId])
                } else {
                    view.typeface = Typeface.SANS_SERIF
                }
            }
        }
    }

    interface FilterListener {
        fun onApplyFilter(tvSort: TvSort)
    }
}
