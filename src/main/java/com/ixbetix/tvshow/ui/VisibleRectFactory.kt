/*
 * Function object that returns a new, empty Rect on every call.
 */
package com.ixbetix.tvshow.ui

import android.graphics.Rect

internal object VisibleRectFactory : () -> Rect {
    override fun invoke(): Rect {
        return Rect()
    }
}
