/*
 * Sends screen views and custom events to Firebase Analytics and also writes each one to the debug
 * log under the Tracker tag. Each call builds a fresh Bundle. A screen goes out as the standard
 * view-item event, with category screen and the given name. A custom event uses the caller's
 * category as the event name.
 */
package com.ixbetix.generic.tracking

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import timber.log.Timber

class AnalyticsTracker(private val firebaseAnalytics: FirebaseAnalytics) {

    fun trackScreen(name: String, params: HashMap<String, Int>?) {
        Timber.tag("Tracker").d("Screen = %1s", name)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
        if (params != null) {
            // Extra ints are put after the fixed fields, so a key that matches one of those fields
            // replaces it.
            for ((key, value) in params) {
                bundle.putInt(key, value)
            }
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    fun trackEvent(category: String, action: String, label: String?, value: Long, params: HashMap<String, Int>?) {
        Timber.tag("Tracker").d("\nCategory = %1s\nAction = %2s\nLabel = %3s", category, action, label)
        val bundle = Bundle()
        bundle.putString("action", action)
        // The label may be null, and it is then stored as a null string.
        bundle.putString("label", label)
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value)

        if (params != null) {
            for ((key, value1) in params) {
                bundle.putInt(key, value1)
            }
        }
        firebaseAnalytics.logEvent(category, bundle)
    }
}
