/*
 * Sets the seven view fields of DiscoverActivity by finding each id in a root view, and sets them
 * back to null on unbind. The one-argument constructor uses the window's decor view as the root.
 */
package com.ixbetix.movie.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.ui.views.DiscoverFiltersView;

public class DiscoverActivity_ViewBinding implements Unbinder {
  private DiscoverActivity target;

  public DiscoverActivity_ViewBinding(DiscoverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiscoverActivity_ViewBinding(DiscoverActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or one of the wrong type makes binding fail, and the
    // string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLayoutLoading = Utils.findRequiredView(source, R.id.layout_include_loading, "field 'mLayoutLoading'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilterSwipe = Utils.findRequiredViewAsType(source, R.id.discover_filter_swipe_layout, "field 'mFilterSwipe'", SwipeBackLayout.class);
    target.mFiltersView = Utils.findRequiredViewAsType(source, R.id.discover_filters, "field 'mFiltersView'", DiscoverFiltersView.class);
  }

  @Override
  public void unbind() {
    DiscoverActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLayoutLoading = null;
    target.mEmptyText = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFilterSwipe = null;
    target.mFiltersView = null;
  }
}
