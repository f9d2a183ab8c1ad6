package com.ixbetix.generic.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * A customized {@link RelativeLayout} that supports a {@link Checkable} state.
 */
class CheckableRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle), Checkable {

    private var checkbox: CheckBox? = null
    private var textView: TextView? = null

    /** Interface definition for a callback to be invoked when {@link Checkable} state is changed. */
    interface OnCheckedChangedListener {
        /**
         * Called when the checked state of a Checkable has changed.
         *
         * @param checkableView  The Checkable view whose state has changed.
         * @param isChecked  The new checked state of checkableView.
         */
        fun onCheckedChanged(checkableView: View, isChecked: Boolean)
    }

    /** Listener for {@link Checkable} state changes. */
    private var onCheckChangeListener: OnCheckedChangedListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Only direct children are scanned, and for each kind the last match wins.
        for (idx in 0 until childCount) {
            val view = getChildAt(idx)

            // CheckBox is a subclass of TextView, so it must be tested first or it would be stored
            // as the text view.
            if (view is CheckBox) {
                checkbox = view
            } else if (view is TextView) {
                textView = view
            }
        }
    }

    /** Whether {@link Checkable} the view is currently checked. */
    override fun isChecked(): Boolean {
        return checkbox?.isChecked ?: false
    }

    /** Set the checked state of this view. */
    override fun setChecked(checked: Boolean) {
        checkbox?.isChecked = checked

        // The listener fires on every call, even when the state does not change, and gets the
        // CheckBox rather than this layout.
        if (checkbox != null && onCheckChangeListener != null) {
            onCheckChangeListener!!.onCheckedChanged(checkbox!!, checked)
        }

        // The text is bold while checked and normal otherwise, so every path that changes the
        // state also resets the typeface.
        textView?.setTypeface(Typeface.create("sans-serif", if (checked) Typeface.BOLD else Typeface.NORMAL))
    }

    /** Change the checked state of this view. */
    override fun toggle() {
        checkbox?.let { cb ->
            cb.toggle()

            onCheckChangeListener?.onCheckedChanged(cb, cb.isChecked)
            textView?.setTypeface(Typeface.create("sans-serif", if (cb.isChecked) Typeface.BOLD else Typeface.NORMAL))
        }
    }

    /** Remove reference to listener when the view is detached from the window. */
    override fun onDetachedFromWindow() {
        // After detaching, no listener is called until setOnCheckedChangedListener is called
        // again.
        onCheckChangeListener = null
        super.onDetachedFromWindow()
    }

    /** Set the checked state of the manually update checkbox and text. */
    fun setManualChecked(checked: Boolean) {
        // Same effect as setChecked, except the listener is not notified.
        checkbox?.isChecked = checked
        textView?.setTypeface(Typeface.create("sans-serif", if (checked) Typeface.BOLD else Typeface.NORMAL))
    }

    /** Set the listener to be called when the {@link Checkable} state changes. */
    fun setOnCheckedChangedListener(listener: OnCheckedChangedListener) {
        onCheckChangeListener = listener
    }
}
