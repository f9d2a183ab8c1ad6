/*
 * Attaches UserRatedCollectionActivity's @BindView fields and its onCreateCollection click handler
 * to views in the inflated layout, and detaches them in unbind. The one-argument constructor looks
 * the views up under the activity window's decor view. The two-argument constructor takes any root
 * view.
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

public class UserRatedCollectionActivity_ViewBinding implements Unbinder {
  private UserRatedCollectionActivity target;

  private View view7f090463;

  public UserRatedCollectionActivity_ViewBinding(UserRatedCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserRatedCollectionActivity_ViewBinding(final UserRatedCollectionActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required view is found by id and cast to the field's type. The quoted text names the
    // field in the error raised when the view is absent or of the wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mUserCollectionsContainer = Utils.findRequiredViewAsType(source, R.id.user_collections_list, "field 'mUserCollectionsContainer'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'mLoadingView'", ProgressBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.user_collections_empty_view, "field 'mEmptyView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.profile_empty_list_action, "field 'mEmptyViewButton' and method 'onCreateCollection'");
    target.mEmptyViewButton = Utils.castView(view, R.id.profile_empty_list_action, "field 'mEmptyViewButton'", Button.class);
    // Keeps the button in view7f090463 so unbind can remove its click listener.
    view7f090463 = view;
    // Clicks go to onCreateCollection. DebouncingOnClickListener drops taps that arrive too close
    // together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreateCollection();
      }
    });
  }

  @Override
  public void unbind() {
    UserRatedCollectionActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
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
