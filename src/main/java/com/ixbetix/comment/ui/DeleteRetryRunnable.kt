/*
 * Shows a snackbar offering to retry a failed comment deletion, once a comment view has slid back
 * into place.
 */
package com.ixbetix.comment.ui

import android.view.View
import com.ixbetix.R
import com.ixbetix.generic.utils.ViewUtils

internal class DeleteRetryRunnable(internal val activity: SingleTvShowCommentActivity, internal val view: View) : Runnable {

    override fun run() {
        ViewUtils.showSnackBar(view, activity.getString(R.string.error_action), activity.getString(R.string.retry), RetryDeleteClickListener(this))
    }
}
