package com.ixbetix.generic.utils

import android.graphics.Canvas
import com.ixbetix.generic.widgets.ScrollParallaxImageView

/**
 * Draws the image a little larger than its view and moves it up as the view goes up the screen:
 * aligned to its top when the view enters at the bottom, to its bottom when it leaves at the top.
 * One instance can serve every view of a list.
 */
class VerticalMovingStyle : ScrollParallaxImageView.ParallaxStyle {

    override fun transform(view: ScrollParallaxImageView, canvas: Canvas, x: Int, y: Int) {
        val height = view.height
        if (height == 0) {
            return
        }
        val screenHeight = view.resources.displayMetrics.heightPixels
        // 0 when the view's top is at the bottom of the screen, 1 when its bottom is at the top.
        val progress = ((screenHeight - y).toFloat() / (screenHeight + height)).coerceIn(0f, 1f)
        val travel = height * (SCALE - 1f)
        canvas.scale(SCALE, SCALE, view.width / 2f, 0f)
        canvas.translate(0f, -travel * progress / SCALE)
    }

    companion object {
        private const val SCALE = 1.2f
    }
}
