/*
 * Looks up the views of CollectionMoviesActivity under a source view and stores them in the
 * activity's fields, failing with a descriptive error if any id is missing. The validate button
 * and the floating action button also get click listeners that forward to onValidate and
 * onFabClick. The binding's own references to those two views outlive the target's fields, so
 * unbind() can detach the listeners after it has nulled everything. unbind() may run only once per
 * binding.
 */
package com.ixbetix.collections.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.collections.views.CollectionMoviesFiltersView;
import com.ixbetix.generic.views.FloatingButton;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CollectionMoviesActivity_ViewBinding implements Unbinder {
  private CollectionMoviesActivity target;

  /**
   * Kept separately from target.mButtonValidate so unbind can still reach the view to remove its
   * listener after the target's fields are cleared.
   */
  private View viewButtonValidate;

  private View viewFab;

  public CollectionMoviesActivity_ViewBinding(CollectionMoviesActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public CollectionMoviesActivity_ViewBinding(final CollectionMoviesActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mRecyclerView'", RecyclerView.class);
    // The view is looked up once without a type, then cast for the field and reused for the
    // listener; the description string names both the field and the method in any missing-view
    // error.
    view = Utils.findRequiredView(source, R.id.button_validate, "field 'mButtonValidate' and method 'onValidate'");
    target.mButtonValidate = Utils.castView(view, R.id.button_validate, "field 'mButtonValidate'", FloatingButton.class);
    viewButtonValidate = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap does not
    // call onValidate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onValidate();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onFabClick'");
    target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    viewFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClick();
      }
    });
    target.mFilterSwipeLayout = Utils.findRequiredViewAsType(source, R.id.collection_comment_filter_swipe_layout, "field 'mFilterSwipeLayout'", SwipeBackLayout.class);
    target.mMoviesFiltersView = Utils.findRequiredViewAsType(source, R.id.collection_movies_filter_view, "field 'mMoviesFiltersView'", CollectionMoviesFiltersView.class);
  }

  @Override
  public void unbind() {
    CollectionMoviesActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mButtonValidate = null;
    target.mFab = null;
    target.mFilterSwipeLayout = null;
    target.mMoviesFiltersView = null;

    // Removing the listeners drops the anonymous listeners that hold the activity, so the views no
    // longer keep it reachable.
    viewButtonValidate.setOnClickListener(null);
    viewButtonValidate = null;
    viewFab.setOnClickListener(null);
    viewFab = null;
  }
}
