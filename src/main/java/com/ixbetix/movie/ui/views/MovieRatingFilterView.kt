/*
 * A clickable filter row that shows a StarRating's label, its stars and how many items match that
 * rating. It inflates view_movie_rating_filter into itself and uses a button background.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixbetix.R
import com.ixbetix.generic.utils.bind
import com.ixbetix.movie.filter.StarRating

class MovieRatingFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val filterRatingText: TextView by bind(R.id.movie_filter_rating_text)
    private val filterRatingIndicator: RatingBar by bind(R.id.movie_filter_rating_indicator)
    private val filterRatingCount: TextView by bind(R.id.movie_filter_rating_count)

    init {
        inflate(context, R.layout.view_movie_rating_filter, this)
        setBackgroundResource(R.drawable.btn_movie_rating_filter)
        // Without this flag the row would not take taps or show a pressed state from its
        // background.
        isClickable = true
    }

    /**
     * Reads back whichever label setRating last displayed.
     */
    val ratingText: String get() = filterRatingText.text.toString()

    fun setRating(range: StarRating, count: Int) {
        filterRatingText.text = range.text
        filterRatingIndicator.rating = range.ratingNumber.toFloat()
        // The stars are hidden when the StarRating has no range, leaving only the label and the
        // count.
        filterRatingIndicator.visibility = if (range.range != null) View.VISIBLE else View.GONE
        filterRatingCount.text = count.toString()
    }

    /**
     * Only the label and the count change typeface, because the star indicator is not text.
     */
    fun updateTextTypeface(typeface: Typeface) {
        filterRatingText.typeface = typeface
        filterRatingCount.typeface = typeface
    }
}
