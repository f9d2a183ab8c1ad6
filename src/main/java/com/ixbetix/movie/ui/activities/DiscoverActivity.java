/*
 * Shows a two-column grid of movies for one genre, loaded page by page from the discover request,
 * with a filter panel that slides up from below to change the genre and reload. The genre id and
 * title come from the extras written by createIntent. onRefresh and the scroll listener's
 * onLoadMore both send requests through callbacks from onDiscoverCallback; each callback remembers
 * the page it asked for and drops its response if the shared page field has moved on. mMovieList
 * mirrors the movies given to the adapter so that a click can be mapped back to a position.
 * Scrolling fades in the toolbar background, the status bar tint and the title together through
 * one ratio.
 */
package com.ixbetix.movie.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.utils.AlphaForegroundColorSpan;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.listeners.MovieClickListener;
import com.ixbetix.movie.ui.adapters.MovieAdapter;
import com.ixbetix.movie.ui.views.DiscoverFiltersView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Discover recommended movies, filtered by genre.
 */
public class DiscoverActivity extends GenericActionBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwipeBackLayout.SwipeBackListener, MovieClickListener, DiscoverFiltersView.FilterChangeListener {

    /**
     * Page size sent with every discover request and given to the endless scroll listener.
     */
    private static final int DISCOVER_SIZE = 20;

    /**
     * Page of the latest request: onRefresh resets it to 1, onLoadMore raises it, and a failed
     * later page lowers it again.
     */
    private int page = 1;
    /**
     * Genre id and displayed title; "0" is also the genre id used when the intent has no
     * "genre_id" extra.
     */
    private String mGenre = "0", mTitle = "";

    /**
     * One span instance reused for every title update; only its alpha is changed before it is
     * attached to each new SpannableString.
     */
    private final AlphaForegroundColorSpan mAlphaNameSpan = new AlphaForegroundColorSpan(Color.WHITE);

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.layout_include_loading)
    View mLayoutLoading;

    @BindView(R.id.empty_text)
    TextView mEmptyText;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.discover_filter_swipe_layout)
    SwipeBackLayout mFilterSwipe;

    @BindView(R.id.discover_filters)
    DiscoverFiltersView mFiltersView;

    private com.readystatesoftware.systembartint.SystemBarTintManager mSystemBarTintManager;
    private Drawable mToolbarBackground;
    private List<Movie> mMovieList;
    private MovieAdapter mAdapter;
    /**
     * Last scroll ratio, from 0 to 1, kept so that a title changed by a filter keeps the current
     * fade instead of going back to transparent.
     */
    private float mTitleAlphaRatio;

    /**
     * Get the discover intent to discover movies by genre.
     *
     * @param context Current context.
     * @return Discover intent.
     */
    public static Intent createIntent(Context context, String mTitle, String mFilter) {
        // The title is stored under "genre" and the filter id under "genre_id", the two keys that
        // onCreate reads; both parameters are named like fields but are plain arguments.
        return new Intent(context, DiscoverActivity.class)
                .putExtra("genre", mTitle).putExtra("genre_id", mFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests a slide-in from the right for this screen and no exit animation for the
        // previous one.
        overridePendingTransition(R.anim.anim_slide_right_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);

        // Initialize views using ButterKnife.
        ButterKnife.bind(this);

        // getExtras() is used without a null check, so the intent must carry extras, as one from
        // createIntent does; without a "genre" extra the title falls back to the discover menu
        // string.
        this.mTitle = getIntent().getExtras().getString("genre", this.getString(R.string.menu_discover));
        this.mGenre = getIntent().getExtras().getString("genre_id", "0");

        // Set up the toolbar.
        this.mToolbarBackground = mToolbar.getBackground().mutate();
        // The plain title is blanked here; onUpdateTitle later sets a spanned title whose alpha
        // follows scrolling.
        this.mToolbar.setTitle("");
        this.mToolbar.setNavigationIcon(R.drawable.ic_home_up);
        this.setSupportActionBar(mToolbar);

        // Adjust margin depending on the status bar height.
        ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
                // Moves the toolbar below the status bar by the top system inset, then consumes
                // the insets so they are not applied again further down.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mToolbar.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();
                mToolbar.setLayoutParams(lp);
                return insets.consumeSystemWindowInsets();
            }
        });

        // Set up the status bar.
        this.mSystemBarTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        this.mSystemBarTintManager.setStatusBarTintEnabled(true);
        this.mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(R.color.primary_dark_color));
        // The status bar tint starts fully transparent, matching the transparent toolbar at scroll
        // offset 0.
        this.mSystemBarTintManager.setStatusBarAlpha(0.0f);

        // Toolbar background and title start at alpha 0; onListScroll raises them as the list
        // moves.
        this.updateActionBarTransparency(0);
        this.onUpdateTitle(mTitle, 0);

        // Set up the list.
        this.mMovieList = new ArrayList<Movie>();
        mEmptyText.setTextColor(getResources().getColor(R.color.silverGrey));

        // Set up the filters.
        mFilterSwipe.setFinishActivity(false);
        // The panel closes by a drag from its top edge, does not finish the activity, and starts
        // one screen height below its place, out of view, until displayFilters slides it to 0.
        mFilterSwipe.setScrollChild(mFiltersView.getScrollView());
        mFilterSwipe.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mFilterSwipe.setOnSwipeBackListener(this);
        mFilterSwipe.setTranslationY(ViewUtils.getScreenHeight(this));
        mFiltersView.setCallback(this);

        // Style the loader.
        mLayoutLoading.setBackgroundColor(getResources().getColor(R.color.windowBackgroundDark));
        mRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color);
        // The refresh spinner starts at 48 dp and ends at 96 dp from the top, both converted to
        // pixels.
        mRefreshLayout.setProgressViewOffset(false, ViewUtils.px(getApplicationContext(), 48.0),
                ViewUtils.px(getApplicationContext(), 96.0));
        mRefreshLayout.setOnRefreshListener(this);

        // Set up the adapter.
        mAdapter = new MovieAdapter(MovieActivity.TYPE_MOVIES_DISCOVER, false);
        // Clicks on adapter items come back to onMovieClicked.
        mAdapter.setMovieCallback(this);

        // Two columns; the span lookup asks the adapter for the view type at each position to
        // choose a width of one or two columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                // These view types take the full width of the grid.
                if (type == 0 || type == 2 || type == 3) {
                    return 2;
                }

                return 1;
            }

        });

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The same listener drives both the toolbar fade and the loading of further pages.
        mRecyclerView.addOnScrollListener(mScrollListener);

        // Orientation 1 is vertical and draws the horizontal divider between rows; the second
        // decoration, with orientation 0, draws the vertical divider between columns.
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_movies_horizontal_divider));
        mRecyclerView.addItemDecoration(divider);

        DividerItemDecoration divider2 = new DividerItemDecoration(this, 0);

        divider2.setDrawable(getResources().getDrawable(R.drawable.list_movies_vertical_divider));
        mRecyclerView.addItemDecoration(divider2);

        // Set up the default filters.
        mFiltersView.setFilter(mGenre);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comments, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // The filter action toggles the panel: a hidden panel slides in and a shown one
                // slides out.
                displayFilters(!mFilterSwipe.isShown());
                return true;

            case android.R.id.home:
                // Up finishes with the slide-out to the right that matches the entry animation.
                supportFinishAfterTransition();
                overridePendingTransition(0, R.anim.anim_slide_right_out);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // With page at 1 the callback treats the reply as a fresh first page and clears the list
        // before adding to it; a later-page reply still pending is then dropped by its page check.
        page = 1;
        // The call is kept in mCurrentCalls until its callback removes it; the fields string names
        // the movie data requested.
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getDiscover(page, DISCOVER_SIZE, mGenre,
                "original_title,covers,directors,actors,user,rating,trailer", onDiscoverCallback()));
    }

    @Override
    public void onApplyFilter(String mTitle, String mGenre) {
        // mGenre must be set before onRefresh, which reads it for the request; the title is then
        // redrawn with the current fade ratio.
        this.mGenre = mGenre;
        displayFilters(false);
        mRefreshLayout.setRefreshing(true);
        onRefresh();

        this.mTitle = mTitle;
        onUpdateTitle(mTitle, mTitleAlphaRatio);

        // Track the new genre.
        ((IxbetixApp) getApplicationContext()).trackScreen(
                String.format("/films/recommandes/%s", GeneralUtils.normalizeString(this.mTitle))
        );
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel and only leaves the screen when the panel was
        // already hidden.
        if (this.closeFilter()) {
            return;
        }

        super.onBackPressed();
        overridePendingTransition(0, R.anim.anim_slide_right_out);
    }

    @Override
    public void onStop() {
        // The panel is closed before the activity stops.
        this.closeFilter();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The adapter and all scroll listeners are detached from the list before the activity is
        // destroyed.
        mRecyclerView.setAdapter(null);
        mRecyclerView.clearOnScrollListeners();

        super.onDestroy();
    }

    private void updateActionBarTransparency(float scrollRatio) {
        // Maps the ratio from 0 to 1 onto an alpha from 0 to 255; for example a ratio of 0.5 gives
        // (int) 127.5, that is 127.
        mToolbarBackground.mutate().setAlpha((int) (255 * scrollRatio));
    }

    private void onUpdateTitle(String mTitle, float alpha) {
        // A new SpannableString is built on each call, while the shared span carries the alpha.
        SpannableString r = new SpannableString(mTitle);
        mAlphaNameSpan.setAlpha(alpha);
        r.setSpan(mAlphaNameSpan, 0, r.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolbar.setTitle(r);
    }

    @Override
    public void onMovieClicked(Movie movie) {
        // Opens the movie only if it is found by id among the loaded movies; a new MovieList gets
        // all of them, is minified, and is passed with the found index, the current page and the
        // genre.
        if (movie != null && !mMovieList.isEmpty() && getMovie(mMovieList, movie) >= 0) {
            MovieList movieList = new MovieList();
            movieList.movies = new ArrayList<Movie>();
            movieList.movies.addAll(mMovieList);
            movieList.minifyMovies();

            startActivity(MovieActivity.createMovieListIntent(this, movieList,
                    getMovie(mMovieList, movie), page, 4, mGenre, null, null, null,
                    null));
        }
    }

    @Override
    public void onViewPositionChanged(float x, float y) {

    }

    @Override
    public void onCloseFrame() {
        // A swipe that closes the panel runs the same slide-out animation as the menu action and
        // back.
        displayFilters(false);
    }

    private void onListScroll(int scrollPosition) {
        int Scroll_height = Math.abs(scrollPosition);
        // The ratio rises linearly over the first 200 dp of scrolling and stops at 1; for example
        // if 200 dp is 600 px, an offset of 300 px gives 0.5 and 900 px gives 1.
        this.mTitleAlphaRatio = Math.min(Scroll_height / (float) ViewUtils.px(this, 200.0), 1);
        this.updateActionBarTransparency(mTitleAlphaRatio);
        this.mSystemBarTintManager.setStatusBarAlpha(this.mTitleAlphaRatio);
        this.onUpdateTitle(mTitle, mTitleAlphaRatio);
    }

    private Callback<MovieList> onDiscoverCallback() {
        // Page captured when the request is sent, compared with the live page field when the reply
        // arrives.
        final int requestedPage = page;
        return new Callback<MovieList>() {

            @Override
            public void onResponse(Call<MovieList> call, Response<MovieList> response) {
                mCurrentCalls.remove(call);

                // A response for a page other than the current one, such as a later page that
                // arrives after a refresh, is ignored.
                if (requestedPage != page) {
                    return;
                }

                // On a first-page reply the list scrolls to the top, the spinner, loader and empty
                // text are hidden, and both mMovieList and the adapter are emptied before new
                // items are added.
                if (page == 1) {
                    mRecyclerView.scrollToPosition(0);

                    mRefreshLayout.setRefreshing(false);
                    mLayoutLoading.setVisibility(View.GONE);
                    mEmptyText.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    mMovieList.clear();
                    mAdapter.clearMovies();
                    mAdapter.notifyDataSetChanged();
                }

                // A failed later page is requested again on the next scroll.
                if (!GeneralUtils.isValidResponse(response) && page > 1) {
                    page--;
                }
                // The loading flag is cleared for every reply that passes the page check, valid or
                // not.
                mScrollListener.setLoading(false);

                if (GeneralUtils.isValidResponse(response)) {
                    MovieList movieList = response.body();
                    mMovieList.addAll(movieList.movies);
                    // Position 0 is marked large and every later position up to the end of
                    // mMovieList is marked primary, counted over the whole accumulated list after
                    // each page.
                    mAdapter.addPrimaryMovieLargePosition(0);
                    for (int i = 1; i < mMovieList.size(); i++) {
                        mAdapter.addPrimaryMoviePosition(i);
                    }

                    mAdapter.addMovies(movieList.movies);
                    mAdapter.notifyDataSetChanged();

                    mScrollListener.setHasMore(movieList.hasMore());
                    mScrollListener.setLoading(false);
                } else if (mMovieList.isEmpty()) {
                    // The error text is shown only when nothing is loaded; the HTTP code is
                    // passed, or 0 when there is no response.
                    mEmptyText.setText(getErrorMessage((response != null ? response.code() : 0), 0));
                    mEmptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MovieList> call, Throwable t) {
                // A failed call gets the same clean-up as an error reply but no page check, and
                // its message uses code 0.
                mCurrentCalls.remove(call);
                mRefreshLayout.setRefreshing(false);
                mLayoutLoading.setVisibility(View.GONE);
                // Going back one page lets the next onLoadMore ask for the same page again; page
                // never drops below 1.
                if (page > 1) {
                    page--;
                }
                mScrollListener.setLoading(false);

                if (mMovieList.isEmpty()) {
                    mEmptyText.setText(getErrorMessage(0, 0));
                    mEmptyText.setVisibility(View.VISIBLE);
                }
            }

        };
    }

    /**
     * Returns true when it has started closing the panel, which lets onBackPressed stop there.
     */
    private boolean closeFilter() {
        if (mFilterSwipe.isShown()) {
            displayFilters(false);
            return true;
        }

        return false;
    }

    private void displayFilters(boolean show) {
        if (show) {
            // Showing sets the panel visible at the start of a 200 ms slide to translation 0;
            // hiding slides it one screen height down and sets it gone only at the end, so isShown
            // stays true while it moves out.
            mFilterSwipe.animate().translationY(0).setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(new Runnable() {

                        @Override
                        public void run() {
                            mFilterSwipe.setVisibility(View.VISIBLE);
                        }

                    });
        } else {
            mFilterSwipe.animate().translationY(ViewUtils.getScreenHeight(getApplicationContext())).setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {

                        @Override
                        public void run() {
                            mFilterSwipe.setVisibility(View.GONE);
                        }

                    });
        }
    }

    /**
     * Built with DISCOVER_SIZE; onLoadMore raises page before sending, so the new callback
     * captures the new page, and sets loading, which the callbacks clear again.
     */
    private final EndlessScrollListener mScrollListener = new EndlessScrollListener(DISCOVER_SIZE) {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // computeVerticalScrollOffset gives the total distance scrolled rather than this
            // event's dy, so the fade follows the list's absolute position.
            int height = recyclerView.computeVerticalScrollOffset();
            onListScroll(height);
        }

        @Override
        public void onLoadMore() {
            page++;
            mCurrentCalls.add(getIxbetixApi().getMovieRequest().getDiscover(page, DISCOVER_SIZE, mGenre,
                    "original_title,covers,directors,actors,user,rating,trailer", onDiscoverCallback()));
            mScrollListener.setLoading(true);
        }

    };

    /**
     * Linear search by id that returns the first matching index, or -1 if none matches; movie must
     * not be null, which onMovieClicked checks first.
     */
    private int getMovie(List<Movie> mMovieList, Movie movie) {
        for (int i = 0; i < mMovieList.size(); i++) {
            if (mMovieList.get(i).id == movie.id) {
                return i;
            }
        }

        return -1;
    }

}
