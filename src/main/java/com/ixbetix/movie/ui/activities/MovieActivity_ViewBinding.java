/*
 * ButterKnife binding for MovieActivity: the constructor finds six required views by id under the
 * given root and stores them in the activity's fields, and unbind sets all of them back to null.
 */
package com.ixbetix.movie.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.ui.views.MovieSneakPeekView;

public class MovieActivity_ViewBinding implements Unbinder {
  private MovieActivity target;

  public MovieActivity_ViewBinding(MovieActivity target) {
    // The decor view is the root when only the activity is given.
    this(target, target.getWindow().getDecorView());
  }

  public MovieActivity_ViewBinding(MovieActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.movie_pager, "field 'mPager'", ViewPager.class);
    // mShadow and mSneakPeekShadow are bound as plain Views with no type check, unlike the typed
    // lookups around them.
    target.mShadow = Utils.findRequiredView(source, R.id.movie_shadow, "field 'mShadow'");
    target.mSneakPeekContainer = Utils.findRequiredViewAsType(source, R.id.movie_sneakpeek_container, "field 'mSneakPeekContainer'", SwipeBackLayout.class);
    target.mMovieSneakPeekView = Utils.findRequiredViewAsType(source, R.id.movie_sneakpeek_view, "field 'mMovieSneakPeekView'", MovieSneakPeekView.class);
    target.mSneakPeekShadow = Utils.findRequiredView(source, R.id.movie_sneakpeek_shadow, "field 'mSneakPeekShadow'");
  }

  @Override
  public void unbind() {
    MovieActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPager = null;
    target.mShadow = null;
    target.mSneakPeekContainer = null;
    target.mMovieSneakPeekView = null;
    target.mSneakPeekShadow = null;
  }
}
