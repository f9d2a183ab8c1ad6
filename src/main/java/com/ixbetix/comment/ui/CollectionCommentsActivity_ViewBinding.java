/*
 * Binds CollectionCommentsActivity's loader, empty text, load-more and quick-return views,
 * recycler, filter swipe layout and filters view, and wires the send button to onSendComment. With
 * only the activity given, lookups start at the window's decor view, so the content view must
 * already be set. unbind nulls the fields and the target, then detaches the send listener through
 * the saved viewCommentSend.
 */
package com.ixbetix.comment.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.generic.widgets.SwipeBackLayout;

public class CollectionCommentsActivity_ViewBinding implements Unbinder {
  private CollectionCommentsActivity target;

  /**
   * The send button has no field on the activity, so the binding keeps it to remove its listener
   * in unbind.
   */
  private View viewCommentSend;

  public CollectionCommentsActivity_ViewBinding(CollectionCommentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollectionCommentsActivity_ViewBinding(final CollectionCommentsActivity target,
      View source) {
    this.target = target;

    View view;
    target.mListLoading = Utils.findRequiredViewAsType(source, R.id.comment_list_loader, "field 'mListLoading'", ProgressBar.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mLoadMore = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMore'");
    target.mQuickReturnView = Utils.findRequiredView(source, R.id.list_item_comment_add, "field 'mQuickReturnView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilterSwipeLayout = Utils.findRequiredViewAsType(source, R.id.comment_filter_swipe_layout, "field 'mFilterSwipeLayout'", SwipeBackLayout.class);
    target.mFiltersView = Utils.findRequiredViewAsType(source, R.id.comment_filters, "field 'mFiltersView'", CommentsFiltersView.class);
    // The description names only a method, because this view is used only for its click listener.
    view = Utils.findRequiredView(source, R.id.comment_send, "method 'onSendComment'");
    viewCommentSend = view;
    // The debouncing listener ignores repeat clicks until it re-enables itself on the main thread,
    // so a rapid double tap reaches onSendComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendComment();
      }
    });
  }

  @Override
  public void unbind() {
    CollectionCommentsActivity target = this.target;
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

    // Clearing the listener drops the anonymous class, which holds the activity through the
    // captured target.
    viewCommentSend.setOnClickListener(null);
    viewCommentSend = null;
  }
}
