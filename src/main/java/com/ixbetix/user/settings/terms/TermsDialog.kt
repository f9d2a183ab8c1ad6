/*
 * Shows the current user's name and email prefilled with four opt-in boxes, and submits the edited
 * profile through SettingsProfilePresenter. The presenter holds this dialog as its ProfileView
 * between onAttach and onDetach, and answers through onProfileUpdated or onFailedUpdatingProfile.
 * Tapping the update button runs checkFields first. Only when every check passes does the dialog
 * disable the button, show the progress bar and send the request. The callbacks then restore the
 * button and spinner, and either dismiss the dialog or flag the email on a 409 conflict.
 */
package com.ixbetix.user.settings.terms

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.BaseDialogFragment
import com.ixbetix.generic.WebViewActivity
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.isValidEmail
import com.ixbetix.generic.utils.makeLongToast
import com.ixbetix.generic.widgets.CheckableLinearLayout
import com.ixbetix.user.settings.profile.presenter.ProfileView
import com.ixbetix.user.settings.profile.presenter.SettingsProfilePresenter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class TermsDialog : BaseDialogFragment(), ProfileView {

    private val firstNameWrapper by bind<TextInputLayout>(R.id.firstname_wrapper)
    private val firstName by bind<TextInputEditText>(R.id.firstname)
    private val lastNameWrapper by bind<TextInputLayout>(R.id.lastname_wrapper)
    private val lastName by bind<TextInputEditText>(R.id.lastname)
    private val emailWrapper by bind<TextInputLayout>(R.id.email_wrapper)
    private val email by bind<TextInputEditText>(R.id.email)
    private val optInNewsletterCheck by bind<CheckableLinearLayout>(R.id.optin_newsletter_checkbox)
    private val optInNewsCheck by bind<CheckableLinearLayout>(R.id.optin_news_checkbox)
    private val optInCguCheck by bind<CheckableLinearLayout>(R.id.optin_cgu_checkbox)
    private val optInInfoCheck by bind<CheckableLinearLayout>(R.id.optin_info_checkbox)
    private val confidentialityPolicyHeaderText by bind<TextView>(R.id.register_rgpd_text)
    private val cguText by bind<TextView>(R.id.register_cgu_text)
    private val infoText by bind<TextView>(R.id.register_info_text)
    private val updateButton by bind<View>(R.id.register_button)
    private val loading by bind<ProgressBar>(R.id.loading)

    /**
     * Created on first use, which is the attach call in onAttach, and kept for the fragment's
     * lifetime.
     */
    private val presenter by lazy { SettingsProfilePresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_RGPD)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Pairs with detach in onDetach, so the presenter only calls back into this dialog while
        // it is attached.
        presenter.attach(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Keeps the keyboard closed on open even though the text fields already hold values.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        dialog.window?.setWindowAnimations(R.style.Animation_RateDialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_terms, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // With no dialog, clearing showsDialog before the super call makes the base DialogFragment
        // skip its dialog setup, and the layout acts as a plain fragment view.
        if (dialog == null) {
            showsDialog = false
        }

        super.onActivityCreated(savedInstanceState)

        // Fields start from the user held by the API singleton, so the user only edits what
        // changed.
        val user = IxbetixApi.getInstance().user
        firstName.setText(user.firstName)
        lastName.setText(user.lastName)
        email.setText(user.email)

        // One builder is reused for all three texts, cleared after each assignment
        StyledTextBuilder().apply {
            append(getString(R.string.register_gdpr_header))
            append(" ")
            appendBold(getString(R.string.confidentiality_rules))
            append(".")
            confidentialityPolicyHeaderText.text = this
            clear()
            append(getString(R.string.text_optin_cgu)).append(" ")
            appendBold(getString(R.string.cgu)).append(" ")
            append(getString(R.string.from_ixbetix))
            cguText.text = this
            clear()
            append(getString(R.string.text_optin_info)).append(" ")
            appendBold(getString(R.string.confidentiality_rules)).append(" ")
            append(getString(R.string.from_ixbetix))
            infoText.text = this
        }

        // Each row flips its own checked state; these states are read later by checkFields and
        // updateAccount.
        optInNewsletterCheck.setOnClickListener { optInNewsletterCheck.toggle() }
        optInNewsCheck.setOnClickListener { optInNewsCheck.toggle() }
        optInCguCheck.setOnClickListener { optInCguCheck.toggle() }
        optInInfoCheck.setOnClickListener { optInInfoCheck.toggle() }

        cguText.setOnClickListener { openCgu() }
        infoText.setOnClickListener { openConfidentialityRules() }
        confidentialityPolicyHeaderText.setOnClickListener { openConfidentialityRules() }

        // The clicked view is passed on so that updateAccount disables this same button while the
        // request runs.
        updateButton.setOnClickListener { v -> updateAccount(v) }
    }

    override fun onDetach() {
        presenter.detach()
        super.onDetach()
    }

    /*
    Attached
     */

    override fun onAPIError(error: String) {

    }

    /**
     * Restores the spinner and button before dismissing; dismissAllowingStateLoss avoids an
     * exception if the reply arrives after the activity saved its state.
     */
    override fun onProfileUpdated() {
        loading.visibility = View.GONE
        updateButton.isEnabled = true
        makeLongToast(R.string.toast_terms_accepted)
        dismissAllowingStateLoss()
    }

    override fun onFailedUpdatingProfile(code: Int, message: String?) {
        loading.visibility = View.GONE
        updateButton.isEnabled = true
        // Only a 409 marks the email field, but every failure shows the refused toast.
        if (code == 409)
            emailWrapper.error = getString(R.string.toast_conflict_email_address)
        makeLongToast(R.string.toast_terms_refused)
    }

    /*
    Private methods
     */

    private fun checkFields(): Boolean {
        // Every check runs without returning early, so all field errors appear at once, and a
        // later error on the same wrapper replaces an earlier one. For example, if isValidEmail
        // rejects an empty email, the invalid-email message overwrites the empty-field one.
        var toSave = true

        if (email.text.isNullOrBlank()) {
            emailWrapper.error = getString(R.string.error_field_empty)
            toSave = false
        }
        if (!email.text.toString().isValidEmail()) {
            emailWrapper.error = getString(R.string.error_email_invalid)
            toSave = false
        }
        if (firstName.text.isNullOrBlank()) {
            firstNameWrapper.error = getString(R.string.error_field_empty)
            toSave = false
        }
        // The length check skips blank input, so a blank name only gets the empty message. Length
        // counts raw characters: "A" fails, while " A" is not blank and has length 2, so it
        // passes.
        if (!firstName.text.isNullOrBlank() && firstName.text.toString().length < 2) {
            firstNameWrapper.error = getString(R.string.error_short_firstname)
            toSave = false
        }
        if (lastName.text.isNullOrBlank()) {
            lastNameWrapper.error = getString(R.string.error_field_empty)
            toSave = false
        }
        if (!lastName.text.isNullOrBlank() && lastName.text.toString().length < 2) {
            lastNameWrapper.error = getString(R.string.error_short_lastname)
            toSave = false
        }
        // Both the CGU and info boxes are required; the newsletter and news boxes are optional.
        if (!optInCguCheck.isChecked || !optInInfoCheck.isChecked) {
            makeLongToast(R.string.toast_error_cgu_confidential)
            toSave = false
        }

        return toSave
    }

    private fun openCgu() {
        val intent = Intent(activity, WebViewActivity::class.java)
        // WebViewActivity receives the page to load and its toolbar title as the "url" and "title"
        // extras.
        intent.putExtra("url", "https://app.example/pages/cgu")
        intent.putExtra("title", "Conditions Générales d'Utilisation")
        startActivity(intent)
    }

    private fun openConfidentialityRules() {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("url", "https://app.example/confidentialite")
        intent.putExtra("title", "Règles de Confidentialité")
        startActivity(intent)
    }

    /**
     * Locks on this dialog instance, so two calls cannot run the body at the same time; after
     * validation passes, the disabled button blocks further taps.
     */
    @Synchronized
    private fun updateAccount(view: View) {
        if (checkFields()) {
            view.isEnabled = false
            loading.visibility = View.VISIBLE
            // A new User carrying only the three edited fields is sent, not the cached user.
            val user = User()
            user.firstName = firstName.text.toString()
            user.lastName = lastName.text.toString()
            user.email = email.text.toString()
            // The flags go in newsletter, news, CGU order; the info box only gates validation and
            // is not sent.
            presenter.updateProfile(user,
                    optInNewsletterCheck.isChecked,
                    optInNewsCheck.isChecked,
                    optInCguCheck.isChecked)
        }
    }

    /**
     * Committing with state loss allowed lets the dialog be added even after the host has saved
     * its state, matching the dismissal in onProfileUpdated.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
}
