/*
 * Shows a movie's average rating as a number and as stars, plus a five-bar chart of how many
 * ratings each star value received. The child views are looked up from the view_movie_rating_chart
 * layout, which init inflates into this RelativeLayout. setMovieRating fills the text, stars, bar
 * heights and count labels from one MovieRating and attaches the tap callback. animateCharts later
 * eases every bar back to a vertical translation of zero.
 */
package com.ixbetix.movie.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ixbetix.R
import com.ixbetix.api.models.ratings.MovieRating
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimenAsFloat
import java.text.DecimalFormat

class MovieRatingChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val ratingText: TextView by bind(R.id.movie_chart_rating_text)
    private val ratingBar: RatingBar by bind(R.id.movie_chart_ratingbar)
    private val chartBar1: View by bind(R.id.movie_chart_1)
    private val chartBar2: View by bind(R.id.movie_chart_2)
    private val chartBar3: View by bind(R.id.movie_chart_3)
    private val chartBar4: View by bind(R.id.movie_chart_4)
    private val chartBar5: View by bind(R.id.movie_chart_5)

    private val ratingCount1: TextView by bind(R.id.movie_chart_count_1)
    private val ratingCount2: TextView by bind(R.id.movie_chart_count_2)
    private val ratingCount3: TextView by bind(R.id.movie_chart_count_3)
    private val ratingCount4: TextView by bind(R.id.movie_chart_count_4)
    private val ratingCount5: TextView by bind(R.id.movie_chart_count_5)


    /**
     * Height given to a bar whose count equals maxCount; every other bar gets a proportional share
     * of it.
     */
    private val maxHeight: Float by bindDimenAsFloat(R.dimen.max_height_chart_rating)

    init {
        View.inflate(context, R.layout.view_movie_rating_chart, this)
    }

    /**
     * When movieRating is null nothing changes and no click listener is attached. Bars whose count
     * is zero keep the height and colour they already had from the layout or an earlier call.
     */
    fun setMovieRating(movieRating: MovieRating?, callback: MovieRatingChartClickListener?) {
        if (movieRating != null) {
            if (movieRating.seenRating.ratingsAverage > 0) {
                // DecimalFormat uses the default locale's decimal separator, so 3.46 becomes "3.5"
                // or "3,5". The next line turns a comma into a dot either way.
                val decimalFormat = DecimalFormat("0.0")
                val rating = decimalFormat.format(movieRating.seenRating.ratingsAverage.toDouble())

                ratingText.text = rating.replace(",", ".")
            } else {
                // A zero or negative average shows this placeholder instead of "0.0".
                ratingText.text = "- -"
            }
            // The stars always get the raw average, even when the text shows the placeholder.
            ratingBar.rating = movieRating.seenRating.ratingsAverage

            val ratingDetails = movieRating.seenRating.ratings
            if (ratingDetails != null) {

                // This is the reference for scaling. A bar whose count equals it gets the full
                // maxHeight and the highlight colour. If several counts tie at this value, all of
                // them are highlighted.
                val maxCount = ratingDetails.maxCount

                if (ratingDetails.one > 0) {
                    // The cast throws ClassCastException unless each bar's parent in the layout is
                    // a LinearLayout.
                    val params1 = chartBar1.layoutParams as LinearLayout.LayoutParams
                    // For example, with maxHeight 200, one = 3 and maxCount = 6, the height is 200
                    // * 3 / 6 = 100 px. The product is already a Float, so the other four bars
                    // also divide in floating point without toFloat().
                    params1.height = (maxHeight * ratingDetails.one / maxCount.toFloat()).toInt()
                    // Assigning the params back to the view is what makes it lay out again with
                    // the new height.
                    chartBar1.layoutParams = params1

                    if (ratingDetails.one == maxCount) {
                        chartBar1.setBackgroundColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.chart_active_color,
                                null
                            )
                        )
                        // The count label of a highlighted bar turns white together with the bar's
                        // colour change.
                        ratingCount1.setTextColor(Color.WHITE)
                    }
                }
                // The two-star to five-star bars below repeat the same scaling and highlight steps
                // with their own counts.
                if (ratingDetails.two > 0) {
                    val params2 = chartBar2.layoutParams as LinearLayout.LayoutParams
                    params2.height = (maxHeight * ratingDetails.two / maxCount).toInt()
                    chartBar2.layoutParams = params2
                    if (ratingDetails.two == maxCount) {
                        chartBar2.setBackgroundColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.chart_active_color,
                                null
                            )
                        )
                        ratingCount2.setTextColor(Color.WHITE)
                    }
                }

                if (ratingDetails.three > 0) {
                    val params3 = chartBar3.layoutParams as LinearLayout.LayoutParams
                    params3.height = (maxHeight * ratingDetails.three / maxCount).toInt()
                    chartBar3.layoutParams = params3
                    if (ratingDetails.three == maxCount) {
                        chartBar3.setBackgroundColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.chart_active_color,
                                null
                            )
                        )
                        ratingCount3.setTextColor(Color.WHITE)
                    }
                }
                if (ratingDetails.four > 0) {
                    val params4 = chartBar4.layoutParams as LinearLayout.LayoutParams
                    params4.height = (maxHeight * ratingDetails.four / maxCount).toInt()
                    chartBar4.layoutParams = params4
                    if (ratingDetails.four == maxCount) {
                        chartBar4.setBackgroundColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.chart_active_color,
                                null
                            )
                        )
                        ratingCount4.setTextColor(Color.WHITE)
                    }
                }
                if (ratingDetails.five > 0) {
                    val params5 = chartBar5.layoutParams as LinearLayout.LayoutParams
                    params5.height = (maxHeight * ratingDetails.five / maxCount).toInt()
                    chartBar5.layoutParams = params5
                    if (ratingDetails.five == maxCount) {
                        chartBar5.setBackgroundColor(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.chart_active_color,
                                null
                            )
                        )
                        ratingCount5.setTextColor(Color.WHITE)
                    }
                }

                // Every label is filled, zeros included, whereas bar heights change only for
                // non-zero counts.
                ratingCount1.text = ratingDetails.one.toString()
                ratingCount2.text = ratingDetails.two.toString()
                ratingCount3.text = ratingDetails.three.toString()
                ratingCount4.text = ratingDetails.four.toString()
                ratingCount5.text = ratingDetails.five.toString()
            }

            // This replaces any listener set by an earlier call. With a null callback, a tap does
            // nothing.
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (callback != null) {
                        callback.onMovieRatingChartViewClick()
                    }
                }

            })
        }
    }

    /**
     * Each bar eases back to translationY 0, starting after a 200 ms delay and running for 600 ms
     * through a hardware layer. Bars already at zero do not visibly move. ViewPropertyAnimator
     * starts on its own at the next frame, so setting the duration after the apply block still
     * takes effect.
     */
    fun animateCharts() {
        val animator1 = chartBar1.animate()
            .translationY(0f)
            .withLayer().apply {
                interpolator = DecelerateInterpolator()
                startDelay = 200
            }
        animator1.duration = 600


        val animator2 = chartBar2.animate()
            .translationY(0f)
            .withLayer().apply {
                interpolator = DecelerateInterpolator()
                startDelay = 200
            }
        animator2.duration = 600


        val animator3 = chartBar3.animate()
            .translationY(0f)
            .withLayer().apply {
                interpolator = DecelerateInterpolator()
                startDelay = 200
            }
        animator3.duration = 600


        val animator4 = chartBar4.animate()
            .translationY(0f)
            .withLayer().apply {
                interpolator = DecelerateInterpolator()
                startDelay = 200
            }
        animator4.duration = 600


        val animator5 = chartBar5.animate()
            .translationY(0f)
            .withLayer().apply {
                interpolator = DecelerateInterpolator()
                startDelay = 200
            }
        animator5.duration = 600
    }

    /**
     * Receives taps on the whole chart, as wired up in setMovieRating.
     */
    interface MovieRatingChartClickListener {
        fun onMovieRatingChartViewClick()
    }
}
