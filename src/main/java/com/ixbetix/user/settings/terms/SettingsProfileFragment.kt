/*
 * Shows a preference screen where the signed-in user edits first name, last name and email, and
 * sends each accepted edit to the server through SettingsProfilePresenter. onCreate fills the
 * fields from the cached user and registers this fragment as their change listener.
 * onPreferenceChange validates the input, records the previous values and the edited preference,
 * writes the new value into the user and starts the update. The presenter then calls either
 * onProfileUpdated, which stores the user and posts UserChangedEvent, or onFailedUpdatingProfile,
 * which uses the recorded preference and old values to roll the edit back.
 */
package com.ixbetix.user.settings.terms

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.view.View
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.ixbetix.R
import com.ixbetix.api.models.user.User
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.generic.events.UserChangedEvent
import com.ixbetix.generic.utils.GeneralUtils
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.widgets.CustomEditTextPreference
import com.ixbetix.user.settings.profile.presenter.ProfileView
import com.ixbetix.user.settings.profile.presenter.SettingsProfilePresenter
import org.greenrobot.eventbus.EventBus

class SettingsProfileFragment : PreferenceFragment(), Preference.OnPreferenceChangeListener, ProfileView {

    /**
     * Preference edited most recently; onFailedUpdatingProfile reads it to pick the field to roll
     * back, and it stays null until the first edit.
     */
    private var preference: Preference? = null

    private val ixbetixApi: IxbetixApi by lazy {
        IxbetixApi.getInstance()
    }
    /**
     * This one cached reference is changed by each edit and later passed to setUser, so a failed
     * update must undo the change on it.
     */
    private val user: User by lazy {
        ixbetixApi.user
    }
    private val presenter: SettingsProfilePresenter by lazy {
        SettingsProfilePresenter(ixbetixApi)
    }

    /**
     * Values the user held just before the latest edit, captured in onPreferenceChange and
     * restored on failure.
     */
    private var oldFirstName = ""
    private var oldLastName = ""
    private var oldEmail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences_profile)

        val profileCategory = findPreference(PREF_KEY_PROFILE) as PreferenceCategory

        // First name
        val firstname = profileCategory.findPreference(PREF_KEY_FIRSTNAME) as CustomEditTextPreference
        firstname.text = user.firstName
        firstname.summary = user.firstName
        firstname.onPreferenceChangeListener = this

        // Last name
        val lastname = profileCategory.findPreference(PREF_KEY_LASTNAME) as CustomEditTextPreference
        lastname.summary = user.lastName
        lastname.text = user.lastName
        lastname.onPreferenceChangeListener = this

        // E-mail
        val email = profileCategory.findPreference(PREF_KEY_EMAIL) as CustomEditTextPreference
        email.summary = user.email
        email.setDefaultValue(user.email)
        email.onPreferenceChangeListener = this

        val delete = findPreference(PREF_KEY_DELETE)
        // The dialog has only an OK button that dismisses it; returning false reports the click as
        // not handled.
        delete.setOnPreferenceClickListener {
            AlertDialog.Builder(activity)
                    .setMessage(R.string.dialog_delete_account)
                    .setPositiveButton(R.string.ok) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .create().show()
            false
        }

        // Attached here and detached in onDestroy, so results arriving after destruction find no
        // view.
        presenter.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list may be absent, hence the null-safe calls; horizontal padding is cleared and
        // bottom padding set from ViewUtils2.px for 8.0.
        val list = view.findViewById<ListView>(android.R.id.list)
        list?.divider = null
        list?.setPadding(0, list.paddingTop, 0, ViewUtils2.px(view.context, 8.0))
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val value = newValue.toString()

        // Snapshot taken before the user is changed, with null mapped to empty, so a failed
        // request can restore it.
        oldFirstName = user.firstName ?: ""
        oldLastName = user.lastName ?: ""
        oldEmail = user.email ?: ""

        this.preference = preference

        when (preference.key) {
            // Blank input, including an empty string, passes and is saved; only a non-blank value
            // shorter than two characters, such as "A", is rejected and the field reset to the old
            // name.
            PREF_KEY_FIRSTNAME -> if (value.isNotBlank() && value.length < 2) {
                (preference as CustomEditTextPreference).updateText(oldFirstName)
                Toast.makeText(activity, R.string.error_short_firstname, Toast.LENGTH_SHORT).show()
                // Returning false tells the preference framework not to store the new value.
                return false
            } else {
                user.firstName = value
                preference.summary = value
            }
            PREF_KEY_LASTNAME -> if (value.isNotBlank() && value.length < 2) {
                (preference as CustomEditTextPreference).updateText(oldLastName)
                Toast.makeText(activity, R.string.error_short_lastname, Toast.LENGTH_SHORT).show()
                return false
            } else {
                user.lastName = value
                preference.summary = value
            }
            // Unlike the names, an empty email gets no pass of its own; it is accepted only if
            // GeneralUtils.isValidEmail accepts it.
            PREF_KEY_EMAIL -> if (!GeneralUtils.isValidEmail(value)) {
                preference.isPersistent = true
                (preference as CustomEditTextPreference).updateText(oldEmail)
                Toast.makeText(activity, R.string.error_email_invalid, Toast.LENGTH_SHORT).show()
                return false
            } else {
                user.email = value
                preference.summary = value
            }
        }

        // Opt-in flags are passed as null, and the full current name and email go out even though
        // only one field changed.
        presenter.updateProfile(user, null, null, user.hasAccepterTerms)

        return true
    }

    override fun onProfileUpdated() {
        // Stores the already-edited user; the toast appears only while the fragment still has an
        // activity.
        ixbetixApi.setUser(user, activity)
        activity?.apply {
            ViewUtils2.makeLongToast(this, R.string.toast_profile_updated)
        }

        EventBus.getDefault().post(UserChangedEvent(true))
    }

    override fun onFailedUpdatingProfile(code: Int, message: String?) {

        // If no edit has been made, the key is null and nothing is rolled back; only the toast is
        // shown.
        when(preference?.key){

            PREF_KEY_FIRSTNAME -> {
                user.firstName = oldFirstName
                (preference as CustomEditTextPreference).updateText(oldFirstName)
                preference?.summary = oldFirstName
            }
            PREF_KEY_LASTNAME -> {
                user.lastName = oldLastName
                (preference as CustomEditTextPreference).updateText(oldLastName)
                preference?.summary = oldLastName
            }
            PREF_KEY_EMAIL -> {
                user.email = oldEmail
                (preference as CustomEditTextPreference).updateText(oldEmail)
                preference?.summary = oldEmail
            }
        }

        // Server message first, else the generic text; code 409 overrides both with the
        // email-conflict text. A transport failure (404, null message) gives the generic text.
        var toastMessage = message ?: getString(R.string.toast_profile_update_error)

        if (code == 409){
            toastMessage = getString(R.string.toast_conflict_email_address)
        }
        activity?.apply {
            ViewUtils2.makeLongToast(this, toastMessage)
        }
    }
    override fun onAPIError(error: String) {
    }

    companion object {

        private const val PREF_KEY_PROFILE = "pref_key_profile_settings"

        private const val PREF_KEY_FIRSTNAME = "pref_key_profile_fname"
        private const val PREF_KEY_LASTNAME = "pref_key_profile_lname"
        private const val PREF_KEY_EMAIL = "pref_key_profile_email"
        private const val PREF_KEY_DELETE = "pref_key_delete"

        fun newInstance(): SettingsProfileFragment {
            return SettingsProfileFragment()
        }
    }

}
