/*
 * Lets a ViewPager wrap its content. When the height spec is not exact, each attached page is
 * measured with unbounded height, and the pager fixes its own height to the tallest page plus
 * vertical padding.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that, when its height is not fixed, takes the height of its tallest page.
 */
class SmartViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            var height = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = Math.max(height, child.measuredHeight)
            }
            // Pages of 300 and 420 px with 16 px of padding above and below give an exact height
            // of 452.
            heightSpec = MeasureSpec.makeMeasureSpec(height + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
