/*
 * Connects CommentSharingDialogFragment's views to its fields and click handlers. The constructor
 * finds the check icon, the two share buttons and the close button in the source view by id,
 * assigns them to the target's fields and attaches debounced listeners that call shareOnFacebook,
 * shareOnTwitter and validateSharing. unbind undoes all of it once.
 */
package com.ixbetix.movie.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class CommentSharingDialogFragment_ViewBinding implements Unbinder {
  private CommentSharingDialogFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners; the close button has
   * no field on the target, so this is its only reference.
   */
  private View viewFacebookShare;

  private View viewTwitterShare;

  private View viewClose;

  public CommentSharingDialogFragment_ViewBinding(final CommentSharingDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws with a message naming the field, so a layout mismatch fails at bind time
    // instead of at first use.
    target.mCheckIcon = Utils.findRequiredViewAsType(source, R.id.comment_sharing_check, "field 'mCheckIcon'", ImageView.class);
    // One lookup serves both the field and the listener, and castView fails with the field's name
    // if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.button_facebook_share, "field 'mFacebookShare' and method 'shareOnFacebook'");
    target.mFacebookShare = Utils.castView(view, R.id.button_facebook_share, "field 'mFacebookShare'", Button.class);
    viewFacebookShare = view;
    // The debouncing listener ignores a second tap arriving before the first has been handled, so
    // a quick double tap runs shareOnFacebook once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_twitter_share, "field 'mTwitterShare' and method 'shareOnTwitter'");
    target.mTwitterShare = Utils.castView(view, R.id.button_twitter_share, "field 'mTwitterShare'", Button.class);
    viewTwitterShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareOnTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_comment_sharing_close, "method 'validateSharing'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateSharing();
      }
    });
  }

  @Override
  public void unbind() {
    CommentSharingDialogFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckIcon = null;
    target.mFacebookShare = null;
    target.mTwitterShare = null;

    viewFacebookShare.setOnClickListener(null);
    viewFacebookShare = null;
    viewTwitterShare.setOnClickListener(null);
    viewTwitterShare = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
