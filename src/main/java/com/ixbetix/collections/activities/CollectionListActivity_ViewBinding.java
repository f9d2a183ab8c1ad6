/*
 * Binds the activity's views by resource id into its fields and routes clicks on the
 * new-collection button to onCreateNewCollection. The constructor looks up each view once, keeping
 * only the button so its listener can be detached. unbind nulls the fields and can run only once.
 */
package com.ixbetix.collections.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.collections.views.CollectionFiltersView;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CollectionListActivity_ViewBinding implements Unbinder {
  private CollectionListActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View view7f090223;

  public CollectionListActivity_ViewBinding(CollectionListActivity target) {
    // Looks up views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CollectionListActivity_ViewBinding(final CollectionListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all of these ids.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'mLoadingView'", ProgressBar.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_new_collection, "field 'mAddCollectionFab' and method 'onCreateNewCollection'");
    target.mAddCollectionFab = Utils.castView(view, R.id.fab_new_collection, "field 'mAddCollectionFab'", FloatingActionButton.class);
    view7f090223 = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap starts only one editor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNewCollection();
      }
    });
    target.mSwipeBackLayout = Utils.findRequiredViewAsType(source, R.id.collection_list_filter_swipe_layout, "field 'mSwipeBackLayout'", SwipeBackLayout.class);
    target.mFiltersView = Utils.findRequiredViewAsType(source, R.id.collection_list_filters, "field 'mFiltersView'", CollectionFiltersView.class);
  }

  @Override
  public void unbind() {
    CollectionListActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLoadingView = null;
    target.mEmptyText = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mAddCollectionFab = null;
    target.mSwipeBackLayout = null;
    target.mFiltersView = null;

    view7f090223.setOnClickListener(null);
    view7f090223 = null;
  }
}
