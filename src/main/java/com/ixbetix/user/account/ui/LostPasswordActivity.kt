/*
 * Password-reset screen: it checks the typed email, asks the user to confirm, then sends the reset
 * request through AccountPresenter and reports the outcome as a toast. The presenter is attached
 * in onCreate and detached in onDestroy, and only the onSuccess and onError callbacks of
 * AccountView do anything here. A progress dialog is rebuilt on every reset tap and shown only
 * after the user confirms; both result callbacks dismiss it, so a result must come only after
 * resetPassword has assigned it.
 */
package com.ixbetix.user.account.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.user.account.auth.AccountPresenter
import com.ixbetix.user.account.auth.AccountView
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class LostPasswordActivity : GenericActionBarActivity(), AccountView {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, LostPasswordActivity::class.java)
        }
    }

    private val presenter: AccountPresenter = AccountPresenter(getIxbetixApi())
    /**
     * Lateinit and assigned only in resetPassword, which is why onDestroy checks isInitialized
     * before dismissing it.
     */
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lost_password)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayUseLogoEnabled(true)
            setLogo(ColorDrawable(Color.TRANSPARENT))
            title = getString(R.string.title_reset)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        presenter.attach(this)

        resetButton.setOnClickListener { resetPassword() }
        createAccountButton.setOnClickListener { createAccount() }

        (application as IxbetixApp).trackScreen("/mot-passe")
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Only a non-blank email is saved, so a blank field leaves no saved_email key in the
        // bundle.
        if (resetEmail.text.isNullOrBlank().not()) {
            savedInstanceState.putString("saved_email", resetEmail.text.toString())
        }

        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Defaults to an empty string, so with no saved key the field is simply set to empty.
        val email = savedInstanceState.getString("saved_email", "")
        resetEmail.setText(email)
    }

    /**
     * Views bound by id through ViewUtils2.bind from activity_lost_password; they are first used
     * after setContentView in onCreate.
     */
    private val resetEmailWrapper: TextInputLayout by ViewUtils2.bind(this, R.id.reset_email_wrapper)
    private val resetEmail: TextInputEditText by ViewUtils2.bind(this, R.id.reset_email)
    private val resetButton: View by ViewUtils2.bind(this, R.id.reset_button)
    private val createAccountButton: View by ViewUtils2.bind(this, R.id.btn_create_account)

    override fun onDestroy() {
        presenter.detach()
        if (::progressDialog.isInitialized) progressDialog.dismiss()
        super.onDestroy()
    }

    /**
     * The login and user-loading callbacks of AccountView have no role on this screen and are left
     * empty.
     */
    override fun onLoginSuccess(credential: Credential?) {
        //NO-OP
    }

    override fun onLoginError(code: Int, msg: String?, credential: Credential?) {
        //NO-OP
    }

    override fun onAPIError(error: String) {
        //NO-OP
    }

    override fun onUserLoaded(user: User) {
        //NO-OP
    }

    override fun onFailedLoadingUser() {
        //NO-OP
    }

    override fun onSuccess() {
        // Relies on resetPassword having assigned progressDialog first, since the property is
        // lateinit.
        progressDialog.dismiss()
        ViewUtils2.makeLongToast(this, R.string.reset_passord_success)
    }

    override fun onError(code: Int, msg: String?) {
        progressDialog.dismiss()
        ViewUtils2.makeLongToast(this, R.string.reset_password_error)
    }

    private fun resetPassword() {

        // A new dialog replaces the previous one on each tap; it is configured here but not shown
        // yet.
        progressDialog = ProgressDialog(this, R.style.Login_ProgressDialogStyle).apply {
            setTitle(null)
            setMessage(getString(R.string.loading_add))
            isIndeterminate = true
            setCancelable(true)
        }

        // Both checks must pass, and the first short-circuits: a blank field goes straight to the
        // error branch without calling GeneralUtils.isValidEmail.
        if(resetEmail.text.isNullOrBlank() == false && GeneralUtils.isValidEmail(resetEmail.text.toString())) {
            val dialog = AlertDialog.Builder(this).apply {
                setMessage(getString(R.string.reset_password_dialog))
                // Only confirming shows the progress dialog and sends the request; the outcome
                // returns through onSuccess or onError.
                setPositiveButton(R.string.ok) { dialog, which ->
                    progressDialog.show()
                    presenter.resetPassword(resetEmail.text.toString())
                }
                // The cancel button calls dialog.cancel(), which fires the cancel listener below,
                // as does a back press because the dialog is cancelable.
                setNegativeButton(R.string.text_cancel, CancelClickListener())
                // Dismisses the progress dialog, which at this point was built but never shown.
                setOnCancelListener{ progressDialog.dismiss() }
                setCancelable(true)

            }.create()

            dialog.show()
            // getButton returns the button only after show() has run, so the colour is applied
            // after showing.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourcesCompat.getColor(getResources(), R.color.accent_dark_color, this.getTheme()))

        } else {
            // The invalid-email message goes on the input layout rather than the field; the
            // progress dialog, never shown, is dismissed.
            resetEmailWrapper.error = getString(R.string.error_email_invalid)
            progressDialog.dismiss()
        }
    }

    private fun createAccount() {
        this.startActivity(Intent(this, CreateAccountActivity::class.java))
        // Finishes this screen after starting account creation, so going back from there does not
        // return here.
        this.supportFinishAfterTransition()
    }
}
