/*
 * Click handler for the snackbar's retry action; it restarts deletion of the same comment view on
 * the same activity.
 */
package com.ixbetix.comment.ui

import android.view.View

internal class RetryDeleteClickListener(private val runnable: DeleteRetryRunnable) : View.OnClickListener {

    override fun onClick(v: View) {
        runnable.activity.triggerCommentDeletion(runnable.view)
    }
}
