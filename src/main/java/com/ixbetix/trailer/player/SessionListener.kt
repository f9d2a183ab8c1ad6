/*
 * Lets a caller listen to session changes for any Session subtype while writing only the overrides
 * it needs.
 */
package com.ixbetix.trailer.player

import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * No-op session listener; subclasses override only the callbacks they need.
 */
open class SessionListener<T : Session> : SessionManagerListener<T> {

    override fun onSessionStarting(currentSession: T) {}

    override fun onSessionStarted(currentSession: T, sessionId: String) {}

    /**
     * The error code is ignored unless a subclass overrides this.
     */
    override fun onSessionStartFailed(currentSession: T, error: Int) {}

    override fun onSessionEnding(currentSession: T) {}

    override fun onSessionEnded(currentSession: T, error: Int) {}

    override fun onSessionResuming(currentSession: T, sessionId: String) {}

    override fun onSessionResumed(currentSession: T, wasSuspended: Boolean) {}

    override fun onSessionResumeFailed(currentSession: T, error: Int) {}

    /**
     * The suspension reason is ignored unless a subclass overrides this.
     */
    override fun onSessionSuspended(currentSession: T, reason: Int) {}

}
