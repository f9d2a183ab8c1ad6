/*
 * Signs a user in, either with the email and password typed into the form or with a credential
 * fetched from Google Smart Lock through the Credentials API. Once the auto-managed
 * GoogleApiClient connects, requestCredentials runs; a returned credential or the user's form
 * submission goes into connectUser, which shows a progress dialog and calls presenter.login. The
 * AccountView callbacks onLoginSuccess, onLoginError, onUserLoaded and onFailedLoadingUser carry
 * the flow onward. After a typed login, saveWithGoogleSmartLock offers to store the password
 * before onUserLoginSuccess opens the main screen. connectionWithSmartLock and isResolving are
 * shared across these steps and across onActivityResult.
 */
package com.ixbetix.user.account.ui

import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.ixbetix.IxbetixApp
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.makeLongToast
import com.ixbetix.generic.utils.makeShortToast
import com.ixbetix.user.account.auth.AccountPresenter
import com.ixbetix.user.account.auth.AccountView
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class LoginActivity : GenericActionBarActivity(), AccountView, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set by connectUser on each attempt; onUserLoaded reads it to skip saving a credential that
     * came from Smart Lock, and onLoginError reads it to decide whether to delete the stored
     * credential.
     */
    private var connectionWithSmartLock: Boolean = false
    /**
     * Set only after a resolution intent has been launched and cleared in onActivityResult; while
     * it is true, resolveResult returns without launching another prompt.
     */
    private var isResolving = false
    /**
     * startLoading creates a new dialog on every attempt, so onDestroy checks isInitialized in
     * case no attempt was ever made; the callbacks that dismiss it rely on startLoading having run
     * first.
     */
    private lateinit var loadingProgress: ProgressDialog
    private lateinit var googleApiClient: GoogleApiClient

    private val passwordWrapper: TextInputLayout by bind(R.id.password_wrapper)
    private val passwordText: TextInputEditText by bind(R.id.password)
    private val emailWrapper: TextInputLayout by bind(R.id.email_wrapper)
    private val emailText: TextInputEditText by bind(R.id.email)
    private val mButtonForgetPassword: Button by bind(R.id.btn_forget_password)
    private val connectionButton: View by bind(R.id.connection)
    private val createAccountButton: View by bind(R.id.btn_create_account)

    /**
     * Attached to this view in onCreate and detached in onDestroy.
     */
    private val presenter = AccountPresenter(ixbetixApi)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayUseLogoEnabled(true)
            setLogo(ColorDrawable(Color.TRANSPARENT))
            title = getString(R.string.connection)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setHideOnContentScrollEnabled(true)
        }
        presenter.attach(this)

        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // unresolved failures to onConnectionFailed; success leads to onConnected.
        googleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .enableAutoManage(this, 0, this)
            .addApi(Auth.CREDENTIALS_API)
            .build()

        // Any editor action on the password field starts a login from the typed fields, whatever
        // the action id.
        passwordText.setOnEditorActionListener { _, _, _ ->
            connectUser(null)
            true
        }


        // Only IME_ACTION_NEXT is consumed to move focus; other actions return false so the
        // default handling still applies.
        emailText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                passwordText.requestFocus()
                true
            } else {
                false
            }
        }

        // Restores the typed email after recreation; onRestoreInstanceState sets it again from the
        // same key.
        if (savedInstanceState != null) {
            emailText.setText(savedInstanceState.getString("saved_email", ""))
        }

        connectionButton.setOnClickListener {
            login()
        }

        mButtonForgetPassword.setOnClickListener {
            forgetPassword()
        }

        createAccountButton.setOnClickListener {
            createAccount()
        }
        (application as IxbetixApp).trackScreen("/login")
    }

    /**
     * Reaching Play Services is the trigger for the automatic Smart Lock sign-in attempt.
     */
    override fun onConnected(bundle: Bundle?) {
        //We are connected to Google Play Services : try to retrieve password and username
        requestCredentials()
    }

    /**
     * Without a connection there is no automatic sign-in, so focus goes to the email field for
     * manual entry.
     */
    override fun onConnectionSuspended(i: Int) {
        //Not Retrieved
        emailText.requestFocus()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        //not retrieved
        emailText.requestFocus()
    }

    /**
     * REQUEST_CODE_CREDENTIAL returns from the save prompt and completes login whatever the
     * result, because the user is already signed in. REQUEST_CODE_RESOLUTION returns from the
     * credential picker and logs in only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CREDENTIAL) {
            if (resultCode == RESULT_OK) {
                Timber.tag(TAG).d("Credential Save: OK")
            } else {
                Timber.tag(TAG).d("Credential Save Failed")
            }
            onUserLoginSuccess()
        }

        if (requestCode == REQUEST_CODE_RESOLUTION) {
            if (resultCode == RESULT_OK) {
                // If the intent has no credential extra, connectUser receives null and falls back
                // to validating the typed fields.
                connectUser(data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY))
            } else {
                Timber.tag(TAG).d("Credential Read: NOT OK")
            }
        }
        // Cleared for every request code so a later save failure can show its prompt again.
        isResolving = false
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // A blank email is not stored, so restoring later yields the "" default.
        if (!emailText.text.isNullOrBlank()) {
            savedInstanceState.putString("saved_email", emailText.text.toString())
        }
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        emailText.setText(savedInstanceState.getString("saved_email", ""))
    }

    override fun onDestroy() {
        presenter.detach()
        if (::loadingProgress.isInitialized) loadingProgress.dismiss()
        super.onDestroy()
    }

    /**
     * A Smart Lock login already has its credential stored and goes straight to success; a typed
     * login first offers to save the password.
     */
    override fun onUserLoaded(user: User) {
        loadingProgress.dismiss()
        ixbetixApi.setUser(user, applicationContext)
        if (connectionWithSmartLock) {
            onUserLoginSuccess()
        } else {
            saveWithGoogleSmartLock()
        }
    }

    override fun onFailedLoadingUser() {
        loadingProgress.dismiss()
        ixbetixApi.setUser(null, applicationContext)
        makeLongToast(R.string.error_get_me)
    }

    override fun onLoginSuccess(credential: Credential?) {
        presenter.getConnectedUser(applicationContext)
    }

    /**
     * Deletes the stored credential only when it came from Smart Lock and the client is connected,
     * so a rejected saved password is not offered again.
     */
    override fun onLoginError(errorCode: Int, description: String?, credential: Credential?) {
        loadingProgress.dismiss()
        makeLongToast(getString(R.string.login_error) + ". " + getString(R.string.login_invalid_email_pwd))
        if (googleApiClient.isConnected && connectionWithSmartLock) {
            Auth.CredentialsApi.delete(googleApiClient, credential)
        }
    }

    override fun onAPIError(s: String) {
    }

    override fun onError(errorCode: Int, message: String?) {
    }

    override fun onSuccess() {
    }

    private fun startLoading() {
        loadingProgress = ProgressDialog(this, R.style.Login_ProgressDialogStyle).apply {
            setTitle(null)
            setMessage(getString(R.string.loading_login))
            isIndeterminate = true
            setCancelable(false)
            show()
        }
    }

    /**
     * A non-null credential supplies the email and password; a null one makes the form fields go
     * through checkFields. When either value is still null, for example a failed check or a
     * credential without a password, the dialog is dismissed and the presenter is not called.
     */
    private fun connectUser(credential: Credential?) {
        startLoading()

        var email: String? = null
        var password: String? = null

        if (credential != null) {
            email = credential.id
            password = credential.password
            connectionWithSmartLock = true
        } else {
            connectionWithSmartLock = false
            if (checkFields()) {
                email = emailText.text.toString()
                password = passwordText.text.toString()
            }
        }


        if (email != null && password != null) {
            presenter.login(applicationContext, email, password, credential)
        } else {
            loadingProgress.dismiss()
        }
    }

    /**
     * Clears both errors first and then applies each rule in turn. The result is true only when
     * the email is non-blank and passes GeneralUtils.isValidEmail, and the password is non-blank
     * and at least 6 characters long. For example, a valid email with "12345" fails because 5 < 6.
     * Email errors move focus to the email field, but password errors do not.
     */
    private fun checkFields(): Boolean {
        var isChecked = false
        emailWrapper.error = null
        passwordWrapper.error = null

        if (emailText.text.isNullOrBlank()) {
            emailWrapper.error = getString(R.string.error_field_empty)
            emailText.requestFocus()
            isChecked = false
        } else {
            isChecked = true
        }

        if (!emailText.text.isNullOrBlank() && !GeneralUtils.isValidEmail(emailText.text.toString())) {
            emailWrapper.error = getString(R.string.error_email_invalid)
            emailText.requestFocus()
            isChecked = false
        }

        if (passwordText.text.isNullOrBlank()) {
            passwordWrapper.error = getString(R.string.error_field_empty)
            isChecked = false
        }

        if (!passwordText.text.isNullOrBlank() && passwordText.text.toString().length < 6) {
            passwordWrapper.error = getString(R.string.error_password_length)
            isChecked = false
        }

        return isChecked
    }

    /**
     * Asks for saved password credentials. On success it logs in directly. Status code 6 opens the
     * picker, whose answer comes back through onActivityResult with REQUEST_CODE_RESOLUTION.
     * Status code 4 means there is nothing to pick, so the user types the credentials.
     */
    private fun requestCredentials() {
        val mCredentialsRequest = CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build()
        Auth.CredentialsApi.request(googleApiClient, mCredentialsRequest).setResultCallback(ResultCallback<CredentialRequestResult> { credentialResult ->
            val status = credentialResult.status
            val resultStatus = credentialResult.status

            if (resultStatus.isSuccess) {
                connectUser(credentialResult.credential)
            } else {
                // 6: resolution required, 4: sign-in required
                if (status.statusCode == 6) {
                    try {
                        // isResolving is set only if the launch did not throw.
                        status.startResolutionForResult(this@LoginActivity, REQUEST_CODE_RESOLUTION)
                        isResolving = true
                    } catch (e: IntentSender.SendIntentException) {
                        Timber.tag(TAG).d(e, "STATUS: Failed to send resolution.")
                    }

                } else if (status.statusCode == 4) {
                    emailText.requestFocus()
                } else {
                    Timber.tag(TAG).d("Unrecognized status code: " + status.statusCode)
                }
            }
        })
    }

    /**
     * Builds the credential from the current field text, which is what was just accepted. A failed
     * save goes to resolveResult, which may show a save prompt; a disconnected client skips saving
     * and finishes login.
     */
    private fun saveWithGoogleSmartLock() {
        if (googleApiClient.isConnected) {

            val credential = Credential.Builder(emailText.text.toString())
                    .setPassword(passwordText.text.toString())
                    .build()

            Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback { status ->
                if (status.isSuccess) {
                    onUserLoginSuccess()
                } else {
                    Timber.tag(TAG).d("Attempt to save credential failed " + status.statusMessage + " " + status.statusCode)
                    resolveResult(status)
                }
            }
        } else {
            onUserLoginSuccess()
        }

    }

    /**
     * Returns without finishing login while another resolution is pending. Otherwise it launches
     * the save prompt, and onActivityResult finishes login when the prompt returns. If there is no
     * resolution or the launch throws, login finishes at once so the user is not left on this
     * screen.
     */
    private fun resolveResult(status: Status) {
        if (isResolving) {
            Timber.tag(TAG).d("resolveResult: already resolving.")
            return
        }

        Timber.tag(TAG).d("Resolving: $status")

        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(this, REQUEST_CODE_CREDENTIAL)
                isResolving = true
            } catch (e: IntentSender.SendIntentException) {
                Timber.tag(TAG).e(e, "STATUS: Failed to send resolution.")
                onUserLoginSuccess()
            }

        } else {
            Timber.tag(TAG).e("STATUS: FAIL")
            onUserLoginSuccess()

        }
    }

    /**
     * Posts UserChangedEvent(true) so subscribers can react to the new user, closes this screen
     * and opens the main activity without its splash.
     */
    private fun onUserLoginSuccess() {
        makeShortToast(R.string.login_sucess)
        (application as IxbetixApp).trackEvent(getString(R.string.event_cat_connection), getString(R.string.event_action_connection_signed_in), getString(R.string.event_label_connection_email))
        EventBus.getDefault().post(UserChangedEvent(true))

        supportFinishAfterTransition()
        startActivity(MainActivity.createIntentNoSplash(this))
    }


    private fun login() {
        connectUser(null)
    }

    /**
     * Finishes this screen after starting the next, so Back does not return to login.
     */
    private fun forgetPassword() {
        startActivity(LostPasswordActivity.createIntent(this))
        supportFinishAfterTransition()
    }

    private fun createAccount() {
        startActivity(Intent(this, CreateAccountActivity::class.java))
        supportFinishAfterTransition()
    }

    companion object {

        private const val TAG = "LoginActivity"
        /**
         * The two codes must differ so onActivityResult can tell the save prompt apart from the
         * credential picker.
         */
        private const val REQUEST_CODE_CREDENTIAL = 42
        private const val REQUEST_CODE_RESOLUTION = 43
    }
}
