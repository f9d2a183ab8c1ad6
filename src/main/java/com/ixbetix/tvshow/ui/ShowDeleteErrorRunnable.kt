/*
 * Runnable that, when run, shows an error snackbar on the comment view whose retry action asks the
 * activity to delete that same comment view again.
 */
package com.ixbetix.tvshow.ui

import android.view.View
import com.ixbetix.R
import com.ixbetix.comment.ui.CommentItemView
import com.ixbetix.generic.utils.ViewUtils

internal class ShowDeleteErrorRunnable(
    private val activity: TvShowActivity,
    private val view: CommentItemView
) : Runnable {

    override fun run() {
        ViewUtils.showSnackBar(view, activity.getString(R.string.error_action),
            activity.getString(R.string.retry),
            View.OnClickListener {
                activity.triggerCommentDeletion(view)
            })
    }
}
