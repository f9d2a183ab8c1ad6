/*
 * Builds a horizontal profile panel with a five-bar rating histogram, an average-rating label and
 * two tappable count buttons, and fills them from a User and its UserStats. setUserMetrics is the
 * entry point: it writes the count buttons, then the average, then sizes each bar against the
 * highest rating count, highlights the bars that reach it, and attaches click handlers that open
 * movie lists or comments. The default bar backgrounds and count colors are captured once after
 * inflation, so each call can undo the previous call's highlights before applying new ones.
 * animateCharts only moves bars back to zero vertical translation, so it has a visible effect only
 * when a caller has offset them first.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.api.models.user.UserStats
import com.ixbetix.comment.ui.UserCommentsActivity
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimenAsFloat
import com.ixbetix.generic.utils.px
import com.ixbetix.movie.filter.StarRating
import com.ixbetix.movie.ui.activities.UserMoviesActivity

import java.text.DecimalFormat

class UserMetricsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr:
    Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val ratingText by bind<TextView>(R.id.user_chart_rating_text)
    private val ratingCaption by bind<TextView>(R.id.user_chart_caption)
    private val chartBar1 by bind<View>(R.id.user_chart_1)
    private val chartBar2 by bind<View>(R.id.user_chart_2)
    private val chartBar3 by bind<View>(R.id.user_chart_3)
    private val chartBar4 by bind<View>(R.id.user_chart_4)
    private val chartBar5 by bind<View>(R.id.user_chart_5)
    private val ratingCount1 by bind<TextView>(R.id.user_chart_count_1)
    private val ratingCount2 by bind<TextView>(R.id.user_chart_count_2)
    private val ratingCount3 by bind<TextView>(R.id.user_chart_count_3)
    private val ratingCount4 by bind<TextView>(R.id.user_chart_count_4)
    private val ratingCount5 by bind<TextView>(R.id.user_chart_count_5)
    private val userCommentCount by bind<TextView>(R.id.user_comment_count)
    private val userRatingCount by bind<TextView>(R.id.user_rating_count)

    /**
     * Pixel height given to a bar whose count equals the maximum count; other bars are scaled down
     * from it.
     */
    private val maxHeight by bindDimenAsFloat(R.dimen.max_height_chart_rating)

    /**
     * Floor for every bar's height. It is 0 while real stats are drawn, so empty ratings collapse,
     * and it is restored to px(4.0) when there are no stats, so all five bars show as equal stubs.
     */
    private var minHeight: Int

    init {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, px(200.0))

        // With a weightSum of 1, each child's layout_weight is read as a fraction of the row's
        // width.
        weightSum = 1f
        isBaselineAligned = false
        orientation = LinearLayout.HORIZONTAL

        // Passing this view as the root attaches the inflated children directly to it.
        LinearLayout.inflate(context, R.layout.view_user_metrics, this)

        minHeight = px(4.0)
    }

    /**
     * This runs after init because Kotlin runs property initializers and init blocks in source
     * order; moved above init, it would read the bars before they are inflated. Each bar keeps its
     * constantState so every reset can build a fresh drawable, because setBackgroundColor replaces
     * the background. The entry is null for a bar that has no background.
     */
    private val defaultBarBackgrounds = listOf(chartBar1, chartBar2, chartBar3, chartBar4, chartBar5)
        .map { it.background?.constantState }
    /**
     * These ColorStateLists are saved so the highlight text color can be undone on the next call.
     */
    private val defaultCountColors = listOf(ratingCount1, ratingCount2, ratingCount3, ratingCount4, ratingCount5)
        .map { it.textColors }

    /**
     * Both lists are walked in the same order as the saved lists, so index i pairs each view with
     * its own default.
     */
    private fun resetHighlights() {
        listOf(chartBar1, chartBar2, chartBar3, chartBar4, chartBar5)
            .forEachIndexed { i, bar -> bar.background = defaultBarBackgrounds[i]?.newDrawable() }
        listOf(ratingCount1, ratingCount2, ratingCount3, ratingCount4, ratingCount5)
            .forEachIndexed { i, count -> count.setTextColor(defaultCountColors[i]) }
    }

    /**
     * This method can run repeatedly: every call resets highlights, recomputes all heights and
     * replaces every click listener.
     */
    fun setUserMetrics(user: User?, userStats: UserStats?) {
        minHeight = 0
        displayUserButtons(user, userStats)

        val movies = userStats?.movies
        val ratingAverage = userStats?.averageRating ?: 0f

        if (ratingAverage > 0f) {
            // The "0.0" pattern keeps one decimal, so 3.46 becomes "3.5". Because the format
            // follows the default locale, some locales print a comma, which the next lines turn
            // into a dot.
            val decimalFormat = DecimalFormat("0.0")
            val ratingText = decimalFormat
                    .format(ratingAverage.toDouble())
            this@UserMetricsView.ratingText.text = ratingText.replace(",", ".")
            ratingCaption.setText(R.string.average)

        } else {
            this@UserMetricsView.ratingText.text = "- -"
            ratingCaption.setText(R.string.no_ratings)
        }

        // The cast assumes the bars sit in a LinearLayout. These params are changed in place and
        // assigned back further down so the new heights get laid out.
        val lpCharOne = chartBar1.layoutParams as LinearLayout.LayoutParams
        val lpChartTwo = chartBar2.layoutParams as LinearLayout.LayoutParams
        val lpChartThree = chartBar3.layoutParams as LinearLayout.LayoutParams
        val lpChartFour = chartBar4.layoutParams as LinearLayout.LayoutParams
        val lpChartFive = chartBar5.layoutParams as LinearLayout.LayoutParams

        // Views keep their colors from the previous call, so they are reset before any bar is
        // highlighted again.
        resetHighlights()
        if (userStats != null && movies?.ratings != null) {
            // This single value is both the divisor for heights and the value a bar must equal to
            // be highlighted. Example: maxHeight 120f, maxCount 40 and a count of 10 give 120 * 10
            // / 40 = 30 px after truncation. maxHeight is a Float, so the division is not integer
            // division.
            val maxCountHeight = movies.ratings.maxCount

            // Bars are scaled against the most used rating, which is highlighted
            var height: Int
            height = if (userStats.movieCountRatingOne.toInt() > 0) (maxHeight * userStats.movieCountRatingOne.toInt() / maxCountHeight).toInt() else 0
            // Bars are compared independently, so several bars that tie for the maximum count are
            // all highlighted.
            if (userStats.movieCountRatingOne > 0 && userStats.movieCountRatingOne == maxCountHeight) {
                chartBar1.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources, R.color.chart_active_color,
                        context.theme
                    )
                )
                ratingCount1.setTextColor(-0x1)
            }
            lpCharOne.height = Math.max(minHeight, height)

            height = if (userStats.movieCountRatingTwo.toInt() > 0)
                (maxHeight * userStats.movieCountRatingTwo.toInt() / maxCountHeight).toInt()
            else
                0
            if (userStats.movieCountRatingTwo > 0 && userStats.movieCountRatingTwo == maxCountHeight) {
                chartBar2.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.chart_active_color, context.theme
                    )
                )
                ratingCount2.setTextColor(-0x1)
            }
            lpChartTwo.height = Math.max(minHeight, height)

            height = if (userStats.movieCountRatingThree.toInt() > 0)
                (maxHeight * userStats.movieCountRatingThree.toInt() / maxCountHeight).toInt()
            else
                0
            if (userStats.movieCountRatingThree > 0 && userStats.movieCountRatingThree == maxCountHeight) {
                chartBar3.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources, R.color.chart_active_color,
                        context.theme
                    )
                )
                ratingCount3.setTextColor(-0x1)
            }
            lpChartThree.height = Math.max(minHeight, height)

            height = if (userStats.movieCountRatingFour.toInt() > 0)
                (maxHeight * userStats.movieCountRatingFour.toInt() / maxCountHeight).toInt()
            else
                0
            if (userStats.movieCountRatingFour > 0 && userStats.movieCountRatingFour == maxCountHeight) {
                chartBar4.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources, R.color.chart_active_color,
                        context.theme
                    )
                )
                ratingCount4.setTextColor(-0x1)
            }
            lpChartFour.height = Math.max(minHeight, height)

            height = if (userStats.movieCountRatingFive.toInt() > 0)
                (maxHeight * userStats.movieCountRatingFive.toInt() / maxCountHeight).toInt()
            else
                0
            if (userStats.movieCountRatingFive > 0 && userStats.movieCountRatingFive == maxCountHeight) {
                chartBar5.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources, R.color.chart_active_color,
                        context.theme
                    )
                )
                ratingCount5.setTextColor(-0x1)
            }
            lpChartFive.height = Math.max(minHeight, height)

            // The labels show movies.ratings.one..five, while the heights above come from
            // userStats.movieCountRating*; the two are read from separate fields.
            ratingCount1.text = movies.ratings.one.toString()
            ratingCount2.text = movies.ratings.two.toString()
            ratingCount3.text = movies.ratings.three.toString()
            ratingCount4.text = movies.ratings.four.toString()
            ratingCount5.text = movies.ratings.five.toString()

        } else {
            // Without stats every bar gets max(px(4.0), 0), the same stub height, and every label
            // reads "0".
            minHeight = px(4.0)
            lpChartFive.height = Math.max(minHeight, 0)
            lpChartFour.height = lpChartFive.height
            lpChartThree.height = lpChartFour.height
            lpChartTwo.height = lpChartThree.height
            lpCharOne.height = lpChartTwo.height

            ratingCount1.text = "0"
            ratingCount2.text = "0"
            ratingCount3.text = "0"
            ratingCount4.text = "0"
            ratingCount5.text = "0"
        }

        // Assigning the params back makes the new heights take effect on the next layout pass.
        chartBar1.layoutParams = lpCharOne
        chartBar2.layoutParams = lpChartTwo
        chartBar3.layoutParams = lpChartThree
        chartBar4.layoutParams = lpChartFour
        chartBar5.layoutParams = lpChartFive

        // Each listener keeps the user and stats from this call. A bar and its count label open
        // the same list.
        chartBar1.setOnClickListener { onDisplayAllOneRatedMovies(user, userStats) }
        ratingCount1.setOnClickListener { onDisplayAllOneRatedMovies(user, userStats) }
        chartBar2.setOnClickListener { onDisplayAllTwoRatedMovies(user, userStats) }
        ratingCount2.setOnClickListener { onDisplayAllTwoRatedMovies(user, userStats) }
        chartBar3.setOnClickListener { onDisplayAllThreeRatedMovies(user, userStats) }
        ratingCount3.setOnClickListener { onDisplayAllThreeRatedMovies(user, userStats) }
        chartBar4.setOnClickListener { onDisplayAllFourRatedMovies(user, userStats) }
        ratingCount4.setOnClickListener { onDisplayAllFourRatedMovies(user, userStats) }
        chartBar5.setOnClickListener { onDisplayAllFiveRatedMovies(user, userStats) }
        ratingCount5.setOnClickListener { onDisplayAllFiveRatedMovies(user, userStats) }

        userRatingCount.setOnClickListener { onDisplayAllRatedMovies(user) }
        // Tapping opens comments only when user.commentsCount is above 0, although the label text
        // comes from stats.criticsCount.
        userCommentCount.setOnClickListener {
            if (user != null && user.commentsCount > 0) {
                context.startActivity(UserCommentsActivity.createIntent(context, user))
            }
        }
    }

    /**
     * Each animator starts on its own after a 200 ms delay and runs for 600 ms with deceleration.
     * withLayer uses a hardware layer while the animation runs.
     */
    fun animateCharts() {
        chartBar1.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600)
        chartBar2.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600)
        chartBar3.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600)
        chartBar4.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600)
        chartBar5.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600)
    }

    private fun displayUserButtons(user: User?, stats: UserStats?) {
        // One builder is reused for both labels, so it is cleared before the second label is
        // built.
        val sb = StyledTextBuilder()
        sb.clear()

        val ratingCount = user?.ratingCount ?: 0
        // A zero count shows the "- -" placeholder, but the plural form below is still chosen for
        // a quantity of 0.
        sb.appendStyle(if (ratingCount > 0) ratingCount.toString() else "- -", context,
                R.style.Profil_MetricsTop)
        sb.appendLine()
        sb.appendStyle(resources.getQuantityString(R.plurals.profile_rating_count, ratingCount), context,
                R.style.Profil_MetricsBottom)
        userRatingCount.text = sb

        sb.clear()

        // The comment label counts stats.criticsCount and falls back to 0 when stats are missing.
        val commentCount = stats?.criticsCount ?: 0
        sb.appendStyle(if (commentCount > 0) commentCount.toString() else "- -", context,
                R.style.Profil_MetricsTop)
        sb.appendLine()
        sb.appendStyle(resources.getQuantityString(R.plurals.profile_comment_count, commentCount), context,
                R.style.Profil_MetricsBottom)
        userCommentCount.text = sb
    }

    /**
     * rating is a zero-based index (0 for one star up to 4 for five stars) passed to
     * getRatingCount. The filtered list opens only when both the user's total and that rating's
     * count are above 0; otherwise the unfiltered list opens.
     */
    private fun displayAllUserMovies(user: User?, rating: Int, starRating: StarRating) {
        val ratingCount = user?.ratingCount ?: 0
        val movieCount = user?.getRatingCount(rating) ?: 0

        if (ratingCount > 0) {

            if (movieCount > 0) {
                context.startActivity(UserMoviesActivity.createFilteredMoviesIntent(context, user, starRating))
            } else {
                context.startActivity(UserMoviesActivity.createIntent(context, user))
            }

        } else {
            context.startActivity(UserMoviesActivity.createIntent(context, user))
        }
    }

    /**
     * Opens the full list only when the user has at least one rating, so tapping a "- -" label
     * does nothing.
     */
    private fun onDisplayAllRatedMovies(user: User?) {
        if ((user?.ratingCount ?: 0) > 0) {
            context.startActivity(UserMoviesActivity.createIntent(context, user))
        }
    }

    /**
     * Guarded by the stats count, so a zero-height bar ignores taps. The four handlers below
     * follow the same pattern with indices 1 to 4.
     */
    private fun onDisplayAllOneRatedMovies(user: User?, stats: UserStats?) {
        if ((stats?.movieCountRatingOne ?: 0) > 0) {
            displayAllUserMovies(user, 0, StarRating.one)
        }
    }

    private fun onDisplayAllTwoRatedMovies(user: User?, stats: UserStats?) {
        if ((stats?.movieCountRatingTwo ?: 0) > 0) {
            displayAllUserMovies(user, 1, StarRating.two)
        }
    }

    private fun onDisplayAllThreeRatedMovies(user: User?, stats: UserStats?) {
        if ((stats?.movieCountRatingThree ?: 0) > 0) {
            displayAllUserMovies(user, 2, StarRating.three)
        }
    }

    private fun onDisplayAllFourRatedMovies(user: User?, stats: UserStats?) {
        if ((stats?.movieCountRatingFour ?: 0) > 0) {
            displayAllUserMovies(user, 3, StarRating.four)
        }
    }

    /**
     * Five stars maps to index 4, the last slot read by getRatingCount.
     */
    private fun onDisplayAllFiveRatedMovies(user: User?, stats: UserStats?) {
        if ((stats?.movieCountRatingFive ?: 0) > 0) {
            displayAllUserMovies(user, 4, StarRating.five)
        }
    }
}
