/*
 * Provides a dialog preference for editing a string. Every assignment to text persists it, and it
 * notifies dependent preferences when the value switches between blank and non-blank. One
 * EditText, built at construction, is moved into the dialog layout each time the dialog binds.
 * Opening the dialog first fills the field from the summary, and only a positive close that the
 * change listener accepts writes the typed value back.
 */
package com.ixbetix.generic.widgets

import android.content.Context
import android.content.res.TypedArray
import android.preference.DialogPreference
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.ixbetix.R

class CustomEditTextPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DialogPreference(context, attrs, defStyleAttr) {

    var text: String? = null
        set(value) {
            // Comparing the blocking state before and after the write means dependents hear only
            // of a change, for example null to "abc" turns blocking from true to false.
            val wasBlocking = shouldDisableDependents()
            field = value
            persistString(value)
            val isBlocking = shouldDisableDependents()
            if (isBlocking != wasBlocking) notifyDependencyChange(isBlocking)
        }

    private val editText = EditText(context, attrs).apply {
        id = R.id.edit
        isEnabled = true
    }

    init {
        layoutResource = R.layout.preference
        dialogLayoutResource = R.layout.preference_dialog_edittext
        setPositiveButtonText(android.R.string.ok)
        setNegativeButtonText(android.R.string.cancel)
    }

    fun updateText(text: String) {
        this.text = text
        editText.setText(text)
    }

    override fun onClick() {
        // Fills the value from the current summary, or an empty string when the summary is null,
        // before super opens the dialog.
        updateText(summary?.toString() ?: "")
        super.onClick()
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        editText.setText(text)

        val container = editText.parent

        // The same EditText is reused each time the dialog shows, so it is removed from any
        // earlier parent before being added, since a view can have only one parent.
        if (container !== view) {
            (container as ViewGroup?)?.removeView(editText)
            onAddEditTextToDialogView(view, editText)
        }
    }

    private fun onAddEditTextToDialogView(dialogView: View, editText: EditText) {
        dialogView.findViewById<ViewGroup>(R.id.edittext_container)?.addView(editText, 
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)

        if (positiveResult) {
            val value = editText.text.toString()
            if (callChangeListener(value)) text = value
        }
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
        return a.getString(index)
    }

    override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {
        text = if (restoreValue) getPersistedString(text) else defaultValue as String
    }

    override fun shouldDisableDependents(): Boolean {
        return text.isNullOrBlank() || super.shouldDisableDependents()
    }
}
