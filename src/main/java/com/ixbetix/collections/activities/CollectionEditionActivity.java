/*
 * Shows an editing screen for one collection passed in the launching intent: its title,
 * description, privacy switch, movie count and a horizontal picker of covers taken from the
 * collection's movies. Movies arrive page by page, 20 at a time, from the collection API. Each
 * page is filtered to movies that have at least one cover and appended to both mCollectionMovies
 * and the adapter, and the collection's current cover is preselected by matching ids. Title and
 * description edits go through CommentEditorActivity and come back through onActivityResult, which
 * writes them into mCollection and redraws via setCollection. The validate button sends the edited
 * fields to the server and, on success, returns the updated collection as this screen's result.
 */
package com.ixbetix.collections.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.Cover;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.collections.adapters.CoverPickerAdapter;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.utils.StyledTextBuilder;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionEditionActivity extends GenericActionBarActivity
{
	/**
	 * These request codes tell the three child screens apart in onActivityResult, so each must be
	 * distinct.
	 */
	private static final int REQUEST_CODE_EDIT_TITLE = 70;
	private static final int REQUEST_CODE_EDIT_DESC = 71;
	private static final int REQUEST_CODE_EDIT_MOVIES = 72;

	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.list_loading) ProgressBar mLoading;
	@BindView(R.id.empty_text) TextView mEmptyText;
	@BindView(R.id.cover_list) RecyclerView mCoverRecyclerView;
	@BindView(R.id.collection_title) TextView mTitle;
	@BindView(R.id.collection_desc) TextView mDescription;
	@BindView(R.id.collection_privacy_text) TextView mPrivacyText;
	@BindView(R.id.collection_edit_movies_count) TextView mMoviesCount;
	@BindView(R.id.collection_edit_movies_text) TextView mMoviesText;
	@BindView(R.id.collection_privacy_switch) SwitchCompat mPrivacySwitch;

	/**
	 * Mirrors the adapter's list so that a position means the same movie in both; the adapter's
	 * selected index is used directly as an index into this list when saving.
	 */
	private List<Movie> mCollectionMovies;
	private CoverPickerAdapter mAdapter;
	/**
	 * One-based page for getMovies; setting it back to 1 makes the movies callback clear
	 * everything before adding the new page.
	 */
	private int mPage = 1;
	private Collection mCollection;
	/**
	 * Privacy value as it was when the screen opened, compared with the switch on save to decide
	 * whether a privacy-change event is tracked.
	 */
	private boolean mPrivacyTemp;
	/**
	 * Built with 20, the same count as the page size requested in getMovies. mPage is bumped
	 * before the request so the callback sees the new page number, and setLoading(true) holds the
	 * listener back until a callback clears it.
	 */
	private final EndlessScrollListener mScrollListener = new EndlessScrollListener(20)
	{
		@Override
		public void onLoadMore()
		{
			mPage++;
			getMovies();
			mScrollListener.setLoading(true);
		}
	};

	/**
	 * The collection travels as a parcelable extra under "collection"; onCreate reads it back and
	 * uses it at once, so it must not be null.
	 */
	public static Intent createIntent(final Context context, final Collection collection)
	{
		return new Intent(context, CollectionEditionActivity.class).putExtra("collection", collection);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		overridePendingTransition(R.anim.anim_slide_down_in, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_edit);
		ButterKnife.bind(this);
		mCollection = getIntent().getParcelableExtra("collection");
		mPrivacyTemp = mCollection.isPublic;
		mCollectionMovies = new ArrayList<>();

		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Covers scroll sideways, and the endless scroll listener on this list drives the paging.
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mCoverRecyclerView.setLayoutManager(layoutManager);
		mCoverRecyclerView.setHasFixedSize(true);
		final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_cover_horizontal_divider));
		mCoverRecyclerView.addItemDecoration(dividerItemDecoration);
		mCoverRecyclerView.addOnScrollListener(mScrollListener);
		// The adapter starts empty and is filled only by the movies callback.
		mAdapter = new CoverPickerAdapter(new ArrayList<>());
		mCoverRecyclerView.setAdapter(mAdapter);

		// Header fields are filled from the intent's collection before the first page of movies
		// arrives.
		setCollection();
		getMovies();
		((IxbetixApp) getApplicationContext()).trackScreen(String.format(Locale.getDefault(), "/collections/%s/modification/details", mCollection.id));
	}

	/**
	 * A new callback is built per request; both paths remove their own call from mCurrentCalls and
	 * clear the scroll listener's loading flag, so paging can continue after errors too.
	 */
	private Callback<MovieList> onMoviesCallback()
	{
		return new Callback<MovieList>()
		{
			@Override
			public void onResponse(final Call<MovieList> call, final Response<MovieList> response)
			{
				mCurrentCalls.remove(call);
				mScrollListener.setLoading(false);
				mLoading.setVisibility(View.GONE);
				mEmptyText.setVisibility(View.GONE);
				if (GeneralUtils.isValidResponse(response))
				{
					final MovieList movies = response.body();
					mScrollListener.setHasMore(movies.hasMore());
					// Page 1 means a first load or a reload after the movies were edited, so old
					// movies and the old selection are dropped to avoid duplicates.
					if (mPage == 1)
					{
						mAdapter.clearMovies();
						mCollectionMovies.clear();
						mAdapter.setSelectedCoverIndex(-1);
						mAdapter.notifyDataSetChanged();
					}
					if (movies.movies != null && !movies.movies.isEmpty())
					{
						// The count shown is the server's itemCount for the whole collection, not
						// only the movies that have covers.
						mMoviesCount.setText(String.valueOf(movies.itemCount));
						final List<Movie> newMovies = getMoviesWithCover(movies.movies);
						if (newMovies != null && !newMovies.isEmpty())
						{
							mCollectionMovies.addAll(newMovies);
							mAdapter.addMovies(newMovies);
							// Selection is recomputed over the whole accumulated list, so a cover
							// whose movie first appears on page 2 becomes selected when that page
							// loads.
							mAdapter.setSelectedCoverIndex(getSelectedCoverIndex(mCollectionMovies));
							mAdapter.notifyDataSetChanged();
						}
						else
						{
							mEmptyText.setVisibility(View.VISIBLE);
							mEmptyText.setText(R.string.list_no_covers);
						}
					}
					else if (mCollectionMovies.isEmpty())
					{
						mEmptyText.setVisibility(View.VISIBLE);
						mEmptyText.setText(R.string.list_no_covers);
					}
				}
				else if (mCollectionMovies.isEmpty())
				{
					mEmptyText.setVisibility(View.VISIBLE);
					// Errors replace the list only while nothing is shown; a null response falls
					// back to code 400 for the message.
					mEmptyText.setText(getErrorMessage(response != null ? response.code() : 400, R.string.list_error));
				}
			}

			@Override
			public void onFailure(final Call<MovieList> call, final Throwable t)
			{
				mCurrentCalls.remove(call);
				mScrollListener.setLoading(false);
				mLoading.setVisibility(View.GONE);
				mEmptyText.setVisibility(View.VISIBLE);
				// A transport failure shows the error text whatever is already loaded, using 400
				// as the generic code.
				mEmptyText.setText(getErrorMessage(400, R.string.list_error));
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId())
		{
			// Closing via the toolbar cancels, and the slide-down-out animation pairs with the
			// slide-down-in set in onCreate.
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				supportFinishAfterTransition();
				overridePendingTransition(0, R.anim.anim_slide_down_out);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed()
	{
		setResult(RESULT_CANCELED);
		super.onBackPressed();
		overridePendingTransition(0, R.anim.anim_slide_down_out);
	}

	@Override
	protected void onDestroy()
	{
		// Detaching the adapter drops the RecyclerView's hold on it before the activity is torn
		// down.
		mCoverRecyclerView.setAdapter(null);

		super.onDestroy();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == REQUEST_CODE_EDIT_TITLE && resultCode == RESULT_OK)
		{
			// The editor returns its text under "comment". Blank or whitespace-only titles are
			// ignored and the old title kept; for example "   " trims to length 0 and is rejected.
			final String title = data.getExtras().getString("comment", mCollection.title);
			mCollection.title = TextUtils.isEmpty(title) || title.trim().length() == 0 ? mCollection.title : title;
			setCollection();
		}
		if (requestCode == REQUEST_CODE_EDIT_DESC && resultCode == RESULT_OK)
		{
			// Unlike the title, the description accepts an empty value.
			mCollection.description = data.getExtras().getString("comment", mCollection.description);
			setCollection();
		}
		if (requestCode == REQUEST_CODE_EDIT_MOVIES && resultCode == RESULT_OK)
		{
			// The movie list changed elsewhere, so covers are reloaded from page 1 and the caller
			// is told something changed.
			mPage = 1;
			getMovies();
			setResult(RESULT_OK);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Redraws every header view from mCollection. The switch listener is detached first so
	 * setChecked does not fire it and re-enter this method; it is reattached at the end, and a
	 * user toggle writes isPublic and redraws, which detaches and reattaches it again.
	 */
	private void setCollection()
	{
		mPrivacySwitch.setOnCheckedChangeListener(null);
		final StyledTextBuilder b = new StyledTextBuilder();
		b.append(mCollection.title);
		b.appendImage(ViewUtils.getVectorDrawable(this, R.drawable.ic_edit_dark));
		mTitle.setText(b);
		mDescription.setText(mCollection.description);
		final Drawable moviesDrawable = ViewUtils.getVectorDrawable(this, R.drawable.ic_cinema);

		mMoviesText.setCompoundDrawablesRelativeWithIntrinsicBounds(moviesDrawable, null, null, null);
		mMoviesCount.setText(String.valueOf(mCollection.movieCount));
		mPrivacyText.setText(mCollection.isPublic ? R.string.collection_public : R.string.collection_private);
		final Drawable privacyDrawable = ViewUtils.getVectorDrawable(this, mCollection.isPublic ? R.drawable.ic_unlocked : R.drawable.ic_locked);
		mPrivacyText.setCompoundDrawablesRelativeWithIntrinsicBounds(privacyDrawable, null, null, null);
		mPrivacySwitch.setChecked(mCollection.isPublic);
		mPrivacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
			{
				mCollection.isPublic = isChecked;
				setCollection();
			}
		});
	}

	/**
	 * Returns the index of the first movie whose first cover has the collection cover's id, or -1
	 * when the collection has no cover or nothing matches; later covers of a movie are not
	 * compared.
	 */
	private int getSelectedCoverIndex(final List<Movie> movies)
	{
		final Cover cover = mCollection.cover;
		if (cover != null)
		{
			for (int i = 0, s = movies.size(); i < s; i++)
			{
				final Movie movie = movies.get(i);
				if (movie.covers != null && !movie.covers.isEmpty() && movie.covers.get(0).id == cover.id) return i;
			}
		}
		return -1;
	}

	private void getMovies()
	{
		// Requests page mPage with 20 items; the call stays in mCurrentCalls until its callback
		// removes it.
		mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
				.getCollectionMovies(mCollection.id, mPage, 20, "movie.covers", null, null, onMoviesCallback()));
	}

	/**
	 * Skips null movies and those with a null or empty cover list, so every movie kept has a
	 * covers.get(0) for the picker and for saving.
	 */
	private List<Movie> getMoviesWithCover(final List<Movie> movies)
	{
		final List<Movie> moviesWithCover = new ArrayList<>();
		for (final Movie m : movies)
		{
			if (m != null && m.covers != null && !m.covers.isEmpty())
			{
				moviesWithCover.add(m);
			}
		}

		return moviesWithCover;
	}

	@OnClick(R.id.collection_title) public void onEditCollectionTitle()
	{
		// The title editor is capped at the collection_title_max_characters resource.
		startActivityForResult(CommentEditorActivity.createIntent(this, getString(R.string.tile_edit_collection), mCollection.title, getString(R.string.hint_create_collection), getResources().getInteger(R.integer.collection_title_max_characters)), REQUEST_CODE_EDIT_TITLE);
	}

	@OnClick(R.id.collection_desc) public void onEditCollectionDescription()
	{
		startActivityForResult(CommentEditorActivity.createIntent(this, getString(R.string.tile_edit_collection), mCollection.description, getString(R.string.add_collection_description), 0), REQUEST_CODE_EDIT_DESC);
	}

	@OnClick(R.id.collection_edit_validate) public void onEditCollection()
	{
		// -1 means no cover was picked, and newCoverId is then sent as -1.
		int selectedCover = mAdapter.getSelectedCoverIndex();
		int newCoverId = -1;
		if (selectedCover != -1)
		{
			if (mCollectionMovies != null)
			{
				newCoverId = mCollectionMovies.get(selectedCover).id;
			}
			if (newCoverId != -1)
			{
				// The local collection takes the chosen movie's first cover, typed "movie", so the
				// collection returned to the caller carries it.
				mCollection.cover = mCollectionMovies.get(selectedCover).covers.get(0);
				mCollection.cover.type = "movie";
			}
		}

		// The switch listener keeps mCollection.isPublic in step with the switch, so either could
		// be sent.
		boolean privacy = mPrivacySwitch.isChecked();
		mCurrentCalls.add(getIxbetixApi().getCollectionRequest().edit(mCollection.id, mCollection.title, mCollection.description, newCoverId, null, privacy, new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response)
			{
				mCurrentCalls.remove(call);
				if (GeneralUtils.isValidResponse(response))
				{
					// Modification date is stored locally in seconds since the epoch.
					mCollection.modificationDate = System.currentTimeMillis() / 1000L;
					((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_collections), getString(R.string.event_action_collections_edit), String.valueOf(mCollection.id));
					// The privacy event is tracked only when the value differs from the one at
					// opening.
					if (mPrivacyTemp != privacy)
					{
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_collections), getString(privacy ? R.string.event_action_collections_privacy_public : R.string.event_action_collections_privacy_private), String.valueOf(mCollection.id));
					}

					// The updated collection goes back under the same "collection" key that
					// createIntent uses.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("collection", mCollection);
					setResult(RESULT_OK, returnIntent);

					supportFinishAfterTransition();
				}
				else
				{
					// A rejected save still closes the screen, with a toast and a cancelled
					// result.
					Toast.makeText(getApplicationContext(), R.string.error_edit_collection, Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
					supportFinishAfterTransition();
				}
			}

			@Override
			public void onFailure(final Call<ResponseBody> call, final Throwable t)
			{
				mCurrentCalls.remove(call);
				Toast.makeText(getApplicationContext(), R.string.error_edit_collection, Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
				supportFinishAfterTransition();
			}
		}));
	}

	@OnClick(R.id.collection_edit_movies) public void onEditCollectionMovies()
	{
		// A RESULT_OK from this screen comes back to onActivityResult, which reloads the covers.
		startActivityForResult(CollectionMoviesActivity.create(this.getApplicationContext(), mCollection, null, true, false, false), REQUEST_CODE_EDIT_MOVIES);

	}
}
