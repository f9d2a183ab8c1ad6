/*
 * Binds a DetailedFeelingsFragment's loading view and rating RecyclerView from an inflated layout
 * in the constructor; unbind() clears those references and may run only once.
 */
package com.ixbetix.movie.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class DetailedFeelingsFragment_ViewBinding implements Unbinder {
  private DetailedFeelingsFragment target;

  public DetailedFeelingsFragment_ViewBinding(DetailedFeelingsFragment target, View source) {
    this.target = target;

    // The quoted description is used only in the error reported when source has no view with this
    // id; a missing view fails binding rather than leaving the field null.
    target.mListLoading = Utils.findRequiredView(source, R.id.list_loading, "field 'mListLoading'");
    target.mRatingContainer = Utils.findRequiredViewAsType(source, R.id.rating_container, "field 'mRatingContainer'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DetailedFeelingsFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListLoading = null;
    target.mRatingContainer = null;
  }
}
