/*
 * Acts as a single-choice list of star-rating filters: one MovieRatingFilterView per StarRating
 * value, each showing the user's rating count for it, with dividers in between. Selection is
 * handled by hand: updateFilterGroup sets isSelected and the typeface on every filter view and
 * reports the matching range. initFilters must run before setFilter can mark a child. The callback
 * must be set before the selection it should hear about, and it is cleared on detach.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.filter.StarRating

class MovieRatingFiltersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleRes) {

    val scrollView: NestedScrollView by bind(R.id.discover_filter_scroll)

    private val filtersGroup: LinearLayout by bind(R.id.filters_group)

    private var callback: RatingFilterListener? = null

    init {
        inflate(context, R.layout.view_movie_rating_filters, this)
    }

    override fun onDetachedFromWindow() {
        // After detaching, selections are no longer reported until setCallback is called again.
        callback = null
        super.onDetachedFromWindow()
    }

    fun initFilters(user: User) {
        val ratingValues = StarRating.values()
        val filtersListLastIndex = ratingValues.lastIndex
        ratingValues.forEachIndexed { index, range ->
            val filter = MovieRatingFilterView(context.applicationContext)
            // The id is the position in StarRating.values(), which the click listener passes on as
            // the index.
            filter.id = index

            val ratingId = range.ratingNumber.toInt()
            // A ratingNumber of -1 marks the entry that uses the no-argument getRatingCount(); any
            // other entry reads position ratingNumber minus one, so a rating number of 3 reads
            // getRatingCount(2).
            if (ratingId == -1) {
                filter.setRating(range, user.getRatingCount())
            } else {
                filter.setRating(range, user.getRatingCount(ratingId - 1))
            }

            filter.setOnClickListener { updateFilterGroup(it.id) }

            filtersGroup.addView(filter)

            if (index != filtersListLastIndex) {
                val divider = View(context.applicationContext)
                // RadioGroup.LayoutParams is a subclass of LinearLayout.LayoutParams, so the
                // LinearLayout accepts it for the divider.
                val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, divider.px(1.0))
                params.marginStart = divider.px(16.0)
                divider.layoutParams = params
                divider.setBackgroundColor(ResourcesCompat.getColor(divider.resources, R.color.black_transparent_05, null))
                filtersGroup.addView(divider)
            }
        }
    }

    fun setFilter(range: StarRating) {
        // Finds the range's position in the values order, the same order initFilters used for the
        // ids.
        val checkedId = StarRating.values().indexOf(range)
        val childAt = filtersGroup.getChildAt(checkedId)
        // getChildAt returns null past the last child, for example before initFilters has run, and
        // then nothing is marked here.
        childAt?.let { it.isSelected = true }

        updateFilterGroup(checkedId)
    }

    fun setCallback(callback: RatingFilterListener) {
        this.callback = callback
    }

    /**
     * The index always comes from a filter view's id or from indexOf on values, so it lies between
     * 0 and lastIndex.
     */
    private fun updateFilterGroup(index: Int) {
        val ratingValues = StarRating.values()

        for (i in 0 until filtersGroup.childCount) {
            val groupChild = filtersGroup.getChildAt(i)

            if (groupChild is MovieRatingFilterView) {
                // Finds the matching filter by comparing its label with the range's text, ignoring
                // case; the callback fires even when that filter was already selected.
                if (groupChild.ratingText.equals(ratingValues[index].text, ignoreCase = true)) {
                    val typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                    groupChild.updateTextTypeface(typeface)
                    groupChild.isSelected = true

                    callback?.onApplyFilter(ratingValues[index])
                } else {
                    // Every other filter is unselected and goes back to plain sans-serif, which
                    // keeps only one filter marked.
                    groupChild.isSelected = false

                    val typeface = Typeface.SANS_SERIF
                    groupChild.updateTextTypeface(typeface)
                }
            }
        }
    }

    interface RatingFilterListener {
        fun onApplyFilter(range: StarRating)
    }
}
