/*
 * Builds a new Handler on each call, tied to the calling thread's looper.
 */
package com.ixbetix

import android.os.Handler

internal object HandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
