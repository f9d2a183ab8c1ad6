/*
 * Configures the Cast framework for this app: notification settings feed into media options, and
 * the media options feed into the final cast options. The notification tap, the media intent
 * receiver and the expanded controller all point at ExpandedControlsActivity. The framework calls
 * getCastOptions itself, so nothing in the app invokes this class directly.
 */
package com.ixbetix.trailer.player

import android.content.Context
import com.ixbetix.R
import com.ixbetix.trailer.player.controls.ExpandedControlsActivity
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import proguard.annotation.Keep

/**
 * Kept through code shrinking so the class survives under its own name.
 */
@Keep
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(appContext: Context): CastOptions {
        val options = NotificationOptions.Builder()
                .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
                .setSmallIconDrawableResId(R.drawable.ic_cm_chromecast)
                .build()
        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(options)
                .setMediaIntentReceiverClassName(ExpandedControlsActivity::class.java.name)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
                .build()

        // The receiver id comes from string resources, and a saved session is resumed when the app
        // reconnects.
        return CastOptions.Builder()
                .setReceiverApplicationId(appContext.getString(R.string.chromecastAppId))
                .setResumeSavedSession(true)
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    /**
     * Returning null adds no session providers beyond the Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null

}
