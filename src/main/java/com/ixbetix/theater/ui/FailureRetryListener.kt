/*
 * Retry click handler after a failed favorite request: it reruns the header's toggleFavorite.
 */
package com.ixbetix.theater.ui

import android.view.View

internal class FailureRetryListener(private val callback: FavoriteToggleCallback) : View.OnClickListener {
    
    override fun onClick(v: View?) {
        callback.headerView.toggleFavorite()
    }
}
