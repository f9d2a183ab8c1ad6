/*
 * Shows one user's collections as a paged list, newest first. onCreate reads the User from the
 * "user" extra, sets up the toolbar, list and empty view, and requests page 1. The scroll
 * listener's onLoadMore increments mPage and requests the next page with the same parameters. Both
 * requests share the callback built by onUserCollectionsCallback, which appends results to
 * mCollections and the adapter, passes hasMore back to the scroll listener, and shows the empty
 * view when nothing has loaded. While the activity is started, it listens on the default EventBus
 * for collection clicks and new-collection requests.
 */
package com.ixbetix.collections.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.user.User;
import com.ixbetix.collections.adapters.CollectionListAdapter2;
import com.ixbetix.collections.model.SortMode;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.events.CollectionClickEvent;
import com.ixbetix.generic.events.NewCollectionEvent;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCollectionActivity extends GenericActionBarActivity {
	/**
	 * Page size sent with each request, and the value passed to the EndlessScrollListener
	 * constructor.
	 */
	private static final int MIN_REQUESTED_COLLECTION = 20;
	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.list_loading) ProgressBar mLoadingView;
	@BindView(R.id.user_collections_list) RecyclerView mUserCollectionsContainer;
	@BindView(R.id.user_collections_empty_view) LinearLayout mEmptyView;
	@BindView(R.id.profile_empty_list_action) Button mEmptyViewButton;
	private CollectionListAdapter2 mAdapter;
	/**
	 * 1-based number of the last requested page. onLoadMore raises it before each request.
	 */
	private int mPage = 1;
	/**
	 * Every collection received so far, across all pages. Only its emptiness is read: it decides
	 * whether a failed or empty page should replace an already loaded list with the empty view.
	 */
	private List<Collection> mCollections;
	private User mUser;
	/**
	 * The User goes in the "user" extra that onCreate reads back with getParcelableExtra. onCreate
	 * dereferences mUser.id, so a missing extra fails there.
	 */
	public static Intent createIntent(Context context, User user) {
		return new Intent(context, UserCollectionActivity.class)
				.putExtra("user", user);
	}
	/**
	 * Mirrors the request in onCreate except for the incremented page. setLoading(true) marks the
	 * request in flight until one of the callback methods calls setLoading(false).
	 */
	private final EndlessScrollListener mScrollListener = new EndlessScrollListener(MIN_REQUESTED_COLLECTION) {
		@Override
		public void onLoadMore() {
			++mPage;
			mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserCollections(
					mUser.id, null, mPage, MIN_REQUESTED_COLLECTION,
					SortMode.recent.toString(), "movie.covers",
					onUserCollectionsCallback()));
			mScrollListener.setLoading(true);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collections);
		ButterKnife.bind(this);
		mCollections = new ArrayList<>();
		mUser = getIntent().getParcelableExtra("user");
		mToolbar.setTitleTextColor(getResources().getColor(R.color.tuatura));
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		User user = IxbetixApi.getInstance().getUser();
		// The id comparison ignores case, and with no signed-in user isCurrentUser is false. That
		// choice selects the title, the adapter's owner flag and whether the create button shows.
		boolean isCurrentUser = user != null && user.id.equalsIgnoreCase(mUser.id);
		setTitle(isCurrentUser ? getString(R.string.my_collections) :
				getString(R.string.collection_list_other, mUser.name));
		mUserCollectionsContainer.setLayoutManager(new LinearLayoutManager(this));
		mUserCollectionsContainer.setHasFixedSize(true);
		// The adapter starts with its own empty list. Pages reach it only through addCollections
		// in the callback, separately from mCollections.
		mAdapter = new CollectionListAdapter2(new ArrayList<>(), isCurrentUser);
		mUserCollectionsContainer.setAdapter(mAdapter);
		mUserCollectionsContainer.addOnScrollListener(mScrollListener);
		final LayoutAnimationController controller =
				AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom);
		mUserCollectionsContainer.setLayoutAnimation(controller);
		Drawable drawable = ViewUtils.getVectorDrawable(
				this, R.drawable.ic_collection_add_white_16dp);
		mEmptyViewButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyViewButton.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);
		findViewById(R.id.profile_empty_list_divider).setVisibility(View.GONE);
		// First page request. Its Call stays in mCurrentCalls until the callback removes it.
		mCurrentCalls.add(
				getIxbetixApi().getUserRequest().getUserCollections(
						mUser.id, null, mPage, MIN_REQUESTED_COLLECTION,
						SortMode.recent.toString(), "movie.covers",
						onUserCollectionsCallback()));
		// Track screen views
		((IxbetixApp) getApplicationContext()).trackScreen(String.format("/membres/%s/collections", mUser.id));
	}
	/**
	 * A new callback is built for each request. Both onResponse and onFailure end the loading
	 * state, so the scroll listener can ask again.
	 */
	private Callback<CollectionList> onUserCollectionsCallback() {
		return new Callback<CollectionList>() {
			@Override
			public void onResponse(Call<CollectionList> call, Response<CollectionList> response) {
				mCurrentCalls.remove(call);
				// Every response first hides the spinner and the empty view and shows the list.
				// The branches below bring the empty view back only if no page has ever loaded.
				mLoadingView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mUserCollectionsContainer.setVisibility(View.VISIBLE);
				if (GeneralUtils.isValidResponse(response)) {
					CollectionList body = response.body();
					if (body.collections != null && !body.collections.isEmpty()) {
						mCollections.addAll(body.collections);
						mAdapter.addCollections(body.collections);
						// With pageNum 1 and pageSize 20, this notifies the added items from position 0.
						mAdapter.notifyItemRangeChanged((body.pageNum - 1) * body.pageSize, body.collections.size());
						// Only the first page runs the from-bottom layout animation.
						if (mPage == 1) {
							mUserCollectionsContainer.scheduleLayoutAnimation();
						}
						mScrollListener.setHasMore(body.hasMore());
					} else {
						// An empty page, like an invalid response, sets hasMore to false, which
						// ends paging for this screen.
						mScrollListener.setHasMore(false);
						if (mCollections.isEmpty()) {
							mUserCollectionsContainer.setVisibility(View.GONE);
							mEmptyView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					mScrollListener.setHasMore(false);
					if (mCollections.isEmpty()) {
						mUserCollectionsContainer.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
					}
				}
				mScrollListener.setLoading(false);
			}
			@Override
			public void onFailure(Call<CollectionList> call, Throwable t) {
				mCurrentCalls.remove(call);
				mLoadingView.setVisibility(View.GONE);
				// Undoes onLoadMore's increment so the next scroll asks for the failed page again.
				// For example, a failed page 3 leaves mPage at 2, and page 1 is never decremented.
				if (mPage > 1) {
					--mPage;
				}
				mScrollListener.setLoading(false);
				if (mCollections.isEmpty()) {
					mUserCollectionsContainer.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}
		};
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Registering between onStart and onStop means the @Subscribe handlers below fire only
		// while the screen is started.
		EventBus.getDefault().register(this);
	}
	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
	@Override
	public void onDestroy() {
		// Detaches the adapter and the scroll listener from the list before super.onDestroy.
		mUserCollectionsContainer.setAdapter(null);
		mUserCollectionsContainer.removeOnScrollListener(mScrollListener);
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up finishes the screen with the same slide-out transition that onBackPressed
				// uses.
				supportFinishAfterTransition();
				overridePendingTransition(0, R.anim.anim_slide_right_out);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.anim_slide_right_out);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CREATE_COLLECTION is the request code that onCreateCollection uses. Non-empty "comment" text from the
		// editor is passed on to AddMovieActivity.
		if (requestCode == CollectionActivity.REQUEST_CREATE_COLLECTION &&
				resultCode == RESULT_OK && data != null) {
			String text = data.getExtras().getString("comment", null);
			if (!TextUtils.isEmpty(text)) {
				startActivity(AddMovieActivity.create(this.getApplicationContext(), text));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@OnClick(R.id.profile_empty_list_action)
	public void onCreateCollection() {
		// Bound to the empty-view button, which onCreate shows only for the current user.
		// onNewCollection also calls it.
		startActivityForResult(CommentEditorActivity.createIntentNewCollection(
				getApplicationContext()), CollectionActivity.REQUEST_CREATE_COLLECTION);
	}
	@Subscribe
	public void onDisplayCollection(CollectionClickEvent event) {
		// Clicks in the list arrive over EventBus as CollectionClickEvent and open that
		// collection's screen.
		startActivity(CollectionActivity.newIntent(getApplicationContext(), event.collection));
	}
	@Subscribe
	public void onNewCollection(NewCollectionEvent event) {
		// A NewCollectionEvent opens the same editor as the empty-view button.
		onCreateCollection();
	}
}
