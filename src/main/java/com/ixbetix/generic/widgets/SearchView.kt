/*
 * Builds a one-line search bar in code and forwards its text to an OnQueryTextListener. Every edit
 * reports onQueryTextChange. An editor action, or setQuery with submit, reports onQueryTextSubmit.
 * updateButtons runs after each edit and each flag change, so the clear button shows only while
 * there is text and the voice button only while the field is empty and both voice flags are on.
 */
package com.ixbetix.generic.widgets

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import com.ixbetix.R
import com.ixbetix.generic.utils.ViewUtils

/**
 * A search bar: an up button (R.id.action_up_btn), the query field, a voice button and a clear
 * button. Voice search starts the speech recognizer for result 9999 of the hosting activity,
 * which hands the words back through setQuery.
 */
class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean

        /**
         * Called after every change of the text, including changes made by setQuery and by the
         * clear button.
         */
        fun onQueryTextChange(newText: String)
    }

    private val upButton = ImageButton(context)
    private val queryText = EditText(context)
    private val voiceButton = ImageButton(context)
    private val clearButton = ImageButton(context)
    private var listener: OnQueryTextListener? = null
    private var voiceSearch = false
    private var showVoice = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        upButton.id = R.id.action_up_btn
        upButton.setImageResource(R.drawable.ic_home_up)
        upButton.background = null
        addView(upButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        queryText.background = null
        queryText.maxLines = 1
        queryText.inputType = InputType.TYPE_CLASS_TEXT
        queryText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Zero width with weight 1 lets the field take all the width the buttons leave.
        addView(queryText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now)
        voiceButton.background = null
        voiceButton.setOnClickListener { startVoiceSearch() }
        addView(voiceButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        clearButton.background = null
        // Clearing fires the text watcher, which hides this button and reports an empty query to
        // the listener.
        clearButton.setOnClickListener { queryText.setText("") }
        addView(clearButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        queryText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateButtons()
                listener?.onQueryTextChange(s.toString())
            }
        })
        // Any editor action submits, not only the search key. The result tells the editor whether
        // the action was handled, and it is false when no listener is set.
        queryText.setOnEditorActionListener { _, _, _ -> submit() }
        // Sets the starting state before any flag is set, so both buttons start hidden.
        updateButtons()
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        this.listener = listener
    }

    fun setHint(hint: CharSequence?) {
        queryText.hint = hint
    }

    /**
     * Whether the voice button may show at all.
     */
    fun setVoiceSearch(voiceSearch: Boolean) {
        this.voiceSearch = voiceSearch
        updateButtons()
    }

    /**
     * Shows the voice button in place of the clear button while the query is empty.
     */
    fun showVoice(show: Boolean) {
        showVoice = show
        updateButtons()
    }

    fun setQuery(query: CharSequence?, submit: Boolean) {
        queryText.setText(query)
        // Puts the cursor after the new text. The change is reported to the listener before any
        // submit.
        queryText.setSelection(queryText.length())
        if (submit) {
            submit()
        }
    }

    fun showKeyboard() {
        queryText.requestFocus()
        ViewUtils.showKeyboard(context)
    }

    fun hideKeyboard() {
        queryText.clearFocus()
        ViewUtils.hideKeyboard(context, queryText.windowToken)
    }

    private fun submit(): Boolean {
        return listener?.onQueryTextSubmit(queryText.text.toString()) ?: false
    }

    private fun updateButtons() {
        val empty = queryText.text.isEmpty()
        // Voice and clear never show together, because voice needs an empty field and clear needs
        // text.
        voiceButton.visibility = if (voiceSearch && showVoice && empty) View.VISIBLE else View.GONE
        clearButton.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun startVoiceSearch() {
        var host: Context? = context
        // Unwraps context wrappers until an Activity is found. If none is found, no recognition is
        // started.
        while (host is ContextWrapper && host !is Activity) {
            host = host.baseContext
        }
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        (host as? Activity)?.startActivityForResult(intent, VOICE_REQUEST_CODE)
    }

    companion object {
        /**
         * The hosting activity receives the recognizer's result under this request code.
         */
        const val VOICE_REQUEST_CODE = 9999
    }
}
