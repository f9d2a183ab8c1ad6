/*
 * Shows one movie, or a swipeable list of movies, in a ViewPager whose pages come from
 * MoviePagerAdapter. The static intent factories set the extras that onCreate reads to choose
 * between list mode and single mode, or to finish when neither is given. When the user lands on
 * the last page, onPageSelected asks the API for the next page of the matching list type, and
 * onMoviesCallback passes the result to addMoreMovies, which filters it, appends it and clears
 * mIsLoading. Pages report their scrolling through onScroll, which fades the toolbar, the status
 * bar tint and the title together. A sneak-peek panel slides down on DisplaySneakPeekEvent, and
 * the rating dialogs report back through the MovieRatingListener methods, with mCurrentMovie
 * holding the movie being rated.
 */
package com.ixbetix.movie.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbetix.IxbetixApp;
import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.theater.Showtime;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.collections.activities.CollectionActivity;
import com.ixbetix.comment.ui.SingleCommentActivity;
import com.ixbetix.generic.GenericLocationActionBarActivity;
import com.ixbetix.generic.events.CelebrityClickEvent;
import com.ixbetix.generic.events.CollectionClickEvent;
import com.ixbetix.generic.events.UserSelectedEvent;
import com.ixbetix.generic.events.DisplaySneakPeekEvent;
import com.ixbetix.generic.utils.AlphaForegroundColorSpan;
import com.ixbetix.generic.utils.ShareUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.items.OpenMovieEvent;
import com.ixbetix.movie.listeners.MovieHostCallback;
import com.ixbetix.movie.listeners.MovieRatingListener;
import com.ixbetix.movie.ui.adapters.MoviePagerAdapter;
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment;
import com.ixbetix.movie.ui.fragments.MovieFragment;
import com.ixbetix.movie.ui.fragments.WatchlistRatingDialogFragment;
import com.ixbetix.movie.ui.views.MovieSneakPeekView;
import com.ixbetix.person.ui.CelebritiesActivity;
import com.ixbetix.person.ui.CelebrityActivity;
import com.ixbetix.theater.ui.MovieShowtimesActivity;
import com.ixbetix.trailer.player.IxbetixPlayerActivity;
import com.ixbetix.user.profile.ui.ProfileActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the pager's page listener, as the sneak-peek container's swipe listener, as the host
 * that page fragments report scrolling to, as the rating dialogs' listener and as the sneak-peek
 * view's action handler.
 */
public class MovieActivity extends GenericLocationActionBarActivity
        implements ViewPager.OnPageChangeListener, SwipeBackLayout.SwipeBackListener, MovieHostCallback, MovieRatingListener, MovieSneakPeekView.ActionCallback {

    /**
     * Page size for every list request. The watchlist requests also use it to turn a page number
     * into an offset, so page 2 starts at item 40.
     */
    private static final int DEFAULT_SIZE = 20;
    /**
     * List types carried in the "list_type" extra. onCreate falls back to -1, which is
     * TYPE_MOVIES_SINGLE. Only the types handled in onPageSelected's switch fetch further pages,
     * so SINGLE, LIST and UNKNOWN lists keep only what the intent carried.
     */
    public static final int TYPE_MOVIES_SINGLE = -1;
    public static final int TYPE_MOVIES_IN_THEATERS = 0;
    public static final int TYPE_MOVIES_COMING_SOON = 1;
    public static final int TYPE_MOVIES_IN_THEATERS_RATING = 2;
    public static final int TYPE_MOVIES_COMING_SOON_POPULAR = 3;
    public static final int TYPE_MOVIES_DISCOVER = 4;
    public static final int TYPE_MOVIES_ON_TV = 5;
    public static final int TYPE_MOVIES_LATEST_RATINGS = 6;
    public static final int TYPE_MOVIES_WATCHLIST = 7;
    public static final int TYPE_MOVIES_LIST = 8;
    public static final int TYPE_MOVIES_POPULAR = 9;
    public static final int TYPE_MOVIES_IN_THEATERS_THIS_WEEK = 10;
    public static final int TYPE_MOVIES_UNKNOWN = 11;

    /**
     * One span is shared by every title update, and onUpdateTitle changes its alpha before
     * attaching it again.
     */
    private final AlphaForegroundColorSpan mAlphaNameSpan = new AlphaForegroundColorSpan(Color.WHITE);
    private MoviePagerAdapter mMovieAdapter;
    @BindView(R.id.movie_pager)
    ViewPager mPager;
    @BindView(R.id.movie_shadow)
    View mShadow;
    @BindView(R.id.movie_sneakpeek_view)
    MovieSneakPeekView mMovieSneakPeekView;
    @BindView(R.id.movie_sneakpeek_container)
    SwipeBackLayout mSneakPeekContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Status bar tint whose alpha follows the toolbar background, so the two always fade together.
     */
    private com.readystatesoftware.systembartint.SystemBarTintManager mSystemBarTintManager;
    private Drawable mToolbarBackground;
    private com.google.android.gms.appindexing.Action mAppIndexingAction;
    private Movie mMovie;
    /**
     * Top system inset, recorded by the insets listener and returned by getInsetTop. It stays 0
     * until insets have been dispatched.
     */
    private int mInsetTop;
    private MovieList mMovies;
    private int mPosition;
    private int mListType;
    private String mGenre;
    /**
     * Number of the last page requested. It is raised before each request, so the first fetch from
     * page 0 asks for page 1.
     */
    private int mPage;
    /**
     * Stops a second request while one is in flight. It is cleared by addMoreMovies or by either
     * branch of the list callback.
     */
    private boolean mIsLoading = false;
    @BindView(R.id.movie_sneakpeek_shadow)
    View mSneakPeekShadow;
    /**
     * Only used for TYPE_MOVIES_ON_TV, where it is rewritten as yyyy-MM-dd before each request.
     */
    private String mDate;
    private String mWatchlistSortBy;
    private String mWatchlistFilter;
    /**
     * Movie that the open rating dialog is about. onAddToList and onRate set it, and the two
     * rating callbacks clear it once they have used it.
     */
    private Movie mCurrentMovie;
    /**
     * An empty value selects the current user's own watchlist endpoint instead of another user's.
     */
    private String mUserId;

    /**
     * Without a "list_type" extra, the activity treats this movie as a single page and never loads
     * more.
     */
    public static Intent createSingleMovieIntent(Context context, Movie movie) {
        return new Intent(context, MovieActivity.class).putExtra("movie", movie);
    }

    /**
     * "page" is the last page already loaded, and the next fetch asks for page + 1. "position"
     * indexes into movies and picks the first page shown.
     */
    public static Intent createMovieListIntent(Context context, MovieList movies, int position, int page, int listType, String genre, String date, String userId, String watchlistSortBy, String watchlistFilter) {
        return new Intent(context, MovieActivity.class)
                .putExtra("movies", movies)
                .putExtra("position", position)
                .putExtra("list_type", listType)
                .putExtra("page", page)
                .putExtra("genre", genre)
                .putExtra("date", date)
                .putExtra("user_id", userId)
                .putExtra("watchlist_sort_by", watchlistSortBy)
                .putExtra("watchlist_filter", watchlistFilter);
    }

    /**
     * The comment id is passed as a string and parsed to an int in onCreate, which then opens
     * SingleCommentActivity on top of this movie.
     */
    public static Intent createSingleMovieIntent(Context context, Movie movie, String commentId) {
        return new Intent(context, MovieActivity.class).putExtra("comment", commentId).putExtra("movie", movie);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the top. The close paths use the matching anim_slide_down_out.
        overridePendingTransition(R.anim.anim_slide_down_in, 0);
        setContentView(R.layout.activity_movie);
        ButterKnife.bind(this);

        // Kept before updateActionBarTransparency runs below, because that method sets the alpha
        // on this drawable.
        mToolbarBackground = mToolbar.getBackground();

        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_close);
        setSupportActionBar(mToolbar);

        // Pushes the toolbar below the status bar by the top inset and saves that inset for
        // getInsetTop. Consuming the insets stops them from being applied again further down the
        // view tree.
        ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolbar.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                mToolbar.setLayoutParams(params);
                mInsetTop = insets.getSystemWindowInsetTop();
                return insets.consumeSystemWindowInsets();
            }
        });

        mSystemBarTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        mSystemBarTintManager.setStatusBarTintEnabled(true);
        mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(R.color.primary_dark_color));
        // The status bar tint starts fully transparent, matching the toolbar alpha of 0 set next.
        mSystemBarTintManager.setStatusBarAlpha(0.f);

        updateActionBarTransparency(0.f);

        // Dragging the panel from its top edge dismisses only the panel and does not finish the
        // activity. It starts pushed down by one screen height, the same offset displaySneakPeek
        // animates back to.
        mSneakPeekContainer.setFinishActivity(false);
        mSneakPeekContainer.setScrollChild(mMovieSneakPeekView.getScrollView());
        mSneakPeekContainer.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mSneakPeekContainer.setOnSwipeBackListener(this);
        mSneakPeekContainer.setTranslationY(ViewUtils.getScreenHeight(this));

        mMovieSneakPeekView.setCallback(this);

        if (getIntent() != null) {
            mMovie = getIntent().getParcelableExtra("movie");
            mMovies = getIntent().getParcelableExtra("movies");
            mPosition = getIntent().getIntExtra("position", 0);
            // The remaining extras fall back to defaults when absent: list type -1, empty genre,
            // date and user id, sort "date_added_desc", filter "all" and page 0.
            mListType = getIntent().getExtras().getInt("list_type", -1);
            mGenre = getIntent().getExtras().getString("genre", "");
            mDate = getIntent().getExtras().getString("date", "");
            mWatchlistSortBy = getIntent().getExtras().getString("watchlist_sort_by", "date_added_desc");
            mWatchlistFilter = getIntent().getExtras().getString("watchlist_filter", "all");
            mUserId = getIntent().getExtras().getString("user_id", "");
            mPage = getIntent().getExtras().getInt("page", 0);
            String commentId = getIntent().getExtras().getString("comment", null);
            if (commentId != null) {
                startActivity(SingleCommentActivity.createIntent(getApplicationContext(), mMovie, Integer.parseInt(commentId), false));
            }
        }

        // A list takes precedence over a single movie. With neither, the activity finishes, and
        // the return stops the pager setup from running without an adapter.
        if (mMovies != null) {
            mMovieAdapter = new MoviePagerAdapter(getSupportFragmentManager(), mMovies);
        } else if (mMovie != null) {
            mMovieAdapter = new MoviePagerAdapter(getSupportFragmentManager(), mMovie);
        } else {
            supportFinishAfterTransition();
            return;
        }

        mPager.setAdapter(mMovieAdapter);
        // Keeps one page built on each side of the current page.
        mPager.setOffscreenPageLimit(1);
        mPager.addOnPageChangeListener(this);
        mPager.setCurrentItem(mPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so events from the page fragments reach this activity
        // only while it is in the foreground. onPause unregisters before calling super.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home case first lets the current page close an expanded poster and stops there if it
        // did. Otherwise it opens the main screen when this activity is the task root, and
        // finishes with the transition otherwise.
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is null when the adapter has not registered a fragment for the current
                // position.
                MovieFragment fragment = (MovieFragment) mMovieAdapter.getRegisteredFragment(mPager.getCurrentItem());
                if (fragment != null) {
                    if (fragment.closePoster()) {
                        return true;
                    }
                }

                if (isTaskRoot()) {
                    startActivity(MainActivity.createIntentNoSplash(MovieActivity.this));
                } else {
                    supportFinishAfterTransition();
                }
                overridePendingTransition(0, R.anim.anim_slide_down_out);
                return true;
            case R.id.menu_share:
                // A single movie is shared before the list. Only movies without a TV showtime are
                // tracked as shares. The page's movie, once loaded, is the one shared.
                MovieFragment shown = (MovieFragment) mMovieAdapter.getRegisteredFragment(mPager.getCurrentItem());
                Movie page = shown != null ? shown.getMovie() : null;
                if (mMovie != null) {
                    if (mMovie.tvShowtime == null) {
                        ((IxbetixApp)getApplicationContext()).trackEvent(getString(R.string.event_cat_movies),
                                getString(R.string.event_action_movies_shared), String.valueOf(mMovie.id));
                        ShareUtils.share(MovieActivity.this, page != null ? page : mMovie);
                    } else {
                        ShareUtils.shareTVShowtime(MovieActivity.this, mMovie);
                    }
                } else if (mMovies != null && mMovies.movies != null && !mMovies.movies.isEmpty()) {
                    // addMoreMovies reassigns mMovies from the adapter, so the pager position
                    // indexes this same list.
                    Movie movie = mMovies.movies.get(mPager.getCurrentItem());
                    if (movie.tvShowtime == null) {
                        ((IxbetixApp)getApplicationContext()).trackEvent(getString(R.string.event_cat_movies),
                                getString(R.string.event_action_movies_shared), String.valueOf(movie.id));
                        ShareUtils.share(MovieActivity.this, page != null ? page : movie);
                    } else {
                        ShareUtils.shareTVShowtime(MovieActivity.this, movie);
                    }
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the sneak-peek panel, then an expanded poster, and only then leaves
        // the screen.
        if (mSneakPeekContainer.isShown()) {
            displaySneakPeek(false);
            return;
        }

        MovieFragment fragment = (MovieFragment) mMovieAdapter.getRegisteredFragment(mPager.getCurrentItem());
        if (fragment != null) {
            if (fragment.closePoster()) {
                return;
            }
        }

        super.onBackPressed();
        overridePendingTransition(0, R.anim.anim_slide_down_out);
        // Runs after the default back handling. When this activity was the task root, it starts
        // the main screen.
        if (isTaskRoot()) {
            startActivity(MainActivity.createIntentNoSplash(MovieActivity.this));
        }
    }

    public int getInsetTop() {
        return mInsetTop;
    }

    /**
     * Maps a 0 to 1 fraction onto the drawable's 0 to 255 alpha, so 0.5 becomes 127. mutate()
     * gives this drawable its own state, so the change does not reach other drawables loaded from
     * the same resource.
     */
    private void updateActionBarTransparency(float scrollPosition) {
        mToolbarBackground.mutate().setAlpha((int) (255 * scrollPosition));
    }

    /**
     * Builds a new SpannableString each time with the shared span covering the whole title. At
     * alpha 0 the title is invisible.
     */
    private void onUpdateTitle(String title, float scrollPosition) {
        SpannableString s = new SpannableString(title);
        mAlphaNameSpan.setAlpha(scrollPosition);
        s.setSpan(mAlphaNameSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolbar.setTitle(s);
    }

    /**
     * A null body only ends loading. Otherwise both in-theaters types split the same "intheaters"
     * results: the general list drops movies released this week, and the this-week list keeps only
     * those.
     */
    private void addMoreMovies(MovieList movies) {
        if (movies == null) {
            mIsLoading = false;
            return;
        }

        if (mListType == TYPE_MOVIES_IN_THEATERS) {
            Iterator<Movie> iter = movies.movies.iterator();
            while (iter.hasNext()) {
                Movie m = iter.next();
                if (m.releasedThisWeek()) {
                    iter.remove();
                }
            }
        }

        if (mListType == TYPE_MOVIES_IN_THEATERS_THIS_WEEK) {
            Iterator<Movie> iter = movies.movies.iterator();
            while (iter.hasNext()) {
                Movie m = iter.next();
                if (!m.releasedThisWeek()) {
                    iter.remove();
                }
            }
        }

        // With an adapter, the new movies are appended and mMovies is replaced by the combined
        // list. Without one, the response becomes the whole list and the pager is set up here,
        // keeping two pages on each side.
        if (mMovieAdapter != null) {
            mMovies = mMovieAdapter.addNewMovies(movies);
            mMovieAdapter.notifyDataSetChanged();
        } else {
            mMovies = movies;
            mMovieAdapter = new MoviePagerAdapter(getSupportFragmentManager(), mMovies);
            mPager.setAdapter(mMovieAdapter);
            mPager.setOffscreenPageLimit(2);
            mPager.addOnPageChangeListener(MovieActivity.this);
        }
        mIsLoading = false;
    }

    /**
     * Both directions animate for 200 ms. Showing makes the views visible at the start, and hiding
     * sets them GONE only at the end, so they stay visible while sliding out. GONE is also what
     * makes isShown() false for onBackPressed.
     */
    private void displaySneakPeek(boolean show) {
        if (show) {
            mSneakPeekShadow.animate().alpha(1f).setDuration(200).setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
                @Override
                public void run() {
                    mSneakPeekShadow.setVisibility(View.VISIBLE);
                }
            });

            mSneakPeekContainer.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
                @Override
                public void run() {
                    mSneakPeekContainer.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mSneakPeekShadow.animate().alpha(0f).setDuration(200).setInterpolator(new AccelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mSneakPeekShadow.setVisibility(View.GONE);
                }
            });

            // Slides back down by the screen height, the same offset the container was given in
            // onCreate.
            mSneakPeekContainer.animate().translationY(ViewUtils.getScreenHeight(this)).setDuration(200).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mSneakPeekContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Each outcome removes the call from mCurrentCalls. An invalid response or a failure clears
     * mIsLoading without adding movies, so reaching the last page again sends a new request.
     */
    private Callback<MovieList> onMoviesCallback() {
        return new Callback<MovieList>() {
            @Override
            public void onResponse(Call<MovieList> call, Response<MovieList> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    addMoreMovies(response.body());
                } else {
                    mIsLoading = false;
                }
            }

            @Override
            public void onFailure(Call<MovieList> call, Throwable t) {
                mCurrentCalls.remove(call);
                mIsLoading = false;
            }
        };
    }

    /**
     * A successful response changes nothing here. Invalid responses and failures show an error
     * message anchored on the sneak-peek view.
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * A newly selected page starts with a transparent toolbar and status bar and an empty title
     * until its fragment reports a scroll. More movies are fetched only on the last index, for
     * example position 19 of 20 movies, raising mPage from 0 to 1.
     */
    @Override
    public void onPageSelected(int position) {
        updateActionBarTransparency(0.f);
        mSystemBarTintManager.setStatusBarAlpha(0.f);
        onUpdateTitle("", 0.f);

        if (mMovies != null) {
            if (mMovies.movies != null) {
                if (position == mMovies.movies.size() - 1) {
                    // The in-theaters list may fetch while still on page 0 even when hasMore() is
                    // false. After that, hasMore() alone decides.
                    if ((mMovies.hasMore() || (mListType == TYPE_MOVIES_IN_THEATERS && mPage == 0)) && !mIsLoading) {
                        mPage += 1;
                        mIsLoading = true;

                        switch (mListType) {
                            case TYPE_MOVIES_IN_THEATERS:
                            case TYPE_MOVIES_IN_THEATERS_THIS_WEEK:
                                // The in-theaters list and the this-week list send the same
                                // request, and addMoreMovies filters the result differently for
                                // each.
                                mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieList(mPage, DEFAULT_SIZE, "intheaters", null, null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
                                break;
                            case TYPE_MOVIES_COMING_SOON:
                                mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieList(mPage, DEFAULT_SIZE, "comingsoon", null, null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
                                break;
                            case TYPE_MOVIES_IN_THEATERS_RATING:
                                mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieList(mPage, DEFAULT_SIZE, "intheaters", "rating", null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
                                break;
                            case TYPE_MOVIES_COMING_SOON_POPULAR:
                                mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieList(mPage, DEFAULT_SIZE, "popular", null, null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
                                break;
                            case TYPE_MOVIES_POPULAR:
                                mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieList(mPage, DEFAULT_SIZE, mWatchlistFilter, "popular", null, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
                                break;
                            case TYPE_MOVIES_DISCOVER:
                                mCurrentCalls.add(getIxbetixApi().getMovieRequest().getDiscover(mPage, DEFAULT_SIZE, mGenre, "original_title,covers,directors,actors,user,rating", onMoviesCallback()));
                                break;
                            case TYPE_MOVIES_ON_TV:
                                // The date is parsed and formatted again with the same pattern. If
                                // it does not parse, the stack trace is printed and the request
                                // still goes out with the string unchanged.
                                try {
                                    Calendar calendar = Calendar.getInstance();
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
                                    calendar.setTime(dateFormat.parse(mDate));
                                    mDate = dateFormat.format(calendar.getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                mCurrentCalls.add(getIxbetixApi().getTvRequest().getMoviesOnTv(mPage, null, mDate, null, null, "original_title,covers,user,directors,actors,rating,genres", onMoviesCallback()));
                                break;
                            case TYPE_MOVIES_LATEST_RATINGS:
                                mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserMovies(mUserId, "rating", mPage, DEFAULT_SIZE, "original_title,covers,release_date,rating", "data_added", null, onMoviesCallback()));
                                break;
                            case TYPE_MOVIES_WATCHLIST:
                                if (TextUtils.isEmpty(mUserId)) {
                                    // The watchlist endpoints take an offset rather than a page
                                    // number, so mPage 1 becomes offset 20.
                                    mCurrentCalls.add(getIxbetixApi().getUserRequest().getWatchlist(mPage * DEFAULT_SIZE, DEFAULT_SIZE, mWatchlistFilter, mWatchlistSortBy, "original_title,directors,genres,feelings,rating", onMoviesCallback()));
                                } else {
                                    mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserWatchlist(mUserId, mPage * DEFAULT_SIZE, DEFAULT_SIZE, mWatchlistFilter, mWatchlistSortBy, "original_title,directors,genres,feelings,rating", onMoviesCallback()));
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Applies the fraction reported by a fragment to the toolbar alpha and the status bar alpha. A
     * null title leaves the current title in place.
     */
    @Override
    public void onScroll(String title, float scrollPercent) {
        updateActionBarTransparency(scrollPercent);
        mSystemBarTintManager.setStatusBarAlpha(scrollPercent);
        if (title != null) {
            onUpdateTitle(title, scrollPercent);
        }
    }

    @Override
    public void onSwipePositionChanged(float fractionAnchor) {
        // The action bar shows only while the drag fraction is exactly 0. The shadow is visible
        // only strictly between 0 and 1, and its alpha is 1 minus the fraction, so 0.25 gives
        // 0.75.
        if (fractionAnchor == 0f) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
        if (fractionAnchor > 0f && fractionAnchor < 1f) {
            mShadow.setVisibility(View.VISIBLE);
        } else {
            mShadow.setVisibility(View.GONE);
        }
        mShadow.setAlpha(1f - fractionAnchor);
    }

    @Override
    public void startAppIndexing(com.google.android.gms.appindexing.Action action) {
        // The action is stored before the no-argument overload runs, and getAppIndexingAction
        // returns it.
        mAppIndexingAction = action;
        startAppIndexing();
    }

    @Override
    public com.google.android.gms.appindexing.Action getAppIndexingAction() {
        return mAppIndexingAction;
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        if (mSneakPeekShadow != null) {
            // Fades the shadow behind the sneak-peek panel as it is dragged across the screen.
            mSneakPeekShadow.setAlpha(1f - fractionScreen);
        }
    }

    @Override
    public void onCloseFrame() {
        displaySneakPeek(false);
    }

    @Override
    public void onDisplayShowtimes(Movie item) {
        startActivity(MovieShowtimesActivity.createIntent(getApplicationContext(), item));
    }

    @Override
    public void onDisplayTrailer(Movie item) {
        startActivity(IxbetixPlayerActivity.createTrailerIntent(getApplicationContext(), item));
    }

    @Override
    public void onAddToList(Movie item) {
        // The dialog opens with "no_emotion" selected and reports back through
        // onUpdateUnseenRating. Both dialogs use the same tag.
        mCurrentMovie = item;
        WatchlistRatingDialogFragment dialogFragment = WatchlistRatingDialogFragment.newInstance(item, "no_emotion", true, false);
        dialogFragment.setCancelable(true);
        dialogFragment.setCallback(MovieActivity.this);
        dialogFragment.show(getSupportFragmentManager(), "fragment_dialog_rate");
    }

    @Override
    public void onRate(Movie item) {
        mCurrentMovie = item;
        // Opens with the movie's current user rating and reports back through onUpdateSeenRating.
        MovieRatingDialogFragment dialogFragment = MovieRatingDialogFragment.newInstance(item, item.getUserRating(), true, false);
        dialogFragment.setCancelable(true);
        dialogFragment.setCallback(MovieActivity.this);
        dialogFragment.show(getSupportFragmentManager(), "fragment_dialog_rate");
    }

    @Override
    public void shareShowTime(Movie item, Theater theater, Showtime showtime) {
        try {
            // A failure to share is logged and does not propagate.
            ShareUtils.shareTheaterShowTime(this, item, theater, showtime);
        } catch (Exception e) {
            Log.e("MainActivty", "Unable to share showtime", e);
        }
    }

    @Override
    public void onUpdateSeenRating(float rating, Emotion emotion, String comment) {
        // Updates only the local movie object and sends no request here. The emotion is optional.
        // Clearing mCurrentMovie makes any further callback a no-op until a dialog is opened
        // again.
        if (mCurrentMovie != null) {
            if (emotion != null) {
                mCurrentMovie.setMovieSeenUserEmotion(emotion.name);
            }
            mCurrentMovie.setUserRating(rating);
            mCurrentMovie.setSeenComment(comment);
            mCurrentMovie = null;
        }
    }

    @Override
    public void onUpdateUnseenRating(boolean doShare, String name, String comment, boolean isWatchlistPrivate) {
        if (mCurrentMovie != null) {
            // The emotion name from the dialog is resolved through the API's emotion provider. The
            // other parameters are not used here.
            Emotion emotion = getIxbetixApi().getEmotionProvider().getEmotion(name);
            // Without a known emotion the unseen rating is removed instead of set
            if (emotion != null) {
                mCurrentCalls.add(getIxbetixApi().getMovieRequest().setMovieRating(mCurrentMovie.id, "unseen", null, emotion.id, comment, onUpdateUnseenRatingCallback()));
            } else {
                mCurrentCalls.add(getIxbetixApi().getMovieRequest().deleteMovieRating(mCurrentMovie.id, "unseen", onUpdateUnseenRatingCallback()));
            }
            mCurrentMovie = null;
        }
    }

    @Subscribe
    public void onOpenCelebrity(CelebrityClickEvent event) {
        Celebrity celebrity = event.celebrity;

        // A click without a celebrity opens the full celebrity list instead of one person.
        if (celebrity == null) {
            startActivity(CelebritiesActivity.createCelebritiesIntent(MovieActivity.this, null));
            return;
        }

        startActivity(CelebrityActivity.createIntent(MovieActivity.this, celebrity));
    }

    @Subscribe
    public void onOpenMovie(OpenMovieEvent event) {
        Movie movie = event.movie;
        // Opens the tapped movie inside a new list made of the current page's related movies,
        // typed UNKNOWN so that it does not page. Nothing happens when there is no current
        // fragment, no movie or no related list. If the movie is not in the list, indexOf gives
        // -1, which ViewPager clamps to the first page.
        MovieFragment fragment = (MovieFragment) mMovieAdapter.getRegisteredFragment(mPager.getCurrentItem());
        if (fragment != null) {
            List<Movie> relatedMovies = fragment.getRelatedMovies();

            if (movie != null) {
                if (relatedMovies != null) {
                    MovieList movies = new MovieList();
                    movies.movies = relatedMovies;
                    startActivity(createMovieListIntent(this, movies, relatedMovies.indexOf(movie), 0, TYPE_MOVIES_UNKNOWN, null, null, null, null, null));
                }
            }
        }
    }

    @Subscribe
    public void onOpenSneakPeek(DisplaySneakPeekEvent event) {
        // Loads the chosen movie into the panel, together with the location field inherited from
        // the base activity, before sliding the panel into view.
        mMovieSneakPeekView.setMovie(event.movie, mLocation);
        displaySneakPeek(true);
    }

    @Subscribe
    public void onOpenUserProfile(UserSelectedEvent event) {
        startActivity(ProfileActivity.createIntent(this, event.user));
    }

    @Subscribe
    public void onOpenCollection(CollectionClickEvent event) {
        startActivity(CollectionActivity.newIntent(this, event.collection));
    }

}
