/*
 * Shows a paged watchlist, either the signed-in user's or that of a user passed in the intent,
 * under a parallax cover header. onCreate sets up the toolbar, adapter and header and, when there
 * is a user to show, calls fetchMovies. Each request asks for the page at offset mPage times the
 * page size, and its callback merges the result into mMovieList and the adapter. The scroll
 * listener both loads the next page and computes the ratio that fades the header out and the
 * toolbar and status bar in. A filter result or a watchlist change event resets paging to page 0,
 * and mRequestId makes callbacks from older requests drop their responses.
 */
package com.ixbetix.movie.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixbetix.IxbetixApp;
import com.ixbetix.ImageLoader;
import com.ixbetix.R;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.user.User;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.events.WatchlistChangedEvent;
import com.ixbetix.generic.transform.PaletteGradientTransformation;
import com.ixbetix.generic.utils.AlphaForegroundColorSpan;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.home.SplashActivity;
import com.ixbetix.movie.listeners.MovieClickListener;
import com.ixbetix.movie.ui.adapters.MovieSectionAdapter;
import com.ixbetix.user.WatchlistFilterActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchlistActivity extends GenericActionBarActivity implements MovieClickListener {

	/**
	 * Page size, used both as the count per request and as the offset step, so page 2 starts at
	 * offset 40; it is also given to the scroll listener.
	 */
	private static final int WATCHLIST_COUNT = 20;

	private final AlphaForegroundColorSpan mAlphaNameSpan = new AlphaForegroundColorSpan(0xffffffff);

	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.recycler_list) RecyclerView mWatchlistContainer;
	@BindView(R.id.layout_include_loading) View mListLoading;
	@BindView(R.id.no_notif_view) LinearLayout mEmptyLayout;
	@BindView(R.id.header_movie_list_root) FrameLayout mHeaderRoot;
	@BindView(R.id.collection_cover) ImageView mCover;
	@BindView(R.id.collection_title) TextView mTitle;
	@BindView(R.id.fab_filter) FloatingActionButton mFabFilter;
	@BindView(R.id.empty_text) TextView mEmptyText;

	private User mUser;
	/**
	 * Movies of every page loaded so far. It is null until a non-empty page arrives and again
	 * after each reset, which is how the callback tells a first load from a later one.
	 */
	private MovieList mMovieList;

	private int mPage = 0;
	/**
	 * Incremented on each reset. A callback keeps the value it had when created and ignores its
	 * response if the value has changed since.
	 */
	private int mRequestId = 0;
	private String mSortBy = "date_added_desc";
	private String mFilter = "all";

	private MovieSectionAdapter mAdapter;

	/**
	 * Cover height in pixels, the scroll distance over which the header fades out completely.
	 */
	private int mTranslationSize;

	private com.readystatesoftware.systembartint.SystemBarTintManager mSystemBarTintManager;
	private String mTitleText = "";
	private Drawable mToolbarBackground;

	public static Intent createIntent(Context context, User user) {
		return new Intent(context, WatchlistActivity.class).putExtra("user", user);
	}

	public static Intent createFilteredWatchlist(Context context, User user, String filter) {
		return new Intent(context, WatchlistActivity.class).putExtra("user", user).putExtra("watchlist_filter", filter);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.anim_slide_right_in, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchlist);

		ButterKnife.bind(this);

		User currentUser = getIxbetixApi().getUser();
		// Both factories always put the user extra, so getExtras() returns a bundle; the filter
		// falls back to "all" when createIntent was used.
		mUser = getIntent().getExtras().getParcelable("user");
		mFilter = getIntent().getExtras().getString("watchlist_filter", "all");
		mTranslationSize = getResources().getDimensionPixelSize(R.dimen.collection_cover_height);

		// The viewer is the owner when no user was passed, or when the passed user's id matches
		// the signed-in user's, ignoring case. A passed user with nobody signed in is never the
		// owner.
		boolean isOwner = true;
		if (mUser != null && (currentUser == null || !currentUser.id.equalsIgnoreCase(mUser.id))) {
			isOwner = false;
		}

		// The background is mutated so that changing its alpha on scroll affects only this
		// toolbar.
		mToolbarBackground = mToolbar.getBackground().mutate();
		mToolbar.setTitle("");
		mToolbar.setNavigationIcon(R.drawable.ic_home_up);
		setSupportActionBar(mToolbar);

		ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {
			@Override public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
				CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mToolbar.getLayoutParams();
				// Moves the toolbar below the status bar by the top inset, then consumes the
				// insets.
				lp.topMargin = insets.getSystemWindowInsetTop();
				mToolbar.setLayoutParams(lp);

				return insets.consumeSystemWindowInsets();
			}
		});

		//====> Activity headers prepare
		mSystemBarTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
		mSystemBarTintManager.setStatusBarTintEnabled(true);
		mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(R.color.primary_dark_color));
		mSystemBarTintManager.setStatusBarAlpha((float)0);

		updateActionBarTransparency(0f);
		onUpdateTitle(getString(isOwner ? R.string.menu_watchlist : R.string.profile_his_watchlist), 0f);

		mWatchlistContainer.setNestedScrollingEnabled(true);
		mWatchlistContainer.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new MovieSectionAdapter(new ArrayList<Movie>());
		mAdapter.setCallback(this);

		mWatchlistContainer.setAdapter(mAdapter);
		mWatchlistContainer.addOnScrollListener(mScrollListener);

		setupHeader(isOwner, currentUser);

		// With neither a signed-in user nor a passed user there is nothing to request, so the
		// empty layout offers the connect button instead.
		if (currentUser != null || mUser != null) {
			mWatchlistContainer.setVisibility(View.VISIBLE);
			fetchMovies();
		} else {
			setupEmptyLayout(false);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mWatchlistContainer.setVisibility(View.GONE);
		}

		((IxbetixApp) this.getApplication()).trackScreen("/a-voir");
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// WATCHLIST_FILTER_REQUEST is the request code used by onFilterWatchlist, and the two must stay equal. Clearing
		// the page, the list and the adapter restarts paging from offset 0 with the new filter and
		// sort.
		if (requestCode == WatchlistFilterActivity.WATCHLIST_FILTER_REQUEST && resultCode == RESULT_OK) {
			mPage = 0;
			// Makes callbacks still in flight for the old filter ignore their pages, so they are
			// not mixed into the new list.
			mRequestId++;
			mFilter = data.getExtras().getString("filter", "all");
			mSortBy = data.getExtras().getString("sort_by", "date_added_desc");
			mMovieList = null;

			mListLoading.setVisibility(View.VISIBLE);
			mAdapter.clearMovies();
			mAdapter.notifyDataSetChanged();
			fetchMovies();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected void onResume() {
		super.onResume();
		// Registered only while resumed, so change events posted while another screen is in front
		// are not received.
		EventBus.getDefault().register(this);
	}

	@Override protected void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override protected void onDestroy() {
		mWatchlistContainer.setAdapter(null);
		mWatchlistContainer.removeOnScrollListener(mScrollListener);

		super.onDestroy();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				supportFinishAfterTransition();
				overridePendingTransition(0, R.anim.anim_slide_right_out);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.anim_slide_right_out);
	}

	private void fetchMovies() {
		if (mUser == null) {
			// Without a passed user the signed-in user's own watchlist is requested; otherwise the
			// passed user's watchlist is requested by id. For example, page 1 asks for 20 movies
			// from offset 20.
			mCurrentCalls.add(getIxbetixApi().getUserRequest().getWatchlist(mPage * WATCHLIST_COUNT, WATCHLIST_COUNT, mFilter, mSortBy,
					"original_title,directors,genres,feelings,rating", onWatchlistCallback()));
		} else {
			mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserWatchlist(mUser.id, mPage * WATCHLIST_COUNT, WATCHLIST_COUNT, mFilter, mSortBy,
					"original_title,directors,genres,feelings,rating", onWatchlistCallback()));
		}
	}

	private Callback<MovieList> onWatchlistCallback() {
		final int requestId = mRequestId;
		return new Callback<MovieList>() {
			@Override public void onResponse(Call<MovieList> call, Response<MovieList> response) {
				// The call is removed from mCurrentCalls before the stale check, so ignored calls
				// are removed too.
				mCurrentCalls.remove(call);
				if (requestId != mRequestId) return;
				mListLoading.setVisibility(View.GONE);
				mEmptyText.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);

				// A page-0 response replaces everything shown. This is where a reset from
				// onWatchlistChanged, which does not clear the adapter itself, finally empties it.
				if (mPage == 0) {
					mMovieList = null;
					mAdapter.clearMovies();
					mAdapter.notifyDataSetChanged();
				}

				if (GeneralUtils.isValidResponse(response) && response.body().movies != null && !response.body().movies.isEmpty()) {
					final MovieList list = response.body();

					// The first non-empty page becomes the list, and later pages append their
					// movies and copy the server's count and offset.
					if (mMovieList == null || mMovieList.movies == null || mMovieList.movies.isEmpty()) {
						mMovieList = list;
					} else {
						mMovieList.count = list.count;
						mMovieList.offset = list.offset;
						mMovieList.movies.addAll(list.movies);
					}

					// Clearing the loading flag lets the scroll listener request the next page,
					// and hasMore decides whether it will.
					mScrollListener.setHasMore(list.hasMore());
					mScrollListener.setLoading(false);

					mAdapter.addMovies(list.movies);
					mAdapter.setTotal(list.total);
					mAdapter.notifyDataSetChanged();
				} else if (response != null && !GeneralUtils.isValidResponse(response) && mMovieList == null) {
					mEmptyText.setText(getErrorMessage(response.code(), 0));
					mEmptyText.setVisibility(View.VISIBLE);
				} else if (mMovieList != null && !GeneralUtils.isValidResponse(response)) {
					mPage = mPage - 1;
					mScrollListener.setLoading(false);
				} else if (mMovieList == null) {
					setupEmptyLayout(true);
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override public void onFailure(Call<MovieList> call, Throwable t) {
				mCurrentCalls.remove(call);
				if (requestId != mRequestId) return;
				mListLoading.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);

				// This is the same rollback as for an error on a later page, and a failed page 0
				// leaves mPage at 0.
				if (mPage > 0) {
					mPage = mPage - 1;
					mScrollListener.setLoading(false);
				}
				if (mMovieList == null) {
					mEmptyText.setText(getErrorMessage(0, 0));
					mEmptyText.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private final EndlessScrollListener mScrollListener = new EndlessScrollListener(WATCHLIST_COUNT) {
		@Override public void onLoadMore() {
			mPage = mPage + 1;
			fetchMovies();
			mScrollListener.setLoading(true);
		}

		@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			final int translationY = recyclerView.computeVerticalScrollOffset();

			onListScroll(translationY);

			// Moving the header up by 70% of the scroll gives a parallax effect: 100 px of scroll
			// moves it 70 px.
			mHeaderRoot.setTranslationY(translationY * -0.7f);

			// Example with a 300 px cover: an offset of 150 gives a ratio of 0.5, an image alpha
			// of 255 - 127 = 128 and a title alpha of 0.5. From 300 px on, the cover and title are
			// fully transparent.
			float ratio = Math.min((float) Math.abs(translationY) / mTranslationSize, 1f);
			int alpha = 255 - (int) (255f * ratio);
			mTitle.setAlpha(1 - ratio);
			mCover.setImageAlpha(alpha);
		}
	};

	private void updateActionBarTransparency(float ratio) {
		mToolbarBackground.mutate().setAlpha((int) (255f * ratio));
	}

	private void onUpdateTitle(String title, float ratio) {
		SpannableString ssb = new SpannableString(title);

		//====> Set the alpha on the span
		mAlphaNameSpan.setAlpha(ratio);

		ssb.setSpan(mAlphaNameSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mToolbar.setTitle(ssb);
	}

	/**
	 * Will be called when an on scroll on the list view occur.
	 */
	private void onListScroll(int dY) {
		// This is the same ratio as in the scroll listener, used in reverse, so the toolbar
		// background and status bar tint become opaque as the cover scrolls away.
		final float ratio = Math.min((float) Math.abs(dY) / mTranslationSize, 1f);
		updateActionBarTransparency(ratio);

		mSystemBarTintManager.setStatusBarAlpha(ratio);

		if (!TextUtils.isEmpty(mTitleText))
			onUpdateTitle(mTitleText, ratio);
	}

	/**
	 * Will set header data
	 */
	private void setupHeader(boolean isOwner, User currentUser) {
		String coverUrl;

		// The cover is chosen in this order: a fixed default when there is no signed-in user or no
		// last wanted movie (id 0 counts as none), then that movie's first cover file, then an
		// image built from its id. The signed-in user's movie is used even for another user's
		// watchlist.
		if (currentUser == null || currentUser.lastMovieWantWatch == null || currentUser.lastMovieWantWatch.id == 0) {
			coverUrl = getIxbetixApi().getImageBuilder().getMovieCoverUrl("star-wars-le-reveil-de-la-force-226947_54d5812dc1a3c.jpg", 600);
		} else if (currentUser.lastMovieWantWatch.covers != null && !currentUser.lastMovieWantWatch.covers.isEmpty()) {
			coverUrl = getIxbetixApi().getImageBuilder().getMovieCoverUrl(currentUser.lastMovieWantWatch.covers.get(0).file, 600);
		} else {
			coverUrl = getIxbetixApi().getImageBuilder().getMovieImageUrl(600, currentUser.lastMovieWantWatch.id);
		}

		ImageLoader.with(this).load(coverUrl)
				.transform(new CenterCrop(), new PaletteGradientTransformation(coverUrl))
				.placeholder(R.drawable.default_cover).error(R.drawable.default_cover).into(mCover);

		mTitleText = getString(isOwner ? R.string.menu_watchlist : R.string.profile_his_watchlist);
		mTitle.setText(mTitleText);
		mToolbar.setTitle(mTitleText);
	}

	private void setupEmptyLayout(boolean hasFriends) {
		mListLoading.setVisibility(View.GONE);

		ImageView icon = (ImageView) findViewById(R.id.empty_layout_icon);
		TextView title = (TextView) findViewById(R.id.title_empty_template);
		TextView text = (TextView) findViewById(R.id.text_empty_template);
		Button button = (Button) findViewById(R.id.button_classic_connect);
		Button buttonFriends = (Button) findViewById(R.id.button_find_friends);

		buttonFriends.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_watchlist_light, 0, 0, 0);

		// With hasFriends false only the connect button shows, and with true only the discover
		// button shows.
		button.setVisibility(hasFriends ? View.GONE : View.VISIBLE);
		buttonFriends.setVisibility(hasFriends ? View.VISIBLE : View.GONE);
		buttonFriends.setText(getString(R.string.empty_watchlist_button));
		icon.setImageResource(R.drawable.ic_watchlist_tips);

		User currentUser = getIxbetixApi().getUser();
		title.setText(mUser == null || (currentUser != null && currentUser.id.equalsIgnoreCase(mUser.id)) ? R.string.menu_watchlist : R.string.profile_his_watchlist);
		text.setText(getString(R.string.empty_watchlist));

		// The filter button is hidden only for the unfiltered list, so an empty filtered result
		// still lets the user change the filter.
		if (mFilter.equals("all"))
			mFabFilter.hide();
	}

	/**
	 * Movie Click Listener implementation
	 */

	@Override public void onMovieClicked(Movie movie) {
		// Clicks before any page has loaded do nothing. Otherwise the whole loaded list is passed
		// with the movie's position in it, along with this screen's sort, filter and user id.
		if (mMovieList != null && mMovieList.movies != null) {
			final MovieList movies = mMovieList;
			final int index = movies.movies.indexOf(movie);

			startActivity(MovieActivity.createMovieListIntent(this, movies, index, 0, 7,
					null, null, mUser != null ? mUser.id : null, mSortBy, mFilter));
		}
	}

	/**
	 * FAB click listener
	 */
	@OnClick(R.id.fab_filter) public void onFilterWatchlist() {
		startActivityForResult(WatchlistFilterActivity.createWatchlistFilterIntent(this, mFilter, mSortBy), WatchlistFilterActivity.WATCHLIST_FILTER_REQUEST);
	}

	/**
	 * Buttons click listeners
	 */

	@OnClick(R.id.button_classic_connect) public void onConnect() {
		startActivity(new Intent(this, SplashActivity.class));
	}

	@OnClick(R.id.button_find_friends) public void onDiscoverMovies() {
		startActivity(DiscoverActivity.createIntent(this, getString(R.string.menu_discover), "0"));
	}

	@Subscribe
	public void onWatchlistChanged(WatchlistChangedEvent event) {
		// Unlike after a filter result, the adapter is not cleared here, so the old movies stay
		// visible until the page-0 response replaces them.
		mPage = 0;
		mRequestId++;
		mMovieList = null;

		fetchMovies();
	}
}
