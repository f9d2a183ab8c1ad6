/*
 * Shows, page by page, the collections a user has rated, fetched with getUserRatedCollections.
 * onCreate reads the User from the "user" extra, sets the toolbar title, list and empty view, and
 * requests page 1. The scroll listener's onLoadMore increments mPage and asks for the next page.
 * Both requests share the callback built by onUserCollectionsCallback, which appends results to
 * mCollections and the adapter, passes hasMore to the scroll listener and shows the empty view
 * when nothing has loaded. While started, it listens on the default EventBus for collection clicks
 * only.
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
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.user.User;
import com.ixbetix.collections.adapters.CollectionListAdapter2;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.events.CollectionClickEvent;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRatedCollectionActivity extends GenericActionBarActivity {
	/**
	 * Page size for each request, also passed to the EndlessScrollListener constructor.
	 */
	private static final int MIN_REQUESTED_COLLECTION = 20;
	@BindView(R.id.toolbar) Toolbar mToolbar;
	@BindView(R.id.list_loading) ProgressBar mLoadingView;
	@BindView(R.id.user_collections_list) RecyclerView mUserCollectionsContainer;
	@BindView(R.id.user_collections_empty_view) LinearLayout mEmptyView;
	@BindView(R.id.profile_empty_list_action) Button mEmptyViewButton;
	private CollectionListAdapter2 mAdapter;
	/**
	 * 1-based number of the last requested page, raised by onLoadMore before each request.
	 */
	private int mPage = 1;
	/**
	 * All collections received so far. Only its emptiness is read, to keep a loaded list on screen
	 * when a later page fails or comes back empty.
	 */
	private List<Collection> mCollections;
	private User mUser;
	/**
	 * Carries the User in the "user" extra that onCreate reads. onCreate dereferences mUser.id, so
	 * a missing extra fails there.
	 */
	public static Intent createIntent(Context context, User user) {
		return new Intent(context, UserRatedCollectionActivity.class)
				.putExtra("user", user);
	}
	/**
	 * Sends the same request as onCreate with the incremented page. setLoading(true) marks it in
	 * flight until the callback calls setLoading(false).
	 */
	private final EndlessScrollListener mScrollListener = new EndlessScrollListener(MIN_REQUESTED_COLLECTION) {
		@Override
		public void onLoadMore() {
			++mPage;
			mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserRatedCollections(
					mUser.id, mPage, MIN_REQUESTED_COLLECTION, "movie.covers", onUserCollectionsCallback()));
			mScrollListener.setLoading(true);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides this screen in from the right. The up and back handlers below pair it with the
		// slide-out.
		overridePendingTransition(R.anim.anim_slide_right_in, 0);
		setContentView(R.layout.activity_user_collections);
		ButterKnife.bind(this);
		mCollections = new ArrayList<>();
		mUser = getIntent().getParcelableExtra("user");
		// The signed-in user's id is compared ignoring case, and with no signed-in user the result
		// is false. That selects the title, the adapter's owner flag and whether the create button
		// shows.
		boolean isCurrentUser = getIxbetixApi().getUser() != null &&
				getIxbetixApi().getUser().id.equalsIgnoreCase(mUser.id);
		mToolbar.setTitleTextColor(getResources().getColor(R.color.tuatura));
		mToolbar.setTitle(isCurrentUser ? getString(R.string.collection_rated_list_me) :
				getString(R.string.collection_rated_list_other, mUser.name));
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		mUserCollectionsContainer.setLayoutManager(new LinearLayoutManager(this));
		mUserCollectionsContainer.setHasFixedSize(true);
		// The adapter gets its own empty list. Pages reach it through addCollections in the
		// callback.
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
		// First page request. Its Call stays in mCurrentCalls until onResponse removes it.
		mCurrentCalls.add(getIxbetixApi().getUserRequest().getUserRatedCollections(
				mUser.id, mPage, MIN_REQUESTED_COLLECTION, "movie.covers", onUserCollectionsCallback()));
		((IxbetixApp) getApplicationContext()).trackScreen(String.format(Locale.getDefault(), "/membres/%s/collections/likes", mUser.id));
	}
	/**
	 * A new callback is built for each request, both from onCreate and from onLoadMore.
	 */
	private Callback<CollectionList> onUserCollectionsCallback() {
		return new Callback<CollectionList>() {
			@Override
			public void onResponse(Call<CollectionList> call, Response<CollectionList> response) {
				mCurrentCalls.remove(call);
				// Every response hides the spinner and empty view and shows the list. The branches
				// below restore the empty view only when no page has ever loaded.
				mLoadingView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mUserCollectionsContainer.setVisibility(View.VISIBLE);
				if (GeneralUtils.isValidResponse(response)) {
					CollectionList body = response.body();
					if (body.collections != null && !body.collections.isEmpty()) {
						mCollections.addAll(body.collections);
						mAdapter.addCollections(body.collections);
						// With pageNum 2 and pageSize 20, this notifies the added items from position 20.
						mAdapter.notifyItemRangeChanged((body.pageNum - 1) * body.pageSize, body.collections.size());
						// Only page 1 triggers the layout animation.
						if (mPage == 1) {
							mUserCollectionsContainer.scheduleLayoutAnimation();
						}
						mScrollListener.setHasMore(body.hasMore());
					} else {
						// An empty page, like an invalid response, turns off hasMore, so the
						// scroll listener stops requesting pages.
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
				// A failure also turns off hasMore, so no further page is requested after it, and
				// mPage keeps its incremented value. The empty view appears only if nothing loaded
				// before.
				mLoadingView.setVisibility(View.GONE);
				mScrollListener.setHasMore(false);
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
		// Registered only between onStart and onStop, so onDisplayCollection fires only while the
		// screen is started.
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
				// Up finishes with the same slide-out transition that onBackPressed uses.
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
		// REQUEST_CREATE_COLLECTION matches onCreateCollection's request code. Only non-empty "comment" text starts
		// AddMovieActivity.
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
		// Bound to the empty-view button, which onCreate shows only for the current user. The
		// result returns through onActivityResult.
		startActivityForResult(CommentEditorActivity.createIntentNewCollection(
				getApplicationContext()), CollectionActivity.REQUEST_CREATE_COLLECTION);
	}
	@Subscribe
	public void onDisplayCollection(CollectionClickEvent event) {
		// List clicks arrive over EventBus as CollectionClickEvent and open that collection.
		startActivity(CollectionActivity.newIntent(getApplicationContext(), event.collection));
	}
}
