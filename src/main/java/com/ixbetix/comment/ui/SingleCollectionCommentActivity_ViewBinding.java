/*
 * Binds SingleCollectionCommentActivity's toolbar, comment input, loading and comment containers,
 * cover and avatar images, labels, scroll view, swipe-back layout and shadow. It also hooks two
 * debounced clicks: the commented item's title calls onOpenMovie and the send button calls
 * onSendComment. The title view is both a field and a click target, so it is fetched once, cast to
 * TextView for mCommentedItemName and kept in viewItemTitle. unbind nulls every field and the
 * target, then removes both listeners through the saved references.
 */
package com.ixbetix.comment.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.generic.widgets.SwipeBackLayout;

public class SingleCollectionCommentActivity_ViewBinding implements Unbinder {
  private SingleCollectionCommentActivity target;

  /**
   * Kept so unbind can detach the title listener after mCommentedItemName has been nulled.
   */
  private View viewItemTitle;

  /**
   * The send button has no activity field, so this is the only handle for removing its listener.
   */
  private View viewCommentSend;

  public SingleCollectionCommentActivity_ViewBinding(SingleCollectionCommentActivity target) {
    // Lookups start at the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SingleCollectionCommentActivity_ViewBinding(
      final SingleCollectionCommentActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup. Each listener is attached before the variable is
    // reassigned to the next view.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'mCommentEditText'", EditText.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'mLoadingView'", LinearLayout.class);
    target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.comments_container, "field 'mCommentContainer'", LinearLayout.class);
    target.mImageCover = Utils.findRequiredViewAsType(source, R.id.single_comment_cover, "field 'mImageCover'", ImageView.class);
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.single_comment_avatar, "field 'mImageUser'", ImageView.class);
    // A single lookup feeds both the field and the click listener. The description names both, so
    // a failure reports both uses.
    view = Utils.findRequiredView(source, R.id.single_comment_item_title, "field 'mCommentedItemName' and method 'onOpenMovie'");
    // Throws if the title view is not a TextView.
    target.mCommentedItemName = Utils.castView(view, R.id.single_comment_item_title, "field 'mCommentedItemName'", TextView.class);
    viewItemTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenMovie();
      }
    });
    target.mCommentedLabel = Utils.findRequiredViewAsType(source, R.id.single_comment_label, "field 'mCommentedLabel'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.single_comment_scroll, "field 'mScrollView'", NestedScrollView.class);
    target.mSingleCommentSwipeBack = Utils.findRequiredViewAsType(source, R.id.single_comment_swipe_back, "field 'mSingleCommentSwipeBack'", SwipeBackLayout.class);
    target.mShadow = Utils.findRequiredView(source, R.id.single_comment_details_shadow, "field 'mShadow'");
    // Only the listener uses this view, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.comment_send, "method 'onSendComment'");
    viewCommentSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendComment();
      }
    });
  }

  @Override
  public void unbind() {
    SingleCollectionCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind hit the guard above.
    this.target = null;

    target.mToolbar = null;
    target.mCommentEditText = null;
    target.mLoadingView = null;
    target.mCommentContainer = null;
    target.mImageCover = null;
    target.mImageUser = null;
    target.mCommentedItemName = null;
    target.mCommentedLabel = null;
    target.mScrollView = null;
    target.mSingleCommentSwipeBack = null;
    target.mShadow = null;

    // The listeners are removed last, through the binding's own references, because they hold the
    // activity through the captured target.
    viewItemTitle.setOnClickListener(null);
    viewItemTitle = null;
    viewCommentSend.setOnClickListener(null);
    viewCommentSend = null;
  }
}
