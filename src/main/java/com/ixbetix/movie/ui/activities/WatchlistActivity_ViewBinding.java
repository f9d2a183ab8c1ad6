/*
 * Binds WatchlistActivity's views to its fields and connects three of them to its click handlers,
 * then undoes both in unbind(). The views that carry listeners are also kept in fields of their
 * own, so unbind() can detach the listeners after the activity's fields are nulled. Calling
 * unbind() a second time throws.
 */
package com.ixbetix.movie.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class WatchlistActivity_ViewBinding implements Unbinder {
	private WatchlistActivity target;

	/**
	 * These are held so that unbind() can remove the click listeners, since the activity has no
	 * fields for the two buttons.
	 */
	private View fabFilterView;
	private View classicConnectView;
	private View findFriendsView;

	public WatchlistActivity_ViewBinding(WatchlistActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public WatchlistActivity_ViewBinding(final WatchlistActivity target, View source) {
		this.target = target;

		View view;
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mWatchlistContainer = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'mWatchlistContainer'", RecyclerView.class);
		target.mListLoading = Utils.findRequiredView(source, R.id.layout_include_loading, "field 'mListLoading'");
		target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.no_notif_view, "field 'mEmptyLayout'", LinearLayout.class);
		target.mHeaderRoot = Utils.findRequiredViewAsType(source, R.id.header_movie_list_root, "field 'mHeaderRoot'", FrameLayout.class);
		target.mCover = Utils.findRequiredViewAsType(source, R.id.collection_cover, "field 'mCover'", ImageView.class);
		target.mTitle = Utils.findRequiredViewAsType(source, R.id.collection_title, "field 'mTitle'", TextView.class);
		// fab_filter is both a field and a click target, so it is looked up once as a plain View
		// and then cast, which throws if it is not a FloatingActionButton.
		view = Utils.findRequiredView(source, R.id.fab_filter, "field 'mFabFilter' and method 'onFilterWatchlist'");
		target.mFabFilter = Utils.castView(view, R.id.fab_filter, "field 'mFabFilter'", FloatingActionButton.class);
		fabFilterView = view;
		// The debouncing listener drops clicks that arrive in quick succession, so a fast double
		// tap calls onFilterWatchlist only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFilterWatchlist();
			}
		});
		target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
		// The two empty-state buttons are bound only to methods, so the quoted string names the
		// method in the missing-view error.
		view = Utils.findRequiredView(source, R.id.button_classic_connect, "method 'onConnect'");
		classicConnectView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onConnect();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_find_friends, "method 'onDiscoverMovies'");
		findFriendsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onDiscoverMovies();
			}
		});
	}

	@Override
	public void unbind() {
		WatchlistActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mToolbar = null;
		target.mWatchlistContainer = null;
		target.mListLoading = null;
		target.mEmptyLayout = null;
		target.mHeaderRoot = null;
		target.mCover = null;
		target.mTitle = null;
		target.mFabFilter = null;
		target.mEmptyText = null;

		// Removing the listeners releases the activity, which each anonymous listener holds as
		// target.
		fabFilterView.setOnClickListener(null);
		fabFilterView = null;
		classicConnectView.setOnClickListener(null);
		classicConnectView = null;
		findFriendsView.setOnClickListener(null);
		findFriendsView = null;
	}
}
