/*
 * A FrameLayout that shows every TvShowFilter value as a radio button, with thin inset dividers
 * between them, and reports the selected filter to a callback. The constructor inflates the layout
 * and fills the group. setFilter checks the button for a given filter, restyles and reports it,
 * then installs the change listener so later taps do the same. Register the callback before
 * calling setFilter, or the first selection goes unreported.
 */
package com.ixbetix.user.tvshow.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.forEach
import androidx.core.view.updateMarginsRelative
import androidx.core.widget.NestedScrollView
import com.ixbetix.R
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px
import com.ixbetix.user.tvshow.filter.TvShowFilter

class UserTvShowFiltersView : FrameLayout {

    private var callback: FilterCallback? = null

    val scrollView: NestedScrollView by bind(R.id.discover_filter_scroll)
    private val filtersGroup: RadioGroup by bind(R.id.filters_group)

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_comment_filters, this)

        // FILTERS
        TvShowFilter.values().apply {
            forEachIndexed { index, filter ->
                with(filtersGroup.inflate(R.layout.view_filter) as RadioButton) {
                    text = filter.getFilterName()
                    setTextColor(ResourcesCompat.getColor(resources, R.color.tuatura, context.theme))
                    // The button id is the filter's position in values(), so updateFilterGroup can
                    // use the checked id directly as an index into that array.
                    id = index
                    filtersGroup.addView(this)
                }

                // Divider between two filters
                if (index != lastIndex) {
                    // Dividers go only between buttons, so three filters give button, divider,
                    // button, divider, button; dividers are not RadioButtons and are skipped when
                    // restyling.
                    filtersGroup.addView(View(context.applicationContext).apply {
                        layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(1.0)).apply {
                            updateMarginsRelative(start = px(16.0))
                        }
                        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.black_transparent_05, context.theme))
                    })
                }
            }
        }
    }

    fun setFilter(period: TvShowFilter) {
        val index = TvShowFilter.values().indexOf(period)
        filtersGroup.check(index)
        updateFilterGroup()

        // The listener is set after the first check, so that first selection is handled once, by
        // the explicit call above.
        filtersGroup.setOnCheckedChangeListener { _, _ -> updateFilterGroup() }
    }

    fun setCallback(callback: FilterCallback) {
        this.callback = callback
    }

    private fun updateFilterGroup() {
        val filters = TvShowFilter.values()
        filtersGroup.forEach {
            if (it is RadioButton) {
                val checkedId = filtersGroup.checkedRadioButtonId
                // The checked button is found by comparing labels case-insensitively; that button
                // gets the bold face and is passed to the callback, and every other button is
                // reset to the normal face.
                if (it.text.toString().equals(filters[checkedId].getFilterName(), true)) {
                    it.typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                    callback?.onApplyFilter(filters[checkedId])
                } else {
                    it.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                }
            }
        }
    }

    /*
     * INTERFACES
     */
    interface FilterCallback {
        /**
         * Called with the selected filter each time updateFilterGroup runs, if a callback is set.
         */
        fun onApplyFilter(filter: TvShowFilter)
    }
}
