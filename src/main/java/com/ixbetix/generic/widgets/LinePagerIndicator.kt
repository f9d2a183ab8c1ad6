/*
 * Slides a single bar along a track as a ViewPager scrolls. setViewPager sizes the bar by layout
 * weight and registers the inner listener, whose scroll callbacks set translationX in multiples of
 * the bar's width. previousPosition holds the page the bar last snapped to, and reset puts both
 * back to zero.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.ixbetix.R
import com.ixbetix.generic.utils.bind

class LinePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val indicator by bind<View>(R.id.indicator)

    private var pager: ViewPager? = null
    /**
     * A single lazy instance, so the listener removed on detach is the same one that was added.
     */
    private val pageListener: PageChangeListener by lazy { PageChangeListener() }
    private var previousPosition = 0

    init {
        inflate(context, R.layout.view_line_pager_indicator, this)
    }

    override fun onDetachedFromWindow() {
        pager?.removeOnPageChangeListener(pageListener)
        pager = null
        super.onDetachedFromWindow()
    }

    fun setViewPager(viewPager: ViewPager, itemCount: Int) {
        this.pager = viewPager
        if (this.pager?.adapter == null) return

        this.pager?.addOnPageChangeListener(pageListener)
        // The cast requires the bar's parent in the inflated layout to be a LinearLayout; 5 items
        // give a weight of 2.
        indicator.layoutParams = (indicator.layoutParams as LinearLayout.LayoutParams).apply {
            weight = (10 / itemCount).toFloat()
        }
        invalidate()
    }

    fun reset() {
        indicator.translationX = 0f
        previousPosition = 0
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            // nothing
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // While dragging forward from previousPosition the bar follows the offset: width 100,
            // position 1 and offset 0.5 give 150.
            if (positionOffset > 0 && positionOffset <= 1 && position == previousPosition) {
                indicator.translationX = position * indicator.width + indicator.width * positionOffset
            } else if (position != previousPosition && position > previousPosition) {
                indicator.translationX = (indicator.width * position).toFloat()
                previousPosition = position
            } else if (position != previousPosition && position < previousPosition) {
                previousPosition = position
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // nothing
        }
    }
}
