/*
 * Draws a four-column chart of watchlist rating counts, each column having a bar, an icon above it
 * and a count label, and animates the columns into place. setComingSoonRating sizes every bar
 * against the largest count, lifts each icon above its bar, fills the labels and sets the click
 * callback. It also stores the ratings, which isTopEmotion reads later, so it has to run before
 * animateCharts for any column to be highlighted. animateCharts then slides icons and bars back to
 * zero vertical offset, fading icons in and tinting the top emotion's bar once per view.
 */
package com.ixbetix.movie.ui.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

import com.ixbetix.R
import com.ixbetix.api.models.ratings.RatingEmotions
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimenAsFloat
import com.ixbetix.generic.utils.px

class WatchlistChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives taps on the whole chart; it is supplied through setComingSoonRating.
     */
    interface OnWatchlistChartViewClickListener {
        fun onWatchlistChartViewClick()
    }

    /**
     * Becomes true on the first frame of the bar colour animation, after which animateBar builds
     * no further colour animators for this view.
     */
    private var colorChanged = false

    /**
     * Holds the last non-null ratings passed in, so that the later animation pass can look up
     * topEmotion.
     */
    private var ratingEmotions: RatingEmotions? = null

    private val wantWatchIcon: ImageView by bind(R.id.coming_soon_want_watch_icon)

    private val cantWaitIcon: ImageView by bind(R.id.coming_soon_cant_wait_icon)

    private val hesitateIcon: ImageView by bind(R.id.coming_soon_hesitate_icon)

    private val notWantIcon: ImageView by bind(R.id.coming_soon_not_want_icon)

    private val wantWatchBar: View by bind(R.id.coming_soon_chart_1)

    private val cantWaitBar: View by bind(R.id.coming_soon_chart_2)

    private val hesitateBar: View by bind(R.id.coming_soon_chart_3)

    private val notWantBar: View by bind(R.id.coming_soon_chart_4)

    private val comingSoonCount1: TextView by bind(R.id.coming_soon_chart_count_1)

    private val comingSoonCount2: TextView by bind(R.id.coming_soon_chart_count_2)

    private val comingSoonCount3: TextView by bind(R.id.coming_soon_chart_count_3)

    private val comingSoonCount4: TextView by bind(R.id.coming_soon_chart_count_4)

    /**
     * The bar height for a count equal to maxWatchlistCount; every other count is scaled linearly
     * against it.
     */
    private val maxHeight by bindDimenAsFloat(R.dimen.max_height_chart_watchlist)

    init {
        // Adds the chart layout's children to this view, and the bound views above come from it.
        inflate(context, R.layout.view_coming_soon_chart, this)
    }

    /**
     * A null ratingEmotions does nothing, so the previous bars, labels, listener and stored
     * ratings stay as they were.
     */
    fun setComingSoonRating(ratingEmotions: RatingEmotions?, callback: OnWatchlistChartViewClickListener?) {

        ratingEmotions?.let { ratings ->
            this.ratingEmotions = ratingEmotions
            val max = ratings.maxWatchlistCount

            // For example, wantToSee 30 with max 120 and maxHeight 200 gives 30 * 200 / 120 = 50,
            // and toInt drops any fraction.
            val height1 = ratings.wantToSee * maxHeight / max
            wantWatchBar.layoutParams = (wantWatchBar.layoutParams as ViewGroup.LayoutParams).apply {
                this.height = height1.toInt()
            }
            wantWatchIcon.layoutParams = (wantWatchIcon.layoutParams as RelativeLayout.LayoutParams).apply {
                // Puts the icon px(8.0) above the bar's new top, with px(35.0) as the lowest it
                // can sit. A bar of 50 gives max(50 + 8, 35), while an empty bar keeps the icon at
                // 35.
                this.bottomMargin = Math.max(wantWatchBar.layoutParams.height + px(8.0), px(35.0))
            }

            val height2 = (ratings.cantWaitToWatch * maxHeight / max)
            cantWaitBar.layoutParams = (cantWaitBar.layoutParams as ViewGroup.LayoutParams).apply {
                this.height = height2.toInt()
            }
            cantWaitIcon.layoutParams = (cantWaitIcon.layoutParams as RelativeLayout.LayoutParams).apply {
                this.bottomMargin = Math.max(cantWaitBar.layoutParams.height + px(8.0), px(35.0))
            }

            val height3 = (ratings.hesitateToWatch * maxHeight / max)
            hesitateBar.layoutParams = (hesitateBar.layoutParams as ViewGroup.LayoutParams).apply {
                this.height = height3.toInt()
            }

            hesitateIcon.layoutParams = (hesitateIcon.layoutParams as RelativeLayout.LayoutParams).apply {
                this.bottomMargin = Math.max(hesitateBar.layoutParams.height + px(8.0), px(35.0))
            }

            val height4 = (ratings.notWantToSee * maxHeight / max)
            notWantBar.layoutParams = (notWantBar.layoutParams as ViewGroup.LayoutParams).apply {
                this.height = height4.toInt()
            }
            notWantIcon.layoutParams = (notWantIcon.layoutParams as RelativeLayout.LayoutParams).apply {
                this.bottomMargin = Math.max(notWantBar.layoutParams.height + px(8.0), px(35.0))
            }

            // The labels show the raw counts, not the scaled heights.
            comingSoonCount1.text = ratings.wantToSee.toString()
            comingSoonCount2.text = ratings.cantWaitToWatch.toString()
            comingSoonCount3.text = ratings.hesitateToWatch.toString()
            comingSoonCount4.text = ratings.notWantToSee.toString()
            // Each call replaces the previous listener. With a null callback, taps are consumed
            // but nothing happens.
            setOnClickListener {
                callback?.onWatchlistChartViewClick()
            }
        }
    }

    /**
     * Returns true only when topEmotion is non-blank and equals type ignoring case. Null ratings
     * or a blank topEmotion give false for every column.
     */
    private fun isTopEmotion(type: String): Boolean {
        return !ratingEmotions?.topEmotion.isNullOrBlank() && ratingEmotions?.topEmotion.equals(
            type,
            true
        )
    }

    fun animateCharts() {
        // Only animate while the icons are still offset from their resting position
        if (wantWatchIcon.translationY != 0f || cantWaitIcon.translationY != 0f || hesitateIcon.translationY != 0f || notWantIcon.translationY != 0f) {

            // Each column's icon and bar are checked against the same key, so only the column
            // matching topEmotion is selected, fully opaque and tinted.
            animateIcon(wantWatchIcon, isTopEmotion("want_to_see"))
            animateBar(wantWatchBar, comingSoonCount1, isTopEmotion("want_to_see"))

            animateIcon(cantWaitIcon, isTopEmotion("cant_wait_to_watch"))
            animateBar(cantWaitBar, comingSoonCount2, isTopEmotion("cant_wait_to_watch"))

            animateIcon(hesitateIcon, isTopEmotion("hesitate_to_watch"))
            animateBar(hesitateBar, comingSoonCount3, isTopEmotion("hesitate_to_watch"))

            animateIcon(notWantIcon, isTopEmotion("not_want_to_see"))
            animateBar(notWantBar, comingSoonCount4, isTopEmotion("not_want_to_see"))
        }
    }

    /**
     * Fades the icon in from transparent and moves it from its current offset to 0. The
     * top-emotion icon ends fully opaque and the others end at 0.8.
     */
    private fun animateIcon(icon: View, topEmotion: Boolean) {
        if (topEmotion) {
            // Selection is only ever switched on here and is never cleared.
            icon.isSelected = true
        }
        val alphaAnimator =
            ObjectAnimator.ofFloat(icon, View.ALPHA, 0.0f, if (topEmotion) 1.0f else 0.8f)
        // This delay comes on top of the set's own 200 ms start delay, so the fade starts later
        // than the slide.
        alphaAnimator.startDelay = 200
        val translationPropertyName = View.TRANSLATION_Y

        val translationAnimator = ObjectAnimator.ofFloat(icon, translationPropertyName,
            icon.translationY, 0f)

        val animSetXY = AnimatorSet()
        animSetXY.playTogether(translationAnimator, alphaAnimator)
        // The set's duration overrides the durations of both child animators.
        animSetXY.duration = 600
        animSetXY.startDelay = 200
        animSetXY.start()
    }

    /**
     * Slides the bar from its current offset to 0. Only for the top emotion, and only while
     * colorChanged is false, does a gray-to-active colour change run alongside it.
     */
    private fun animateBar(bar: View?, count: TextView?, topEmotion: Boolean) {
        val barTranslateAnimator =
            ObjectAnimator.ofFloat(bar, TRANSLATION_Y, bar?.translationY ?: 0f, 0f)
        var changeColorAnimator: ValueAnimator? = null

        if (topEmotion && !colorChanged) {
            val colorFrom = ResourcesCompat.getColor(resources, R.color.chart_bar_gray, null)
            val colorTo = ResourcesCompat.getColor(resources, R.color.chart_active_color, null)
            changeColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo).apply {
                startDelay = 0
                // Every frame sets the interpolated background colour, forces full opacity and
                // marks colorChanged.
                addUpdateListener { animator ->
                    bar?.setBackgroundColor(animator.animatedValue as Int)
                    bar?.alpha = 1f
                    colorChanged = true
                }
            }

        }

        val animSetXY = AnimatorSet()
        val animators = mutableListOf<Animator>()
        animators += barTranslateAnimator
        changeColorAnimator?.let {
            animators += it
        }

        // The 600 ms duration also applies to the colour animator.
        animSetXY.playTogether(animators)
        animSetXY.duration = 600
        animSetXY.startDelay = 200
        animSetXY.start()
        // The label turns white as soon as this runs, not when the animation ends.
        if (topEmotion) count?.setTextColor(Color.WHITE)

    }

}
