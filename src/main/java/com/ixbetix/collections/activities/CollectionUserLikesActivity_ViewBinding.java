/*
 * Finds the toolbar, list and loading view of CollectionUserLikesActivity under a source view, the
 * window's decor view by default, and stores them in its fields, failing with a descriptive error
 * if one is missing. unbind() nulls those fields once; a second call throws IllegalStateException.
 */
package com.ixbetix.collections.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class CollectionUserLikesActivity_ViewBinding implements Unbinder {
  private CollectionUserLikesActivity target;

  public CollectionUserLikesActivity_ViewBinding(CollectionUserLikesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollectionUserLikesActivity_ViewBinding(CollectionUserLikesActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    // The loading view is a plain View field, so it is stored without a type cast.
    target.mLoadingView = Utils.findRequiredView(source, R.id.layout_include_loading, "field 'mLoadingView'");
  }

  @Override
  public void unbind() {
    CollectionUserLikesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;
  }
}
