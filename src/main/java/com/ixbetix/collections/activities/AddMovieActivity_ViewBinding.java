/*
 * Links the views of AddMovieActivity to its fields by id and wires the empty-state button to
 * onAddMovieClick through a debouncing click listener. unbind undoes both and may run only once.
 */
package com.ixbetix.collections.activities;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class AddMovieActivity_ViewBinding implements Unbinder {
  private AddMovieActivity target;

  private View buttonEmptyView;

  public AddMovieActivity_ViewBinding(AddMovieActivity target) {
    // Uses the window's decor view as the root for finding the bound views.
    this(target, target.getWindow().getDecorView());
  }

  public AddMovieActivity_ViewBinding(final AddMovieActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewflipper, "field 'mViewFlipper'", ViewFlipper.class);
    // The button is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.button_empty, "method 'onAddMovieClick'");
    buttonEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddMovieClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddMovieActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mViewFlipper = null;

    // Removing the listener means the button no longer holds a reference to the activity.
    buttonEmptyView.setOnClickListener(null);
    buttonEmptyView = null;
  }
}
