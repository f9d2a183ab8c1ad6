/*
 * Shows one comment thread about a movie or a celebrity: the root comment, its replies, and an
 * input for posting a new reply. onCreate reads the intent extras, sets up the see-through toolbar
 * and status bar tint, loads a cover image and requests the thread; the reply callback builds the
 * views and then calls setupCommonData. Like, delete, edit and share actions from the comment
 * views come back through the listener methods, which call the API and send tracking events. Edits
 * go through CommentEditorActivity and return via onActivityResult. Every request is kept in
 * mCurrentCalls until its callback removes it.
 */
package com.ixbetix.comment.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixbetix.IxbetixApp;
import com.ixbetix.ImageLoader;
import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.client.EmotionProvider;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentObject;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.notification.Notification;
import com.ixbetix.api.models.user.User;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.transform.BitmapEffects;
import com.ixbetix.generic.transform.DoubleShadowTransformation;
import com.ixbetix.generic.events.CommentChangedEvent;
import com.ixbetix.generic.utils.AlphaForegroundColorSpan;
import com.ixbetix.generic.utils.ShareUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.person.ui.CelebrityActivity;
import com.ixbetix.user.profile.ui.ProfileActivity;

import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts both as SingleCommentView.Callback for the root comment view and as CommentItemListener for
 * the reply views, so one set of handlers serves the whole thread. The two delete overloads are
 * chosen by the type of view passed in.
 */
@SuppressWarnings("deprecation")
public class SingleCommentActivity extends GenericActionBarActivity
    implements NestedScrollView.OnScrollChangeListener, SingleCommentView.Callback,
               CommentItemView.CommentItemListener, SwipeBackLayout.SwipeBackListener {

  /**
   * Request code for CommentEditorActivity; onActivityResult acts only when it sees this code
   * together with RESULT_OK.
   */
  private static final int OPTION_CHOOSE_COMMENT = 102;
  /**
   * Holds the root SingleCommentView first and then one CommentItemView per reply. Posted replies
   * are added at the end, and a deleted reply is removed in place.
   */
  @BindView(R.id.comments_container) LinearLayout mCommentContainer;
  @BindView(R.id.single_comment_scroll) NestedScrollView mScrollView;
  @BindView(R.id.single_comment_item_title) TextView mCommentedItemName;
  @BindView(R.id.single_comment_label) TextView mCommentedLabel;
  @BindView(R.id.single_comment_avatar) ImageView mImageUser;
  @BindView(R.id.single_comment_cover) ImageView mImageCover;
  @BindView(R.id.loading_container) LinearLayout mLoadingView;
  @BindView(R.id.comment_text) EditText mCommentEditText;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.single_comment_swipe_back) SwipeBackLayout mSingleCommentSwipeBack;
  @BindView(R.id.single_comment_details_shadow) View mShadow;

  /**
   * Movie this thread belongs to. When it is set, onCreate loads the thread through the movie API
   * and never uses the celebrity branch.
   */
  private Movie mMovie;

  /**
   * Root comment of the thread, null until the reply request succeeds. sendComment reads
   * mComment.id as the parent id, and sharing from the menu passes it, so both need a loaded
   * thread.
   */
  private Comment mComment;

  /**
   * Celebrity this thread belongs to. Unlike onCreate, several handlers check mMovie and
   * mCelebrity in separate ifs, so they act for each one that is set.
   */
  private Celebrity mCelebrity;

  /**
   * Tints the status bar. Its alpha follows the same scroll progress as the toolbar background, so
   * both fade in together.
   */
  private com.readystatesoftware.systembartint.SystemBarTintManager mSystemBarTintManager;
  /**
   * Toolbar background, kept so its alpha can be changed on scroll. mutate() is called before each
   * alpha change so the change does not reach other users of the same drawable state.
   */
  private Drawable mToolbarBackground;
  /**
   * One span reused for every title update. onUpdateTitle sets its alpha before attaching it to a
   * new SpannableString.
   */
  private final AlphaForegroundColorSpan mAlphaNameSpan = new AlphaForegroundColorSpan(0xffffffff);
  /**
   * Maps a notSeenRating emotion value to an emotion. A non-null result is what separates
   * intention events from plain ones in the tracking branches.
   */
  private EmotionProvider mEmotionProvider;

  /**
   * Blocks a second send while a post is in flight. It is set true just before the request, and
   * set back to false by addCommentToList or handleCommentPostError.
   */
  private boolean mIsLoading = false;
  /**
   * Modal dialog shown while a reply is being posted. Both result paths dismiss it inside a try
   * block.
   */
  private ProgressDialog mProgressDialog;

  /**
   * Comment being edited, stored by edit() before the editor opens and read when its result comes
   * back. It is not cleared afterwards, so a later editor result applies to the same comment.
   */
  private Comment mCommentEdit;
  /**
   * Text view of the comment being edited. It gets the new text on success and anchors the retry
   * snackbar on failure.
   */
  private TextView mCommentEditView;

  private User mLoggedUser;
  /**
   * Read from the "answer" extra. When true, setupCommonData opens the keyboard once the thread
   * has loaded.
   */
  private boolean mAnswerDirecty;

  /**
   * Intent for a thread opened with a photo URL for the person. Movie and celebrity are both
   * written, and either may be null. The extra keys must match the ones onCreate reads.
   */
  public static Intent createIntent(Context context, Movie movie, Celebrity celebrity,
      String photoPerson, int commentID) {
    return new Intent(context, SingleCommentActivity.class).putExtra("movie", movie)
        .putExtra("celebrity", celebrity)
        .putExtra("person_photo_url", photoPerson)
        .putExtra("commentId", commentID);
  }

  /**
   * Intent for a movie thread. The answer flag asks for the keyboard to open after loading; no
   * celebrity or photo extra is set.
   */
  public static Intent createIntent(Context context, Movie movie, int commentID, boolean answer) {
    return new Intent(context, SingleCommentActivity.class).putExtra("movie", movie)
        .putExtra("commentId", commentID)
        .putExtra("answer", answer);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Enter animation slides down in. Each exit path pairs with the anim_slide_down_out animation.
    overridePendingTransition(R.anim.anim_slide_down_in, 0);

    setContentView(R.layout.activity_reply_comment);
    ButterKnife.bind(this);

    // -1 stays when the extra is missing and is passed to the replies request as is.
    int commentId = -1;

    // With no extras there is nothing to show, so the activity closes and returns before any view
    // or request is set up.
    if (getIntent().getExtras() != null) {
      commentId = getIntent().getExtras().getInt("commentId", -1);
      mMovie = getIntent().getExtras().getParcelable("movie");
      mCelebrity = getIntent().getExtras().getParcelable("celebrity");
      mAnswerDirecty = getIntent().getExtras().getBoolean("answer");
    } else {
      supportFinishAfterTransition();
      return;
    }

    mEmotionProvider = IxbetixApi.getInstance().getEmotionProvider();

    // The background is captured before setSupportActionBar so updateActionBarTransparency can
    // fade this same drawable.
    mToolbarBackground = mToolbar.getBackground();
    mToolbar.setTitle("");
    mToolbar.setNavigationIcon(R.drawable.abc_ic_close);
    setSupportActionBar(mToolbar);

    // The toolbar's top margin is set to the status bar inset so it sits below the status bar
    // while the cover draws behind it. The insets are consumed so nothing further applies them.
    // The cast requires the toolbar's parent to be a ConstraintLayout.
    ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {
      @Override public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        ConstraintLayout.LayoutParams toolbarLayoutParams =
            (ConstraintLayout.LayoutParams) mToolbar.getLayoutParams();
        toolbarLayoutParams.topMargin = insets.getSystemWindowInsetTop();
        mToolbar.setLayoutParams(toolbarLayoutParams);
        return insets.consumeSystemWindowInsets();
      }
    });

    // The tint starts at alpha 0 and the toolbar background at alpha 0 (two lines below), so both
    // are invisible over the cover until the user scrolls.
    mSystemBarTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
    mSystemBarTintManager.setStatusBarTintEnabled(true);
    mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(R.color.primary_dark_color));
    mSystemBarTintManager.setStatusBarAlpha(0f);
    updateActionBarTransparency(0);

    // The swipe-back layout watches the scroll view and drags from the top edge; its position
    // changes arrive in onViewPositionChanged.
    mSingleCommentSwipeBack.setScrollChild(mScrollView);
    mSingleCommentSwipeBack.setDragEdge(SwipeBackLayout.DragEdge.TOP);
    mSingleCommentSwipeBack.setOnSwipeBackListener(this);

    // May be null. The avatar beside the input is then left unloaded, and hit requests send a null
    // user id.
    mLoggedUser = getIxbetixApi().getUser();

    if (mMovie != null) {
      mCommentedItemName.setText(mMovie.title);

      // Cover source: the first cover file at full screen width when covers exist, otherwise the
      // movie image at half width. For example, a 1080 px wide screen asks for a 1080 px cover or
      // a 540 px image.
      int desiredWidth = ViewUtils.getScreenWidth(this);

      String uri;
      if (mMovie.covers != null && !mMovie.covers.isEmpty()) {
        uri = getIxbetixApi().getImageBuilder().getMovieCoverUrl(mMovie.covers.get(0).file, desiredWidth);
      } else {
        uri = getIxbetixApi().getImageBuilder().getMovieImageUrl(desiredWidth/2, mMovie.id);
      }
      ImageLoader.with(this)
          .load(uri)
          .transform(
                new DoubleShadowTransformation("ReplyComment", Color.parseColor("#141414"), Color.parseColor("#141414")))
          .error(R.drawable.default_cover)
          .placeholder(R.drawable.default_cover)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(mImageCover);

      // The request goes into mCurrentCalls; onCommentRepliesCallback removes it when it finishes.
      mCurrentCalls.add(getIxbetixApi().getMovieRequest()
          .getRepliesForComment(mMovie.id, commentId, null, onCommentRepliesCallback()));
    } else if (mCelebrity != null) {
      mCommentedItemName.setText(mCelebrity.name);

      ImageLoader.with(this)
          .load(getIntent().getExtras().getString("person_photo_url", "no::image"))
          .transform(
                new DoubleShadowTransformation("ReplyComment", Color.parseColor("#141414"), Color.parseColor("#141414")))
          .error(R.drawable.default_cover)
          .placeholder(R.drawable.default_cover)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(mImageCover);

      mCurrentCalls.add(getIxbetixApi().getActorRequest()
          .getRepliesForComment(mCelebrity.id, commentId, onCommentRepliesCallback()));
    }

    if (mLoggedUser != null) {
      // Avatar of the logged user next to the reply input, sized to the user_img dimension.
      ImageView commentPicture = (ImageView) findViewById(R.id.comment_picture);
      int size = getResources().getDimensionPixelSize(R.dimen.user_img);
      ImageLoader.with(this)
          .load(getIxbetixApi().getImageBuilder().getUserImageUrl(mLoggedUser.id, size))
          .circleCrop()
          .placeholder(R.drawable.bg_elevation_avatar)
          .error(R.drawable.default_avatar)
          .into(commentPicture);
    }

    // Registered last, after the header views have been bound and filled.
    mScrollView.setOnScrollChangeListener(this);
  }

  /**
   * The editor returns the new text in the "comment" extra, which defaults to an empty string. The
   * edit request goes to whichever of movie or celebrity is set. On RESULT_OK, data and its extras
   * are read without a null check.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == OPTION_CHOOSE_COMMENT && resultCode == RESULT_OK) {
      String comment = data.getExtras().getString("comment", "");
      if (mMovie != null) {
        triggerMovieEdit(comment);
      }
      if (mCelebrity != null) {
        triggerActorEdit(comment);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the share menu; a share tap shares the root comment mComment.
    getMenuInflater().inflate(R.menu.menu_share, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // When this activity is the task root there is nothing to return to, so the main screen is
        // started without its splash. Only the other branch finishes this activity.
        if (isTaskRoot()) {
          startActivity(MainActivity.createIntentNoSplash(this));
        } else {
          supportFinishAfterTransition();
        }
        overridePendingTransition(0, R.anim.anim_slide_down_out);
        return true;
      case R.id.menu_share:
        // Shares the root comment, which is still null if the thread has not loaded.
        if (mMovie != null) {
          ShareUtils.shareCommentFromMovie(this, mComment, mMovie);
        }
        if (mCelebrity != null) {
          ShareUtils.shareCommentFromCelebrity(this, mComment, mCelebrity);
        }
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    // super finishes the activity first. The main screen is started afterwards only when this was
    // the task root, so leaving does not end the app's task.
    super.onBackPressed();
    overridePendingTransition(0, R.anim.anim_slide_down_out);
    if (isTaskRoot()) {
      startActivity(MainActivity.createIntentNoSplash(this));
    }
  }

  /**
   * Builds the views for the thread. The root is added first and then each reply in server order,
   * after which setupCommonData hides the loading view. An invalid response leaves the screen as
   * it is, with the loading view still showing.
   */
  private Callback<Comment> onCommentRepliesCallback() {
    return new Callback<Comment>() {
      @Override public void onResponse(Call<Comment> call, Response<Comment> response) {
        // Removed first so the call list no longer holds a finished call, whatever the outcome.
        mCurrentCalls.remove(call);
        if (GeneralUtils.isValidResponse(response)) {
          mComment = response.body();

          if (mMovie != null) {
            if (mComment.user != null) {
              mCommentedLabel.setText(getString(R.string.comment_a_movie, mComment.user.name));
            }

            // The user's ratings are copied onto the comment, so the seen or not-seen checks here
            // and in sendComment use the author's ratings.
            if (mComment.user != null && mComment.user.ratings != null) {
              mComment.ratings = mComment.user.ratings;
            }

            // A hit is registered only for comments whose author gave a seen rating above 0. It is
            // sent 2000 ms later and skipped if the activity is finishing or destroyed by then.
            if (mComment.ratings != null && mComment.ratings.seenRating != null
                && mComment.ratings.seenRating.userRating > 0) {
              // Register a hit on the rated comment after a delay
              new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                  if (!isFinishing() && !isDestroyed()) {
                    mCurrentCalls.add(getIxbetixApi().getAppRequest()
                        .hit(mComment.id, 2,
                            mLoggedUser != null ? mLoggedUser.id : null, new Callback<ResponseBody>() {
                              @Override public void onResponse(Call<ResponseBody> call,
                                  Response<ResponseBody> response) {
                                mCurrentCalls.remove(call);
                              }

                              @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                                mCurrentCalls.remove(call);
                              }
                            }));
                  }
                }
              }, 2000);
            }
          } else if (mCelebrity != null) {
            if (mComment.user != null) {
              mCommentedLabel.setText(getString(R.string.comment_a_person, mComment.user.name));
            }
          }

          // Built with the application context, and setComment receives this activity as its
          // Callback for delete, share and like actions.
          SingleCommentView mainComment = new SingleCommentView(getApplicationContext());
          mainComment.setComment(SingleCommentActivity.this, mComment);
          mCommentContainer.addView(mainComment);

          // A null replies list shows only the root comment.
          if (mComment.replies != null) {
            int nbReply = mComment.replies.size();
            for (int i = 0; i < nbReply; i++) {
              Comment reply = mComment.replies.get(i);
              // Replies without an object get the current movie or person
              if (mMovie != null && reply.object == null) {
                if (mComment.user != null) {
                  mCommentedLabel.setText(getString(R.string.comment_a_movie, mComment.user.name));
                }
                CommentObject object = new CommentObject();
                object.type = Notification.ObjectType.movie;
                object.id = mMovie.id;
                reply.object = object;
              } else if (mCelebrity != null && reply.object == null) {
                if (mComment.user != null) {
                  mCommentedLabel.setText(getString(R.string.comment_a_person, mComment.user.name));
                }
                CommentObject object = new CommentObject();
                object.type = Notification.ObjectType.person;
                object.id = mCelebrity.id;
                object.name = mCelebrity.name;
                reply.object = object;
              }

              CommentItemView replyItem = new CommentItemView(getApplicationContext());
              // Same flags as a reply posted from this screen in addCommentToList, so loaded and
              // new replies look alike.
              replyItem.setComment(SingleCommentActivity.this, reply, true, true);
              replyItem.setSingleCommentReply(true);
              replyItem.setIsReply(false);
              replyItem.displayComment();
              mCommentContainer.addView(replyItem);
            }
          }

          // Called after all views are added. Among other things it hides the loading view.
          setupCommonData(mComment);

          // Screen path built from the ids. For example, movie 12 and comment 345 give
          // "/films/12/commentaires/345".
          if (mMovie != null) {
            ((IxbetixApp) getApplication()).trackScreen(
                String.format(Locale.getDefault(), "/films/%d/commentaires/%d", mMovie.id,
                    mComment.id));
          }
          if (mCelebrity != null) {
            ((IxbetixApp) getApplication()).trackScreen(
                String.format(Locale.getDefault(), "/personnes/%d/commentaires/%d", mCelebrity.id,
                    mComment.id));
          }
        }
      }

      // Without a thread there is nothing to show: the loading view is hidden, a toast is shown
      // and the screen closes with the slide-down animation.
      @Override public void onFailure(Call<Comment> call, Throwable t) {
        mCurrentCalls.remove(call);
        mLoadingView.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), R.string.toast_comment_unavailable, Toast.LENGTH_LONG)
            .show();
        supportFinishAfterTransition();
        overridePendingTransition(0, R.anim.anim_slide_down_out);
      }
    };
  }

  /**
   * Maps a progress in 0..1 to an alpha in 0..255, for example 0.5 to 127 after the int cast. The
   * value is not clamped here; onScrollChange caps it at 1.
   */
  private void updateActionBarTransparency(float scrollPosition) {
    // Action Bar
    int newAlpha = (int) (scrollPosition * 255);
    mToolbarBackground.mutate().setAlpha(newAlpha);
  }

  /**
   * The title text carries the shared alpha span, so it fades in as the header scrolls out of
   * view.
   */
  private void onUpdateTitle(String title, float progress) {
    // Action Bar title
    SpannableString s = new SpannableString(title);
    mAlphaNameSpan.setAlpha(progress);
    s.setSpan(mAlphaNameSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    mToolbar.setTitle(s);
  }

  /**
   * Loads the author's avatar at 80 dp converted to pixels, sets the input hint to reply to the
   * author, shows or hides the keyboard according to mAnswerDirecty, and finally hides the loading
   * view.
   */
  private void setupCommonData(Comment comment) {
    if (comment.user != null) {
      ImageLoader.with(this)
          .load(getIxbetixApi().getImageBuilder()
              .getUserImageUrl(comment.user.id, ViewUtils.px(this, 80.0)))
          .circleCrop()
          .placeholder(R.drawable.bg_elevation_avatar)
          .error(BitmapEffects.getDefaultRoundedAvatar(getResources()))
          .into(mImageUser);
    }

    if (mComment != null && mComment.user != null) {
      mCommentEditText.setHint(getString(R.string.reply_to, mComment.user.name));
    }

    // The keyboard opens only when the thread was opened to answer directly; otherwise it is
    // hidden through the input's window token.
    if (mAnswerDirecty) {
      ViewUtils.showKeyboard(this);
    } else {
      ViewUtils.hideKeyboard(this, mCommentEditText.getWindowToken());
    }

    // Hide loading
    mLoadingView.setVisibility(View.GONE);
  }

  @OnClick(R.id.send_comment) public void onSendComment() {
    sendComment();
  }

  /**
   * Tapping the header opens the movie or celebrity screen and closes this one with the slide-down
   * animation.
   */
  @OnClick(R.id.single_comment_item_name_cont) public void onOpenMovie() {
    if (mMovie != null) {
      startActivity(MovieActivity.createSingleMovieIntent(this, mMovie));
      supportFinishAfterTransition();
      overridePendingTransition(0, R.anim.anim_slide_down_out);
    }
    if (mCelebrity != null) {
      startActivity(CelebrityActivity.createIntent(this, mCelebrity));
      supportFinishAfterTransition();
      overridePendingTransition(0, R.anim.anim_slide_down_out);
    }
  }

  /**
   * Posts the input text as a reply to mComment. The request goes to the movie API, the actor API,
   * or each one whose field is set. Success appends a local view and failure shows a toast; both
   * clear mIsLoading.
   */
  private void sendComment() {
    // Returns while a post is pending, so a double tap sends only one reply.
    if (mCommentEditText.getText() == null || mIsLoading) {
      return;
    }

    final String comment = mCommentEditText.getText().toString();
    // Empty text sends nothing and shows no dialog.
    if (TextUtils.isEmpty(comment)) {
      mIsLoading = false;
      return;
    }

    mIsLoading = true;
    // Indeterminate and not cancelable, so the user waits for the request to finish.
    mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_add), true, false);

    if (mMovie != null) {
      mCurrentCalls.add(getIxbetixApi().getMovieRequest()
          .addComment(mMovie.id, comment, mComment.id, new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call,
                Response<ResponseBody> response) {
              mCurrentCalls.remove(call);
              if (GeneralUtils.isValidResponse(response)) {
                addCommentToList(comment);

                // The event depends on the root comment's rating: a seen rating above 0 gives a
                // review event, otherwise a known not-seen emotion gives an intention event, and
                // neither sends nothing.
                if (mComment.ratings != null && mComment.ratings.seenRating != null
                    && mComment.ratings.seenRating.userRating > 0) {
                  ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                      getString(R.string.event_action_reviews_movie_commented),
                      String.valueOf(mComment.id), mMovie.id);
                } else if (mComment.ratings != null && mComment.ratings.notSeenRating != null
                    && mEmotionProvider.getEmotion(mComment.ratings.notSeenRating.userEmotion)
                    != null) {
                  ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                      getString(R.string.event_action_reviews_intention_commented),
                      String.valueOf(mComment.id), mMovie.id);
                }
              } else {
                handleCommentPostError();
              }
            }

            @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
              mCurrentCalls.remove(call);
              handleCommentPostError();
            }
          }));
    }

    if (mCelebrity != null) {
      mCurrentCalls.add(getIxbetixApi().getActorRequest()
          .addComment(mCelebrity.id, comment, mComment.id, new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call,
                Response<ResponseBody> response) {
              mCurrentCalls.remove(call);
              // Person replies always send one event keyed by the celebrity id, before the reply
              // view is added.
              if (GeneralUtils.isValidResponse(response)) {
                ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
                    getString(R.string.event_action_persons_commented),
                    String.valueOf(mCelebrity.id));

                addCommentToList(comment);
              } else {
                handleCommentPostError();
              }
            }

            @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
              mCurrentCalls.remove(call);
              handleCommentPostError();
            }
          }));
    }
  }

  /**
   * Shows the posted reply without reloading the thread. It clears the loading state and dialog,
   * empties the input and appends a CommentItemView built from a local Comment. The post response
   * body is not read, so the local reply has id 0 rather than the server's id.
   */
  private void addCommentToList(String comment) {
    mIsLoading = false;
    // Dismissing can throw, for example when the window has already gone, so errors are caught and
    // dropped to keep the rest of the update running.
    try {
      if (mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }
    } catch (Exception e) {
      // Errors while dismissing the dialog are ignored
    }
    mCommentEditText.setText("");

    Comment reply = new Comment();
    reply.comment = comment;
    reply.id = 0;
    reply.replies = null;
    reply.timestamp = System.currentTimeMillis();
    // The author is the current user at post time, which lets the view treat it as the user's own
    // comment.
    reply.user = getIxbetixApi().getUser();
    CommentObject object = new CommentObject();
    // The celebrity is checked before the movie here, so if both were set the local reply would be
    // marked as a person comment.
    if (mCelebrity != null) {
      object.type = Notification.ObjectType.person;
      object.id = mCelebrity.id;
      object.name = mCelebrity.name;
    } else if (mMovie != null) {
      object.type = Notification.ObjectType.movie;
      object.id = mMovie.id;
    }
    reply.object = object;

    CommentItemView replyItem = new CommentItemView(this);
    replyItem.setComment(this, reply, true, true);
    replyItem.setSingleCommentReply(true);
    replyItem.setIsReply(false);
    replyItem.displayComment();
    mCommentContainer.addView(replyItem);

    ViewUtils.hideKeyboard(this, mCommentEditText.getWindowToken());
  }

  /**
   * Unlike the success path, the input text is not cleared, so the user can tap send again with
   * the same text.
   */
  private void handleCommentPostError() {
    mIsLoading = false;
    try {
      if (mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }
    } catch (Exception e) {
      // Errors while dismissing the dialog are ignored
    }
    ViewUtils.hideKeyboard(this, mCommentEditText.getWindowToken());
    Toast.makeText(SingleCommentActivity.this, R.string.toast_error_comment, Toast.LENGTH_SHORT)
        .show();
  }

  @Override public void showProfile(User user) {
    startActivity(ProfileActivity.createIntent(this, user));
  }

  /**
   * plusOne 0 sends a like, and any other value sends a dislike. The comment's plusOne is not
   * changed here. For movies, the event name depends on like or dislike, root or reply
   * (isResponse), and seen rating or known emotion. For example, plusOne 0, isResponse false and a
   * seen rating of 4 send the movie liked event.
   */
  @Override public void plusOne(final Comment comment) {
    if (mMovie != null) {
      if (comment.plusOne == 0) {
        mCurrentCalls.add(getIxbetixApi().getMovieRequest()
            .likeComment(mMovie.id, comment.id, onToggleLikeCommentCallback()));
      } else {
        mCurrentCalls.add(getIxbetixApi().getMovieRequest()
            .dislikeComment(mMovie.id, comment.id, onToggleLikeCommentCallback()));
      }
      if (comment.plusOne == 0) {
        if (!comment.isResponse) {
          if (comment.ratings != null && comment.ratings.seenRating != null
              && comment.ratings.seenRating.userRating > 0) {
            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_movie_liked),
                String.valueOf(comment.id), mMovie.id);
          } else if (comment.ratings != null && comment.ratings.notSeenRating != null
              && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_intention_liked),
                String.valueOf(comment.id), mMovie.id);
          }
        } else {
          if (comment.ratings != null && comment.ratings.seenRating != null
              && comment.ratings.seenRating.userRating > 0) {
            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_movie_comment_liked),
                String.valueOf(comment.id), mMovie.id);
          } else if (comment.ratings != null && comment.ratings.notSeenRating != null
              && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_intention_comment_liked),
                String.valueOf(comment.id), mMovie.id);
          }
        }
      } else {
        if (!comment.isResponse) {
          if (comment.ratings != null && comment.ratings.seenRating != null
              && comment.ratings.seenRating.userRating > 0) {
            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_movie_disliked),
                String.valueOf(comment.id), mMovie.id);
          } else if (comment.ratings != null && comment.ratings.notSeenRating != null
              && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_intention_disliked),
                String.valueOf(comment.id), mMovie.id);
          }
        } else {
          if (comment.ratings != null && comment.ratings.seenRating != null
              && comment.ratings.seenRating.userRating > 0) {
            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_movie_comment_disliked),
                String.valueOf(comment.id), mMovie.id);
          } else if (comment.ratings != null && comment.ratings.notSeenRating != null
              && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                getString(R.string.event_action_reviews_intention_comment_disliked),
                String.valueOf(comment.id), mMovie.id);
          }
        }
      }
    }

    // For people, the event is chosen by plusOne alone: above 0 is a dislike, otherwise a like,
    // keyed by the celebrity id.
    if (mCelebrity != null) {
      if (comment.plusOne == 0) {
        mCurrentCalls.add(getIxbetixApi().getActorRequest()
            .likeComment(mCelebrity.id, comment.id, onToggleLikeCommentCallback()));
      } else {
        mCurrentCalls.add(getIxbetixApi().getActorRequest()
            .dislikeComment(mCelebrity.id, comment.id, onToggleLikeCommentCallback()));
      }

      ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
          getString(
              comment.plusOne > 0 ? R.string.event_action_persons_disliked_comment : R.string.event_action_persons_liked_comment),
          String.valueOf(mCelebrity.id));
    }
  }

  /**
   * Replies are written in this screen's own input, so this callback does nothing.
   */
  @Override public void reply(Comment comment, boolean answerDirectly) {
  }

  /**
   * Views whose comment has no object are ignored. After confirmation, the delete runs only when
   * the object type matches the item this screen was opened for.
   */
  @Override public void delete(final CommentItemView view) {
    if (view.comment.object != null) {
      new AlertDialog.Builder(this).setMessage(R.string.dialog_delete_comment_text)
          .setNegativeButton(android.R.string.cancel, null)
          .setPositiveButton(R.string.record_delete, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              if (view.comment.object.type == Notification.ObjectType.movie && mMovie != null) {
                triggerMovieDelete(view);
              }
              if (view.comment.object.type == Notification.ObjectType.person && mCelebrity != null) {
                triggerActorDelete(view);
              }
            }
          })
          .create()
          .show();
    }
  }

  /**
   * Root comment version. Deleting it closes the screen once the server confirms.
   */
  @Override public void delete(final SingleCommentView view) {
    if (view.mComment.object != null) {
      new AlertDialog.Builder(this).setMessage(R.string.dialog_delete_comment_text)
          .setNegativeButton(android.R.string.cancel, null)
          .setPositiveButton(R.string.record_delete, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              if (view.mComment.object.type == Notification.ObjectType.movie && mMovie != null) {
                triggerMovieDelete(view);
              }
              if (view.mComment.object.type == Notification.ObjectType.person
                  && mCelebrity != null) {
                triggerActorDelete(view);
              }
            }
          })
          .create()
          .show();
    }
  }

  /**
   * Remembers the comment and its view for onActivityResult, then opens the editor titled with the
   * item name and prefilled with the current text. object.type is read without a null check, so
   * the comment must have an object, as the reply callback ensures for replies.
   */
  @Override public void edit(Comment comment, TextView textView) {
    mCommentEdit = comment;
    mCommentEditView = textView;
    if (comment.object.type == Notification.ObjectType.movie && mMovie != null) {
      startActivityForResult(CommentEditorActivity.createIntent(this, mMovie.title, comment.comment),
          OPTION_CHOOSE_COMMENT);
    }
    if (comment.object.type == Notification.ObjectType.person && mCelebrity != null) {
      startActivityForResult(
          CommentEditorActivity.createIntent(this, mCelebrity.name, comment.comment),
          OPTION_CHOOSE_COMMENT);
    }
  }

  /**
   * Sends the edited text for the stored comment. On success the model and view are updated, a
   * tracking event is sent and a CommentChangedEvent is posted on the default EventBus. On failure
   * a snackbar offers a retry that resends the same text.
   */
  private void triggerActorEdit(final String comment) {
    // Nothing to do unless edit() stored a comment and its view first.
    if (mCommentEdit == null || mCommentEditView == null) return;

    mCurrentCalls.add(getIxbetixApi().getActorRequest()
        .editComment(mCelebrity.id, mCommentEdit.id, comment, new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            mCurrentCalls.remove(call);
            if (GeneralUtils.isValidResponse(response)) {
              mCommentEdit.comment = comment;
              mCommentEditView.setText(comment);
              ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
                  getString(R.string.event_action_persons_edit_comment),
                  String.valueOf(mCelebrity.id));
              EventBus.getDefault().post(new CommentChangedEvent());
            } else {
              ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action),
                  getString(R.string.retry), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                      triggerActorEdit(comment);
                    }
                  });
            }
          }

          @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
            mCurrentCalls.remove(call);
            ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action),
                getString(R.string.retry), new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    triggerActorEdit(comment);
                  }
                });
          }
        }));
  }

  /**
   * Movie version of the edit. It sends tracking events only for comments marked as responses,
   * chosen by seen rating above 0 or a known not-seen emotion.
   */
  private void triggerMovieEdit(final String comment) {
    if (mCommentEdit == null || mCommentEditView == null) return;

    mCurrentCalls.add(getIxbetixApi().getMovieRequest()
        .editComment(mMovie.id, mCommentEdit.id, comment, new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            mCurrentCalls.remove(call);
            if (GeneralUtils.isValidResponse(response)) {
              // The model is updated together with the view so later shares and edits use the new
              // text.
              mCommentEdit.comment = comment;
              mCommentEditView.setText(comment);

              if (mCommentEdit.isResponse) {
                if (mCommentEdit.ratings != null && mCommentEdit.ratings.seenRating != null
                    && mCommentEdit.ratings.seenRating.userRating > 0) {
                  ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                      getString(R.string.event_action_reviews_movie_comment_edited),
                      String.valueOf(mCommentEdit.id), mMovie.id);
                } else if (mCommentEdit.ratings != null && mCommentEdit.ratings.notSeenRating != null
                    && mEmotionProvider.getEmotion(mCommentEdit.ratings.notSeenRating.userEmotion)
                    != null) {
                  ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                      getString(R.string.event_action_reviews_intention_comment_edited),
                      String.valueOf(mCommentEdit.id), mMovie.id);
                }
              }

              EventBus.getDefault().post(new CommentChangedEvent());
            } else {
              ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action),
                  getString(R.string.retry), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                      triggerMovieEdit(comment);
                    }
                  });
            }
          }

          @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
            mCurrentCalls.remove(call);
            ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action),
                getString(R.string.retry), new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    triggerMovieEdit(comment);
                  }
                });
          }
        }));
  }

  /**
   * Slides the view right by its own width, then sends the delete once the animation ends. The id
   * is read from the view's type and stays 0 for any other view. If the request fails, the view
   * slides back to translationX 0 before the retry snackbar appears, and retry runs the whole
   * sequence again.
   */
  private void triggerActorDelete(final View commentView) {
    commentView.animate()
        .translationXBy(commentView.getWidth())
        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
        .withLayer()
        .withEndAction(new Runnable() {
          @Override public void run() {
            // Stays 0 only when the view is neither of the two comment view types.
            int commentId = 0;
            if (commentView instanceof CommentItemView) {
              commentId = ((CommentItemView) commentView).comment.id;
            } else if (commentView instanceof SingleCommentView) {
              commentId = ((SingleCommentView) commentView).mComment.id;
            }
            mCurrentCalls.add(getIxbetixApi().getActorRequest()
                .deleteComment(mCelebrity.id, commentId, new Callback<ResponseBody>() {
                  @Override public void onResponse(Call<ResponseBody> call,
                      Response<ResponseBody> response) {
                    mCurrentCalls.remove(call);
                    if (GeneralUtils.isValidResponse(response)) {
                      if (commentView instanceof CommentItemView) {
                        // A deleted reply is removed in place. Deleting the root comment closes
                        // the screen, since the thread is gone.
                        mCommentContainer.removeView(commentView);
                      } else if (commentView instanceof SingleCommentView) {
                        supportFinishAfterTransition();
                        overridePendingTransition(0, R.anim.anim_slide_down_out);
                      }
                      ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
                          getString(R.string.event_action_persons_delete_comment),
                          String.valueOf(mCelebrity.id));
                    } else {
                      // Undo the deletion animation
                      commentView.animate()
                          .translationX(0)
                          .setDuration(getResources().getInteger(
                              android.R.integer.config_mediumAnimTime))
                          .withLayer()
                          .withEndAction(new Runnable() {
                            @Override public void run() {
                              // Show the error with a retry action
                              ViewUtils.showSnackBar(commentView, getString(R.string.error_action),
                                  getString(R.string.retry), new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                      triggerActorDelete(commentView);
                                    }
                                  });
                            }
                          })
                          .start();
                    }
                  }

                  @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mCurrentCalls.remove(call);

                    // Undo the deletion animation
                    commentView.animate()
                        .translationX(0)
                        .setDuration(
                            getResources().getInteger(android.R.integer.config_mediumAnimTime))
                        .withLayer()
                        .withEndAction(new Runnable() {
                          @Override public void run() {
                            // Show the error with a retry action
                            ViewUtils.showSnackBar(commentView, getString(R.string.error_action),
                                getString(R.string.retry), new View.OnClickListener() {
                                  @Override public void onClick(View v) {
                                    triggerActorDelete(commentView);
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

  /**
   * Movie version of the delete. A deleted reply is removed from the container and sends an event
   * chosen by seen rating above 0 or a known emotion. Deleting the root closes the screen with no
   * event.
   */
  private void triggerMovieDelete(final View commentView) {
    commentView.animate()
        .translationXBy(commentView.getWidth())
        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
        .withLayer()
        .withEndAction(new Runnable() {
          @Override public void run() {
            int commentId = 0;
            if (commentView instanceof CommentItemView) {
              commentId = ((CommentItemView) commentView).comment.id;
            } else if (commentView instanceof SingleCommentView) {
              commentId = ((SingleCommentView) commentView).mComment.id;
            }
            mCurrentCalls.add(getIxbetixApi().getMovieRequest()
                .deleteComment(mMovie.id, commentId, new Callback<ResponseBody>() {
                  @Override public void onResponse(Call<ResponseBody> call,
                      Response<ResponseBody> response) {
                    mCurrentCalls.remove(call);
                    if (GeneralUtils.isValidResponse(response)) {
                      if (commentView instanceof CommentItemView) {
                        mCommentContainer.removeView(commentView);

                        // Read from the view after removeView; removing the view does not clear
                        // this reference.
                        Comment comment = ((CommentItemView) commentView).comment;
                        if (comment.ratings != null && comment.ratings.seenRating != null
                            && comment.ratings.seenRating.userRating > 0) {
                          ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                              getString(R.string.event_action_reviews_movie_comment_deleted),
                              String.valueOf(comment.id), mMovie.id);
                        } else if (comment.ratings != null && comment.ratings.notSeenRating != null
                            && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion)
                            != null) {
                          ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
                              getString(R.string.event_action_reviews_intention_comment_deleted),
                              String.valueOf(comment.id), mMovie.id);
                        }
                      } else if (commentView instanceof SingleCommentView) {
                        supportFinishAfterTransition();
                        overridePendingTransition(0, R.anim.anim_slide_down_out);
                      }
                    } else {
                      // Undo the deletion animation
                      commentView.animate()
                          .translationX(0)
                          .setDuration(getResources().getInteger(
                              android.R.integer.config_mediumAnimTime))
                          .withLayer()
                          .withEndAction(new Runnable() {
                            @Override public void run() {
                              // Show the error with a retry action
                              ViewUtils.showSnackBar(commentView, getString(R.string.error_action),
                                  getString(R.string.retry), new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                      triggerMovieDelete(commentView);
                                    }
                                  });
                            }
                          })
                          .start();
                    }
                  }

                  @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mCurrentCalls.remove(call);

                    // Undo the deletion animation
                    commentView.animate()
                        .translationX(0)
                        .setDuration(
                            getResources().getInteger(android.R.integer.config_mediumAnimTime))
                        .withLayer()
                        .withEndAction(new Runnable() {
                          @Override public void run() {
                            // Show the error with a retry action
                            ViewUtils.showSnackBar(commentView, getString(R.string.error_action),
                                getString(R.string.retry), new View.OnClickListener() {
                                  @Override public void onClick(View v) {
                                    triggerMovieDelete(commentView);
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

  /**
   * Like and dislike results are ignored apart from removing the finished call; no view is updated
   * here.
   */
  private Callback<ResponseBody> onToggleLikeCommentCallback() {
    return new Callback<ResponseBody>() {
      @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        mCurrentCalls.remove(call);
      }

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        mCurrentCalls.remove(call);
      }
    };
  }

  /**
   * Shares the given comment. Movie tracking passes comment.object.id, not mMovie.id, so the
   * comment needs its object, which the reply callback sets for replies. Event names depend on
   * root or reply and on seen rating or emotion.
   */
  @Override public void shareComment(Comment comment) {
    if (mMovie != null) {
      ShareUtils.shareCommentFromMovie(this, comment, mMovie);

      if (!comment.isResponse) {
        if (comment.ratings != null && comment.ratings.seenRating != null
            && comment.ratings.seenRating.userRating > 0) {
          ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
              getString(R.string.event_action_reviews_movie_share),
              String.valueOf(comment.id),
              comment.object.id);
        } else if (comment.ratings != null && comment.ratings.notSeenRating != null
            && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
          ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
              getString(R.string.event_action_reviews_intention_share),
              String.valueOf(comment.id),
              comment.object.id);
        }
      } else {
        if (comment.ratings != null && comment.ratings.seenRating != null
            && comment.ratings.seenRating.userRating > 0) {
          ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
              getString(R.string.event_action_reviews_movie_comment_share),
              String.valueOf(comment.id),
              comment.object.id);
        } else if (comment.ratings != null && comment.ratings.notSeenRating != null
            && mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
          ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_reviews),
              getString(R.string.event_action_reviews_intention_comment_share),
              String.valueOf(comment.id),
              comment.object.id);
        }
      }
    }
    if (mCelebrity != null) {
      ShareUtils.shareCommentFromCelebrity(this, comment, mCelebrity);

      ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_persons),
          getString(R.string.event_action_persons_share_comment),
          String.valueOf(mCelebrity.id));
    }
  }

  /**
   * Fades the toolbar and status bar in, and fades and pins the header as the user scrolls. The
   * distance used is the container's top minus the action bar height. For example, a top of 900 px
   * and a bar of 168 px give 732: scrollY 366 gives ratio and progress 0.5.
   */
  @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
      int oldScrollY) {
    float ratio = (float) scrollY / (mCommentContainer.getTop() - ViewUtils.getActionBarHeight(this));
    // Uses half the container top, so the header fades faster than the toolbar. With the numbers
    // above it reaches 1 at scrollY 282.
    float ratioImage = (float) scrollY / (mCommentContainer.getTop() / 2f
        - ViewUtils.getActionBarHeight(this));

    int shadowAlpha = (int) (ratio * 255.0f);

    // Uses the absolute scroll and is capped at 1, so overscroll never pushes the alpha past
    // opaque.
    float progress = Math.min(
        (float) Math.abs(scrollY) / (mCommentContainer.getTop() - ViewUtils.getActionBarHeight(
            this)), 1);

    updateActionBarTransparency(progress);
    mSystemBarTintManager.setStatusBarAlpha(progress);

    if (mCommentedItemName != null
        && mCommentedItemName.getText() != null
        && getSupportActionBar() != null) {
      String title = mCommentedItemName.getText().toString();
      // The title fades in twice as fast as the background and is fully visible at progress 0.5.
      // The two leading spaces pad it away from the close icon.
      onUpdateTitle(String.format("  %s", title), Math.min(2 * progress, 1));
    }

    // Once scrolled past the container top, the header is hidden and its translations reset, since
    // it is off screen anyway.
    if (ratio >= 1 || shadowAlpha >= 255) {
      mCommentedLabel.setAlpha(0);
      mCommentedLabel.setTranslationY(0);
      mCommentedItemName.setAlpha(0);
      mCommentedItemName.setTranslationY(0);
      mImageUser.setAlpha(0);
      mImageUser.setTranslationY(0);
      mImageCover.setTranslationY(0);
    } else if (ratio <= 0 || shadowAlpha <= 0) {
      mCommentedLabel.setAlpha(1);
      mCommentedLabel.setTranslationY(0);
      mCommentedItemName.setAlpha(1);
      mCommentedItemName.setTranslationY(0);
      mImageUser.setAlpha(1);
      mImageUser.setTranslationY(0);
      mImageCover.setTranslationY(0);
    } else {
      // In between, the label, name and avatar move down by scrollY, so they hold still on screen
      // while fading. The cover moves by half the scroll for a parallax effect.
      mCommentedLabel.setAlpha(1 - ratioImage);
      mCommentedLabel.setTranslationY(scrollY);
      mCommentedItemName.setAlpha(1 - ratioImage);
      mCommentedItemName.setTranslationY(scrollY);
      mImageUser.setAlpha(1 - ratioImage);
      mImageUser.setTranslationY(scrollY);
      mImageCover.setTranslationY(scrollY / 2f);
    }
  }

  /**
   * The shadow shows only while the layout is partly dragged, strictly between 0 and 1, and fades
   * as the drag grows. For example, 0.25 of the screen gives alpha 0.75.
   */
  @Override public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
    if (fractionScreen > 0 && fractionScreen < 1) {
      mShadow.setVisibility(View.VISIBLE);
    } else {
      mShadow.setVisibility(View.GONE);
    }
    mShadow.setAlpha(1 - fractionScreen);
  }

  /**
   * Nothing extra to do when the frame closes.
   */
  @Override public void onCloseFrame() {
  }
}
