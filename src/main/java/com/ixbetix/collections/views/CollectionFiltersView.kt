/*
 * Builds a radio list of every PeriodOption, with thin dividers between options, and reports the
 * chosen period to a FilterCallback. Buttons get their enum index as id, so the checked id maps
 * straight back to a PeriodOption. setFilter checks the initial option and only then installs the
 * change listener, and each change restyles the buttons and notifies the callback. Call
 * setCallback before setFilter if the initial selection should be reported.
 */
package com.ixbetix.collections.views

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
import com.ixbetix.collections.model.PeriodOption
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px

class CollectionFiltersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var callback: FilterCallback? = null

    val scrollView: NestedScrollView by bind(R.id.discover_filter_scroll)

    private val filtersGroup: RadioGroup by bind(R.id.filters_group)

    init {
        FrameLayout.inflate(context, R.layout.view_movies_filters, this)
        val lastIndex = PeriodOption.values().lastIndex

        PeriodOption.values().forEachIndexed { index, value ->
            val button = (filtersGroup.inflate(R.layout.view_filter) as RadioButton).apply {
                text = value.toString()
                // This index-as-id is what updateFilterGroup uses to look up
                // PeriodOption.values().
                id = index
            }
            filtersGroup.addView(button)
            // Thin divider between two options, none after the last one
            if (index != lastIndex) {
                // Each divider is a full-width line px(1.0) tall, inset by px(16.0) at the start
                // and tinted with transparent_05.
                val separator = View(context.applicationContext).apply {
                    layoutParams = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        px(1.0)
                    ).apply {
                        marginStart = px(16.0)
                    }
                    setBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.transparent_05,
                            context.theme
                        )
                    )
                }
                filtersGroup.addView(separator)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Dropping the callback on detach stops later checks from reaching a listener whose owner
        // may be gone.
        callback = null
        super.onDetachedFromWindow()
    }

    fun setFilter(period: PeriodOption) {
        val index = PeriodOption.values().indexOf(period)
        filtersGroup.check(index)
        updateFilterGroup()
        // The listener is set after the first check, so that check is handled only by the direct
        // call above.
        filtersGroup.setOnCheckedChangeListener { _, _ -> updateFilterGroup() }
    }

    fun setCallback(callback: FilterCallback) {
        this.callback = callback
    }

    private fun updateFilterGroup() {
        val options = PeriodOption.values()
        val childCount = filtersGroup.childCount

        for (i in 0 until childCount) {
            val view = filtersGroup.getChildAt(i)
            if (view is RadioButton) {
                // Separators fail the RadioButton test and are skipped; the checked id indexes
                // PeriodOption directly, and the button whose text matches that option's label is
                // bolded and reported.
                val filter = options[filtersGroup.checkedRadioButtonId]
                if (view.text.toString().equals(filter.toString(), ignoreCase = true)) {
                    view.typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                    callback?.onApplyFilter(filter)
                } else {
                    view.typeface = Typeface.SANS_SERIF
                }
            }
        }
    }

    interface FilterCallback {
        fun onApplyFilter(period: PeriodOption)
    }
}
