/*
 * A rating bar that also reacts to a tap that leaves the rating unchanged, setting a half-step
 * value from the touch position.
 */
package com.ixbetix.generic.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatRatingBar
import kotlin.math.ceil

class SmartRatingBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatRatingBar(context, attrs, defStyleAttr) {

    /**
     * -1 means no rating captured yet for the current gesture.
     */
    private var previousRating = -1.0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (previousRating == -1.0f) previousRating = rating
        // super runs first, so the normal handling sets a value before the check below.
        return if (event.action == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event)

            if (rating == previousRating) {
                val percent = event.x / width
                // rounds the touched position up to the next half step of five
                rating = ceil(percent * 5.0f * 2).toFloat() / 2
                onRatingBarChangeListener?.onRatingChanged(this, rating, true)
            }

            // Resetting to -1 lets the next gesture capture a fresh starting rating.
            previousRating = -1.0f
            isPressed = false

            return true
        } else {
            if (event.action == MotionEvent.ACTION_CANCEL) previousRating = -1.0f
            super.onTouchEvent(event)
        }
    }
}
