/*
 * ButterKnife binding for GenericMovieListActivity: the constructor looks up each view the
 * activity marks with @BindView under the root view and assigns it to the matching field, and
 * unbind sets those fields back to null. Every lookup is required and fails if its id is missing,
 * so binding must happen before the activity touches its views.
 */
package com.ixbetix.movie.ui.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.collections.views.CollectionFiltersView;
import com.ixbetix.generic.widgets.SwipeBackLayout;

public class GenericMovieListActivity_ViewBinding implements Unbinder {
  private GenericMovieListActivity target;

  public GenericMovieListActivity_ViewBinding(GenericMovieListActivity target) {
    // Uses the window's decor view as the root, so ids are found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public GenericMovieListActivity_ViewBinding(GenericMovieListActivity target, View source) {
    this.target = target;

    // The layout include is kept as a plain View; the other lookups also check the view's type and
    // cast it, and the quoted field name is used in the error message.
    target.mLayoutLoading = Utils.findRequiredView(source, R.id.layout_include_loading, "field 'mLayoutLoading'");
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'mLoading'", ProgressBar.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSwipeBackFilter = Utils.findRequiredViewAsType(source, R.id.popular_filter_swipe_layout, "field 'mSwipeBackFilter'", SwipeBackLayout.class);
    target.mFiltersView = Utils.findRequiredViewAsType(source, R.id.popular_filters, "field 'mFiltersView'", CollectionFiltersView.class);
  }

  @Override
  public void unbind() {
    GenericMovieListActivity target = this.target;
    // Unbinding twice throws; target is cleared first so any later call reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutLoading = null;
    target.mLoading = null;
    target.mEmptyText = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mSwipeBackFilter = null;
    target.mFiltersView = null;
  }
}
