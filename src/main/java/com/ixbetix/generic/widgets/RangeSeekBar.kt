/*
 * Draws a bar with two round thumbs and keeps the chosen range as whole values. The chained
 * setters only store values. apply copies the start values into the selection, and onDraw maps the
 * selection to x positions through toX. ACTION_DOWN picks a thumb. Each move then turns the
 * finger's x back into a rounded value with toValue, keeps the thumbs in order and notifies the
 * listener.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ixbetix.R

/**
 * A bar with two thumbs choosing a range of whole values between a minimum and a maximum. Set the
 * bounds and the start values, then call apply() to place the thumbs; each move of a thumb is
 * reported through valueChanged.
 */
class RangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnRangeSeekbarChangeListener {
        fun valueChanged(minValue: Number?, maxValue: Number?)
    }

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val bar = RectF()
    private val thumbRadius = 10 * resources.displayMetrics.density
    private val barHeight = 4 * resources.displayMetrics.density

    private var cornerRadius = 0f
    /**
     * The lower bound comes from the min_value attribute and is 0 when that is unset. It cannot
     * change after construction, while the upper bound starts at 100.
     */
    private val minValue = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar).run {
        getFloat(R.styleable.RangeSeekBar_min_value, 0f).also { recycle() }
    }
    private var maxValue = 100f
    private var minStartValue = minValue
    private var maxStartValue = maxValue
    private var selectedMin = minValue
    private var selectedMax = maxValue
    /**
     * True while the lower thumb is held, false for the upper one, and null while no drag is going
     * on.
     */
    private var draggingMin: Boolean? = null
    private var listener: OnRangeSeekbarChangeListener? = null

    /**
     * Start values given to apply may be fractional, and the reported value is rounded, so 12.5
     * gives 13.
     */
    val selectedMinValue: Number
        get() = Math.round(selectedMin)

    val selectedMaxValue: Number
        get() = Math.round(selectedMax)

    fun setCornerRadius(cornerRadius: Float): RangeSeekBar {
        this.cornerRadius = cornerRadius
        return this
    }

    fun setMaxValue(maxValue: Float): RangeSeekBar {
        this.maxValue = maxValue
        return this
    }

    fun setMinStartValue(minStartValue: Float): RangeSeekBar {
        this.minStartValue = minStartValue
        return this
    }

    fun setMaxStartValue(maxStartValue: Float): RangeSeekBar {
        this.maxStartValue = maxStartValue
        return this
    }

    /**
     * Places the thumbs at the start values, within the bounds, and reports them.
     */
    fun apply() {
        // coerceIn throws if maxValue is below minValue. The upper thumb is clamped from the lower
        // one upward: with bounds 0 to 100 and start values 20 and 10, both thumbs land on 20.
        selectedMin = minStartValue.coerceIn(minValue, maxValue)
        selectedMax = maxStartValue.coerceIn(selectedMin, maxValue)
        notifyChange()
        invalidate()
    }

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener?) {
        this.listener = listener
        // The new listener hears the current selection at once.
        notifyChange()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for the thumb diameter plus vertical padding, unless the parent's spec fixes or
        // limits the height.
        val height = resolveSize((thumbRadius * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        // The bar is inset by the thumb radius on each side, so a thumb at either end is drawn
        // whole.
        bar.set(left(), centerY - barHeight / 2, right(), centerY + barHeight / 2)
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, barPaint)
        bar.set(toX(selectedMin), bar.top, toX(selectedMax), bar.bottom)
        canvas.drawRect(bar, rangePaint)
        canvas.drawCircle(toX(selectedMin), centerY, thumbRadius, thumbPaint)
        canvas.drawCircle(toX(selectedMax), centerY, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearer thumb follows the finger.
                // On a tie, the thumb that still has room to move on the finger's side follows it.
                val toMin = Math.abs(event.x - toX(selectedMin))
                val toMax = Math.abs(event.x - toX(selectedMax))
                // With bounds 0 to 100 and both thumbs at 100, the lower thumb is taken because
                // only it can move. With both thumbs at 0, the upper thumb is taken.
                draggingMin = if (toMin != toMax) toMin < toMax
                else selectedMin > minValue && (selectedMax >= maxValue || event.x < toX(selectedMin))
                // Keeps a scrolling parent from taking the drag away.
                parent?.requestDisallowInterceptTouchEvent(true)
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> draggingMin = null
        }
        return true
    }

    private fun moveThumb(x: Float) {
        val value = toValue(x)
        when (draggingMin) {
            // Each thumb stops at the other, so the lower value never exceeds the upper one. The
            // listener is called on every move, even when the value stays the same.
            true -> selectedMin = value.coerceAtMost(selectedMax)
            false -> selectedMax = value.coerceAtLeast(selectedMin)
            null -> return
        }
        notifyChange()
        invalidate()
    }

    private fun notifyChange() {
        listener?.valueChanged(selectedMinValue, selectedMaxValue)
    }

    private fun left() = paddingLeft + thumbRadius

    private fun right() = width - paddingRight - thumbRadius

    private fun toX(value: Float): Float {
        val range = maxValue - minValue
        // A zero or negative range puts every value at the left end. With bounds 0 to 100 and the
        // bar running from 30 to 330, value 25 maps to 30 + 0.25 times 300 = 105.
        return if (range <= 0f) left() else left() + (value - minValue) / range * (right() - left())
    }

    private fun toValue(x: Float): Float {
        val width = right() - left()
        val fraction = if (width <= 0f) 0f else ((x - left()) / width).coerceIn(0f, 1f)
        // This is the inverse of toX, clamped to the bar and rounded to a whole value. On that
        // bar, x = 110 gives 80 / 300, about 0.267, so 26.7, which rounds to 27.
        return Math.round(minValue + fraction * (maxValue - minValue)).toFloat()
    }
}
