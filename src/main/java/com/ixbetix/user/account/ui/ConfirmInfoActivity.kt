/*
 * Lets a user confirm or edit the first name, last name and email brought from a Facebook sign-in,
 * accept the required opt-ins and register. createIntent packs the Facebook data into extras, and
 * onCreate fills the form from them and wires every click. The register button runs createAccount,
 * which validates with checkFields, shows the progress dialog and asks the presenter to register;
 * the AccountView callbacks then move on to a Facebook login, fetch the user and open the main
 * screen. The loading dialog is shared state: startLoading creates it, and the result callbacks
 * and onPause dismiss it.
 */
package com.ixbetix.user.account.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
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
import com.facebook.internal.ServerProtocol
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.greenrobot.eventbus.EventBus

class ConfirmInfoActivity : GenericActionBarActivity(), AccountView {

	/**
	 * Built with the base class's ixbetixApi; it is attached in onCreate and detached in
	 * onDestroy, so AccountView callbacks reach this screen only between those calls.
	 */
	private val presenter = AccountPresenter(ixbetixApi)

	/**
	 * Null whenever no dialog is held; each check below tests it before calling dismiss.
	 */
	private var loading: ProgressDialog? = null

	/**
	 * Each view is looked up by id through ViewUtils2.bind on this activity, so none of these is
	 * read before setContentView in onCreate.
	 */
	private val firstNameWrapper: TextInputLayout by ViewUtils2.bind(this, R.id.firstname_wrapper)
	private val firstName: TextInputEditText by ViewUtils2.bind(this, R.id.firstname)
	private val lastNameWrapper: TextInputLayout by ViewUtils2.bind(this, R.id.lastname_wrapper)
	private val lastName: TextInputEditText by ViewUtils2.bind(this, R.id.lastname)
	private val emailWrapper: TextInputLayout by ViewUtils2.bind(this, R.id.email_wrapper)
	private val email: TextInputEditText by ViewUtils2.bind(this, R.id.email)
	/**
	 * Only the CGU and info rows are required by checkFields; newsletter, news and CGU states are
	 * sent at registration, and the info state is not sent.
	 */
	private val optInNewsletterCheck: CheckableLinearLayout by ViewUtils2.bind(this, R.id.optin_newsletter_checkbox)
	private val optInNewsCheck: CheckableLinearLayout by ViewUtils2.bind(this, R.id.optin_news_checkbox)
	private val optInCguCheck: CheckableLinearLayout by ViewUtils2.bind(this, R.id.optin_cgu_checkbox)
	private val optInInfoCheck: CheckableLinearLayout by ViewUtils2.bind(this, R.id.optin_info_checkbox)
	private val policyHeaderText: TextView by ViewUtils2.bind(this, R.id.register_rgpd_text)
	private val cguText: TextView by ViewUtils2.bind(this, R.id.register_cgu_text)
	private val infoText: TextView by ViewUtils2.bind(this, R.id.register_info_text)
	private val registerButton: View by ViewUtils2.bind(this, R.id.register_button)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_create_account)

		val actionBar = supportActionBar
		actionBar?.apply {
			setDisplayShowTitleEnabled(true)
			setDisplayHomeAsUpEnabled(true)
			setHomeButtonEnabled(true)
			setDisplayUseLogoEnabled(true)
			setLogo(ColorDrawable(Color.TRANSPARENT))
			title = getString(R.string.confirm_fb_info)
			setBackgroundDrawable(ColorDrawable(ResourcesCompat.getColor(resources, R.color.primary_color, theme)))
			setHideOnContentScrollEnabled(true)
			elevation = ViewUtils2.px(this@ConfirmInfoActivity, 2.0).toFloat()
		}
		presenter.attach(this)

		// The password is not needed when registering through Facebook
		findViewById<View>(R.id.password_wrapper).visibility = View.GONE
		// The hidden password field is also made unfocusable, so focus cannot move into a field
		// the user cannot see.
		findViewById<EditText>(R.id.password).isFocusable = false
		// Every value on this screen comes from createIntent's extras, so a launch without extras
		// closes the screen at once.
		if (intent.extras != null) {
			firstName.setText(intent.getStringExtra(EXTRA_FIRST_NAME))
			lastName.setText(intent.getStringExtra(EXTRA_LAST_NAME))
			email.setText(intent.getStringExtra(EXTRA_EMAIL))

			// One builder is cleared and refilled for each of the three texts, each made of plain
			// text with a bold phrase the user can tap.
			val builder = StyledTextBuilder()
			builder.append(getString(R.string.register_gdpr_header))
			builder.append(" ")
			builder.appendBold(getString(R.string.confidentiality_rules))
			builder.append(".")
			policyHeaderText.text = builder
			builder.clear()
			builder.append(getString(R.string.text_optin_cgu)).append(" ")
			builder.appendBold(getString(R.string.cgu)).append(" ")
			builder.append(getString(R.string.from_ixbetix))
			cguText.text = builder
			builder.clear()
			builder.append(getString(R.string.text_optin_info)).append(" ")
			builder.appendBold(getString(R.string.confidentiality_rules)).append(" ")
			builder.append(getString(R.string.from_ixbetix))
			infoText.text = builder
			// The rows are not toggled by the layout itself, so each click listener flips its own
			// checked state.
			optInNewsletterCheck.setOnClickListener { optInNewsletterCheck.toggle() }
			optInNewsCheck.setOnClickListener { optInNewsCheck.toggle() }
			optInCguCheck.setOnClickListener { optInCguCheck.toggle() }
			optInInfoCheck.setOnClickListener { optInInfoCheck.toggle() }
			registerButton.setOnClickListener { createAccount() }
			cguText.setOnClickListener { openCgu() }
			infoText.setOnClickListener { openPrivacyRules() }
			policyHeaderText.setOnClickListener { openPrivacyRules() }

			(application as IxbetixApp).trackScreen("/inscription/confirmer")
		} else {
			supportFinishAfterTransition()
		}
	}

	/**
	 * Dismisses any open dialog and drops the reference, so a callback arriving after the pause
	 * finds null and skips the dismiss.
	 */
	override fun onPause() {
		super.onPause()
		if (loading != null && loading!!.isShowing) {
			loading!!.dismiss()
		}
		loading = null
	}

	override fun onDestroy() {
		presenter.detach()
		super.onDestroy()
	}

	/**
	 * Final step of a successful flow: stores the user, tells EventBus subscribers the user
	 * changed, then closes this screen and opens the main screen without the splash.
	 */
	override fun onUserLoaded(user: User) {
		if (loading != null && loading!!.isShowing) {
			loading!!.dismiss()
		}

		ViewUtils2.makeShortToast(this, R.string.login_sucess)
		ixbetixApi.setUser(user, applicationContext)
		EventBus.getDefault().post(UserChangedEvent(true))
		supportFinishAfterTransition()
		startActivity(MainActivity.createIntentNoSplash(this))
	}

	/**
	 * The account exists at this point but the user could not be fetched, so the stored user is
	 * cleared and one message reports both facts; the screen stays open.
	 */
	override fun onFailedLoadingUser() {
		if (loading != null && loading!!.isShowing) {
			loading!!.dismiss()
		}

		ixbetixApi.setUser(null, applicationContext)
		ViewUtils2.makeLongToast(this, (getString(R.string.registration_success) + " " + getString(R.string.error_get_me)))
	}

	/**
	 * Records the sign-up event labelled Facebook, then fetches the connected user, the step
	 * handled by onUserLoaded and onFailedLoadingUser; the dialog stays up meanwhile.
	 */
	override fun onLoginSuccess(credential: Credential?) {
		(application as IxbetixApp).trackEvent(getString(R.string.event_cat_connection),
				getString(R.string.event_action_connection_signed_up),
				getString(R.string.event_label_connection_facebook))
		presenter.getConnectedUser(applicationContext)
	}

	override fun onLoginError(errorCode: Int, message: String?, credential: Credential?) {
		if (loading != null && loading!!.isShowing) {
			loading!!.dismiss()
		}
		// A 409 status marks the email field as already in use, alongside the toast.
		if (errorCode == 409) {
			emailWrapper.error = getString(R.string.toast_conflict_email_address)
		}

		// A non-blank message from the call is shown as given; otherwise a generic login error is
		// shown.
		if (message != null && message.isNotBlank()) {
			ViewUtils2.makeLongToast(this, message)
		} else {
			ViewUtils2.makeLongToast(this, R.string.login_error)
		}
	}

	override fun onAPIError(error: String) {
	}

	/**
	 * After registration, logs in using the same id, token, permissions and version that
	 * createAccount sent; the dialog is left open for the login callbacks.
	 */
	override fun onSuccess() {
		val userId = intent.getStringExtra(EXTRA_ID)
		val authToken = intent.getStringExtra(EXTRA_ACCESS)
		var permissions = intent.getStringExtra(EXTRA_PERMISSIONS)
		var version = ServerProtocol.getDefaultAPIVersion()
		version = version.replace("v", "")
		presenter.loginFacebook(applicationContext, userId, authToken, version, permissions)
	}

	/**
	 * Same handling as onLoginError, but the fallback text is the registration error.
	 */
	override fun onError(errorCode: Int, message: String?) {
		if (loading != null && loading!!.isShowing) {
			loading!!.dismiss()
		}

		if (errorCode == 409) {
			emailWrapper.error = getString(R.string.toast_conflict_email_address)
		}

		if (message != null && message.isNotBlank()) {
			ViewUtils2.makeLongToast(this, message)
		} else {
			ViewUtils2.makeLongToast(this, R.string.register_error)
		}
	}

	/**
	 * All checks run even after a failure, so every bad field shows its error at once; errors are
	 * cleared first so fixed fields lose old messages. A blank first name such as "  " gets only
	 * the empty-field error, "A" gets the too-short error, and " A" passes because the length
	 * counts the space.
	 */
	private fun checkFields(): Boolean {
		var result = true

		emailWrapper.error = null
		firstNameWrapper.error = null
		lastNameWrapper.error = null
		if (email.text == null || email.text!!.isBlank()) {
			emailWrapper.error = getString(R.string.error_field_empty)
			result = false
		}
		// Runs even when the first check failed, so its error replaces the empty-field error on
		// the same wrapper whenever isValidEmail rejects the text.
		if (email.text != null && !GeneralUtils.isValidEmail(email.text!!.toString())) {
			emailWrapper.error = getString(R.string.error_email_invalid)
			result = false
		}
		if (firstName.text == null || firstName.text!!.isBlank()) {
			firstNameWrapper.error = getString(R.string.error_field_empty)
			result = false
		}
		if (firstName.text != null && firstName.text!!.isNotBlank() && firstName.text!!.length < 2) {
			firstNameWrapper.error = getString(R.string.error_short_firstname)
			result = false
		}
		if (lastName.text == null || lastName.text!!.isBlank()) {
			lastNameWrapper.error = getString(R.string.error_field_empty)
			result = false
		}
		if (lastName.text != null && lastName.text!!.isNotBlank() && lastName.text!!.length < 2) {
			lastNameWrapper.error = getString(R.string.error_short_lastname)
			result = false
		}
		// One toast is shown if either required opt-in is unchecked; newsletter and news are
		// optional.
		if (!optInCguCheck.isChecked || !optInInfoCheck.isChecked) {
			ViewUtils2.makeLongToast(this, R.string.toast_error_cgu_confidential)
			result = false
		}

		return result
	}

	/**
	 * Creates a new indeterminate dialog that the user cannot cancel and keeps it in loading,
	 * replacing any earlier reference.
	 */
	private fun startLoading() {
		loading = ProgressDialog(this, R.style.Login_ProgressDialogStyle)
		loading!!.apply {
			setTitle(null)
			setMessage(getString(R.string.loading_login))
			isIndeterminate = true
			setCancelable(false)
		}
		loading!!.show()
	}

	/**
	 * Does nothing unless checkFields passes and extras are present; otherwise it shows the dialog
	 * and sends the fields as typed, without trimming, in email, last name, first name order.
	 */
	@Synchronized
	private fun createAccount() {
		if (checkFields()) {
			if (intent.extras != null) {
				startLoading()
				val userId = intent.getStringExtra(EXTRA_ID)
				val authToken = intent.getStringExtra(EXTRA_ACCESS)
				var permissions = intent.getStringExtra(EXTRA_PERMISSIONS)
				var version = ServerProtocol.getDefaultAPIVersion()
				// Every "v" is removed from the Facebook SDK's default API version, so a value
				// such as "v12.0" is sent as "12.0".
				version = version.replace("v", "")
				presenter.registerWithFacebook(applicationContext, userId, authToken, version, permissions,
						email.text.toString(), lastName.text.toString(), firstName.text.toString(),
						optInNewsletterCheck.isChecked, optInNewsCheck.isChecked,
						optInCguCheck.isChecked)
			}
		}
	}

	/**
	 * Opens the terms page in WebViewActivity, passing the page address and title under the "url"
	 * and "title" keys.
	 */
	private fun openCgu() {
		val cguIntent = Intent(this, WebViewActivity::class.java)
		cguIntent.putExtra("url", "https://cinema-app.example/pages/cgu")
		cguIntent.putExtra("title", "Conditions Générales d\'Utilisation")
		startActivity(cguIntent)
	}

	/**
	 * Same as openCgu but for the privacy rules page; both the info text and the header text open
	 * it.
	 */
	private fun openPrivacyRules() {
		val privacyIntent = Intent(this, WebViewActivity::class.java)
		privacyIntent.putExtra("url", "https://cinema-app.example/confidentialite")
		privacyIntent.putExtra("title", "Règles de Confidentialité")
		startActivity(privacyIntent)
	}

	/**
	 * The extra keys are private, so callers build this screen's intent through createIntent.
	 */
	companion object {
		private const val EXTRA_FIRST_NAME = "first"
		private const val EXTRA_LAST_NAME = "last"
		private const val EXTRA_EMAIL = "email"
		private const val EXTRA_ID = "id"
		private const val EXTRA_ACCESS = "access"
		private const val EXTRA_PERMISSIONS = "permissions"

		/**
		 * Stores each argument under its key; onCreate reads the names and email, while onSuccess
		 * and createAccount read the id, token and permissions.
		 */
		fun createIntent(context: Context, first: String, last: String, mail: String,
						 id: String, token: String, permissions: String): Intent {
			return Intent(context, ConfirmInfoActivity::class.java)
					.putExtra(EXTRA_FIRST_NAME, first)
					.putExtra(EXTRA_LAST_NAME, last)
					.putExtra(EXTRA_EMAIL, mail)
					.putExtra(EXTRA_ID, id)
					.putExtra(EXTRA_ACCESS, token)
					.putExtra(EXTRA_PERMISSIONS, permissions)
		}
	}
}
