/*
 * Shows one user's rated movies in a two-column grid that fills page by page, with a star-range
 * filter panel and a movie sneak-peek panel that slide up from below the screen. The intent
 * supplies the user and a StarRating range, and a five-star range switches the title, the sort and
 * the filter menu item. Refresh, filter changes and endless scrolling all request pages through
 * onMoviesCallback, which remembers the page it was made for, drops stale responses and resets the
 * list when page 1 arrives. Event-bus events open a movie or fill the sneak peek. The rating and
 * add-to-list actions store the chosen movie in mCurrentMovie for the rating callbacks that
 * follow.
 */
package com.ixbetix.movie.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.theater.Showtime;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.user.User;
import com.ixbetix.collections.activities.MovieUserCollectionListActivity;
import com.ixbetix.generic.GenericLocationActionBarActivity;
import com.ixbetix.generic.events.DisplaySneakPeekEvent;
import com.ixbetix.generic.utils.DialogUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.GridSpacingItemDecoration;
import com.ixbetix.generic.utils.ShareUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.generic.widgets.GridRecyclerView;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.location.manager.constants.LocationPermissions;
import com.ixbetix.location.manager.utils.PermissionUtils;
import com.ixbetix.movie.filter.StarRating;
import com.ixbetix.movie.items.OpenMovieEvent;
import com.ixbetix.movie.listeners.MovieRatingListener;
import com.ixbetix.movie.ui.adapters.MovieAdapter2;
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment;
import com.ixbetix.movie.ui.views.MovieRatingFiltersView;
import com.ixbetix.movie.ui.views.MovieSneakPeekView;
import com.ixbetix.theater.ui.MovieShowtimesActivity;
import com.ixbetix.trailer.player.IxbetixPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserMoviesActivity extends GenericLocationActionBarActivity
        implements SwipeRefreshLayout.OnRefreshListener, SwipeBackLayout.SwipeBackListener, MovieRatingListener,
        MovieRatingFiltersView.RatingFilterListener, MovieSneakPeekView.ActionCallback {

    /**
     * Builds an unfiltered screen by passing StarRating.none as the range.
     */
    public static Intent createIntent(Context context, User user) {
        return createFilteredMoviesIntent(context, user, StarRating.none);
    }

    /**
     * The "user" and "range" extras are read back in onCreate. Both must be present: mUser.id and
     * mRatingFilterRange.getRange() are used there and later with no null check.
     */
    public static Intent createFilteredMoviesIntent(Context context, User user, StarRating range) {
        return new Intent(context, UserMoviesActivity.class)
                .putExtra("user", user)
                .putExtra("range", range);
    }

    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.list_loading)
    ProgressBar mProgress;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.movie_sneakpeek_container)
    SwipeBackLayout mSneakPeekContainer;
    @BindView(R.id.movie_sneakpeek_shadow)
    View mSneakPeekShadow;
    @BindView(R.id.movie_sneakpeek_view)
    MovieSneakPeekView mMovieSneakPeekView;
    @BindView(R.id.movie_filter_swipe_layout)
    SwipeBackLayout mFilterSwipeLayout;
    @BindView(R.id.movie_filters)
    MovieRatingFiltersView mFiltersView;

    @BindView(R.id.user_movies_container)
    GridRecyclerView mMoviesContainer;
    @BindView(R.id.load_more_view)
    View mLoadMore;

    private GridLayoutManager mLayoutManager;
    private MovieAdapter2 mAdapter;
    /**
     * All movies loaded so far, across pages, kept next to the adapter's own list. It drives the
     * empty-state checks and becomes the list handed to MovieActivity.
     */
    private List<Movie> mUserMovies;

    /**
     * Page number of the most recent request. Load-more raises it, refresh and filter changes
     * reset it to 1, and a failed later page lowers it again.
     */
    private int mPage = 1;
    /**
     * Set from the last page that had movies. The scroll listener uses it to decide whether to
     * show the load-more view.
     */
    private boolean mHasMore = false;
    private int mContainerPadding;
    /**
     * True only when the intent's range is five stars. It is fixed at creation; applying a filter
     * later does not change it.
     */
    private boolean mIsTopMovies;

    private User mUser;
    private StarRating mRatingFilterRange;
    private GridSpacingItemDecoration mGridSpacingItemDecoration;
    /**
     * Sort key sent with every page request, either "rated" or "date_added".
     */
    private String mFilterSort;
    private MenuItem mRatingFilterItem;
    /**
     * Movie that the last add-to-list or rate action was started for. The rating callbacks read it
     * and then clear it.
     */
    private Movie mCurrentMovie;
    /**
     * Scroll listener for the grid; onLoadMore requests the next page. Its loading flag is set
     * while a page request is pending and cleared when a page with movies arrives or a later page
     * fails.
     */
    private final EndlessScrollListener mScrollListener = new EndlessScrollListener(10) {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The load-more view shows only when the last adapter item is visible and the server
            // reported more pages. For example, with 40 items and position 39 visible, it appears
            // and the bottom padding grows to 100dp; otherwise the padding returns to 0.
            int lastItem = mLayoutManager.findLastVisibleItemPosition();
            if (lastItem == mAdapter.getItemCount() - 1 && mHasMore) {
                mLoadMore.setVisibility(View.VISIBLE);
                mMoviesContainer.setPaddingRelative(mContainerPadding, mContainerPadding, mContainerPadding, ViewUtils.px(getApplicationContext(), 100.0));
            } else {
                mLoadMore.setVisibility(View.GONE);
                mMoviesContainer.setPaddingRelative(mContainerPadding, mContainerPadding, mContainerPadding, 0);
            }
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request is built so that onMoviesCallback captures the
            // new number, for example 1 becomes 2 and the callback expects page 2.
            mPage += 1;

            // Asks for 20 movies per page. This field list adds "trailer", which the refresh and
            // filter requests leave out.
            mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserMovies(mUser.id, "rating",
                    mPage, 20, "original_title,covers,release_date,rating,trailer", mFilterSort, mRatingFilterRange.getRange(),
                    onMoviesCallback()));
            mScrollListener.setLoading(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_slide_right_in, 0);
        setContentView(R.layout.activity_user_movies);
        ButterKnife.bind(this);

        mUserMovies = new ArrayList<>();
        // mUser and the range come from the intent extras; a missing user would fail on the id
        // accesses below.
        mUser = getIntent().getParcelableExtra("user");
        mRatingFilterRange = (StarRating) getIntent().getSerializableExtra("range");
        // A five-star range means "top movies", sorted by rating; any other range sorts by date
        // added.
        mIsTopMovies = mRatingFilterRange == StarRating.five;
        mFilterSort = mIsTopMovies ? "rated": "date_added";
        mContainerPadding = ViewUtils.px(getApplicationContext(), 16.0);

        mToolbar.setTitleTextColor(getResources().getColor(R.color.tuatura));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final User contextUser = getIxbetixApi().getUser();
        // The viewer counts as this user only when logged in and the ids match, ignoring case. The
        // title then picks one of four strings: best or latest, in first person or naming the
        // user.
        final boolean isMe = contextUser != null && contextUser.id.equalsIgnoreCase(mUser.id);
        setTitle(mIsTopMovies ? isMe ? getString(R.string.best_movies_me) : getString(R.string.best_movies_other, mUser.name) :
                isMe ? getString(R.string.latest_ratings_me) : getString(R.string.latest_ratings_other, mUser.name));

        mLayoutManager = new GridLayoutManager(this, 2);
        mMoviesContainer.setLayoutManager(mLayoutManager);

        // The adapter starts empty and is filled through updateMovieList as pages arrive.
        mAdapter = new MovieAdapter2(new ArrayList<Movie>(), mUser);
        mMoviesContainer.setAdapter(mAdapter);

        final int margin = getResources().getDimensionPixelSize(R.dimen.margin_grid_collection);
        // The item decoration uses two columns, matching the span count of the layout manager.
        mGridSpacingItemDecoration = new GridSpacingItemDecoration(2, margin, false, false);
        mMoviesContainer.addItemDecoration(mGridSpacingItemDecoration);
        mMoviesContainer.addOnScrollListener(mScrollListener);
        mMoviesContainer.setHasFixedSize(true);

        // This layout animation runs only when page 1 arrives, through scheduleLayoutAnimation in
        // the callback.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.grid_layout_animation_from_bottom);
        mMoviesContainer.setLayoutAnimation(controller);

        // Starts in the loading state until a page response clears it.
        mScrollListener.setLoading(true);

        mRefreshLayout.setColorSchemeResources(R.color.accent_material_color, R.color.primary_color);
        mRefreshLayout.setOnRefreshListener(this);

        // Both panels start one screen height below their place, off screen. displaySneakPeek and
        // displayFilters slide them to 0 and back, and this activity listens to swipes on both.
        mSneakPeekContainer.setFinishActivity(false);
        mSneakPeekContainer.setScrollChild(mMovieSneakPeekView.getScrollView());
        mSneakPeekContainer.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mSneakPeekContainer.setOnSwipeBackListener(this);
        mSneakPeekContainer.setTranslationY(ViewUtils.getScreenHeight(this));
        mMovieSneakPeekView.setCallback(this);

        mFilterSwipeLayout.setFinishActivity(false);
        mFilterSwipeLayout.setScrollChild(mFiltersView.getScrollView());
        mFilterSwipeLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mFilterSwipeLayout.setOnSwipeBackListener(this);
        mFilterSwipeLayout.setTranslationY(ViewUtils.getScreenHeight(this));

        mFiltersView.initFilters(mUser);
        mFiltersView.setCallback(this);
        mFiltersView.setFilter(mRatingFilterRange);

        // Location is requested only if permission is already granted. Otherwise mLocation keeps
        // whatever value the base class holds, and that value is what the sneak peek receives.
        if (PermissionUtils.hasPermissions(getApplicationContext(), LocationPermissions.LOCATION_PERMISSIONS)) {
            getLocation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The event bus is registered from onStart to onStop, so the sneak-peek and open-movie
        // events are handled only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter, decoration and scroll listener from the grid before the base class
        // tears down.
        mMoviesContainer.setAdapter(null);
        mMoviesContainer.removeItemDecoration(mGridSpacingItemDecoration);
        mMoviesContainer.removeOnScrollListener(mScrollListener);

        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.action_filter);

        if (menuItem != null) {
            // In top-movies mode the filter action is hidden, because the range stays fixed at
            // five stars.
            menuItem.setVisible(!mIsTopMovies);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int someId = item.getItemId();

        if (someId == android.R.id.home) {
            // Finishes with the same slide-out animation as the back button.
            supportFinishAfterTransition();
            overridePendingTransition(0, R.anim.anim_slide_right_out);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_user_movies, menu);

        // updateMenuRatingFilter needs this item and its action view, so it can run only after the
        // menu has been inflated here. supportInvalidateOptionsMenu in onApplyFilter rebuilds the
        // menu, and that path refreshes the filter badge.
        mRatingFilterItem = menu.findItem(R.id.action_filter);

        updateMenuRatingFilter();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back closes the sneak peek first, then the filter panel, and leaves the screen only when
        // neither is shown.
        if (mSneakPeekContainer.isShown()) {
            displaySneakPeek(false);
        } else if (mFilterSwipeLayout.isShown()) {
            displayFilters(false);
        } else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.anim_slide_right_out);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        // Kept so the next sneak peek can pass the latest location to its view.
        mLocation = location;
    }

    private Callback<MovieList> onMoviesCallback() {
        // Captures the page this request was made for. For example, if page 3 is pending and a
        // refresh resets mPage to 1, the page-3 response sees 3 != 1 and is discarded.
        final int page = mPage;
        return new Callback<MovieList>() {
            @Override
            public void onResponse(Call<MovieList> call, Response<MovieList> response) {
                // The call is removed from the tracked calls even when its response is then
                // discarded.
                mCurrentCalls.remove(call);

                // A response for a page other than the current one, such as a later page that
                // arrives after a refresh, is ignored.
                if (page != mPage) {
                    return;
                }

                // Old movies are cleared only when the new first page arrives, so the previous
                // grid stays visible during a refresh or filter change.
                if (mPage == 1) {
                    mRefreshLayout.setRefreshing(false);
                    mProgress.setVisibility(View.GONE);
                    mEmptyText.setVisibility(View.GONE);
                    mMoviesContainer.setVisibility(View.VISIBLE);

                    mUserMovies.clear();
                    mAdapter.clearMovies();
                    mAdapter.notifyDataSetChanged();
                }

                mLoadMore.setVisibility(View.GONE);
                mMoviesContainer.setPaddingRelative(mContainerPadding, mContainerPadding, mContainerPadding, 0);

                if (GeneralUtils.isValidResponse(response)) {
                    final MovieList movieList = response.body();

                    // Only a page with movies updates mHasMore and the loading state. An empty or
                    // invalid page shows the empty text only if nothing at all has been loaded.
                    if (movieList != null && movieList.movies != null && !movieList.movies.isEmpty()) {
                        mHasMore = movieList.hasMore();
                        mUserMovies.addAll(movieList.movies);
                        mAdapter.updateMovieList(movieList.movies);

                        if (mPage == 1) {
                            // The entrance animation plays only for the first page, not for
                            // appended pages.
                            mMoviesContainer.scheduleLayoutAnimation();
                        }

                        mScrollListener.setHasMore(movieList.hasMore());
                        mScrollListener.setLoading(false);

                    } else if (mUserMovies.isEmpty()) {
                        mEmptyText.setText(R.string.list_empty_movie);
                        mEmptyText.setVisibility(View.VISIBLE);
                    }
                } else if (mUserMovies.isEmpty()) {
                    mEmptyText.setText(R.string.list_empty_movie);
                    mEmptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<MovieList> call, Throwable t) {
                mCurrentCalls.remove(call);
                mProgress.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
                mLoadMore.setVisibility(View.GONE);

                // Rolls back the page number so the next load-more asks for the same page again.
                // For example, a failed page 3 sets mPage to 2, and the next scroll requests 3
                // again. A failed page 1 stays at 1.
                if (mPage > 1) {
                    mPage -= 1;
                    mScrollListener.setLoading(false);
                }

                if (mUserMovies.isEmpty()) {
                    mEmptyText.setText(R.string.list_error);
                    mEmptyText.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void updateMenuRatingFilter() {
        // The filter action view has a clickable container, a rating label and an icon, all looked
        // up by id on each update.
        LinearLayout view = (LinearLayout) (mRatingFilterItem.getActionView().findViewById(R.id.view_filter));
        TextView textViewFilter = (TextView) (mRatingFilterItem.getActionView().findViewById(R.id.menu_user_movies_rating));
        ImageView textViewIcon = (ImageView) (mRatingFilterItem.getActionView().findViewById(R.id.menu_user_movies_icon));

        // With no filter the badge is light, has no text and shows a dark icon. With a filter it
        // turns blue, shows the rating number and uses a white icon.
        if (mRatingFilterRange == StarRating.none) {
            view.setBackgroundResource(R.drawable.btn_circle_light);
            textViewFilter.setText("");
            textViewIcon.setImageDrawable(ViewUtils.getVectorDrawable(this, R.drawable.ic_filter_dark_24dp));

        } else {
            view.setBackgroundResource(R.drawable.btn_create_collection_blue);
            // Appends ".0" to the rating number, so a rating number of 4 is shown as "4.0".
            textViewFilter.setText(String.format("%s.0", mRatingFilterRange.getRatingNumber()));
            textViewIcon.setImageDrawable(ViewUtils.getVectorDrawable(this, R.drawable.ic_filter_white_24dp));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the badge toggles the filter panel according to whether it is currently
                // shown.
                displayFilters(!mFilterSwipeLayout.isShown());
            }
        });
    }

    @Subscribe
    public void onDisplaySneakPeek(DisplaySneakPeekEvent event) {
        // Passes the last known location, which may be null if none has been received.
        mMovieSneakPeekView.setMovie(event.movie, mLocation);
        displaySneakPeek(true);
    }

    /**
     * Linear search by id that returns the index of the first match, or -1 when the list is empty
     * or has no match.
     */
    private int getMovie(List<Movie> list, Movie movie) {
        if (!list.isEmpty()) {
            for (int i = 0 ; i < list.size() ; i++) {
                if (list.get(i).id == movie.id) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Subscribe
    public void onOpenMovie(OpenMovieEvent openMovieEvent) {
        // TYPE_MOVIES_SINGLE opens the movie alone. Any other value opens it inside the loaded list,
        // along with the current page number.
        if (openMovieEvent.listType == MovieActivity.TYPE_MOVIES_SINGLE) {
            startActivity(MovieActivity.createSingleMovieIntent(this, openMovieEvent.movie));

        } else {
            // Builds a new MovieList from every page loaded so far and minifies it before it is
            // put into the intent.
            final MovieList movieList = new MovieList();
            movieList.movies = new ArrayList<>();
            movieList.movies.addAll(mUserMovies);
            movieList.minifyMovies();

            // Passes the movie's position in the loaded list (or -1), the current page and the
            // latest-ratings type, even in top-movies mode.
            startActivity(MovieActivity.createMovieListIntent(this, movieList, getMovie(mUserMovies, openMovieEvent.movie),
                    mPage, MovieActivity.TYPE_MOVIES_LATEST_RATINGS, null, null, null,
                    null, null));
        }
    }

    /**
     * Showing makes both views visible at the start of a 200 ms animation. Hiding sets them to
     * GONE only at the end, so isShown stays true while the panel slides away.
     */
    private void displaySneakPeek(boolean isVisible) {
        if (isVisible) {
            mSneakPeekShadow.animate()
                    .alpha(1.0f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            mSneakPeekShadow.setVisibility(View.VISIBLE);
                        }
                    });

            mSneakPeekContainer.animate()
                    .translationY(0)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            mSneakPeekContainer.setVisibility(View.VISIBLE);
                        }
                    });

        } else {
            mSneakPeekShadow.animate()
                    .alpha(0)
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mSneakPeekShadow.setVisibility(View.GONE);
                        }
                    });

            mSneakPeekContainer.animate()
                    .translationY(ViewUtils.getScreenHeight(this))
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mSneakPeekContainer.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Same slide pattern as the sneak peek, without a shadow.
     */
    private void displayFilters(boolean isVisible) {
        if (isVisible) {
            mFilterSwipeLayout.animate()
                    .translationY(0)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            mFilterSwipeLayout.setVisibility(View.VISIBLE);
                        }
                    });

        } else {
            mFilterSwipeLayout.animate()
                    .translationY(ViewUtils.getScreenHeight(this))
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mFilterSwipeLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1. The response to this request replaces the list, and any later page
        // still pending is discarded when it arrives.
        mPage = 1;
        mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserMovies(mUser.id, "rating",
                mPage, 20, "original_title,covers,release_date,rating", mFilterSort, mRatingFilterRange.getRange(),
                onMoviesCallback()));
    }

    @Override
    public void onCloseFrame() {
        displaySneakPeek(false);
        displayFilters(false);
    }

    @Override
    public void onDisplayShowtimes(Movie movie) {
        startActivity(MovieShowtimesActivity.createIntent(getApplicationContext(), movie));
    }

    @Override
    public void onDisplayTrailer(Movie movie) {
        startActivity(IxbetixPlayerActivity.createTrailerIntent(getApplicationContext(), movie));
    }

    @Override
    public void onAddToList(Movie movie) {
        // The movie is recorded even when the user is not logged in and only the login prompt
        // appears.
        mCurrentMovie = movie;

        if (getIxbetixApi().getUser() != null) {
            startActivity(MovieUserCollectionListActivity.create(this, movie.id, movie.isInUserWatchList()));
        } else {
            DialogUtils.needLogin(this);
        }
    }

    @Override
    public void onRate(Movie movie) {
        mCurrentMovie = movie;

        // The dialog opens with the movie's current user rating and reports back to this activity
        // through MovieRatingListener.
        MovieRatingDialogFragment movieRatingDialogFragment = MovieRatingDialogFragment.newInstance(movie, movie.getUserRating(), true, false);
        movieRatingDialogFragment.setCancelable(true);
        movieRatingDialogFragment.setCallback(this);
        movieRatingDialogFragment.show(getSupportFragmentManager(), "fragment_dialog_rate");
    }

    @Override
    public void shareShowTime(Movie movie, Theater theater, Showtime showtime) {
        // Sharing failures are only logged; the user sees no message.
        try {
            ShareUtils.shareTheaterShowTime(this, movie, theater, showtime);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Unable to share showtime", e);
        }
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // The shadow fades as the panel is dragged, for example fractionScreen 0.25 gives alpha
        // 0.75. The null check covers calls made before the views are bound.
        if (mSneakPeekShadow != null) {
            mSneakPeekShadow.setAlpha(1f - fractionScreen);
        }
    }

    // MovieRatingListener

    @Override
    public void onUpdateSeenRating(float rating, Emotion emotion, String comment) {
        // Applies the seen rating to mCurrentMovie in memory only, with no request made here, then
        // clears it. onRate must have set the movie first.
        if (emotion != null) {
            mCurrentMovie.setMovieSeenUserEmotion(emotion.name);
        }
        mCurrentMovie.setUserRating(rating);
        mCurrentMovie.setSeenComment(comment);
        mCurrentMovie = null;
    }

    @Override
    public void onUpdateUnseenRating(boolean doNotSee, String dnsCategory, String dnsComment, boolean dnsIsPrivate) {
        // The unseen category is looked up as an emotion. If one is found, an "unseen" rating with
        // its id and the comment is saved; otherwise the movie's "unseen" rating is deleted.
        Emotion emotion = IxbetixApi.getInstance().getEmotionProvider().getEmotion(dnsCategory);

        if (emotion != null) {
            mCurrentCalls.add(getIxbetixApi().getMovieRequest()
                    .setMovieRating(mCurrentMovie.id, "unseen", null, emotion.id, dnsComment, onUpdateUnseenRatingCallback()));
        } else {
            mCurrentCalls.add(getIxbetixApi().getMovieRequest()
                    .deleteMovieRating(mCurrentMovie.id, "unseen", onUpdateUnseenRatingCallback()));
        }

        // Cleared right after the request starts, because the callback does not use the movie.
        mCurrentMovie = null;
    }

    @Override
    public void onApplyFilter(StarRating range) {
        displayFilters(false);

        mRatingFilterRange = range;
        // A range with a null getRange() means no filter and sorts by date added; any other range
        // sorts by rating.
        mFilterSort = range.getRange() != null ? "rated" : "date_added";
        mPage = 1;

        mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserMovies(mUser.id, "rating",
                mPage, 20, "original_title,covers,release_date,rating", mFilterSort, mRatingFilterRange.getRange(),
                onMoviesCallback()));
        // Rebuilds the menu so the filter badge shows the new range.
        supportInvalidateOptionsMenu();

        // The tracked screen path adds the rating number only when a range is set.
        if (mRatingFilterRange.getRange() != null) {
            ((IxbetixApp)getApplicationContext()).trackScreen(String.format("/membres/%s/notes/%s", mUser.id, mRatingFilterRange.getRatingNumber()));

        } else {
            ((IxbetixApp)getApplicationContext()).trackScreen(String.format("/membres/%s/notes", mUser.id));
        }
    }

    /**
     * Shows an error message anchored to the sneak-peek view when the unseen-rating request fails
     * or returns an invalid response. A valid response needs no further action.
     */
    private Callback<ResponseBody> onUpdateUnseenRatingCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mCurrentCalls.remove(call);

                if (!GeneralUtils.isValidResponse(response)) {
                    ViewUtils.showSnackBarOrToast(mMovieSneakPeekView, getApplicationContext().getString(R.string.error_action), null, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mCurrentCalls.remove(call);
                ViewUtils.showSnackBarOrToast(mMovieSneakPeekView, getApplicationContext().getString(R.string.error_action), null, null);
            }
        };
    }
}
