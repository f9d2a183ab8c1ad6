/*
 * Builds a scrollable radio group with one button per entry of the movie_type_filter string array,
 * separated by thin dividers, and reports the chosen entry through FilterChangeListener. Each
 * button's id is its position in the array, so the group's checked id is also an index into the
 * parallel arrays of names and ids. setFilter checks the starting entry, styles the buttons and
 * installs the change listener. Set the callback before calling setFilter, or the first selection
 * is not reported.
 */
package com.ixbetix.movie.ui.views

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
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.px

class DiscoverFiltersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleRes) {

    val scrollView: NestedScrollView by bind(R.id.discover_filter_scroll)

    private val filtersGroup: RadioGroup by bind(R.id.filters_group)

    /**
     * Stays null until setCallback is called; selections made before that are styled but not
     * reported.
     */
    private var callback: FilterChangeListener? = null

    init {
        // Inflating first adds the layout that holds filters_group, which the loop below fills.
        View.inflate(context, R.layout.view_discover_filters, this)

        val movieTypesFilters = resources.getStringArray(R.array.movie_type_filter)

        movieTypesFilters.forEachIndexed { index, genre ->
            val filter = filtersGroup.inflate(R.layout.view_filter) as RadioButton
            filter.text = genre

            // The id equals the array position, so checkedRadioButtonId can index both resource
            // arrays directly; for example, the third entry gets id 2.
            filter.id = index
            filtersGroup.addView(filter)

            // A divider goes after every entry but the last, so four filters give seven children,
            // and updateFilterGroup skips every child that is not a RadioButton.
            if (index != movieTypesFilters.size - 1) {
                val divider = View(context.applicationContext)
                val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, divider.px(1.0))
                params.marginStart = divider.px(16.0)
                divider.layoutParams = params
                divider.setBackgroundColor(ResourcesCompat.getColor(divider.resources, R.color.transparent_05, context.theme))
                filtersGroup.addView(divider)
            }
        }
    }

    /**
     * The id array must be in the same order as the name array, because one index is used for
     * both.
     */
    fun setFilter(genreId: String) {
        val movieTypesFilters = resources.getStringArray(R.array.movie_type_filter)
        val movieTypeIdsFilters = resources.getStringArray(R.array.movie_type_id_filter)
        val genreIndex = movieTypeIdsFilters.indexOf(genreId)

        filtersGroup.check(genreIndex)

        // Styles the buttons and reports the first selection once, before any change listener
        // exists.
        updateFilterGroup(movieTypesFilters, movieTypeIdsFilters)

        // The listener ignores its arguments and reads the checked id again inside
        // updateFilterGroup; each call to setFilter replaces the previous listener.
        filtersGroup.setOnCheckedChangeListener { radioGroup, i ->
            updateFilterGroup(movieTypesFilters, movieTypeIdsFilters)
        }
    }

    fun setCallback(callback: FilterChangeListener) {
        this.callback = callback
    }

    /**
     * Compares each button's text, ignoring case, with the name at the checked index; the match is
     * set in bold medium and triggers the callback with its name and id, and every other button
     * goes back to plain sans-serif.
     */
    private fun updateFilterGroup(movieTypesFilters: Array<String>, movieTypeIdsFilters: Array<String>) {
        for (i in 0 until filtersGroup.childCount) {
            val groupChild = filtersGroup.getChildAt(i)
            if (groupChild is RadioButton) {
                if (groupChild.text.toString().equals(movieTypesFilters[filtersGroup.checkedRadioButtonId], ignoreCase = true)) {
                    groupChild.typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                    callback?.onApplyFilter(movieTypesFilters[filtersGroup.checkedRadioButtonId],
                            movieTypeIdsFilters[filtersGroup.checkedRadioButtonId])
                } else {
                    groupChild.typeface = Typeface.SANS_SERIF
                }
            }
        }
    }

    interface FilterChangeListener {
        fun onApplyFilter(genre: String, genreId: String)
    }
}
