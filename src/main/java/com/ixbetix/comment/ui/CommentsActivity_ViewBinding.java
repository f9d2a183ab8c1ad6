/*
 * Binds CommentsActivity's list, loading, empty-state, filter and post-progress views, and the
 * send button, in the same shape as the collection comments binding. One lookup of comment_send
 * serves two purposes. findRequiredView fetches it, castView checks that it is an ImageButton for
 * mSendButton, and the same view gets a debounced listener that calls onSendComment. unbind nulls
 * every field, including mSendButton, and then detaches that listener.
 */
package com.ixbetix.comment.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.generic.widgets.SwipeBackLayout;

public class CommentsActivity_ViewBinding implements Unbinder {
  private CommentsActivity target;

  /**
   * The same view as mSendButton, kept here so unbind can still reach it after the activity field
   * is nulled.
   */
  private View viewCommentSend;

  public CommentsActivity_ViewBinding(CommentsActivity target) {
    // Lookups start at the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CommentsActivity_ViewBinding(final CommentsActivity target, View source) {
    this.target = target;

    View view;
    target.mListLoading = Utils.findRequiredViewAsType(source, R.id.comment_list_loader, "field 'mListLoading'", ProgressBar.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mLoadMore = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMore'");
    target.mQuickReturnView = Utils.findRequiredView(source, R.id.list_item_comment_add, "field 'mQuickReturnView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilterSwipeLayout = Utils.findRequiredViewAsType(source, R.id.comment_filter_swipe_layout, "field 'mFilterSwipeLayout'", SwipeBackLayout.class);
    target.mFiltersView = Utils.findRequiredViewAsType(source, R.id.comment_filters, "field 'mFiltersView'", CommentsFiltersView.class);
    target.mCommentPostProgress = Utils.findRequiredViewAsType(source, R.id.comment_post_progress, "field 'mCommentPostProgress'", ProgressBar.class);
    // The description names both the field and the method, so a failed lookup reports both uses of
    // the view.
    view = Utils.findRequiredView(source, R.id.comment_send, "field 'mSendButton' and method 'onSendComment'");
    // castView throws if comment_send is not an ImageButton, so a layout change there fails at
    // bind time.
    target.mSendButton = Utils.castView(view, R.id.comment_send, "field 'mSendButton'", ImageButton.class);
    viewCommentSend = view;
    // The listener captures the final target, so onSendComment runs on the activity that was
    // bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendComment();
      }
    });
  }

  @Override
  public void unbind() {
    CommentsActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListLoading = null;
    target.mEmptyText = null;
    target.mLoadMore = null;
    target.mQuickReturnView = null;
    target.mRecyclerView = null;
    target.mFilterSwipeLayout = null;
    target.mFiltersView = null;
    target.mCommentPostProgress = null;
    target.mSendButton = null;

    // Goes through the binding's own reference, because mSendButton was nulled a few lines above.
    viewCommentSend.setOnClickListener(null);
    viewCommentSend = null;
  }
}
