/*
 * Binds the activity's toolbar, list, spinner, empty text and validate button by their ids, and
 * routes button clicks to onValidate through a debouncing listener. unbind reverses this by
 * clearing those fields and the click listener, and may run only once per binding.
 */
package com.ixbetix.collections.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class MovieUserCollectionListActivity_ViewBinding implements Unbinder {
  private MovieUserCollectionListActivity target;

  private View view7f09009b;

  /**
   * Looks the views up under the activity window's decor view.
   */
  public MovieUserCollectionListActivity_ViewBinding(MovieUserCollectionListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MovieUserCollectionListActivity_ViewBinding(final MovieUserCollectionListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'mProgress'", ProgressBar.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    // The button is looked up once for both the field and the click handler, and kept in
    // view7f09009b so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.button_validate, "field 'mButtonValidate' and method 'onValidate'");
    target.mButtonValidate = Utils.castView(view, R.id.button_validate, "field 'mButtonValidate'", Button.class);
    view7f09009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidate();
      }
    });
  }

  @Override
  public void unbind() {
    MovieUserCollectionListActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mProgress = null;
    target.mEmptyText = null;
    target.mButtonValidate = null;

    view7f09009b.setOnClickListener(null);
    view7f09009b = null;
  }
}
