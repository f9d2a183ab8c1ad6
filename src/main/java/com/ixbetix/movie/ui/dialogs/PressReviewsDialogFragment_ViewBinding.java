/*
 * Binds the press reviews dialog's list, progress bar and error text to
 * PressReviewsDialogFragment's fields by id; none of them gets a listener, so unbind only clears
 * the fields.
 */
package com.ixbetix.movie.ui.dialogs;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class PressReviewsDialogFragment_ViewBinding implements Unbinder {
  private PressReviewsDialogFragment target;

  public PressReviewsDialogFragment_ViewBinding(PressReviewsDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has another type.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list_press_reviews, "field 'mList'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_press_reviews, "field 'mProgress'", ProgressBar.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.list_press_error_message, "field 'mErrorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    PressReviewsDialogFragment target = this.target;
    // Calling unbind twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mProgress = null;
    target.mErrorMessage = null;
  }
}
