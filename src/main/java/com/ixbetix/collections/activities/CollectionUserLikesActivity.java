/*
 * Shows a paged list of users who rated the collection passed in the launching Intent, and lets
 * each row follow or unfollow its user. onCreate reads the collection, titles the toolbar with its
 * rating count, wires the adapter and an endless scroll listener, then requests page one. Each
 * page response appends users and sets hasMore and loading on the scroll listener; its onLoadMore
 * bumps mPage and requests the next page. Follow taps go through toggleFollowUser, which updates
 * the button at once and calls the API; the callback then adjusts the cached user's following
 * count and offers an undo. Every request is added to mCurrentCalls and removed when it completes.
 */
package com.ixbetix.collections.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.collection.CollectionRatings;
import com.ixbetix.api.models.user.User;
import com.ixbetix.collections.adapters.UserLikesAdapter;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.user.friends.ui.UserItemView;
import com.ixbetix.user.profile.ui.ProfileActivity;

import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionUserLikesActivity extends GenericActionBarActivity implements UserLikesAdapter.UserListCallback {

  /**
   * Page size sent to the ratings request and also given to the scroll listener, so both agree on
   * how many rows make a full page.
   */
  private static final int SIZE = 20;

  public static Intent create(Context context, Collection collection) {
    Intent intent = new Intent(context, CollectionUserLikesActivity.class);
    // Read back with getParcelableExtra in onCreate, so the "collection" key must match in both
    // places.
    intent.putExtra("collection", collection);
    return intent;
  }

  private UserLikesAdapter mAdapter;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.recycler_list) RecyclerView mRecyclerView;
  private Collection mCollection;

  /**
   * Pages start at 1; only onLoadMore increments this, just before requesting the next page.
   */
  private int mPage = 1;
  @BindView(R.id.layout_include_loading) View mLoadingView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.anim_slide_right_in, 0);
    setContentView(R.layout.activity_collection_user_likes);
    ButterKnife.bind(this);

    // The Intent must carry the collection: the title, the request and the screen tracking below
    // all dereference it.
    mCollection = getIntent().getParcelableExtra("collection");

    mToolbar.setTitleTextColor(getResources().getColor(R.color.tuatura));
    // The plural resource picks its form from ratingCount and also formats it in, e.g. 1 gives the
    // singular text and 12 the plural text with "12".
    mToolbar.setTitle(getResources().getQuantityString(R.plurals.collection_number_ratings,
        mCollection.ratingCount, mCollection.ratingCount));
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    mAdapter = new UserLikesAdapter(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    mRecyclerView.setHasFixedSize(true);
    // mScrollListener is declared at the end of the class but initialised during construction, so
    // it already exists here.
    mRecyclerView.addOnScrollListener(mScrollListener);
    mRecyclerView.setAdapter(mAdapter);

    // The loading view stays visible until this first request's response or failure hides it.
    requestUsers();

    IxbetixApp app = ((IxbetixApp) getApplicationContext());
    app.trackScreen(String.format(Locale.getDefault(), "/collections/%s/likes", mCollection.id));
  }

  @Override public void onDetachedFromWindow() {
    // The null check covers a detach before the views were bound; clearing listeners and the
    // adapter drops the recycler's references to objects that hold this activity.
    if (mRecyclerView != null) {
      mRecyclerView.clearOnScrollListeners();
      mRecyclerView.clearOnChildAttachStateChangeListeners();
      mRecyclerView.setAdapter(null);
    }
    super.onDetachedFromWindow();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        supportFinishAfterTransition();
        // Slides the screen out to the right, mirroring the slide-in set in onCreate.
        overridePendingTransition(0, R.anim.anim_slide_right_out);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(0, R.anim.anim_slide_right_out);
  }

  private void requestUsers() {
    mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
        .getCollectionRatings(mCollection.id, mPage, SIZE, "all", onCollectionRatingsCallback()));
  }

  private Callback<CollectionRatings> onCollectionRatingsCallback() {
    return new Callback<CollectionRatings>() {
      @Override
      public void onResponse(Call<CollectionRatings> call, Response<CollectionRatings> response) {
        mCurrentCalls.remove(call);
        mLoadingView.setVisibility(View.GONE);
        if (GeneralUtils.isValidResponse(response)) {
          CollectionRatings collectionRatings = response.body();
          // A valid response with no user list is treated as the end of the list.
          if (collectionRatings.userRatings != null) {
            mAdapter.addUsers(collectionRatings.userRatings);
            mAdapter.notifyDataSetChanged();
            // hasMore from the response decides whether scrolling may trigger another onLoadMore.
            mScrollListener.setHasMore(collectionRatings.hasMore());
          } else {
            mScrollListener.setHasMore(false);
          }
        } else {
          mScrollListener.setHasMore(false);
        }
        // Loading is reset on every branch so the scroll listener is not left blocked.
        mScrollListener.setLoading(false);
      }

      @Override public void onFailure(Call<CollectionRatings> call, Throwable t) {
        mCurrentCalls.remove(call);
        mLoadingView.setVisibility(View.GONE);
        // A failed page stops paging for this screen; there is no retry.
        mScrollListener.setHasMore(false);
        mScrollListener.setLoading(false);
      }
    };
  }

  /**
   * friend arrives with isFriend holding the state before the toggle, as set in toggleFollowUser;
   * cancel is only passed back unchanged when the undo action runs.
   */
  private Callback<ResponseBody> onToggleUserFollowCallback(final User friend, final boolean cancel,
      final UserItemView view) {
    return new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        mCurrentCalls.remove(call);
        if (GeneralUtils.isValidResponse(response)) {
          User cacheUser = getIxbetixApi().getUser();
          // manage friendship and counter
          friend.isFriend = !friend.isFriend;
          if (friend.isFriend) {
            cacheUser.following++;
          } else {
            cacheUser.following--;
          }
          // Writes the updated counter back to the API's cached user so the change is kept beyond
          // this screen.
          getIxbetixApi().setUser(cacheUser, getApplicationContext());

          ViewUtils.showSnackBar(view, getString(
              (friend.isFriend) ? R.string.toast_success_follow : R.string.toast_success_unfollow,
              TextUtils.isEmpty(friend.name) ? friend.fullName : friend.name),

              getString(R.string.text_cancel), new View.OnClickListener() {
                @Override public void onClick(View v) {
                  // Undo re-enters toggleFollowUser with the same row view and cancel flag.
                  toggleFollowUser(cancel, view);
                }
              });
        } else {
          try {
            // isFriend still holds the pre-toggle state, so this restores the button that
            // toggleFollowUser changed; if it was true the unfollow failed, hence the unfollow
            // error text.
            view.updateFollowButton(friend.isFriend);
            ViewUtils.showSnackBar(view, getString(
                (friend.isFriend) ? R.string.toast_error_unfollow : R.string.toast_error_follow,
                TextUtils.isEmpty(friend.name) ? friend.fullName : friend.name), null, null);
          } catch (Exception ignore) {
          }
        }
      }

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        mCurrentCalls.remove(call);
        try {
          view.updateFollowButton(friend.isFriend);
          ViewUtils.showSnackBar(view, getResources().getString(
              (friend.isFriend) ? R.string.toast_error_unfollow : R.string.toast_error_follow,
              TextUtils.isEmpty(friend.name) ? friend.fullName : friend.name), null, null);
        } catch (Exception ignore) {
        }
      }
    };
  }

  @Override public void toggleFollowUser(boolean cancel, UserItemView view) {
    User friend = view.getFriend();
    // Syncs isFriend from isFollowing so it describes the current state before this toggle; e.g.
    // isFollowing true logs an "unfollowed" event, shows the button as not following, and calls
    // unfollowUser.
    friend.isFriend = friend.isFollowing;
    // track analytics event
    IxbetixApp app = (IxbetixApp) getApplication();
    app.trackEvent(getString(R.string.event_cat_members),
        getString((friend.isFriend) ? R.string.event_action_members_unfollowed
            : R.string.event_action_members_followed), friend.id);
    // update ui
    view.updateFollowButton(!friend.isFriend);
    // follow/unfollow
    if (friend.isFriend) {
      // unfollow
      mCurrentCalls.add(getIxbetixApi().getUserRequest()
          .unfollowUser(friend.id, onToggleUserFollowCallback(friend, cancel, view)));
    } else {
      // follow
      mCurrentCalls.add(getIxbetixApi().getUserRequest()
          .followUser(friend.id, onToggleUserFollowCallback(friend, cancel, view)));
    }
  }

  @Override public void onUserClick(User user) {
    // Opens the tapped user's profile.
    startActivity(ProfileActivity.createIntent(getApplicationContext(), user));
  }

  private final EndlessScrollListener mScrollListener = new EndlessScrollListener(SIZE) {
    @Override public void onLoadMore() {
      // The page is incremented before the request, so the first load after page 1 asks for page
      // 2.
      mPage++;
      requestUsers();
      // Marking the listener as loading stops it firing onLoadMore again until the callback resets
      // the flag.
      mScrollListener.setLoading(true);
    }
  };
}
