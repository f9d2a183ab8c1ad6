/*
 * Shows a paged, re-sortable list of comments about either a movie or a celebrity taken from the
 * launching intent. Users can post, edit, delete, like, reply to and share comments here. Every
 * list fetch (sort change, comment-change event, scroll paging) goes through onCommentsCallback,
 * which uses mPage to decide whether to replace or append. It flattens each top-level comment and
 * its first reply into mComments and the adapter. Each request is added to mCurrentCalls and
 * removed again in its callback. Editing is a two-step flow: edit() stores the target comment and
 * view, and onActivityResult sends the edited text. Facebook login results come back through
 * callbackManager and then continue into sendComment.
 */
package com.ixbetix.comment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.client.EmotionProvider;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.comment.CommentObject;
import com.ixbetix.api.models.movie.Movie;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the callback for the sort sheet, for each comment row's actions and for the
 * swipe-to-dismiss filter layout, so all user actions end up in this class.
 */
public class CommentsActivity extends GenericActionBarActivity implements CommentsFiltersView.FiltersCallback, CommentItemView.CommentItemListener, SwipeBackLayout.SwipeBackListener {
	/**
	 * Intent extra keys. Only one is normally set by the two createIntent factories, and that one
	 * decides which endpoints are used.
	 */
	private static final String EXTRA_ACTOR = "actor";
	private static final String EXTRA_MOVIE = "movie";

	/**
	 * Request code for CommentEditorActivity; onActivityResult only acts on results carrying this
	 * code together with RESULT_OK.
	 */
	private static final int REQUEST_EDIT_COMMENT = 102;

	/**
	 * Container of the inline comment input, avatar and send button; it is hidden for movies, so
	 * posting from here is only possible for a celebrity.
	 */
	@BindView(R.id.list_item_comment_add) View mQuickReturnView;
	@BindView(R.id.comment_send) ImageButton mSendButton;
	@BindView(R.id.comment_post_progress) ProgressBar mCommentPostProgress;
	@BindView(R.id.comment_list) RecyclerView mRecyclerView;
	@BindView(R.id.comment_list_loader) ProgressBar mListLoading;
	@BindView(R.id.load_more_view) View mLoadMore;
	@BindView(R.id.empty_text) TextView mEmptyText;

	@BindView(R.id.comment_filter_swipe_layout) SwipeBackLayout mFilterSwipeLayout;
	@BindView(R.id.comment_filters) CommentsFiltersView mFiltersView;

	private LinearLayoutManager mLayoutManager;
	private CommentAdapter mAdapter;
	/**
	 * Comments appended by onCommentsCallback, used to decide whether the empty or error text is
	 * shown. A freshly posted comment goes only into the adapter, not here.
	 */
	private final List<Comment> mComments = new ArrayList<>();

	/**
	 * One-based page index: reset to 1 by onApplyFilter and onCommentChanged, and incremented by
	 * onLoadMore. A response arriving while it is 1 replaces the whole list instead of appending.
	 */
	private int mPage = 1;
	/**
	 * Set from the last response and read by the scroll listener to decide whether the "load more"
	 * footer is shown.
	 */
	private boolean mHasMore = false;
	/**
	 * Its name() is sent as the sort parameter on every list request; it starts at top and changes
	 * only through onApplyFilter.
	 */
	private CommentSort mSort = CommentSort.top;

	/**
	 * Exactly which of these two is non-null selects movie or person endpoints. Most methods test
	 * them independently, so if both were set, both branches would run.
	 */
	private Celebrity mActor;
	private Movie mMovie;
	/**
	 * Null means logged out; it is refreshed by onUserChanged and controls the input field and
	 * whether reply is allowed.
	 */
	private User mUser;
	/**
	 * Receives results of the Facebook publish-permission login; it only works because
	 * onActivityResult forwards every result to it.
	 */
	private CallbackManager callbackManager;
	private EmotionProvider mEmotionProvider;

	public static Intent createIntent(Context context, Celebrity actor) {
		return new Intent(context, CommentsActivity.class).putExtra(EXTRA_ACTOR, actor);
	}

	public static Intent createIntent(Context context, Movie movie) {
		return new Intent(context, CommentsActivity.class).putExtra(EXTRA_MOVIE, movie);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slide-in animation, matched by the slide-out used when going back or up.
		overridePendingTransition(R.anim.anim_slide_right_in, 0);
		// Keeps the keyboard hidden when the screen opens and pans rather than resizes when it
		// appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.activity_comments);
		// Views must be bound before any of the @BindView fields below are touched.
		ButterKnife.bind(this);

		mActor = getIntent().getParcelableExtra(EXTRA_ACTOR);
		mMovie = getIntent().getParcelableExtra(EXTRA_MOVIE);
		mUser = getIxbetixApi().getUser();
		mEmotionProvider = IxbetixApi.getInstance().getEmotionProvider();

		callbackManager = CallbackManager.Factory.create();
		// All three outcomes call sendComment, so the comment is posted whether or not publish
		// permission was granted; only cancel and error show a toast.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				GeneralUtils.updateFacebookPermissions();
				sendComment();
			}

			@Override
			public void onCancel() {
				Toast.makeText(CommentsActivity.this, getString(R.string.login_publish_disabled), Toast.LENGTH_SHORT).show();
				sendComment();
			}

			@Override
			public void onError(FacebookException exception) {
				Toast.makeText(CommentsActivity.this, getString(R.string.login_publish_disabled), Toast.LENGTH_SHORT).show();
				sendComment();
			}
		});

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
			actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
		}

		if (mMovie != null) {
			// The preference flag is passed to getOriginalTitle to choose which title form is
			// shown.
			setTitle(mMovie.getOriginalTitle(mPrefs.getBoolean("pref_key_movie_title", false)));
			mQuickReturnView.setVisibility(View.GONE);
		}
		// Checked after the movie branch, so a celebrity title wins if both extras were present.
		if (mActor != null) {
			setTitle(getString(R.string.actor_comments, mActor.name));
		}

		mAdapter = new CommentAdapter(1);
		mAdapter.setCommentCallback(this);
		mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mAdapter);

		// mScrollListener is an instance field initialised when the object is built, so it is
		// already non-null here even though it is declared below this method.
		mRecyclerView.addOnScrollListener(mScrollListener);

		mRecyclerView.setHasFixedSize(false);
		final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_comment_divider));
		mRecyclerView.addItemDecoration(dividerItemDecoration);

		// The filter sheet is dismissed by dragging from the top and must not finish the activity.
		// It starts shifted a full screen height down, fully off screen, until
		// displayFilters(true) slides it in.
		mFilterSwipeLayout.setFinishActivity(false);
		mFilterSwipeLayout.setScrollChild(mFiltersView.getScrollView());
		mFilterSwipeLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
		mFilterSwipeLayout.setOnSwipeBackListener(this);
		mFilterSwipeLayout.setTranslationY(ViewUtils.getScreenHeight(this));
		mFiltersView.setCallback(this);

		// Sets up the input for the current login state; onUserChanged runs it again later.
		checkUserStatus();

		// Passes the initial sort to the sheet so its selection matches mSort.
		mFiltersView.setFilter(mSort);

		// Screen-tracking path built from the subject id; a fixed locale keeps %d formatting the
		// same on every device locale.
		if (mMovie != null) {
			((IxbetixApp) getApplication()).trackScreen(String.format(Locale.FRANCE, "/films/%d/commentaires", mMovie.id));
		} else if (mActor != null) {
			((IxbetixApp) getApplication()).trackScreen(String.format(Locale.FRANCE, "/personnes/%d/commentaires", mActor.id));
		}
	}

	/**
	 * Paging listener; the base class calls onLoadMore, and this subclass also toggles the footer
	 * on every scroll.
	 */
	private final EndlessScrollListener mScrollListener = new EndlessScrollListener(20) {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// Show the "load more" footer when the last item is reached and more pages exist
			if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1 && mHasMore) {
				mLoadMore.setVisibility(View.VISIBLE);
				// Bottom padding makes room for the footer so the last item is not hidden. Every
				// response and every scroll that moves away from the end resets it to 0.
				mRecyclerView.setPadding(0, 0, 0, ViewUtils.px(CommentsActivity.this, 100));
			} else {
				mLoadMore.setVisibility(View.GONE);
				mRecyclerView.setPadding(0, 0, 0, 0);
			}
		}

		@Override
		public void onLoadMore() {
			// The page is advanced before the request. For example, after page 1 is shown,
			// reaching the end asks for page 2. A failed request leaves mPage advanced, but the
			// callback then sets hasMore to false, so paging stops.
			mPage++;
			if (mMovie != null) {
				// The movie and person endpoints take page and sort in different argument orders,
				// and only the movie call asks for "ratings" data.
				mCurrentCalls.add(getIxbetixApi().getMovieRequest().getComments(mMovie.id, mPage, mSort.name(), "ratings", onCommentsCallback()));
			}
			if (mActor != null) {
				mCurrentCalls.add(getIxbetixApi().getActorRequest().getComments(mActor.id, mSort.name(), mPage, onCommentsCallback()));
			}
			// Marks the listener busy; every path of onCommentsCallback resets it with
			// setLoading(false).
			mScrollListener.setLoading(true);
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so onUserChanged and onCommentChanged are
		// delivered only while the screen is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter and scroll listener so the list stops calling into this activity
		// after it is destroyed.
		mRecyclerView.setAdapter(null);
		mRecyclerView.removeOnScrollListener(mScrollListener);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter sheet; isShown stays true until the hide animation's
		// end action sets GONE.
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
				// When this screen is the task root, for example when opened directly from outside
				// the app, Up starts the main screen instead of finishing into nothing.
				if (isTaskRoot()) {
					startActivity(MainActivity.createIntentNoSplash(this));
				} else {
					supportFinishAfterTransition();
					overridePendingTransition(0, R.anim.anim_slide_right_out);
				}
				return true;
			case R.id.action_filter:
				// The filter menu item toggles the sheet based on its current visibility.
				displayFilters(!mFilterSwipeLayout.isShown());
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_comments, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_EDIT_COMMENT && resultCode == Activity.RESULT_OK) {
			// The editor returns the new text under "comment", defaulting to empty. It is sent
			// with whichever subject is set, and applies to the comment stored by edit().
			final String comment = data.getExtras().getString("comment", "");
			if (mMovie != null) {
				triggerMovieEdit(comment);
			}
			if (mActor != null) {
				triggerActorEdit(comment);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so the Facebook login started in onSendComment reaches the
		// callback registered in onCreate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When logged in, loads a circular avatar with a default rounded fallback and makes the field
	 * editable. When logged out, it clears the avatar, makes the field non-focusable and turns
	 * taps into a login prompt.
	 */
	private void checkUserStatus() {
		final EditText commentText = (EditText) mQuickReturnView.findViewById(R.id.comment_text);
		final ImageView commentPicture = (ImageView) mQuickReturnView.findViewById(R.id.comment_picture);
		if (mUser != null) {
			ImageLoader.with(this)
					.load(getIxbetixApi().getImageBuilder().getUserImageUrl(mUser.id, getResources().getDimensionPixelSize(R.dimen.user_img)))
					.circleCrop()
					.error(BitmapEffects.getDefaultRoundedAvatar(getResources()))
					.into(commentPicture);
			commentPicture.setBackgroundColor(Color.TRANSPARENT);
			commentText.setFocusableInTouchMode(true);
			commentText.setOnClickListener(null);
		} else {
			commentPicture.setImageDrawable(null);
			commentText.setFocusable(false);
			commentText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again at click time because this listener stays attached until
					// checkUserStatus runs again after a login event.
					if (mUser == null) {
						DialogUtils.needLogin(CommentsActivity.this);
					}
				}
			});
		}
	}

	/**
	 * Builds a new callback per request. All list fetches share the activity's paging state, so
	 * responses are handled the same way whichever trigger started them.
	 */
	private Callback<CommentList> onCommentsCallback() {
		return new Callback<CommentList>() {
			@Override
			public void onResponse(Call<CommentList> call, Response<CommentList> response) {
				mCurrentCalls.remove(call);

				// On the first page, hides loaders and the empty text and clears both mComments
				// and the adapter, so a new sort or a refresh replaces the list instead of
				// appending to it.
				if (mPage == 1) {
					mListLoading.setVisibility(View.GONE);
					mEmptyText.setVisibility(View.GONE);
					mRecyclerView.setVisibility(View.VISIBLE);
					mComments.clear();
					mAdapter.clearComments();
				}

				mLoadMore.setVisibility(View.GONE);
				mRecyclerView.setPadding(0, 0, 0, 0);

				if (GeneralUtils.isValidResponse(response)) {
					final CommentList commentList = response.body();
					// A null or empty page ends paging. The "be the first" text appears only when
					// nothing at all has been loaded, so an empty later page leaves the existing
					// list as it is.
					if (commentList.list == null || commentList.list.isEmpty()) {
						// No more result
						mHasMore = false;
						mScrollListener.setHasMore(false);
						mScrollListener.setLoading(false);
						if (mComments.isEmpty()) {
							mEmptyText.setText(R.string.list_be_first_comment);
							mEmptyText.setVisibility(View.VISIBLE);
						}
						return;
					}

					// Each top-level comment without an object gets one built from the current
					// subject, for example a movie's id, title and first director. Delete, edit
					// and share all branch on object.type and would otherwise skip the comment or
					// dereference null.
					mHasMore = commentList.hasMore();
					for (Comment comment : commentList.list) {
						final CommentObject commentObject = new CommentObject();
						if (mMovie != null && comment.object == null) {
							commentObject.type = Notification.ObjectType.movie;
							commentObject.id = mMovie.id;
							commentObject.name = mMovie.title;
							if (mMovie.directors != null && !mMovie.directors.isEmpty()) {
								commentObject.director = mMovie.directors.get(0);
							}
						}
						if (mActor != null && comment.object == null) {
							commentObject.type = Notification.ObjectType.person;
							commentObject.id = mActor.id;
							commentObject.name = mActor.name;
						}
						// A built object is used only when the server sent none; an existing
						// object is kept unchanged.
						if (comment.object == null) {
							comment.object = commentObject;
						}
						// The list is flat: a top-level entry is marked as not a response, and
						// only the first reply, if any, follows directly after it, marked as a
						// response and inheriting the parent's object when it has none.
						comment.isResponse = false;
						mComments.add(comment);
						mAdapter.addComment(comment);

						if (comment.replies != null && !comment.replies.isEmpty()) {
							Comment reply = comment.replies.get(0);
							if (reply.object == null && comment.object != null) {
								reply.object = comment.object;
							}
							reply.isResponse = true;
							mComments.add(reply);
							mAdapter.addComment(reply);
						}
					}
					// One full refresh after the whole page is added rather than per item.
					mAdapter.notifyDataSetChanged();

					mScrollListener.setHasMore(commentList.hasMore());
					mScrollListener.setLoading(false);
				} else {
					// Request error
					mHasMore = false;
					mScrollListener.setHasMore(false);
					mScrollListener.setLoading(false);
					if (mComments.isEmpty()) {
						// When there is no response, 400 is passed to getErrorMessage along with
						// the generic fallback string; the message is shown only if the list is
						// still empty.
						mEmptyText.setText(getErrorMessage(response != null ? response.code() : 400, R.string.list_error));
						mEmptyText.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(Call<CommentList> call, Throwable t) {
				// error
				mCurrentCalls.remove(call);
				mListLoading.setVisibility(View.GONE);
				mLoadMore.setVisibility(View.GONE);
				mRecyclerView.setPadding(0, 0, 0, 0);
				mHasMore = false;
				mScrollListener.setHasMore(false);
				mScrollListener.setLoading(false);
				if (mComments.isEmpty()) {
					mEmptyText.setText(R.string.list_error);
					mEmptyText.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * The send button is disabled first so a double tap cannot post twice. Empty text re-enables
	 * it and returns without a request. Only a celebrity subject issues a post request here.
	 */
	private void sendComment() {
		mSendButton.setEnabled(false);

		final EditText commentText = (EditText) mQuickReturnView.findViewById(R.id.comment_text);
		final String comment = commentText.getText() != null ? commentText.getText().toString() : "";
		if (TextUtils.isEmpty(comment)) {
			mCommentPostProgress.setVisibility(View.GONE);
			mSendButton.setEnabled(true);
			return;
		}

		mCommentPostProgress.setVisibility(View.VISIBLE);
		if (mActor != null) {
			mCurrentCalls.add(getIxbetixApi().getActorRequest().addComment(mActor.id, comment, null, new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					mCurrentCalls.remove(call);
					mCommentPostProgress.setVisibility(View.GONE);
					mSendButton.setEnabled(true);
					if (GeneralUtils.isValidResponse(response)) {
						// On success, addComment shows the text locally at the top instead of
						// reloading the list.
						addComment(commentText, comment);
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
								getString(R.string.event_action_persons_commented), String.valueOf(mActor.id));
					} else {
						// On a rejected post, the keyboard is hidden and a toast is shown; the
						// typed text stays in the field for another try.
						ViewUtils.hideKeyboard(CommentsActivity.this, commentText.getWindowToken());
						Toast.makeText(CommentsActivity.this, R.string.toast_error_comment, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					mCurrentCalls.remove(call);
					mCommentPostProgress.setVisibility(View.GONE);
					mSendButton.setEnabled(true);
					ViewUtils.hideKeyboard(CommentsActivity.this, commentText.getWindowToken());
					Toast.makeText(CommentsActivity.this, R.string.toast_error_comment, Toast.LENGTH_SHORT).show();
				}
			}));
		}
	}

	/**
	 * Clears the input and inserts a locally built comment at position 0 of the adapter only,
	 * attributed to the current user and, for a celebrity, typed as a person comment.
	 */
	private void addComment(EditText commentText, String comment) {
		mCommentPostProgress.setVisibility(View.GONE);
		mSendButton.setEnabled(true);

		commentText.setText("");

		final Comment newComment = new Comment();
		newComment.comment = comment;
		// The local copy gets id 0 and no replies, since the post response body is not read.
		newComment.id = 0;
		newComment.replies = null;
		// The timestamp is in seconds: for example, 1700000000123 ms becomes 1700000000.
		newComment.timestamp = System.currentTimeMillis()/1000;
		newComment.user = mUser;

		final CommentObject commentObject = new CommentObject();
		if (mActor != null) {
			commentObject.type = Notification.ObjectType.person;
			commentObject.id = mActor.id;
			commentObject.name = mActor.name;
		}
		newComment.object = commentObject;

		mAdapter.addComment(0, newComment);
		mAdapter.notifyDataSetChanged();

		Toast.makeText(this, R.string.toast_success_comment, Toast.LENGTH_SHORT).show();

		ViewUtils.hideKeyboard(CommentsActivity.this, commentText.getWindowToken());
	}

	/**
	 * Slides the row out by its full width, then sends the delete request. On success, the comment
	 * leaves the adapter and the row's translation is reset so a recycled view shows normally. On
	 * failure, the row slides back and a snackbar offers a retry that repeats the whole sequence.
	 */
	private void triggerActorDelete(final CommentItemView view) {
		view.animate().translationXBy(view.getWidth()).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				// Uses the comment's object id, which onCommentsCallback fills in for comments
				// that arrived without one.
				mCurrentCalls.add(getIxbetixApi().getActorRequest().deleteComment(view.comment.object.id, view.comment.id, new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						mCurrentCalls.remove(call);
						if (GeneralUtils.isValidResponse(response)) {
							mAdapter.remove(view.comment);
							view.setTranslationX(0f);
							((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
									getString(R.string.event_action_persons_delete_comment), String.valueOf(mActor.id));
						} else {
							view.animate().translationX(0f).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).withLayer().withEndAction(new Runnable() {
								@Override
								public void run() {
									ViewUtils.showSnackBar(view, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											triggerActorDelete(view);
										}
									});
								}
							}).start();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						mCurrentCalls.remove(call);
						view.animate().translationX(0f).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).withLayer().withEndAction(new Runnable() {
							@Override
							public void run() {
								ViewUtils.showSnackBar(view, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										triggerActorDelete(view);
									}
								});
							}
						}).start();
					}
				}));
			}
		}).start();
	}

	/**
	 * Same slide-out, delete and retry sequence as the celebrity version, but against the movie
	 * endpoint.
	 */
	private void triggerMovieDelete(final CommentItemView view) {
		view.animate().translationXBy(view.getWidth()).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				mCurrentCalls.add(getIxbetixApi().getMovieRequest().deleteComment(view.comment.object.id, view.comment.id, new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						mCurrentCalls.remove(call);
						if (GeneralUtils.isValidResponse(response)) {
							mAdapter.remove(view.comment);
							view.setTranslationX(0f);

							// Analytics are sent only for deleted replies: one event when the
							// reply carries a seen rating above 0, otherwise another when its
							// not-seen emotion resolves through the emotion provider.
							if (view.comment.isResponse) {
								if (view.comment.ratings != null && view.comment.ratings.seenRating != null && view.comment.ratings.seenRating.userRating > 0) {
									((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
											getString(R.string.event_action_reviews_movie_comment_deleted), String.valueOf(view.comment.id), view.comment.object.id);
								} else if (view.comment.ratings != null && view.comment.ratings.notSeenRating != null && mEmotionProvider.getEmotion(view.comment.ratings.notSeenRating.userEmotion) != null) {
									((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
											getString(R.string.event_action_reviews_intention_comment_deleted), String.valueOf(view.comment.id), view.comment.object.id);
								}
							}
						} else {
							view.animate().translationX(0f).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).withLayer().withEndAction(new Runnable() {
								@Override
								public void run() {
									ViewUtils.showSnackBar(view, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											triggerMovieDelete(view);
										}
									});
								}
							}).start();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						mCurrentCalls.remove(call);
						view.animate().translationX(0f).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).withLayer().withEndAction(new Runnable() {
							@Override
							public void run() {
								ViewUtils.showSnackBar(view, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										triggerMovieDelete(view);
									}
								});
							}
						}).start();
					}
				}));
			}
		}).start();
	}

	/**
	 * Needs the comment and text view stored by edit(). On success, the model and the visible text
	 * are updated in place without a reload. Retry sends the same text again through this method.
	 */
	private void triggerActorEdit(final String comment) {
		if (mCommentEdit != null && mCommentEditView != null) {
			mCurrentCalls.add(getIxbetixApi().getActorRequest().editComment(mActor.id, mCommentEdit.id, comment, new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					mCurrentCalls.remove(call);
					if (GeneralUtils.isValidResponse(response)) {
						mCommentEdit.comment = comment;
						mCommentEditView.setText(comment);
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
								getString(R.string.event_action_persons_edit_comment), String.valueOf(mActor.id));
					} else {
						ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								triggerActorEdit(comment);
							}
						});
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					mCurrentCalls.remove(call);
					ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							triggerActorEdit(comment);
						}
					});
				}
			}));
		}
	}

	private void triggerMovieEdit(final String comment) {
		if (mCommentEdit != null && mCommentEditView != null) {
			mCurrentCalls.add(getIxbetixApi().getMovieRequest().editComment(mMovie.id, mCommentEdit.id, comment, new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					mCurrentCalls.remove(call);
					if (GeneralUtils.isValidResponse(response)) {
						// For replies only, the edit event depends on the rating kind, using the
						// same seen-rating and emotion test as delete.
						if (mCommentEdit.isResponse) {
							if (mCommentEdit.ratings != null && mCommentEdit.ratings.seenRating != null && mCommentEdit.ratings.seenRating.userRating > 0) {
								((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
										getString(R.string.event_action_reviews_movie_comment_edited), String.valueOf(mCommentEdit.id), mMovie.id);
							} else if (mCommentEdit.ratings != null && mCommentEdit.ratings.notSeenRating != null && mEmotionProvider.getEmotion(mCommentEdit.ratings.notSeenRating.userEmotion) != null) {
								((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
										getString(R.string.event_action_reviews_intention_comment_edited), String.valueOf(mCommentEdit.id), mMovie.id);
							}
						}

						mCommentEdit.comment = comment;
						mCommentEditView.setText(comment);
					} else {
						ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								triggerMovieEdit(comment);
							}
						});
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					mCurrentCalls.remove(call);
					ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							triggerMovieEdit(comment);
						}
					});
				}
			}));
		}
	}

	/**
	 * Required by SwipeBackListener; drag progress needs no handling here.
	 */
	@Override
	public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

	}

	@Override
	public void onCloseFrame() {
		displayFilters(false);
	}

	@Override
	public void onApplyFilter(CommentSort sort) {
		displayFilters(false);

		mSort = sort;
		mPage = 1;

		mListLoading.setVisibility(View.VISIBLE);
		if (mMovie != null) {
			mCurrentCalls.add(getIxbetixApi().getMovieRequest().getComments(mMovie.id, mPage, mSort.name(), "ratings", onCommentsCallback()));
		}
		if (mActor != null) {
			mCurrentCalls.add(getIxbetixApi().getActorRequest().getComments(mActor.id, mSort.name(), mPage, onCommentsCallback()));
		}
	}

	@Subscribe
	public void onUserChanged(UserChangedEvent event) {
		// A logout sets mUser to null, which blocks reply and switches the input to the login
		// prompt.
		mUser = event.isLogged ? getIxbetixApi().getUser() : null;
		checkUserStatus();
	}

	@Subscribe
	public void onCommentChanged(CommentChangedEvent event) {
		mPage = 1;
		if (mMovie != null) {
			mCurrentCalls.add(getIxbetixApi().getMovieRequest().getComments(mMovie.id, mPage, mSort.name(), "ratings", onCommentsCallback()));
		}
		if (mActor != null) {
			mCurrentCalls.add(getIxbetixApi().getActorRequest().getComments(mActor.id, mSort.name(), mPage, onCommentsCallback()));
		}
	}

	// Comment
	private Comment mCommentEdit;
	/**
	 * Target of an edit in progress, set by edit() and read when the editor result comes back. It
	 * keeps the last target after the edit is done.
	 */
	private TextView mCommentEditView;

	@OnClick(R.id.comment_send)
	public void onSendComment() {
		mEmptyText.setVisibility(View.GONE);
		if (mPrefs.getBoolean("com.ixbetix.prefs.isFacebook", false)) {
			if (!mPrefs.getBoolean("pref_ask_publish_actions", false)) {
				final AccessToken accessToken = AccessToken.getCurrentAccessToken();
				final boolean isPublishAllowed = accessToken != null && accessToken.getPermissions().contains("publish_actions");
				if (!isPublishAllowed) {
					mPrefs.edit().putBoolean("pref_ask_publish_actions", true).apply();
					LoginManager.getInstance().logInWithPublishPermissions(CommentsActivity.this, Collections.singletonList("publish_actions"));
				} else {
					sendComment();
				}
			} else {
				sendComment();
			}
		} else {
			sendComment();
		}
	}

	@Override
	public void showProfile(User user) {
		startActivity(ProfileActivity.createIntent(this, user));
	}

	/**
	 * Like and unlike results only leave mCurrentCalls; nothing in the UI changes or is rolled
	 * back on failure.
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

	@Override
	public void plusOne(Comment comment) {
		if (mMovie != null) {
			if (comment.plusOne == 0) {
				mCurrentCalls.add(getIxbetixApi().getMovieRequest().likeComment(mMovie.id, comment.id, onToggleLikeCommentCallback()));
			} else {
				mCurrentCalls.add(getIxbetixApi().getMovieRequest().dislikeComment(mMovie.id, comment.id, onToggleLikeCommentCallback()));
			}
			if (comment.plusOne == 0) {
				if (!comment.isResponse) {
					if (comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_movie_liked), String.valueOf(comment.id), mMovie.id);
					} else if (comment.ratings != null && comment.ratings.notSeenRating != null && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_intention_liked), String.valueOf(comment.id), mMovie.id);
					}
				} else {
					if (comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_movie_comment_liked), String.valueOf(comment.id), mMovie.id);
					} else if (comment.ratings != null && comment.ratings.notSeenRating != null && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_intention_comment_liked), String.valueOf(comment.id), mMovie.id);
					}
				}
			} else {
				if (!comment.isResponse) {
					if (comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_movie_disliked), String.valueOf(comment.id), mMovie.id);
					} else if (comment.ratings != null && comment.ratings.notSeenRating != null && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_intention_disliked), String.valueOf(comment.id), mMovie.id);
					}
				} else {
					if (comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_movie_comment_disliked), String.valueOf(comment.id), mMovie.id);
					} else if (comment.ratings != null && comment.ratings.notSeenRating != null && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_intention_comment_disliked), String.valueOf(comment.id), mMovie.id);
					}
				}
			}
		} else if (mActor != null) {
			if (comment.plusOne == 0) {
				mCurrentCalls.add(getIxbetixApi().getActorRequest().likeComment(mActor.id, comment.id, onToggleLikeCommentCallback()));
			} else {
				mCurrentCalls.add(getIxbetixApi().getActorRequest().dislikeComment(mActor.id, comment.id, onToggleLikeCommentCallback()));
			}
			((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
					getString(comment.plusOne > 0 ? R.string.event_action_persons_disliked_comment : R.string.event_action_persons_liked_comment), String.valueOf(mActor.id));
		}
	}

	@Override
	public void reply(Comment comment, boolean isResponse) {
		if (mUser == null) {
			DialogUtils.needLogin(this);
		} else if (mMovie != null) {
			startActivity(SingleCommentActivity.createIntent(this, mMovie, null, null, comment.id));
		} else if (mActor != null) {
			final String personImageUrl = getIxbetixApi().getImageBuilder().getPersonImageUrl(mActor.id, 225);
			startActivity(SingleCommentActivity.createIntent(this, null, mActor, personImageUrl, comment.id));
		}
	}

	@Override
	public void delete(final CommentItemView view) {
		if (view.comment.object != null) {
			new AlertDialog.Builder(CommentsActivity.this)
					.setMessage(R.string.dialog_delete_comment_text)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(R.string.record_delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (view.comment.object.type == Notification.ObjectType.movie && mMovie != null) {
								triggerMovieDelete(view);
							}
							if (view.comment.object.type == Notification.ObjectType.person && mActor != null) {
								triggerActorDelete(view);
							}
						}
					})
					.create()
					.show();
		}
	}

	@Override
	public void edit(Comment comment, TextView commentView) {
		mCommentEdit = comment;
		mCommentEditView = commentView;

		if (comment.object.type == Notification.ObjectType.movie && mMovie != null) {
			startActivityForResult(CommentEditorActivity.createIntent(this, mMovie.title, comment.comment), REQUEST_EDIT_COMMENT);
		}
		if (comment.object.type == Notification.ObjectType.person && mActor != null) {
			startActivityForResult(CommentEditorActivity.createIntent(this, mActor.name, comment.comment), REQUEST_EDIT_COMMENT);
		}
	}

	@Override
	public void shareComment(Comment comment) {
		if (comment.object != null) {
			if (comment.object.type == Notification.ObjectType.movie && mMovie != null) {
				ShareUtils.shareCommentFromMovie(this, comment, mMovie);

				if (!comment.isResponse) {
					if (comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_movie_share), String.valueOf(comment.id), comment.object.id);
					} else if (comment.ratings != null && comment.ratings.notSeenRating != null && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_intention_share), String.valueOf(comment.id), comment.object.id);
					}
				} else {
					if (comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_movie_comment_share), String.valueOf(comment.id), comment.object.id);
					} else if (comment.ratings != null && comment.ratings.notSeenRating != null && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
						((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
								getString(R.string.event_action_reviews_intention_comment_share), String.valueOf(comment.id), comment.object.id);
					}
				}
			}
			if (comment.object.type == Notification.ObjectType.person && mActor != null) {
				ShareUtils.shareCommentFromCelebrity(this, comment, mActor);
				((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons), getString(R.string.event_action_persons_share_comment), String.valueOf(mActor.id));
			}
		}
	}

	/**
	 * A 200 ms slide. Showing sets VISIBLE at the start and moves to 0. Hiding moves down one
	 * screen height and sets GONE only at the end, so isShown stays true during the hide.
	 */
	private void displayFilters(boolean display) {
		if (display) {
			mFilterSwipeLayout.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
				@Override
				public void run() {
					mFilterSwipeLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			mFilterSwipeLayout.animate().translationY(ViewUtils.getScreenHeight(this)).setDuration(200).setInterpolator(new DecelerateInterpolator())
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							mFilterSwipeLayout.setVisibility(View.GONE);
						}
					});
		}
	}
}
