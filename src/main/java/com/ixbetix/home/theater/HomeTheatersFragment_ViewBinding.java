/*
 * Connects the fragment's annotated view fields and its clear-button click handler to the inflated
 * layout. The constructor looks up each view by id, assigns it to the target field, and sends
 * debounced clicks on the clear button to onClearSearch. unbind reverses this by nulling every
 * field and detaching the click listener. A view missing from the layout makes the lookup throw
 * instead of leaving the field null.
 */
package com.ixbetix.home.theater;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class HomeTheatersFragment_ViewBinding implements Unbinder {
  private HomeTheatersFragment target;

  /**
   * Kept only so unbind can remove the click listener later.
   */
  private View mClearSearchView;

  public HomeTheatersFragment_ViewBinding(final HomeTheatersFragment target, View source) {
    this.target = target;

    target.mListLoading = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'mListLoading'", ProgressBar.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mLoadingText'", TextView.class);
    View view;
    // The clear button is looked up once and used for both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.clear_search_theaters, "field 'mClearSearch' and method 'onClearSearch'");
    target.mClearSearch = Utils.castView(view, R.id.clear_search_theaters, "field 'mClearSearch'", ImageButton.class);
    mClearSearchView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onClearSearch does not run again for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearSearch();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mTheatersContainer = Utils.findRequiredViewAsType(source, R.id.home_theaters_container, "field 'mTheatersContainer'", RecyclerView.class);
    target.mTheaterSearchField = Utils.findRequiredViewAsType(source, R.id.theater_search_input, "field 'mTheaterSearchField'", AppCompatEditText.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.search_theaters_container, "field 'mSearchContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeTheatersFragment target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListLoading = null;
    target.mLoadingText = null;
    target.mClearSearch = null;
    target.mRefreshLayout = null;
    target.mTheatersContainer = null;
    target.mTheaterSearchField = null;
    target.mSearchContainer = null;

    // Removing the listener lets the button stop referring to the fragment through the anonymous
    // click handler.
    mClearSearchView.setOnClickListener(null);
    mClearSearchView = null;
  }
}
