/*
 * Hosts the preference screen and lets it swap in the profile settings. The activity posts
 * SettingsOpenedEvent when it is created and SettingsClosedEvent when it is destroyed. The inner
 * fragment listens to shared preference changes only while it is resumed. It turns each change
 * into SettingsChangedEvent, plus DisplayOriginalTitleEvent for the movie title key.
 */
package com.ixbetix.user.settings.global.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceFragment
import androidx.appcompat.widget.Toolbar
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.bind
import com.ixbetix.user.settings.events.DisplayOriginalTitleEvent
import com.ixbetix.user.settings.events.SettingsChangedEvent
import com.ixbetix.user.settings.events.SettingsClosedEvent
import com.ixbetix.user.settings.events.SettingsOpenedEvent
import com.ixbetix.user.settings.terms.SettingsProfileFragment
import org.greenrobot.eventbus.EventBus

/**
 * Settings host: the preference screen, from which the profile settings open in place.
 */
class SettingsActivity : GenericActionBarActivity() {

    companion object {
        /**
         * Lets Java callers write SettingsActivity.createIntent(context).
         */
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    }

    private val toolbar: Toolbar by bind(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.settings)

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
        // Posted on every onCreate, recreation included, and onDestroy posts the matching
        // SettingsClosedEvent.
        EventBus.getDefault().post(SettingsOpenedEvent())
    }

    override fun onDestroy() {
        EventBus.getDefault().post(SettingsClosedEvent())
        super.onDestroy()
    }

    class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.preferences)

            // Opens the profile settings in place only when the API holds a user, and puts them on
            // the back stack so Back returns here. Otherwise a login prompt shows. Returning true
            // marks the click as handled.
            findPreference(PREF_KEY_PROFILE).setOnPreferenceClickListener {
                if (IxbetixApi.getInstance().user != null) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.settings_container, SettingsProfileFragment.newInstance())
                            .addToBackStack(null)
                            .commit()
                } else {
                    DialogUtils.needLogin(activity)
                }
                true
            }
        }

        override fun onResume() {
            super.onResume()
            // Registered in onResume and removed in onPause, so changes made while this screen is
            // hidden post nothing.
            preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onPause() {
            preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
            super.onPause()
        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            // Posted for every key, a null key included, before the title-specific event.
            EventBus.getDefault().post(SettingsChangedEvent())
            // Lists read this flag when their rows are bound, so they redraw on this event.
            if (key == PREF_KEY_MOVIE_TITLE) {
                EventBus.getDefault().post(DisplayOriginalTitleEvent())
            }
        }

        companion object {
            private const val PREF_KEY_PROFILE = "pref_key_profile"
            private const val PREF_KEY_MOVIE_TITLE = "pref_key_movie_title"
        }
    }
}
