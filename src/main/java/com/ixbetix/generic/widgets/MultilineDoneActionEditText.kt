/*
 * Rewrites the editor options sent to the keyboard so the action key shows Done and stays active
 * on a multiline field. It also reports a Back key release to the ImeCallback set through
 * setImeCallback, until the view is detached.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that supports multiline input and has an IME_ACTION_DONE instead of
 * IME_ACTION_NEXT to raise the appropriate IME keyboard "Done" button action.
 */
class MultilineDoneActionEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttributes: Int = 0) : AppCompatEditText(context, attrs, defStyleAttributes) {

    private var callback: ImeCallback? = null

    interface ImeCallback {

        fun onImeBackPressed()
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val ic = super.onCreateInputConnection(outAttrs)

        // Test for the correct IME mask
        val imeActionMask = outAttrs.imeOptions.and(255)
        // IME_ACTION_DONE is 6, so this matches any action that shares one of its bits: NEXT (5)
        // gives 5 and 6 = 4, so the action bits are cleared and Done is set.
        if (imeActionMask and EditorInfo.IME_ACTION_DONE != 0) {
            outAttrs.imeOptions = outAttrs.imeOptions xor imeActionMask
            outAttrs.imeOptions = outAttrs.imeOptions or EditorInfo.IME_ACTION_DONE
        }
        // Clearing this flag makes the Enter key perform the Done action instead of only inserting
        // a newline.
        if (outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {
            outAttrs.imeOptions = outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
        }
        return ic
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            callback?.onImeBackPressed()
        }
        // Returning false lets the Back key keep its normal handling after the callback runs.
        return false
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    fun setImeCallback(imeCallback: ImeCallback) {
        callback = imeCallback
    }
}
