/*
 * Backs a RecyclerView with a list of ViewBinder items, where each item supplies its own view type
 * and binds its own row. onCreateViewHolder turns that type into a location permission view, a
 * theater list view or a section divider, and onBindViewHolder hands the row view and position
 * back to the item at that position. Adding or clearing items sends no change notification, while
 * removing the location item notifies the removal.
 */
package com.ixbetix.home.theater;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.generic.adapter.ViewBinder;
import com.ixbetix.search.ui.SectionDividerItem;
import com.ixbetix.search.ui.TheaterListItem;

import java.util.ArrayList;
import java.util.List;

class TheaterAdapter extends RecyclerView.Adapter<TheaterAdapter.AdapterViewHolder> {

  private final ArrayList<ViewBinder> mItemAdapters = new ArrayList<>();

  @Override
  public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any type not matched here, including the -1 returned for an empty list, gets a section
    // divider view.
    switch (viewType) {
      case 1140:
        return new AdapterViewHolder(LocationPermissionItem.getView(parent));
      case 1113:
        return new AdapterViewHolder(TheaterListItem.getView(parent));
      default:
        return new AdapterViewHolder(SectionDividerItem.getView(parent));
    }
  }

  @Override
  public void onBindViewHolder(AdapterViewHolder viewHolder, int pos) {
    mItemAdapters.get(pos).bind(viewHolder.itemView, pos);
  }

  @Override
  public int getItemCount() {
    return mItemAdapters.size();
  }

  @Override
  public int getItemViewType(int pos) {
    if (mItemAdapters.isEmpty()) {
      return -1;
    }
    return mItemAdapters.get(pos).getType();
  }

  void addItemAdapters(List<ViewBinder> adapter) {
    mItemAdapters.addAll(adapter);
  }

  public void clear() {
    mItemAdapters.clear();
  }

  public void removeLocationItem() {
    int index = -1;
    // The whole list is scanned, so with several location items the index from the last match is
    // kept.
    for (ViewBinder item : mItemAdapters) {
      if (item instanceof LocationPermissionItem) {
        index = mItemAdapters.indexOf(((LocationPermissionItem)item));
      }
    }
    // Nothing to remove when no location item is present
    if (index < 0) {
      return;
    }
    mItemAdapters.remove(index);
    notifyItemRemoved(index);
  }

  ViewBinder getItemAdapter(int pos) {
    // A position at or past the end yields null instead of an IndexOutOfBoundsException.
    if (pos >= mItemAdapters.size()) {
      return null;
    }
    return mItemAdapters.get(pos);
  }

  static class AdapterViewHolder extends RecyclerView.ViewHolder {

    AdapterViewHolder(View itemView) {
      super(itemView);
    }
  }

}
