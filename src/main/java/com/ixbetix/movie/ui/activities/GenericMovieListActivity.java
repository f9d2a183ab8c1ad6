/*
 * Shows a paginated two-column grid of movies for one list type chosen by the launching intent,
 * loaded page by page through the app's movie API. onCreate reads the type, the optional period
 * and the title, then wires the toolbar, filter panel, pull-to-refresh and grid before starting
 * the first request; the popular type instead hands its period to the filter panel and loads
 * through onApplyFilter. Each request's callback, built by onMoviesCallback, remembers the page it
 * asked for and appends results to both mMovieList and the adapter, clearing them first on page 1.
 * Scrolling near the end raises mPage and fetches the next page, a refresh resets mPage to 1, and
 * an OpenMovieEvent received over EventBus while the activity is started opens MovieActivity with
 * a copy of the loaded list.
 */
package com.ixbetix.movie.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.collections.model.PeriodOption;
import com.ixbetix.collections.views.CollectionFiltersView;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.items.OpenMovieEvent;
import com.ixbetix.movie.ui.adapters.MovieAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenericMovieListActivity extends GenericActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        CollectionFiltersView.FilterCallback,
        SwipeBackLayout.SwipeBackListener {
  /**
   * Page size: sent as the item count of every list request and given to the scroll listener, so
   * pages are fetched 20 movies at a time.
   */
  private static final int DEFAULT_SIZE = 20;

  /**
   * List kinds passed in the "type" extra; fetchMovies maps the type to query arguments, and only
   * TYPE_POPULAR shows the filter action.
   */
  public static final int TYPE_IN_THEATERS = 0;
  public static final int TYPE_COMING_SOON = 1;
  public static final int TYPE_IN_THEATERS_RATING = 2;
  public static final int TYPE_COMING_SOON_POPULAR = 3;
  public static final int TYPE_DISCOVER = 4;
  public static final int TYPE_POPULAR = 9;

  @BindView(R.id.layout_include_loading)
  View mLayoutLoading;
  @BindView(R.id.list_loading)
  ProgressBar mLoading;
  @BindView(R.id.empty_text)
  TextView mEmptyText;

  @BindView(R.id.refresh_layout)
  SwipeRefreshLayout mRefreshLayout;

  @BindView(R.id.recycler_list)
  RecyclerView mRecyclerView;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.popular_filter_swipe_layout)
  SwipeBackLayout mSwipeBackFilter;
  @BindView(R.id.popular_filters)
  CollectionFiltersView mFiltersView;

  /**
   * Set once in onCreate from the intent; it selects the request arguments, the adapter mode and
   * the analytics screen.
   */
  private int mType;
  /**
   * Period for the popular list; null unless passed in the intent or chosen through onApplyFilter,
   * and its name() is sent as the list filter.
   */
  private PeriodOption mPeriod;

  private MovieAdapter mAdapter;
  /**
   * Every movie loaded so far across pages, kept in step with the adapter so onOpenMovie can find
   * a movie's position and pass the whole list on.
   */
  private List<Movie> mMovieList;

  /**
   * 1-based page of the newest request; callbacks compare their own page against it to drop stale
   * responses.
   */
  private int mPage = 1;

  /**
   * Asks for the next page when scrolling nears the end; mPage goes up before fetchMovies so the
   * request and its callback both use the new page.
   */
  private final EndlessScrollListener mScrollListener = new EndlessScrollListener(DEFAULT_SIZE) {
    @Override
    public void onLoadMore() {
      mPage++;

      fetchMovies();

      // Marks a load in progress; the callback sets it back to false once a valid or invalid
      // response arrives.
      mScrollListener.setLoading(true);
    }
  };

  /**
   * Builds the launch intent without a period; onCreate reads "type" and "title" back from the
   * extras.
   */
  public static Intent createIntent(Context context, int type, String title) {
    return new Intent(context, GenericMovieListActivity.class)
            .putExtra("type", type)
            .putExtra("title", title);
  }

  /**
   * Same as above plus a period, read back with getSerializableExtra; for the popular list it
   * becomes the filter panel's starting period.
   */
  public static Intent createIntent(Context context, int type, String title, PeriodOption period) {
    return new Intent(context, GenericMovieListActivity.class)
            .putExtra("type", type)
            .putExtra("title", title)
            .putExtra("period", period);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Slides in from the right; onBackPressed and the home action play the matching slide-out.
    overridePendingTransition(R.anim.anim_slide_right_in, 0);

    setContentView(R.layout.activity_generic_movie_list);
    ButterKnife.bind(this);

    mType = getIntent().getExtras().getInt("type");
    if (getIntent().hasExtra("period")) {
      mPeriod = (PeriodOption) getIntent().getSerializableExtra("period");
    }

    mMovieList = new ArrayList<>();

    setSupportActionBar(mToolbar);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Pushes the toolbar below the status bar by setting its top margin to the system top inset,
    // then consumes the insets so they are not applied again further down.
    ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {
      @Override
      public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) mToolbar.getLayoutParams();
        params.topMargin = insets.getSystemWindowInsetTop();
        mToolbar.setLayoutParams(params);
        return insets.consumeSystemWindowInsets();
      }
    });
    setTitle(getIntent().getExtras().getString("title"));

    mLayoutLoading.setBackgroundColor(getResources().getColor(R.color.windowBackgroundDark));
    mEmptyText.setTextColor(getResources().getColor(R.color.silverGrey));

    // The filter panel uses swipe-back with the TOP edge, and setFinishActivity(false) keeps a
    // swipe from finishing the activity; it starts translated one screen height down, out of view,
    // until displayFilters slides it up.
    mSwipeBackFilter.setFinishActivity(false);
    mSwipeBackFilter.setScrollChild(mFiltersView.getScrollView());
    mSwipeBackFilter.setDragEdge(SwipeBackLayout.DragEdge.TOP);
    mSwipeBackFilter.setOnSwipeBackListener(this);
    mSwipeBackFilter.setTranslationY(ViewUtils.getScreenHeight(getApplicationContext()));

    mFiltersView.setCallback(this);

    mRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color);
    mRefreshLayout.setOnRefreshListener(this);

    mAdapter = new MovieAdapter(mType, false);
    GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
    // Two-column grid: items whose adapter view type is 0 or 2 span both columns and all others
    // take one, so two regular cards sit side by side.
    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int viewType = mAdapter.getItemViewType(position);
        // View types 0 and 2 take the full row width
        return viewType == 0 || viewType == 2 ? 2 : 1;
      }
    });
    mRecyclerView.setLayoutManager(manager);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addOnScrollListener(mScrollListener);

    // Two dividers are added, one drawn between rows and one between columns.
    DividerItemDecoration decoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
    decoration.setDrawable(getApplicationContext().getResources().getDrawable(R.drawable.list_movies_horizontal_divider));
    mRecyclerView.addItemDecoration(decoration);
    decoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.HORIZONTAL);
    decoration.setDrawable(getApplicationContext().getResources().getDrawable(R.drawable.list_movies_vertical_divider));
    mRecyclerView.addItemDecoration(decoration);

    // The popular request needs a period, so that type hands mPeriod to the filter panel and loads
    // when onApplyFilter runs; other types fetch page 1 right away.
    if (mType == TYPE_POPULAR) {
      mFiltersView.setFilter(mPeriod);
    } else {
      fetchMovies();
    }

    // Analytics
    if (mType == TYPE_IN_THEATERS) {
      ((IxbetixApp) getApplication()).trackScreen("/en-salle");
    } else if (mType == TYPE_COMING_SOON) {
      ((IxbetixApp) getApplication()).trackScreen("/a-venir");
    } else if (mType == TYPE_IN_THEATERS_RATING) {
      ((IxbetixApp) getApplication()).trackScreen("/mieux-notes");
    } else if (mType == TYPE_COMING_SOON_POPULAR) {
      ((IxbetixApp) getApplication()).trackScreen("/plus-attendus");
    } else if (mType == TYPE_POPULAR) {
      ((IxbetixApp) getApplication()).trackScreen("/films/populaires");
    }
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open filter panel; only when the panel is hidden does it leave the
    // activity with the slide-out.
    if (mSwipeBackFilter.isShown()) {
      displayFilters(false);
    } else {
      super.onBackPressed();
      overridePendingTransition(0, R.anim.anim_slide_right_out);
    }
  }

  @Override
  public void onStart() {
    // Registered only between onStart and onStop, so onOpenMovie is delivered only while the
    // activity is started.
    EventBus.getDefault().register(this);

    super.onStart();
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);

    super.onStop();
  }

  @Override
  protected void onDestroy() {
    mRecyclerView.setAdapter(null);

    super.onDestroy();
  }

  @Override
  public void onDetachedFromWindow() {
    // Null-checked because the bound view fields can be cleared; removes the endless scroll
    // listener and any child attach listeners from the list.
    if (mRecyclerView != null) {
      mRecyclerView.clearOnScrollListeners();
      mRecyclerView.clearOnChildAttachStateChangeListeners();
    }
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.action_filter);
    if (item != null) {
      // The filter action is inflated for every type but shown only for the popular list.
      item.setVisible(mType == TYPE_POPULAR);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case android.R.id.home:
        supportFinishAfterTransition();
        overridePendingTransition(0, R.anim.anim_slide_right_out);
        return true;
      case R.id.action_filter:
        // Toggles the panel based on whether it is currently shown.
        displayFilters(!mSwipeBackFilter.isShown());
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_filter, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Sends one request for mPage with DEFAULT_SIZE items; the type picks the list ("intheaters",
   * "comingsoon" or the period name) and an optional sort, and the call stays in mCurrentCalls
   * until its callback removes it.
   */
  private void fetchMovies() {
    if (mType == TYPE_IN_THEATERS) {
      mCurrentCalls.add(getIxbetixApi().getMovieRequest()
              .getMovieList(mPage, DEFAULT_SIZE, "intheaters", null, null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
    } else if (mType == TYPE_COMING_SOON) {
      mCurrentCalls.add(getIxbetixApi().getMovieRequest()
              .getMovieList(mPage, DEFAULT_SIZE, "comingsoon", null, null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
    } else if (mType == TYPE_IN_THEATERS_RATING) {
      mCurrentCalls.add(getIxbetixApi().getMovieRequest()
              .getMovieList(mPage, DEFAULT_SIZE, "intheaters", "rating", null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
    } else if (mType == TYPE_COMING_SOON_POPULAR) {
      mCurrentCalls.add(getIxbetixApi().getMovieRequest()
              .getMovieList(mPage, DEFAULT_SIZE, "comingsoon", "popular", null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
    } else if (mType == TYPE_POPULAR) {
      // Uses mPeriod.name(), so the popular type must have a period by the time this runs.
      mCurrentCalls.add(getIxbetixApi().getMovieRequest()
              .getMovieList(mPage, DEFAULT_SIZE, mPeriod.name(), "popular", null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
    }
  }

  /**
   * The page is recorded when the request is sent. A response for a page other than the current
   * mPage is ignored.
   */
  private Callback<MovieList> onMoviesCallback() {
    final int page = mPage;
    return new Callback<MovieList>() {
      @Override
      public void onResponse(Call<MovieList> call, Response<MovieList> response) {
        mCurrentCalls.remove(call);

        // Example: a refresh sets mPage to 1 while page 3 is still loading; the page-3 response
        // then sees 3 != 1 and returns, so stale rows never land after the reset.
        if (page != mPage) {
          return;
        }

        // A page-1 response replaces the list: it ends the refresh spinner, hides the loading
        // layout and clears both the stored movies and the adapter before appending.
        if (mPage == 1) {
          mRefreshLayout.setRefreshing(false);
          mLayoutLoading.setVisibility(View.GONE);

          mRecyclerView.setVisibility(View.VISIBLE);
          mEmptyText.setVisibility(View.GONE);

          mMovieList.clear();

          mAdapter.clearMovies();
        }

        if (GeneralUtils.isValidResponse(response)) {
          MovieList list = response.body();

          // Hands the server's hasMore flag to the scroll listener and clears the loading flag set
          // in onLoadMore.
          mScrollListener.setHasMore(list.hasMore());
          mScrollListener.setLoading(false);

          mMovieList.addAll(list.movies);

          mAdapter.addMovies(list.movies);

          int size = list.movies.size();
          // Notifies this page's range assuming equal page sizes: page 3 with 20 movies starts at
          // (3 - 1) * 20 = 40 and covers 20 items.
          mAdapter.notifyItemRangeChanged((mPage - 1) * size, size);
        } else {
          // On an invalid response paging stops; the error text replaces the list only if nothing
          // was loaded, otherwise the loaded movies stay on screen.
          mScrollListener.setHasMore(false);
          mScrollListener.setLoading(false);

          if (mMovieList.isEmpty()) {
            mLayoutLoading.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            // A null response maps to code 0, the same code onFailure uses, and the message comes
            // from getErrorMessage with list_error passed along.
            int code = response != null ? response.code() : 0;
            mEmptyText.setText(getString(getErrorMessage(code, R.string.list_error)));
            mEmptyText.setVisibility(View.VISIBLE);

            mRefreshLayout.setRefreshing(false);
          }
        }
      }

      @Override
      public void onFailure(Call<MovieList> call, Throwable t) {
        // Network failure shows the error only when the list is empty; unlike onResponse it does
        // not check the page, and the refresh spinner is stopped in every case.
        mCurrentCalls.remove(call);

        if (mMovieList.isEmpty()) {
          mLayoutLoading.setVisibility(View.VISIBLE);
          mLoading.setVisibility(View.GONE);
          mEmptyText.setText(getString(getErrorMessage(0, R.string.list_error)));
          mEmptyText.setVisibility(View.VISIBLE);
        }

        mRefreshLayout.setRefreshing(false);
      }
    };
  }

  /**
   * Linear search by id that returns the first matching index, or -1 when no movie in the list has
   * that id.
   */
  private int getMovie(List<Movie> list, Movie movie) {
    for (int i = 0; i < list.size(); ++i) {
      if (list.get(i).id == movie.id) {
        return i;
      }
    }

    return -1;
  }

  private void displayFilters(boolean display) {
    if (display) {
      // Slides the panel up to its resting place over 200 ms and makes it visible as the animation
      // starts, so it is seen moving in.
      mSwipeBackFilter.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator())
              .withStartAction(new Runnable() {
                @Override
                public void run() {
                  mSwipeBackFilter.setVisibility(View.VISIBLE);
                }
              });
    } else {
      // Slides the panel back down one screen height and sets GONE only when the animation ends,
      // so isShown stays true during the slide-out.
      mSwipeBackFilter.animate().translationY(ViewUtils.getScreenHeight(getApplicationContext())).setDuration(200).setInterpolator(new DecelerateInterpolator())
              .withEndAction(new Runnable() {
                @Override
                public void run() {
                  mSwipeBackFilter.setVisibility(View.GONE);
                }
              });
    }
  }

  @Override
  public void onRefresh() {
    // Resets to the first page so the callback clears the current list before adding fresh
    // results.
    mPage = 1;

    fetchMovies();
  }

  @Override
  public void onApplyFilter(PeriodOption period) {
    // Applying a filter closes the panel, retitles the screen with the period and reloads from
    // page 1 with the new period, so the page-1 callback replaces the old results.
    displayFilters(false);

    mPeriod = period;
    setTitle(String.format("%s %s", getString(R.string.popular_movies), mPeriod.getPeriod().toLowerCase()));

    mPage = 1;
    mCurrentCalls.add(getIxbetixApi().getMovieRequest()
            .getMovieList(mPage, DEFAULT_SIZE, mPeriod.name(), "popular", null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
  }

  @Override
  public void onCloseFrame() {
    displayFilters(false);
  }

  @Subscribe
  public void onOpenMovie(OpenMovieEvent event) {
    // Acts only on a movie found in this list; the loaded list is copied, passed through
    // minifyMovies and sent with the movie's index, the current page and the type.
    if (event.movie != null && !mMovieList.isEmpty()) {
      int position = getMovie(mMovieList, event.movie);
      if (position >= 0) {
        MovieList list = new MovieList();
        list.movies = new ArrayList<>();
        list.movies.addAll(mMovieList);
        list.minifyMovies();

        // getMovie runs again here with the same arguments, so it gives the same index as
        // position.
        startActivity(MovieActivity.createMovieListIntent(this, list, getMovie(mMovieList, event.movie), mPage, mType, "0", null, null, null, null));
      }
    }
  }

  /**
   * Required by SwipeBackListener; the filter panel's drag progress is ignored.
   */
  @Override
  public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
  }
}
