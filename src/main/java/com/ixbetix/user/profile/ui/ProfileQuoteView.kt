/*
 * Shows a user's quote and legend in two edit fields, editable only when the profile belongs to
 * the signed-in user. setQuote decides the mode and must run before the fields behave correctly.
 * Clicking or focusing a field hides the activity's action bar, slides a custom toolbar down and
 * opens the keyboard. Then OK, the keyboard's editor action, cancel or the IME back key slides the
 * toolbar back up. OK and the editor action hand the text to the callback, while cancel and back
 * restore the stored values.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getActivity
import com.ixbetix.generic.utils.ViewUtils2.hideKeyboard
import com.ixbetix.generic.utils.ViewUtils2.makeLongToast
import com.ixbetix.generic.utils.ViewUtils2.showKeyboard
import com.ixbetix.generic.widgets.MultilineDoneActionEditText

class ProfileQuoteView : FrameLayout, View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, MultilineDoneActionEditText.ImeCallback {
    /**
     * Resolved on first access from the API singleton, after which this same reference is reused
     * for restoring and saving text.
     */
    private val currentUser: User by lazy { IxbetixApi.getInstance().user }

    private val quoteView by bind<MultilineDoneActionEditText>(R.id.edit_quote)
    private val legendView by bind<MultilineDoneActionEditText>(R.id.edit_legend)
    private val actionToolbar by bind<FrameLayout>(R.id.cab_quote)
    private val quoteContainer by bind<LinearLayout>(R.id.quote_container)

    /**
     * Cleared when the view leaves the window; every call uses a safe call, so with no callback
     * set, OK and the editor action only hide the toolbar.
     */
    private var callback: ProfileActionListener? = null

    companion object {
        /**
         * Limit for each field separately: a 255-character quote passes and a 256-character one
         * gets the too-long error.
         */
        private const val MAX_CHARACTERS = 255
    }

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
     * built in code and inflated from XML.
     */
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER }
        FrameLayout.inflate(context, R.layout.view_profile_quote, this)

        val cancelView = findViewById<TextView>(R.id.cab_quote_cancel)
        val okView = findViewById<TextView>(R.id.cab_quote_ok)

        quoteView.setOnEditorActionListener(this)
        legendView.setOnEditorActionListener(this)
        quoteView.setOnFocusChangeListener(this)
        legendView.setOnFocusChangeListener(this)
        legendView.setImeCallback(this)
        quoteView.setImeCallback(this)

        okView.setOnClickListener(this)
        cancelView.setOnClickListener(this)

        // Starts shifted up by the fake-toolbar height, keeping it out of view until a field click
        // or focus animates translationY back to 0.
        actionToolbar.translationY = -resources.getDimensionPixelSize(R.dimen.profile_fake_toolbar).toFloat()
    }

    override fun onDetachedFromWindow() {
        callback = null
        super.onDetachedFromWindow()
    }

    /**
     * A null user is ignored. Ids are compared ignoring case. On the own profile, blank values
     * show as empty text. On others' profiles, blank values show placeholder strings and the
     * toolbar is GONE.
     */
    fun setQuote(user: User?) {
        if (user == null) return
        val ixbetixUser = IxbetixApi.getInstance().user
        // Only the signed-in user's own quote and legend are editable
        if (ixbetixUser != null && ixbetixUser.id.equals(user.id, ignoreCase = true)) {
            quoteView.isEnabled = true
            legendView.isEnabled = true

            quoteView.setOnClickListener(this)
            legendView.setOnClickListener(this)
            quoteView.setText(if (ixbetixUser.biography?.quote.isNullOrBlank()) "" else currentUser.biography.quote)
            legendView.setText(if (ixbetixUser.biography?.legend.isNullOrBlank()) "" else currentUser.biography.legend)

            actionToolbar.visibility = VISIBLE
        } else {
            quoteView.isEnabled = false
            legendView.isEnabled = false

            quoteView.setOnClickListener(null)
            legendView.setOnClickListener(null)

            quoteView.setText(if (user.biography?.quote.isNullOrBlank()) context.getString(R.string.text_no_quote) else user.biography.quote)
            legendView.setText(if (user.biography?.legend.isNullOrBlank()) context.getString(R.string.text_no_legend) else user.biography.legend)
            actionToolbar.visibility = View.GONE
        }
    }

    fun setCallback(callback: ProfileActionListener) {
        this.callback = callback
    }

    fun setToolbarBackground(color: Int) {
        actionToolbar.setBackgroundColor(color)
    }

    /**
     * Focusing the container takes focus off both fields, and onFocusChange does nothing on focus
     * loss. The toolbar then slides up by its bottom edge: with top 0 and bottom 120 it moves to
     * translationY -120, fully above its own area.
     */
    fun hideActionToolbar() {
        quoteContainer.requestFocus()
        actionToolbar.animate().translationY(-actionToolbar.bottom.toFloat()).setDuration(300).withLayer().interpolator = DecelerateInterpolator()
        hideKeyboard(this, quoteView.windowToken)
        getActivity()?.supportActionBar?.show()
    }

    /**
     * Writes both fields into the cached user object, then stores it through the API and confirms
     * with a toast.
     */
    fun updateProfileQuote() {
        currentUser.biography.legend = legendView.text.toString()
        currentUser.biography.quote = quoteView.text.toString()
        IxbetixApi.getInstance().setUser(currentUser, context)
        makeLongToast(this, R.string.toast_profile_updated)
    }

    /**
     * Both fields are checked on every call so each can show its own error. True is returned in
     * every case, so the editor action is always consumed. Example: a 300-character quote and a
     * blank legend give a too-long error and an empty error, nothing is forwarded, and the toolbar
     * stays shown.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        quoteContainer.requestFocus()
        hideKeyboard(this, v.windowToken)

        var error = false
        if (quoteView.text.isNullOrBlank()) {
            quoteView.error = context.getString(R.string.error_field_empty)
            error = true
        }
        // Blank text is excluded here, so 300 spaces keep the empty-field error set above rather
        // than getting the length error.
        if (!(quoteView.text ?: "").isBlank() && (quoteView.text?.length ?: 0) > MAX_CHARACTERS) {
            quoteView.error = context.getString(R.string.error_quote_too_long)
            error = true
        }

        if (legendView.text.isNullOrBlank()) {
            legendView.error = context.getString(R.string.error_field_empty)
            error = true
        }
        if (!(legendView.text ?: "").isBlank() && (legendView.text?.length ?: 0) > MAX_CHARACTERS) {
            legendView.error = context.getString(R.string.error_legend_too_long)
            error = true
        }

        if (error) return true

        hideActionToolbar()
        callback?.updateProfileQuote(quoteView.text.toString(), legendView.text.toString())
        return true
    }

    /**
     * Cancel puts back the cached user's values, with blanks shown as empty text. OK forwards the
     * current text to the callback.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cab_quote_cancel -> {
                hideActionToolbar()
                quoteView.setText(if (currentUser.biography?.quote.isNullOrBlank()) "" else currentUser.biography.quote)
                legendView.setText(if (currentUser.biography?.legend.isNullOrBlank()) "" else currentUser.biography.legend)
            }
            R.id.cab_quote_ok -> {
                hideActionToolbar()
                callback?.updateProfileQuote(quoteView.text.toString(), legendView.text.toString())
            }
            // Reached only on the own profile, since setQuote removes these listeners for other
            // users.
            R.id.edit_quote, R.id.edit_legend -> {
                getActivity()?.supportActionBar?.hide()
                actionToolbar.animate().translationY(0f).setDuration(300).withLayer().interpolator = DecelerateInterpolator()
                showKeyboard(v)
            }
        }
    }

    /**
     * Gaining focus on either field reveals the toolbar just as a click does. Losing focus is
     * ignored, leaving the hiding to hideActionToolbar.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (v.id == R.id.edit_quote && hasFocus) {
            getActivity()?.supportActionBar?.hide()
            actionToolbar.animate().translationY(0f).setDuration(300).withLayer()
            showKeyboard(v)
        } else if (v.id == R.id.edit_legend && hasFocus) {
            getActivity()?.supportActionBar?.hide()
            actionToolbar.animate().translationY(0f).setDuration(300).withLayer()
            showKeyboard(v)
        }
    }

    /**
     * The back key while the keyboard is open discards edits the same way cancel does.
     */
    override fun onImeBackPressed() {
        hideActionToolbar()
        quoteView.setText(if (currentUser.biography?.quote.isNullOrBlank()) "" else currentUser.biography.quote)
        legendView.setText(if (currentUser.biography?.legend.isNullOrBlank()) "" else currentUser.biography.legend)
    }
}
