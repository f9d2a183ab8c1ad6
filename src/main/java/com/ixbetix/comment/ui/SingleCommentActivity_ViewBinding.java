/*
 * Connects an activity's layout views to its fields and wires two click handlers, using the
 * ButterKnife Unbinder contract. The constructor looks up each required id in a source view,
 * stores the result in the activity's fields and sets debounced listeners that call onOpenMovie
 * and onSendComment. The binding keeps the target and both clickable views so that unbind can
 * reverse this. Unbind may run only once, and it clears the fields and detaches the listeners.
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

public class SingleCommentActivity_ViewBinding implements Unbinder {
  private SingleCommentActivity target;

  private View commentedItemNameView;

  private View commentSendView;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be in
   * the window when this runs, or the required lookups fail.
   */
  public SingleCommentActivity_ViewBinding(SingleCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SingleCommentActivity_ViewBinding(final SingleCommentActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once with the quoted field name if the id is missing or the
    // view has another type, so a layout change shows up here rather than as a later null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'mCommentEditText'", EditText.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'mLoadingView'", LinearLayout.class);
    target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.comments_container, "field 'mCommentContainer'", LinearLayout.class);
    target.mImageCover = Utils.findRequiredViewAsType(source, R.id.single_comment_cover, "field 'mImageCover'", ImageView.class);
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.single_comment_avatar, "field 'mImageUser'", ImageView.class);
    // The title is both a bound field and a click target, so it is looked up once as a plain View
    // and then cast, and the description names both uses.
    view = Utils.findRequiredView(source, R.id.single_comment_item_title, "field 'mCommentedItemName' and method 'onOpenMovie'");
    target.mCommentedItemName = Utils.castView(view, R.id.single_comment_item_title, "field 'mCommentedItemName'", TextView.class);
    // Kept so unbind can remove this listener later; the activity field alone would not be enough,
    // because unbind nulls it.
    commentedItemNameView = view;
    // The debouncing listener drops a rapid repeat click, so a double tap does not open the item
    // twice.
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
    // The send button is only a click target and is never stored on the activity, so only this
    // binding holds it.
    view = Utils.findRequiredView(source, R.id.comment_send, "method 'onSendComment'");
    commentSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendComment();
      }
    });
  }

  @Override
  public void unbind() {
    SingleCommentActivity target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Detaching the listeners drops the anonymous classes' hold on the activity once the bindings
    // are cleared.
    commentedItemNameView.setOnClickListener(null);
    commentedItemNameView = null;
    commentSendView.setOnClickListener(null);
    commentSendView = null;
  }
}
