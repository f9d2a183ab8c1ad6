/*
 * Connects UserCollectionActivity's @BindView fields and its onCreateCollection click handler to
 * views in the inflated layout, and undoes both in unbind. The one-argument constructor uses the
 * activity window's decor view as the root for every lookup, and the two-argument constructor does
 * the lookups against the given view.
 */
package com.ixbetix.collections.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class UserCollectionActivity_ViewBinding implements Unbinder {
  private UserCollectionActivity target;

  private View view7f090463;

  public UserCollectionActivity_ViewBinding(UserCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserCollectionActivity_ViewBinding(final UserCollectionActivity target, View source) {
    this.target = target;

    View view;
    // Each required view is looked up by id and cast to the field's type. The quoted text names
    // the field in the error raised when the view is missing or has the wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mUserCollectionsContainer = Utils.findRequiredViewAsType(source, R.id.user_collections_list, "field 'mUserCollectionsContainer'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'mLoadingView'", ProgressBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.user_collections_empty_view, "field 'mEmptyView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.profile_empty_list_action, "field 'mEmptyViewButton' and method 'onCreateCollection'");
    target.mEmptyViewButton = Utils.castView(view, R.id.profile_empty_list_action, "field 'mEmptyViewButton'", Button.class);
    // The button is kept in view7f090463 so that unbind can clear its click listener.
    view7f090463 = view;
    // Forwards a click to onCreateCollection, and DebouncingOnClickListener ignores taps that come
    // too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreateCollection();
      }
    });
  }

  @Override
  public void unbind() {
    UserCollectionActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mUserCollectionsContainer = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mEmptyViewButton = null;

    view7f090463.setOnClickListener(null);
    view7f090463 = null;
  }
}
