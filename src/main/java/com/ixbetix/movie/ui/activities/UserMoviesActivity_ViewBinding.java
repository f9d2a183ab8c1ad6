/*
 * Binds the views of UserMoviesActivity's layout to that activity's fields and clears them again.
 * The constructor looks up each view by id under a source view and assigns it to the matching
 * field. unbind() nulls those same fields, so it may run only once and only after construction,
 * and the fields are unusable afterwards.
 */
package com.ixbetix.movie.ui.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.generic.widgets.GridRecyclerView;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.ui.views.MovieRatingFiltersView;
import com.ixbetix.movie.ui.views.MovieSneakPeekView;

public class UserMoviesActivity_ViewBinding implements Unbinder {
	private UserMoviesActivity target;

	public UserMoviesActivity_ViewBinding(UserMoviesActivity target) {
		// The decor view is the root of the whole window, so every id is searched in the
		// activity's full view hierarchy.
		this(target, target.getWindow().getDecorView());
	}

	public UserMoviesActivity_ViewBinding(UserMoviesActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is absent or the view is not of the given type, and the
		// quoted string names the field in that error.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mProgress = Utils.findRequiredViewAsType(source, R.id.list_loading, "field 'mProgress'", ProgressBar.class);
		target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
		// No type is checked here, so the field gets a plain View.
		target.mLoadMore = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMore'");
		target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
		target.mMoviesContainer = Utils.findRequiredViewAsType(source, R.id.user_movies_container, "field 'mMoviesContainer'", GridRecyclerView.class);
		target.mSneakPeekContainer = Utils.findRequiredViewAsType(source, R.id.movie_sneakpeek_container, "field 'mSneakPeekContainer'", SwipeBackLayout.class);
		target.mMovieSneakPeekView = Utils.findRequiredViewAsType(source, R.id.movie_sneakpeek_view, "field 'mMovieSneakPeekView'", MovieSneakPeekView.class);
		target.mSneakPeekShadow = Utils.findRequiredView(source, R.id.movie_sneakpeek_shadow, "field 'mSneakPeekShadow'");
		target.mFilterSwipeLayout = Utils.findRequiredViewAsType(source, R.id.movie_filter_swipe_layout, "field 'mFilterSwipeLayout'", SwipeBackLayout.class);
		target.mFiltersView = Utils.findRequiredViewAsType(source, R.id.movie_filters, "field 'mFiltersView'", MovieRatingFiltersView.class);
	}

	@Override
	public void unbind() {
		UserMoviesActivity target = this.target;
		// A second unbind() fails here, because the first call set target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mToolbar = null;
		target.mProgress = null;
		target.mEmptyText = null;
		target.mLoadMore = null;
		target.mRefreshLayout = null;
		target.mMoviesContainer = null;
		target.mSneakPeekContainer = null;
		target.mMovieSneakPeekView = null;
		target.mSneakPeekShadow = null;
		target.mFilterSwipeLayout = null;
		target.mFiltersView = null;
	}
}
