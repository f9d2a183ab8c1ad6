/*
 * Shows the comments of one collection in a paged list and lets the signed-in user post, edit,
 * delete, like, share and reply to them. Pages come from getCollectionRequest().getComments, and
 * mPage, mSort and mHasMore are shared by the scroll listener, the filter panel and the list
 * callback, which rebuilds the rows on page 1 and appends on later pages. Posting returns a
 * ticket, which retrieveCommentId polls for the new comment's id before the comment is put at the
 * top. Each network call is added to mCurrentCalls and removed in its own callback, and EventBus
 * events for user and comment changes refresh the input bar or reload page 1.
 */
package com.ixbetix.comment.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetix.IxbetixApp;
import com.ixbetix.ImageLoader;
import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.comment.CommentObject;
import com.ixbetix.api.models.notification.Notification;
import com.ixbetix.api.models.user.User;
import com.ixbetix.comment.model.CommentSort;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.events.CommentChangedEvent;
import com.ixbetix.generic.events.UserChangedEvent;
import com.ixbetix.generic.transform.BitmapEffects;
import com.ixbetix.generic.utils.DialogUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ShareUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.user.profile.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionCommentsActivity extends GenericActionBarActivity implements
    CommentsFiltersView.FiltersCallback,
    CommentItemView.CommentItemListener,
    SwipeBackLayout.SwipeBackListener {

  /**
   * Rows received from the server, top-level comments and their first replies, kept in the same
   * order as the adapter. Its emptiness decides whether a load error or the "be first" message
   * replaces the list; comments posted locally through addComment go only into the adapter.
   */
  private final List<Comment> mComments = new ArrayList<>();
  private CommentAdapter mAdapter;
  @BindView(R.id.comment_filter_swipe_layout) SwipeBackLayout mFilterSwipeLayout;
  @BindView(R.id.comment_filters) CommentsFiltersView mFiltersView;
  @BindView(R.id.comment_list) RecyclerView mRecyclerView;
  private ProgressDialog mProgressDialog;
  @BindView(R.id.list_item_comment_add) View mQuickReturnView;
  @BindView(R.id.empty_text) TextView mEmptyText;
  @BindView(R.id.comment_list_loader) ProgressBar mListLoading;
  @BindView(R.id.load_more_view) View mLoadMore;
  private LinearLayoutManager mLayoutManager;
  private Collection mCollection;
  private User mUser;
  /**
   * One-based page index: onLoadMore increments it, and onApplyFilter and onCommentChanged reset
   * it to 1 so that the callback clears the list before adding rows.
   */
  private int mPage = 1;
  /**
   * Set from the last page's hasMore() and cleared on any error or empty page; onScrolled shows
   * the load-more view only while this is true.
   */
  private boolean mHasMore = false;
  /**
   * Guard set by showLoadingComment so that a second tap on send is ignored while a post and its
   * id polling are still running.
   */
  private boolean mIsLoading = false;
  private CommentSort mSort = CommentSort.top;
  /**
   * Comment being edited and the text view that shows it, both set by edit() before the editor
   * opens and both read when the result comes back in triggerCollectionEdit.
   */
  private Comment mCommentEdit;
  private TextView mCommentEditView;
  /**
   * Runs the delayed id polls from retrieveCommentId; onDestroy clears its queue so that no
   * pending poll fires after the activity is gone.
   */
  private final Handler mHandler = new Handler();
  private final EndlessScrollListener mScrollListener = new EndlessScrollListener(20) {
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
      super.onScrolled(view, dx, dy);
      // When the last adapter row is visible and more pages exist, the load-more view is shown and
      // bottom padding is added so the last row can scroll clear of it; in every other case both
      // are undone.
      if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1
          && mHasMore) {
        mLoadMore.setVisibility(View.VISIBLE);
        mRecyclerView.setPadding(0, 0, 0, ViewUtils.px(CollectionCommentsActivity.this, 100.0));
      } else {
        mLoadMore.setVisibility(View.GONE);
        mRecyclerView.setPadding(0, 0, 0, 0);
      }
    }

    @Override
    public void onLoadMore() {
      // Asks for the next page with the current sort, and marks the listener as loading until the
      // callback clears the flag after a non-empty page.
      mPage++;
      mCurrentCalls.add(
          getIxbetixApi()
              .getCollectionRequest()
              .getComments(
                  mCollection.id, mPage, mSort.name(), null, onCollectionCommentsCallback()));
      mScrollListener.setLoading(true);
    }
  };

  public static Intent createIntent(Context context,
      Collection collection) {
    // The "collection" extra key must match the getParcelableExtra lookup in onCreate.
    return new Intent(context, CollectionCommentsActivity.class)
        .putExtra("collection", collection);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.anim_slide_right_in, 0);
    setContentView(R.layout.activity_comments);
    ButterKnife.bind(this);
    mCollection = getIntent().getParcelableExtra("collection");
    mUser = getIxbetixApi().getUser();
    // A missing collection or a non-positive id closes the screen at once; the early return skips
    // all view setup, so the rest of the class assumes mCollection is non-null with a valid id.
    if (mCollection == null || mCollection.id <= 0) {
      overridePendingTransition(0, R.anim.anim_slide_right_out);
      supportFinishAfterTransition();
      return;
    }
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayUseLogoEnabled(false);
      actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
      actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
    }
    setTitle(getString(R.string.actor_comments, mCollection.title));
    // The comment list is fed by the adapter, and this activity receives its item actions
    // (profile, like, reply, delete, edit, share) through the CommentItemListener methods below.
    mAdapter = new CommentAdapter(1);
    mAdapter.setCommentCallback(this);
    mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addOnScrollListener(mScrollListener);
    mRecyclerView.setHasFixedSize(false);
    DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_comment_divider));
    mRecyclerView.addItemDecoration(dividerItemDecoration);
    mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
          int oldTop, int oldRight, int oldBottom) {
        // When the list's bottom edge moves up, that is when its visible height shrinks, the list
        // scrolls toward its end so the latest rows stay in view.
        if (bottom < oldBottom) {
          mLayoutManager.smoothScrollToPosition(mRecyclerView,
              null, mAdapter.getItemCount());
        }
      }
    });
    // The filter panel is a swipe layout that closes only itself, is dragged from the top edge and
    // starts translated one screen height down, off screen, until displayFilters slides it in.
    mFilterSwipeLayout.setFinishActivity(false);
    mFilterSwipeLayout.setScrollChild(mFiltersView.getScrollView());
    mFilterSwipeLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
    mFilterSwipeLayout.setOnSwipeBackListener(this);
    mFilterSwipeLayout.setTranslationY(ViewUtils.getScreenHeight(this));
    mFiltersView.setCallback(this);
    // Sets up the input bar for the current sign-in state before the filter view is given the
    // starting sort.
    checkUserStatus();
    mFiltersView.setFilter(mSort);
    IxbetixApp app = (IxbetixApp) getApplicationContext();
    // Records the screen path with the collection id, for example "/collections/42/commentaires"
    // for id 42.
    app.trackScreen(String.format(Locale.getDefault(), "/collections/%s/commentaires", mCollection.id));
  }

  @Override
  public void onStart() {
    super.onStart();
    // Events are received only between onStart and onStop, so a user or comment change that
    // happens while the screen is stopped does not reach the two subscribers.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onDestroy() {
    // Detaching the adapter and scroll listener and dropping queued handler posts comes before
    // super.onDestroy, so no delayed poll or scroll callback reaches the views after destruction.
    mRecyclerView.setAdapter(null);
    mRecyclerView.removeOnScrollListener(mScrollListener);
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Back first closes the filter panel when it is on screen, and only leaves the activity when
    // the panel is hidden.
    if (mFilterSwipeLayout.isShown()) {
      displayFilters(false);
    } else {
      super.onBackPressed();
      overridePendingTransition(0, R.anim.anim_slide_right_out);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // When this activity is the root of its task, there is nothing beneath it to return to, so
        // up navigation opens MainActivity rather than finishing.
        if (isTaskRoot()) {
          startActivity(MainActivity.createIntentNoSplash(this));
        } else {
          supportFinishAfterTransition();
          overridePendingTransition(0, R.anim.anim_slide_right_out);
        }
        return true;
      case R.id.action_filter:
        displayFilters(!mFilterSwipeLayout.isShown());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_comments, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // COMMENT_WRITTEN is the request code edit() uses for the editor. The new text comes back under "comment"
    // and defaults to "".
    if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == RESULT_OK) {
      triggerCollectionEdit(data.getExtras().getString("comment", ""));
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Builds a new callback for each comment page request; on page 1 it clears both mComments and
   * the adapter before filling them, and on later pages it appends.
   */
  private Callback<CommentList> onCollectionCommentsCallback() {
    return new Callback<CommentList>() {
      @Override
      public void onResponse(Call<CommentList> call, Response<CommentList> response) {
        mCurrentCalls.remove(call);
        if (mPage == 1) {
          mListLoading.setVisibility(View.GONE);
          mEmptyText.setVisibility(View.GONE);
          mRecyclerView.setVisibility(View.VISIBLE);
          mComments.clear();
          mAdapter.clearComments();
        }
        mLoadMore.setVisibility(View.GONE);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // On an invalid response the list stops paging, and the error text replaces the list only
        // if nothing was loaded before; a null response is reported as code 400.
        if (!GeneralUtils.isValidResponse(response)) {
          mHasMore = false;
          mListLoading.setVisibility(View.GONE);
          if (mComments.isEmpty()) {
            mEmptyText.setText(
                getErrorMessage(response != null ? response.code() : 400, R.string.list_error));
            mEmptyText.setVisibility(View.VISIBLE);
          }
          return;
        }
        CommentList commentList = response.body();
        // Each top-level comment is tagged with a collection-type CommentObject carrying this
        // collection's id, and only its first reply is added, right after it and flagged
        // isResponse. For example, comments A with three replies and B with none produce three
        // rows: A, A's first reply, B.
        if (commentList.list != null && !commentList.list.isEmpty()) {
          mHasMore = commentList.hasMore();
          for (Comment comment : commentList.list) {
            CommentObject object = new CommentObject();
            object.type = Notification.ObjectType.collection;
            object.id = mCollection.id;
            comment.object = object;
            comment.isResponse = false;
            mComments.add(comment);
            mAdapter.addComment(comment);
            if (comment.replies != null && !comment.replies.isEmpty()) {
              Comment reply = comment.replies.get(0);
              // A reply without its own object inherits the parent's, so delete and the other item
              // actions can still read object.id from it.
              if (reply.object == null && comment.object != null) {
                reply.object = comment.object;
              }
              reply.isResponse = true;
              mComments.add(reply);
              mAdapter.addComment(reply);
            }
          }
          mAdapter.notifyDataSetChanged();
          // The scroll listener's paging flags are updated only on a non-empty page; an empty page
          // clears mHasMore but leaves the listener's loading flag as it was.
          mScrollListener.setHasMore(commentList.hasMore());
          mScrollListener.setLoading(false);
        } else {
          mHasMore = false;
          if (mComments.isEmpty()) {
            // An empty first page with no rows already loaded shows the prompt to write the first
            // comment instead of an error.
            mEmptyText.setText(R.string.list_be_first_comment);
            mEmptyText.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onFailure(Call<CommentList> call, Throwable t) {
        mCurrentCalls.remove(call);
        mHasMore = false;
        mListLoading.setVisibility(View.GONE);
        mLoadMore.setVisibility(View.GONE);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // A network failure keeps whatever rows are already shown and shows the generic list error
        // only if the list is empty.
        if (mComments.isEmpty()) {
          mEmptyText.setText(
              getErrorMessage(400, R.string.list_error));
          mEmptyText.setVisibility(View.VISIBLE);
        }
      }
    };
  }

  @OnClick(R.id.comment_send_button)
  public void onSendComment() {
    mEmptyText.setVisibility(View.GONE);
    sendComment();
  }

  /**
   * Only records the flag that sendComment checks; it changes nothing on screen.
   */
  private void showLoadingComment(boolean isLoading) {
    mIsLoading = isLoading;
  }

  private void checkUserStatus() {
    final EditText editText = (EditText) mQuickReturnView.findViewById(R.id.comment_text);
    ImageView imageView = (ImageView) mQuickReturnView.findViewById(R.id.comment_picture);
    // For a collection that is not public, the quick-return input view is disabled.
    if (!mCollection.isPublic) {
      mQuickReturnView.setEnabled(false);
    }
    // A signed-in user gets a circle-cropped avatar at the user_img size, with a default rounded
    // avatar on error, and a touch-focusable field. A signed-out user gets no avatar and a
    // non-focusable field whose click opens the login prompt.
    if (mUser != null) {
      ImageLoader
          .with(this)
          .load(getIxbetixApi()
              .getImageBuilder()
              .getUserImageUrl(mUser.id,
                  getResources().getDimensionPixelSize(R.dimen.user_img)))
          .circleCrop()
          .error(BitmapEffects.getDefaultRoundedAvatar(getResources()))
          .into(imageView);
      imageView.setBackgroundColor(Color.TRANSPARENT);
      editText.setFocusableInTouchMode(true);
      editText.setOnClickListener(null);
    } else {
      imageView.setImageDrawable(null);
      editText.setFocusable(false);
      editText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mUser == null) {
            DialogUtils.needLogin(CollectionCommentsActivity.this);
          }
        }
      });
    }
  }

  private void sendComment() {
    EditText editText = (EditText) mQuickReturnView.findViewById(R.id.comment_text);
    // Does nothing while a previous post is still in progress; empty text returns without a
    // request or a dialog.
    if (editText.getText() != null && !mIsLoading) {
      String text = editText.getText().toString();
      if (TextUtils.isEmpty(text)) {
        showLoadingComment(false);
        return;
      }
      showLoadingComment(true);
      // The progress dialog is indeterminate and cannot be cancelled by the user, so it stays
      // until the post succeeds or fails in one of the callbacks below.
      mProgressDialog = ProgressDialog.show(this, null,
          getString(R.string.loading_add), true, false);
      mCurrentCalls.add(
          getIxbetixApi()
              .getCollectionRequest()
              .addComment(mCollection.id, text, null, onAddCommentCallback(text)));
    }
  }

  private Callback<Ticket> onAddCommentCallback(final String comment) {
    return new Callback<Ticket>() {
      @Override
      public void onResponse(Call<Ticket> call, Response<Ticket> response) {
        mCurrentCalls.remove(call);
        if (GeneralUtils.isValidResponse(response)) {
          IxbetixApp app = (IxbetixApp) getApplicationContext();
          app.trackEvent(getString(R.string.event_cat_collections),
              getString(R.string.event_action_collections_comment), String.valueOf(mCollection.id));
          // The add request answers with a ticket rather than the comment, so the new comment's id
          // has to be fetched by polling before it can be shown; polling starts at attempt 0.
          retrieveCommentId(response.body().ticketId, 0, comment);
        } else {
          showLoadingComment(false);
          // On any failure the loading flag, the progress dialog, the keyboard and an error toast
          // are handled the same way here, in onFailure and when polling gives up.
          if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
          }
          ViewUtils.hideKeyboard(CollectionCommentsActivity.this, mRecyclerView.getWindowToken());
          Toast.makeText(getApplicationContext(), R.string.toast_error_comment, Toast.LENGTH_SHORT)
              .show();
        }
      }

      @Override
      public void onFailure(Call<Ticket> call, Throwable t) {
        mCurrentCalls.remove(call);
        showLoadingComment(false);
        if (mProgressDialog.isShowing()) {
          mProgressDialog.dismiss();
        }
        ViewUtils.hideKeyboard(CollectionCommentsActivity.this, mRecyclerView.getWindowToken());
        Toast.makeText(getApplicationContext(), R.string.toast_error_comment, Toast.LENGTH_SHORT)
            .show();
      }
    };
  }

  /**
   * Polls the ticket every 2000 ms until the server returns an object id, then adds the comment
   * locally. Attempts are numbered 0 to 29, so at most 30 polls spread over about 60 seconds are
   * made; the call with count 30 stops and reports an error.
   */
  private void retrieveCommentId(final String ticketId, final int count, final String comment) {
    if (count >= 30) {
      showLoadingComment(false);
      if (mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }
      ViewUtils.hideKeyboard(CollectionCommentsActivity.this, mRecyclerView.getWindowToken());
      Toast.makeText(getApplicationContext(), R.string.toast_error_comment, Toast.LENGTH_SHORT)
          .show();
      return;
    }
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        mCurrentCalls.add(getIxbetixApi()
            .getAppRequest()
            .getObjectId(ticketId, new Callback<Ticket>() {
              @Override
              public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                  addComment(comment, response.body().objectId);
                  // RESULT_OK tells the caller that the collection's comments changed.
                  setResult(RESULT_OK);
                } else {
                  retrieveCommentId(ticketId, count + 1, comment);
                }
              }

              @Override
              public void onFailure(Call<Ticket> call, Throwable t) {
                mCurrentCalls.remove(call);
                // A call cancelled by onDestroy does not poll again.
                if (!call.isCanceled()) {
                  retrieveCommentId(ticketId, count + 1, comment);
                }
              }
            }));
      }
    }, 2000L);
  }

  /**
   * Clears the loading state and the input, then builds the new comment locally from the text, the
   * polled id and the current user, and inserts it at the top of the adapter without a reload. The
   * timestamp is in whole seconds, so 1,234,567 ms becomes 1234.
   */
  private void addComment(String comment, int id) {
    showLoadingComment(false);
    if (mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
    EditText editText = (EditText) mQuickReturnView.findViewById(R.id.comment_text);
    editText.setText("");
    Comment rComment = new Comment();
    rComment.comment = comment;
    rComment.id = id;
    rComment.replies = null;
    rComment.timestamp = System.currentTimeMillis() / 1000;
    rComment.user = mUser;
    CommentObject object = new CommentObject();
    object.type = Notification.ObjectType.collection;
    object.id = mCollection.id;
    rComment.object = object;
    mAdapter.addComment(0, rComment);
    mAdapter.notifyDataSetChanged();
    Toast.makeText(getApplicationContext(), R.string.toast_success_comment, Toast.LENGTH_SHORT)
        .show();
    ViewUtils.hideKeyboard(CollectionCommentsActivity.this, editText.getWindowToken());
  }

  /**
   * Slides the row off to the right by its own width, and only after the animation ends sends the
   * delete with the comment's object id and comment id. On success the comment leaves the adapter
   * and the row's translation is reset so a recycled view starts in place; on any failure the row
   * slides back and a snackbar offers a retry that repeats the whole sequence.
   */
  private void triggerCollectionDelete(final CommentItemView view) {
    view.animate()
        .translationXBy(view.getWidth())
        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
        .withLayer()
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            mCurrentCalls.add(getIxbetixApi()
                .getCollectionRequest()
                .deleteComment(view.comment.object.id, view.comment.id, new Callback<ResponseBody>() {
                  @Override
                  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    mCurrentCalls.remove(call);
                    if (GeneralUtils.isValidResponse(response)) {
                      IxbetixApp app = (IxbetixApp) getApplicationContext();
                      app.trackEvent(getString(R.string.event_cat_collections),
                          getString(R.string.event_action_collections_delete_comment),
                          String.valueOf(mCollection.id));
                      setResult(RESULT_OK);
                      mAdapter.remove(view.comment);
                      view.setTranslationX(0);
                    } else {
                      view.animate()
                          .translationX(0.f)
                          .setDuration(
                              getResources().getInteger(android.R.integer.config_mediumAnimTime))
                          .withLayer()
                          .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                              ViewUtils.showSnackBar(view,
                                  getString(R.string.error_action),
                                  getString(R.string.retry),
                                  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                      triggerCollectionDelete(view);
                                    }
                                  });
                            }
                          })
                          .start();
                    }
                  }

                  @Override
                  public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mCurrentCalls.remove(call);
                    view.animate()
                        .translationX(0.f)
                        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                        .withLayer()
                        .withEndAction(new Runnable() {
                          @Override
                          public void run() {
                            ViewUtils.showSnackBar(view,
                                getString(R.string.error_action),
                                getString(R.string.retry),
                                new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                    triggerCollectionDelete(view);
                                  }
                                });
                          }
                        })
                        .start();
                  }
                }));
          }
        })
        .start();
  }

  private void triggerCollectionEdit(final String comment) {
    // Does nothing unless edit() has recorded both the comment and its text view. On success the
    // model and the view are updated in place without reloading, and a retry resubmits the same
    // text.
    if (mCommentEdit != null && mCommentEditView != null) {
      mCurrentCalls.add(getIxbetixApi()
          .getCollectionRequest()
          .editComment(mCollection.id, mCommentEdit.id, comment, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
              mCurrentCalls.remove(call);
              if (GeneralUtils.isValidResponse(response)) {
                IxbetixApp app = (IxbetixApp) getApplicationContext();
                app.trackEvent(getString(R.string.event_cat_collections),
                    getString(R.string.event_action_collections_edit_comment),
                    String.valueOf(mCollection.id));
                mCommentEdit.comment = comment;
                mCommentEditView.setText(comment);
              } else {
                ViewUtils.showSnackBar(
                    mCommentEditView,
                    getString(R.string.error_action),
                    getString(R.string.retry),
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        triggerCollectionEdit(comment);
                      }
                    });
              }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
              mCurrentCalls.remove(call);
              ViewUtils.showSnackBar(
                  mCommentEditView,
                  getString(R.string.error_action),
                  getString(R.string.retry),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      triggerCollectionEdit(comment);
                    }
                  });
            }
          }));
    }
  }

  /**
   * The panel is made visible before sliding up to its resting position and hidden only after
   * sliding back down by one screen height, so it never shows while off screen, and isShown() in
   * onBackPressed reflects the animation result.
   */
  private void displayFilters(boolean show) {
    if (show) {
      mFilterSwipeLayout
          .animate()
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
      mFilterSwipeLayout
          .animate()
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

  /**
   * Like and unlike results only unregister the call; the comment's local like state is not
   * changed here.
   */
  private Callback<ResponseBody> onToggleLikeCommentCallback() {
    return new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        mCurrentCalls.remove(call);
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        mCurrentCalls.remove(call);
      }
    };
  }

  ///////////////////////////////
  // COMMENT ITEM VIEW CALBACK //
  ///////////////////////////////

  @Override
  public void showProfile(User user) {
    startActivity(ProfileActivity.createIntent(this, user));
  }

  @Override
  public void plusOne(Comment comment) {
    // A plusOne of 0 means the user has not liked the comment, so the request is a like; any other
    // value sends an unlike.
    if (comment.plusOne == 0) {
      mCurrentCalls.add(getIxbetixApi().getCollectionRequest().likeComment(mCollection.id, comment.id, onToggleLikeCommentCallback()));
    } else {
      mCurrentCalls.add(getIxbetixApi().getCollectionRequest().dislikeComment(mCollection.id, comment.id, onToggleLikeCommentCallback()));
    }
    IxbetixApp app = (IxbetixApp) getApplicationContext();
    app.trackEvent(getString(R.string.event_cat_collections),
        getString(comment.plusOne > 0 ? R.string.event_action_collections_disliked_comment : R.string.event_action_collections_liked_comment),
        String.valueOf(mCollection.id));
  }

  @Override
  public void reply(Comment comment, boolean isResponse) {
    // Replying needs a signed-in user; otherwise the login prompt is shown and no screen is
    // opened.
    if (mUser == null) {
      DialogUtils.needLogin(this);
    } else {
      startActivity(SingleCollectionCommentActivity.createIntent(this, mCollection, comment.id, isResponse));
    }
  }

  @Override
  public void delete(final CommentItemView view) {
    // Deletion waits for the user to confirm in a dialog; cancel does nothing, and the confirm
    // button dismisses the dialog before starting the slide-out and request.
    new AlertDialog.Builder(this)
        .setMessage(R.string.dialog_delete_comment_text)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(R.string.record_delete, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            triggerCollectionDelete(view);
          }
        })
        .create()
        .show();
  }

  @Override
  public void edit(Comment comment, TextView textView) {
    mCommentEdit = comment;
    mCommentEditView = textView;
    // Request code COMMENT_WRITTEN must match the check in onActivityResult.
    startActivityForResult(CommentEditorActivity.createIntent(this, mCollection.title, comment.comment), CommentEditorActivity.COMMENT_WRITTEN);
  }

  @Override
  public void shareComment(Comment comment) {
    // Shares the comment together with its collection, then records the share event with the
    // collection id.
    ShareUtils.shareCommentFromCollection(this, comment, mCollection);
    IxbetixApp app = (IxbetixApp) getApplicationContext();
    app.trackEvent(getString(R.string.event_cat_collections),
        getString(R.string.event_action_collections_shared_comment), String.valueOf(mCollection.id));
  }

  ////////////////////////
  // FILTERS VIEW ///////
  ///////////////////////

  @Override
  public void onCloseFrame() {
    displayFilters(false);
  }

  @Override
  public void onApplyFilter(CommentSort filter) {
    // Choosing a filter hides the panel, switches the sort, shows the list loader and reloads from
    // page 1, which the callback clears before adding rows.
    displayFilters(false);
    mSort = filter;
    mPage = 1;
    mListLoading.setVisibility(View.VISIBLE);
    mCurrentCalls.add(
        getIxbetixApi()
            .getCollectionRequest()
            .getComments(mCollection.id, mPage, mSort.name(), null, onCollectionCommentsCallback()));
  }

  ///////////////////////
  // SWIPE BACK LAYOUT //
  ///////////////////////

  @Override
  public void onViewPositionChanged(float fractionAnchor,
      float fractionScreen) {
  }

  ///////////////
  // BUS STUFF //
  ///////////////

  @Subscribe
  public void onUserChanged(UserChangedEvent event) {
    // On sign-in the user is read again from the API object, on sign-out it is cleared, and the
    // input bar is rebuilt to match.
    if (event.isLogged) {
      mUser = getIxbetixApi().getUser();
    } else {
      mUser = null;
    }
    checkUserStatus();
  }

  @Subscribe
  public void onCommentChanged(CommentChangedEvent event) {
    // Any comment change reloads the first page with the current sort, replacing all rows,
    // including those of later pages already loaded.
    mPage = 1;
    mCurrentCalls.add(
        getIxbetixApi()
            .getCollectionRequest()
            .getComments(mCollection.id, mPage, mSort.name(), null, onCollectionCommentsCallback()));
  }
}
