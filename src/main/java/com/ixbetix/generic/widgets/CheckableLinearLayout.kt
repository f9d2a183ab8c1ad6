/*
 * Makes a LinearLayout Checkable by handing all checked state to a CheckBox child that it finds
 * once inflation finishes. Only direct children are scanned, and if there are several CheckBoxes
 * the last one is used. Without one, isChecked reports false, and setChecked and toggle do
 * nothing.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.LinearLayout

class CheckableLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), Checkable {

    private var checkbox: CheckBox? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        for (idx in 0 until childCount) {
            val view = getChildAt(idx)

            if (view is CheckBox) {
                checkbox = view
            }
        }
    }

    override fun isChecked(): Boolean {
        return checkbox?.isChecked ?: false
    }

    override fun setChecked(checked: Boolean) {
        checkbox?.isChecked = checked
    }

    override fun toggle() {
        checkbox?.toggle()
    }
}
