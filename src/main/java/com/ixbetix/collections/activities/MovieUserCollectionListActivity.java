/*
 * Shows the logged-in user's collections as a paged list so that one movie can be toggled in the
 * watchlist and in each collection, and records the outcome as the activity result. Pages of 50
 * come from getUserCollections, whose callback fills the adapter and lets the endless scroll
 * listener ask for the next page. The adapter reports toggles through onWatchlistChecked and
 * onCollectionChecked, which recompute the result, send the add or remove request, and revert the
 * adapter if the request fails. A NewCollectionEvent opens a name editor, and its result creates
 * the collection, polls for its id, then adds the movie to it.
 */
package com.ixbetix.collections.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.user.User;
import com.ixbetix.collections.adapters.AddToCollectionAdapter;
import com.ixbetix.collections.views.ListDividerDecoration;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.events.NewCollectionEvent;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;

import java.util.Collections;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieUserCollectionListActivity extends GenericActionBarActivity implements AddToCollectionAdapter.Callback2 {

	/**
	 * Extra key used both for the incoming watchlist flag and for the flag returned in the result
	 * intent.
	 */
	private static final String EXTRA_COLLECTION_WATCHLIST = "watchlist";

	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.recycler_list) RecyclerView mRecyclerView;
	@BindView(R.id.list_loading) ProgressBar mProgress;
	@BindView(R.id.empty_text) TextView mEmptyText;
	@BindView(R.id.button_validate) Button mButtonValidate;
	private AddToCollectionAdapter mAdapter;
	private User mLoggedUser;
	private int mMovieId;
	/**
	 * Page of the current request, starting at 1; a page 1 response replaces the adapter contents.
	 */
	private int mPage = 1;
	private ListDividerDecoration mDividerItemDecoration;
	private final EndlessScrollListener mScrollListener = new EndlessScrollListener(20) {
		@Override
		public void onLoadMore() {
			// The page is advanced before fetching so the request asks for the following page, and
			// the listener is marked as loading while that request runs.
			mPage++;
			getUserCollections();
			mScrollListener.setLoading(true);
		}
	};

	/**
	 * Builds the launch intent; onCreate reads a missing movie id as 0 and a missing watchlist
	 * flag as false.
	 */
	public static Intent create(Context context, int movieId, boolean isInWatchlist) {
		Intent intent = new Intent(context, MovieUserCollectionListActivity.class);
		intent.putExtra("movie_id", movieId);
		intent.putExtra(EXTRA_COLLECTION_WATCHLIST, isInWatchlist);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_slide_right_in, 0);
		setContentView(R.layout.activity_movies_user_collection_list);
		ButterKnife.bind(this);
		mToolbar.setTitleTextColor(getResources().getColor(R.color.tuatura));
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		setTitle(getString(R.string.my_collections));
		Intent intent = getIntent();
		mMovieId = intent.getIntExtra("movie_id", 0);
		// Read once here because getUserCollections needs this user's id for every page.
		mLoggedUser = getIxbetixApi().getUser();
		boolean movieIsInWL = intent.getBooleanExtra(EXTRA_COLLECTION_WATCHLIST, false);
		mAdapter = new AddToCollectionAdapter(movieIsInWL, this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addOnScrollListener(mScrollListener);
		// The listener stays marked as loading with no further pages until the first response's
		// callback updates both.
		mScrollListener.setLoading(true);
		mScrollListener.setHasMore(false);
		Drawable tuaturaDivider = ViewUtils.getVectorDrawable(getApplicationContext(), R.drawable.divider_user_collection);
		Drawable tuaturaDividerLast = ViewUtils.getVectorDrawable(getApplicationContext(), R.drawable.divider_user_collection_last);
		mDividerItemDecoration = new ListDividerDecoration(tuaturaDivider, tuaturaDividerLast);
		mRecyclerView.addItemDecoration(mDividerItemDecoration);
		getUserCollections();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The bus subscription that receives NewCollectionEvent is held only between onStart and
		// onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// REQUEST_CREATE_COLLECTION is the request code used in onCreateCollection. The editor returns the new name under
		// "comment", and an empty or missing name creates nothing.
		if (requestCode == CollectionActivity.REQUEST_CREATE_COLLECTION && resultCode == RESULT_OK && intent != null) {
			String newCollectionName = intent.getExtras().getString("comment", null);
			if (!TextUtils.isEmpty(newCollectionName)) {
				createCollection(newCollectionName);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			supportFinishAfterTransition();
			overridePendingTransition(0, R.anim.anim_slide_right_out);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super finishes the activity, or the caller would not
		// receive it.
		updateMovieStatus();
		super.onBackPressed();
		overridePendingTransition(0, R.anim.anim_slide_right_out);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Detaches the scroll listeners, the divider and the adapter from the list before the
		// activity is destroyed.
		mRecyclerView.clearOnScrollListeners();
		mRecyclerView.removeItemDecoration(mDividerItemDecoration);
		mRecyclerView.clearOnChildAttachStateChangeListeners();
		mRecyclerView.setAdapter(null);
		super.onDestroy();
	}

	private void getUserCollections() {
		// Requests one page of 50 collections for the logged-in user, passing the movie id along;
		// the call stays in mCurrentCalls until its callback removes it.
		mCurrentCalls.add(getIxbetixApi().getUserRequest()
				.getUserCollections(mLoggedUser.id, mMovieId, mPage, 50, null, null,
						onUserCollectionsCallback()));
	}

	private Callback<CollectionList> onUserCollectionsCallback() {
		return new Callback<CollectionList>() {
			@Override
			public void onResponse(Call<CollectionList> call, Response<CollectionList> response) {
				mCurrentCalls.remove(call);
				// A first-page response replaces any earlier rows and swaps the spinner for the
				// list and button, whether or not it turns out valid.
				if (mPage == 1) {
					mAdapter.clearCollections();
					mProgress.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);
					mButtonValidate.setVisibility(View.VISIBLE);
					mEmptyText.setVisibility(View.GONE);
				}
				if (GeneralUtils.isValidResponse(response)) {
					CollectionList result = response.body();
					mAdapter.addCollections(result.collections);
					// For example, page 3 with 50 rows notifies positions 102 to 151.
					int size = result.collections.size();
					// The collections start at row 2, after the watchlist and separator rows.
					mAdapter.notifyItemRangeChanged(2 + (result.pageNum - 1) * 50, size);
					// The result is recomputed from the adapter after each page arrives.
					updateMovieStatus();
					mScrollListener.setHasMore(result.hasMore());
				} else {
					mScrollListener.setHasMore(false);
					// The error view replaces the list only when no rows exist; a failing later
					// page keeps the loaded rows and just stops paging.
					if (mAdapter.getItemCount() == 0) {
						mProgress.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.GONE);
						mButtonValidate.setVisibility(View.GONE);
						mEmptyText.setVisibility(View.VISIBLE);
						// A null response falls back to code 400 for the message.
						mEmptyText.setText(getErrorMessage(response != null ? response.code() : 400, R.string.list_error));
					}
				}
				mScrollListener.setLoading(false);
			}

			@Override
			public void onFailure(Call<CollectionList> call, Throwable t) {
				mCurrentCalls.remove(call);
				// A network failure stops paging the same way and uses code 400 for the message.
				mScrollListener.setHasMore(false);
				if (mAdapter.getItemCount() == 0) {
					mProgress.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.GONE);
					mButtonValidate.setVisibility(View.GONE);
					mEmptyText.setVisibility(View.VISIBLE);
					mEmptyText.setText(getErrorMessage(400, R.string.list_error));
				}
			}
		};
	}

	/**
	 * The result intent always carries the current watchlist flag; RESULT_OK means the movie is in
	 * the watchlist or in at least one collection, RESULT_CANCELED that it is in neither.
	 */
	private void updateMovieStatus() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_COLLECTION_WATCHLIST, mAdapter.hasMovieInWatchlist());
		if (!mAdapter.hasMovieInWatchlist() && !mAdapter.hasMovieInCollection()) {
			setResult(RESULT_CANCELED, intent);
		} else {
			setResult(RESULT_OK, intent);
		}
	}

	private void createCollection(final String collectionName) {
		// The list is hidden behind the spinner while the collection is created and its id polled;
		// each failure path and the success path show the list again.
		mProgress.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.GONE);
		mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
				.create(collectionName, null, null, null, true, onCreateCollectionCallback(collectionName)));
	}

	/**
	 * A valid response yields only a ticket, so the collection id is then fetched by
	 * retrieveCollectionId starting at attempt 0.
	 */
	private Callback<Ticket> onCreateCollectionCallback(final String collectionName) {
		return new Callback<Ticket>() {
			@Override
			public void onResponse(Call<Ticket> call, Response<Ticket> response) {
				mCurrentCalls.remove(call);
				if (GeneralUtils.isValidResponse(response)) {
					String ticketId = response.body().ticketId;
					retrieveCollectionId(ticketId, 0, collectionName);
				} else {
					mProgress.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), getString(R.string.error_action), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call<Ticket> call, Throwable t) {
				mCurrentCalls.remove(call);
				mProgress.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), getString(R.string.error_action), Toast.LENGTH_LONG).show();
			}
		};
	}

	// Polls the ticket every 500 ms, up to 60 attempts, until the new collection's id is known.
	private void retrieveCollectionId(final String ticketId, final int count, final String collectionName) {
		// After the 60th failed attempt, at least 30 seconds of polling, the list is restored and
		// an error toast shown.
		if (count >= 60) {
			mProgress.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_action), Toast.LENGTH_LONG).show();
			return;
		}
		// Each attempt waits 500 ms before asking for the ticket's object id; an invalid response
		// or a failure schedules the next attempt with count + 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCurrentCalls.add(getIxbetixApi().getAppRequest().getObjectId(ticketId, new Callback<Ticket>() {
					@Override
					public void onResponse(Call<Ticket> call, Response<Ticket> response) {
						mCurrentCalls.remove(call);
						if (GeneralUtils.isValidResponse(response)) {
							// The new collection is built locally with the movie already in it and
							// appended as the last row, instead of reloading the list.
							Collection collection = new Collection();
							collection.title = collectionName;
							collection.id = response.body().objectId;
							collection.movieInCollection = true;
							collection.movieCount = 1;
							mAdapter.addCollections(Collections.singletonList(collection));
							mProgress.setVisibility(View.GONE);
							mRecyclerView.setVisibility(View.VISIBLE);
							int position = mAdapter.getItemCount() - 1;
							// Passing the last row's position sends the add-movie request for the
							// new collection through the same path as a user toggle.
							onCollectionChecked(true, collection.id, position);
						} else {
							retrieveCollectionId(ticketId, count + 1, collectionName);
						}
					}

					@Override
					public void onFailure(Call<Ticket> call, Throwable t) {
						mCurrentCalls.remove(call);
						retrieveCollectionId(ticketId, count + 1, collectionName);
					}
				}));
			}
		}, 500L);
	}

	/**
	 * Only failures act: the adapter is told to revert to the opposite of the requested state and
	 * an error toast is shown.
	 */
	private Callback<ResponseBody> onUpdateWatchlistCallback(final boolean checked) {
		return new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				mCurrentCalls.remove(call);
				if (!GeneralUtils.isValidResponse(response)) {
					mAdapter.onWatchlistCheckedFailed(!checked);
					Toast.makeText(getApplicationContext(), getString(R.string.error_action), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				mCurrentCalls.remove(call);
				mAdapter.onWatchlistCheckedFailed(!checked);
				Toast.makeText(getApplicationContext(), getString(R.string.error_action), Toast.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * On failure the row at itemPosition is passed to onCollectionCheckedFailed with false,
	 * whichever way it was toggled.
	 */
	private Callback<ResponseBody> onUpdateCollectionCallback(final int itemPosition) {
		return new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				mCurrentCalls.remove(call);
				if (!GeneralUtils.isValidResponse(response)) {
					mAdapter.onCollectionCheckedFailed(false, itemPosition);
					Toast.makeText(getApplicationContext(), getString(R.string.error_action), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				mCurrentCalls.remove(call);
				mAdapter.onCollectionCheckedFailed(false, itemPosition);
				Toast.makeText(getApplicationContext(), getString(R.string.error_action), Toast.LENGTH_LONG).show();
			}
		};
	}

	@OnClick(R.id.button_validate)
	public void onValidate() {
		// Closes with whatever result the last updateMovieStatus call set.
		supportFinishAfterTransition();
		overridePendingTransition(0, R.anim.anim_slide_right_out);
	}

	@Subscribe
	public void onCreateCollection(NewCollectionEvent event) {
		// Opens the editor for a collection name; onActivityResult receives it under the same
		// request code.
		startActivityForResult(CommentEditorActivity.createIntentNewCollection(getApplicationContext()), CollectionActivity.REQUEST_CREATE_COLLECTION);
	}

	@Override
	public void onWatchlistChecked(boolean checked) {
		// The result follows the adapter's state at once, before the server answers.
		updateMovieStatus();
		((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_movies),
				getString((checked) ? R.string.event_action_movies_added_to_watchlist : R.string.event_action_movies_removed_from_watchlist),
				String.valueOf(mMovieId));
		if (checked) {
			mCurrentCalls.add(getIxbetixApi().getUserRequest().addMovieToWatchlist(mMovieId, onUpdateWatchlistCallback(true)));
		} else {
			mCurrentCalls.add(getIxbetixApi().getUserRequest().removeMovieFromWatchlist(mMovieId, onUpdateWatchlistCallback(false)));
		}
	}

	@Override
	public void onCollectionChecked(boolean checked, int collectionId, int itemPosition) {
		updateMovieStatus();
		// Each branch logs an analytics event with the movie id, then sends the add or delete
		// request for that collection.
		if (checked) {
			((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_movies),
					getString(R.string.event_action_movies_added_to_collection), String.valueOf(mMovieId));
			mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
					.addMovie(collectionId, mMovieId, null, onUpdateCollectionCallback(itemPosition)));
		} else {
			((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_movies),
					getString(R.string.event_action_movies_removed_from_collection), String.valueOf(mMovieId));
			mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
					.deleteMovie(collectionId, mMovieId, onUpdateCollectionCallback(itemPosition)));
		}
	}
}
