/*
 * Runs the email registration screen: it checks the name, email, password and consent fields, then
 * asks the account presenter to register while a blocking progress dialog is shown. The presenter
 * answers through the view callbacks. onSuccess records the sign-up event and requests the
 * connected user, which then arrives in onUserLoaded or onFailedLoadingUser, while onError reports
 * a failed registration. The dialog held in loading is the shared state that blocks a second
 * submission. It is dismissed when the user loads, when loading the user fails, on error and in
 * onDestroy. The presenter is attached in onCreate before any request can start and is detached on
 * destroy.
 */
package com.ixbetix.user.account.ui

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ixbetix.IxbetixApp
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.WebViewActivity
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.widgets.CheckableLinearLayout
import com.ixbetix.user.account.auth.AccountPresenter
import com.ixbetix.user.account.auth.AccountView
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.greenrobot.eventbus.EventBus

/**
 * Only the registration and user-loading callbacks of AccountView do work here; the login
 * callbacks and onAPIError have empty bodies.
 */
class CreateAccountActivity : GenericActionBarActivity(), AccountView {
    private val firstNameWrapper by ViewUtils2.bind<TextInputLayout>(this, R.id.firstname_wrapper)
    private val firstName by ViewUtils2.bind<TextInputEditText>(this, R.id.firstname)
    private val lastNameWrapper by ViewUtils2.bind<TextInputLayout>(this, R.id.lastname_wrapper)
    private val lastName by ViewUtils2.bind<TextInputEditText>(this, R.id.lastname)
    private val emailWrapper by ViewUtils2.bind<TextInputLayout>(this, R.id.email_wrapper)
    private val email by ViewUtils2.bind<TextInputEditText>(this, R.id.email)
    private val passwordWrapper by ViewUtils2.bind<TextInputLayout>(this, R.id.password_wrapper)
    private val password by ViewUtils2.bind<TextInputEditText>(this, R.id.password)
    /**
     * Four consent rows: the newsletter, news and terms states are sent with the registration,
     * while the info row is only required locally by checkFields.
     */
    private val optInNewsletterCheck by ViewUtils2.bind<CheckableLinearLayout>(this, R.id.optin_newsletter_checkbox)
    private val optInNewsCheck by ViewUtils2.bind<CheckableLinearLayout>(this, R.id.optin_news_checkbox)
    private val optInCguCheck by ViewUtils2.bind<CheckableLinearLayout>(this, R.id.optin_cgu_checkbox)
    private val optInInfoCheck by ViewUtils2.bind<CheckableLinearLayout>(this, R.id.optin_info_checkbox)
    private val confidentialityPolicyHeaderText by ViewUtils2.bind<TextView>(this, R.id.register_rgpd_text)
    private val cguText by ViewUtils2.bind<TextView>(this, R.id.register_cgu_text)
    private val infoText by ViewUtils2.bind<TextView>(this, R.id.register_info_text)
    private val registerButton by ViewUtils2.bind<View>(this, R.id.register_button)

    /**
     * Built with the activity's API client when the field is initialized; attach and detach tie it
     * to this view's lifetime.
     */
    private val presenter = AccountPresenter(ixbetixApi)
    /**
     * Stays null until the first submission; createAccount reads isShowing to ignore taps while a
     * request is running.
     */
    private var loading: ProgressDialog? = null

    override fun onAPIError(error: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)

        // The title bar shows the register title with an up arrow, a transparent logo and the
        // primary colour background, and gets an elevation of 2 converted by ViewUtils2.px.
        supportActionBar?.run {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayUseLogoEnabled(true)
            setLogo(ColorDrawable(Color.TRANSPARENT))
            setTitle(getString(R.string.register))
            @Suppress("DEPRECATION")
            setBackgroundDrawable(ColorDrawable(ResourcesCompat.getColor(resources, R.color.primary_color, theme)))
            setHideOnContentScrollEnabled(true)
            elevation = ViewUtils2.px(this@CreateAccountActivity, 2.0).toFloat()
        }

        // Attached before any listener can call createAccount, so presenter callbacks always have
        // this view to reach.
        presenter.attach(this)

        // One builder is reused for three paragraphs, each with a bold link word; clear() empties
        // it before the next paragraph is built.
        val styledTextBuilder = StyledTextBuilder()
        styledTextBuilder.append(getString(R.string.register_gdpr_header))
        styledTextBuilder.append(" ")
        styledTextBuilder.appendBold(getString(R.string.confidentiality_rules))
        styledTextBuilder.append(".")
        confidentialityPolicyHeaderText.text = styledTextBuilder

        styledTextBuilder.clear()
        styledTextBuilder.append(getString(R.string.text_optin_cgu)).append(" ")
        styledTextBuilder.appendBold(getString(R.string.cgu)).append(" ")
        styledTextBuilder.append(getString(R.string.from_ixbetix))
        cguText.text = styledTextBuilder

        styledTextBuilder.clear()
        styledTextBuilder.append(getString(R.string.text_optin_info)).append(" ")
        styledTextBuilder.appendBold(getString(R.string.confidentiality_rules)).append(" ")
        styledTextBuilder.append(getString(R.string.from_ixbetix))
        infoText.text = styledTextBuilder

        // Each consent row flips only its own checked state on tap; checkFields and createAccount
        // read those states later.
        optInNewsletterCheck.setOnClickListener { optInNewsletterCheck.toggle() }
        optInNewsCheck.setOnClickListener { optInNewsCheck.toggle() }
        optInCguCheck.setOnClickListener { optInCguCheck.toggle() }
        optInInfoCheck.setOnClickListener { optInInfoCheck.toggle() }

        // Any editor action on the password field submits the form and consumes the event.
        password.setOnEditorActionListener { _, _, _ ->
            createAccount()
            true
        }

        // Only the Next action moves focus to the password field; any other action returns false
        // so the default handling applies.
        email.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                password.requestFocus()
                return@setOnEditorActionListener true
            }
            false
        }

        // Tapping a consent text opens the matching page in the in-app web view.
        cguText.setOnClickListener {
            openCgu()
        }

        infoText.setOnClickListener {
            openConfidentialityRules()
        }

        confidentialityPolicyHeaderText.setOnClickListener {
            openConfidentialityRules()
        }

        registerButton.setOnClickListener {
            createAccount()
        }

        (application as IxbetixApp).trackScreen("/inscription")
    }

    /**
     * The dialog is dismissed before destruction so it does not outlive its window, and detach
     * pairs with the attach in onCreate.
     */
    override fun onDestroy() {
        loading?.dismiss()
        presenter.detach()
        super.onDestroy()
    }

    override fun onLoginSuccess(credential: Credential?) {}

    override fun onLoginError(code: Int, message: String?, credential: Credential?) {}

    /**
     * Final success step: it stores the user, posts a UserChangedEvent on the default EventBus,
     * closes this screen and starts the main activity without the splash.
     */
    override fun onUserLoaded(user: User) {
        loading?.dismiss()
        ViewUtils2.makeShortToast(this, R.string.login_sucess)
        ixbetixApi.setUser(user, applicationContext)
        EventBus.getDefault().post(UserChangedEvent(true))
        supportFinishAfterTransition()
        startActivity(MainActivity.createIntentNoSplash(this))
    }

    /**
     * Registration itself succeeded at this point, so the toast joins the success text with the
     * get-user error, and the stored user is reset to null.
     */
    override fun onFailedLoadingUser() {
        if (loading?.isShowing == true) loading?.dismiss()
        ixbetixApi.setUser(null, applicationContext)
        ViewUtils2.makeLongToast(this, getString(R.string.registration_success) + " " + getString(R.string.error_get_me))
    }

    /**
     * The server accepted the registration, so the sign-up analytics event is logged and the new
     * user is fetched; the dialog stays up until a user callback runs.
     */
    override fun onSuccess() {
        (application as IxbetixApp).trackEvent(
            getString(R.string.event_cat_connection),
            getString(R.string.event_action_connection_signed_up),
            getString(R.string.event_label_connection_email)
        )
        // get user and save it
        presenter.getConnectedUser(applicationContext)
    }

    override fun onError(code: Int, message: String?) {
        if (loading?.isShowing == true) loading?.dismiss()
        // A 409 status marks the email field as already in use. The toast still shows the server
        // message when it is non-blank, or a generic text otherwise.
        if (code == 409) emailWrapper.error = getString(R.string.toast_conflict_email_address)
        if (message.isNullOrBlank()) ViewUtils2.makeLongToast(this, R.string.register_error)
        else ViewUtils2.makeLongToast(this, message)
    }

    /**
     * The dialog is indeterminate and not cancelable, so the user cannot dismiss it while the
     * request runs.
     */
    private fun startLoading() {
        loading = ProgressDialog(this, R.style.Login_ProgressDialogStyle).apply {
            setTitle(null)
            setMessage(getString(R.string.loading_login))
            isIndeterminate = true
            setCancelable(false)
            show()
        }
    }

    /**
     * Both pages open in WebViewActivity, which receives the address and the title through the
     * "url" and "title" extras.
     */
    private fun openCgu() {
        val open = Intent(this, WebViewActivity::class.java)
        open.putExtra("url", "https://films.example/pages/cgu")
        open.putExtra("title", "Conditions Générales d'Utilisation")
        startActivity(open)
    }

    private fun openConfidentialityRules() {
        val open = Intent(this, WebViewActivity::class.java)
        open.putExtra("url", "https://films.example/confidentialite")
        open.putExtra("title", "Règles de Confidentialité")
        startActivity(open)
    }

    /**
     * Synchronized on the activity; with the isShowing check, a second tap or editor action while
     * the dialog is up does nothing.
     */
    @Synchronized
    private fun createAccount() {
        if (loading?.isShowing != true && checkFields()) {
            startLoading()
            // The info consent is not sent; only the newsletter, news and terms flags go with the
            // credentials and names, with the last name before the first name.
            presenter.registerWithEmailAndPassword(
                applicationContext,
                email.text.toString(),
                password.text.toString(),
                lastName.text.toString(),
                firstName.text.toString(),
                optInNewsletterCheck.isChecked,
                optInNewsCheck.isChecked,
                optInCguCheck.isChecked
            )
        }
    }

    /**
     * Check fields before sending the info to the server.
     * @return true if fields are ok, false otherwise.
     */
    private fun checkFields(): Boolean {
        var fieldsOk = true

        // Old errors are cleared first so a corrected field loses its message. Every check runs
        // even after a failure, so all problems show at once.
        emailWrapper.error = null
        firstNameWrapper.error = null
        lastNameWrapper.error = null
        passwordWrapper.error = null

        if (email.text.isNullOrBlank()) {
            emailWrapper.error = getString(R.string.error_field_empty)
            fieldsOk = false
        }

        // Runs only for non-blank text, so an empty email shows just the empty-field error and
        // never both errors.
        if (!email.text.isNullOrBlank() && !GeneralUtils.isValidEmail(email.text.toString())) {
            emailWrapper.error = getString(R.string.error_email_invalid)
            fieldsOk = false
        }

        // Names must be non-blank and at least 2 characters long; for example "A" gets the
        // short-name error.
        if (firstName.text.isNullOrBlank()) {
            firstNameWrapper.error = getString(R.string.error_field_empty)
            fieldsOk = false
        } else {
            if (firstName.text.toString().length < 2) {
                firstNameWrapper.error = getString(R.string.error_short_firstname)
                fieldsOk = false
            }
        }

        if (lastName.text.isNullOrBlank()) {
            lastNameWrapper.error = getString(R.string.error_field_empty)
            fieldsOk = false
        } else {
            if (lastName.text.toString().length < 2) {
                lastNameWrapper.error = getString(R.string.error_short_lastname)
                fieldsOk = false
            }
        }

        if (password.text.isNullOrBlank()) {
            passwordWrapper.error = getString(R.string.error_field_empty)
            fieldsOk = false
        }

        // Runs after the blank check, so an empty password ends with the length message: 0 < 6
        // overwrites the empty-field error. "12345" fails here too.
        if (password.text != null && password.text!!.toString().length < 6) {
            passwordWrapper.error = getString(R.string.error_password_length)
            fieldsOk = false
        }

        // Both the terms and the info consent must be checked; otherwise a toast explains why and
        // the form is not sent.
        if (!optInCguCheck.isChecked || !optInInfoCheck.isChecked) {
            fieldsOk = false
            ViewUtils2.makeLongToast(this, R.string.toast_error_cgu_confidential)
        }

        return fieldsOk
    }
}
