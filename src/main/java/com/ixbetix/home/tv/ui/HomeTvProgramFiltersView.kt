/*
 * Builds a vertical radio list with one button per TvPeriod, in enum order, and reports the chosen
 * period to a FilterCallback. Each button's id is its index in TvPeriod.values(), so setFilter,
 * the checked-id lookup and the enum array all depend on that order. Call setCallback before
 * setFilter so the first selection reaches the callback. The change listener exists only once
 * setFilter has run.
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
import com.ixbetix.home.tv.filter.TvPeriod

class HomeTvProgramFiltersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    interface FilterCallback {
        fun onApplyFilter(filter: TvPeriod)
    }

    val scrollView: NestedScrollView by bind(R.id.discover_filter_scroll)
    private val filtersGroup: RadioGroup by bind(R.id.filters_group)
    /**
     * Cleared on detach, so a callback must be set again after the view is attached again.
     */
    private var callback: FilterCallback? = null

    init {
        inflate(context, R.layout.view_movies_filters, this)

        val entries = TvPeriod.values()
        entries.forEachIndexed { index, entry ->
            val rb = filtersGroup.inflate(R.layout.view_filter) as RadioButton
            rb.text = entry.period
            // Ids follow the enum index, and updateFilterGroup uses checkedRadioButtonId directly
            // as an index into TvPeriod.values().
            rb.id = index
            filtersGroup.addView(rb)

            /* Add divider */

            if (index != entries.size - 1) {
                val spaceContext = context.applicationContext
                val lineView = View(spaceContext)
                lineView.layoutParams =
                    RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineView.px(1.0)).apply {
                        marginStart = lineView.px(16.0)
                    }
                lineView.setBackgroundColor(ResourcesCompat.getColor(lineView.resources, R.color.transparent_05, context.theme))
                filtersGroup.addView(lineView)
            }
        }
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    fun setCallback(callback: FilterCallback) {
        this.callback = callback
    }

    fun setFilter(period: TvPeriod) {
        val filterIndex = TvPeriod.values().indexOf(period)
        filtersGroup.check(filterIndex)
        updateFilterGroup()
        // Installed after the first check, so that initial selection is handled only by the
        // explicit updateFilterGroup call above.
        filtersGroup.setOnCheckedChangeListener { _, _ -> updateFilterGroup() }
    }

    private fun updateFilterGroup() {
        val filters = TvPeriod.values()
        for (i in 0 until filtersGroup.childCount) {
            val checkView = filtersGroup.getChildAt(i)
            if (checkView is RadioButton) {
                // Children also include the divider Views, hence the RadioButton check. The
                // checked button is found by comparing its text, ignoring case, with the checked
                // period's label. That button turns bold and sends its period to the callback, and
                // every other button reverts to plain sans-serif.
                if (checkView.text.toString().equals(filters[filtersGroup.checkedRadioButtonId].period, true)) {
                    checkView.typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                    callback?.onApplyFilter(filters[filtersGroup.checkedRadioButtonId])
                }
                else {
                    checkView.typeface = Typeface.SANS_SERIF
                }
            }
        }
    }

}
