/*
 * Sets up the application process. On create it installs MultiDex, starts crash reporting, routes
 * Timber logs into Crashlytics, initialises the shared IxbetixApi singleton and then asks it for
 * emotions, which EmotionsCallback stores. Screen and event tracking goes through a
 * Firebase-backed AnalyticsTracker that is built lazily. On low memory the whole cache directory
 * is deleted.
 */
package com.ixbetix

import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.generic.tracking.AnalyticsTracker
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric
import timber.log.Timber
import java.io.File

class IxbetixApp : MultiDexApplication() {

    /**
     * Built on first use, so Firebase Analytics is not touched until a track method is called.
     */
    private val ixbetixTracker: AnalyticsTracker by lazy {
        val analyticsInstance = FirebaseAnalytics.getInstance(applicationContext)
        return@lazy AnalyticsTracker(analyticsInstance)
    }

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        Fabric.with(this, Crashlytics())

        Timber.plant(CrashlyticsTree())

        // Init must run before getInstance on the next line, which reads the singleton it sets up.
        IxbetixApi.init(applicationContext, 5202, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
        val api = IxbetixApi.getInstance()
        api.appRequest.getEmotions(EmotionsCallback())
    }

    override fun onLowMemory() {
        super.onLowMemory()
        clearBitmapCache(applicationContext)
    }

    fun trackScreen(screenName: String, hasPopped: HashMap<String, Int>?) {
        ixbetixTracker.trackScreen(screenName, hasPopped)
    }

    fun trackScreen(screenName: String) {
        trackScreen(screenName, null)
    }

    fun trackEvent(category: String, action: String, label: String?, value: Long, hasPopped: HashMap<String, Int>?) {
        ixbetixTracker.trackEvent(category, action, label, value, hasPopped)
    }

    /**
     * Overloads fill in defaults: value 0 and no map when they are omitted.
     */
    fun trackEvent(category: String, action: String, label: String?, value: Long) {
        trackEvent(category, action, label, value, null)
    }

    fun trackEvent(category: String, action: String, label: String?) {
        trackEvent(category, action, label, 0, null)
    }

    private class CrashlyticsTree : Timber.Tree() {
        /**
         * Verbose and debug lines are recorded as plain text without priority or tag. Higher
         * priorities keep both.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                Crashlytics.log(message)
            } else {
                Crashlytics.log(priority, tag, message)
            }
            // Any throwable is also recorded as an exception, whatever its priority.
            t?.let { Crashlytics.logException(it) }
        }
    }

    companion object {

        fun clearBitmapCache(context: Context) {
            trimCache(context)
        }

        /**
         * Exceptions thrown while deleting are printed and swallowed, so a low-memory callback
         * never crashes here.
         */
        private fun trimCache(context: Context) {
            try {
                val cacheDir = context.cacheDir
                if (cacheDir != null && cacheDir.isDirectory) {
                    deleteDir(cacheDir)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun deleteDir(dir: File?): Boolean {
            // Recurses depth-first, so children are gone before their parent's delete is tried.
            if (dir != null && dir.isDirectory) {
                // Stop at the first child that could not be deleted
                dir.list()
                    .asSequence()
                    .map { deleteDir(File(dir, it)) }
                    .filterNot { it }
                    .forEach { return false }
            }

            // Deletes the directory itself too, the cache root included. It returns false for
            // null.
            return dir?.delete() ?: false
        }
    }
}
