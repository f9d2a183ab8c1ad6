package com.ixbetix.generic.widgets

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that redraws while any scrolling view of its window scrolls, letting its
 * ParallaxStyle move the image by the view's position on screen.
 */
class ScrollParallaxImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ViewTreeObserver.OnScrollChangedListener {

    interface ParallaxStyle {
        /**
         * Called before the image is drawn; x and y are the view's position on screen.
         */
        fun transform(view: ScrollParallaxImageView, canvas: Canvas, x: Int, y: Int)
    }

    private var parallaxStyle: ParallaxStyle? = null
    private val location = IntArray(2)

    fun setParallaxStyles(style: ParallaxStyle?) {
        parallaxStyle = style
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(this)
        super.onDetachedFromWindow()
    }

    override fun onScrollChanged() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val style = parallaxStyle
        if (style == null || drawable == null) {
            super.onDraw(canvas)
            return
        }
        getLocationInWindow(location)
        val save = canvas.save()
        style.transform(this, canvas, location[0], location[1])
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
