/*
 * Shows one comment on a collection together with its replies, and lets the user reply, edit,
 * delete, like and share while a header fades into the toolbar on scroll. onCreate reads the
 * collection, comment id and answer flag from the intent and requests the comment with its
 * replies; the reply callback builds a SingleCommentView for the root and a CommentItemView per
 * reply in mCommentContainer, fills the author data and records a view hit after a delay. Posting
 * a reply returns a ticket, which is polled every two seconds, up to 30 times, until the new
 * comment's id comes back; only then is the reply appended. Edits go to CommentEditorActivity and
 * return through onActivityResult, which uses the comment and TextView that edit() stored. Every
 * network call is added to mCurrentCalls when made and removed in its callback.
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
import android.text.SpannableString;
import android.text.Spanned;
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

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixbetix.IxbetixApp;
import com.ixbetix.ImageLoader;
import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentObject;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.notification.Notification;
import com.ixbetix.api.models.user.User;
import com.ixbetix.collections.activities.CollectionActivity;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.events.CommentChangedEvent;
import com.ixbetix.generic.transform.BitmapEffects;
import com.ixbetix.generic.transform.BlurTransformation;
import com.ixbetix.generic.transform.ComplexGradientTransformation;
import com.ixbetix.generic.utils.AlphaForegroundColorSpan;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ShareUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.user.profile.ui.ProfileActivity;

import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the scroll listener, the callback for both comment view types and the swipe-back
 * listener, so every action raised by a comment view lands in this activity and becomes a
 * collection API request.
 */
public class SingleCollectionCommentActivity extends GenericActionBarActivity implements NestedScrollView.OnScrollChangeListener,
        SingleCommentView.Callback, CommentItemView.CommentItemListener, SwipeBackLayout.SwipeBackListener {
    /**
     * Request code for the editor launched in edit(); onActivityResult acts only when this code
     * comes back with RESULT_OK.
     */
    private static final int RESULT_EDIT_COMMENT = 102;
    @BindView(R.id.single_comment_swipe_back)
    SwipeBackLayout mSingleCommentSwipeBack;
    @BindView(R.id.loading_container)
    LinearLayout mLoadingView;
    @BindView(R.id.single_comment_cover)
    ImageView mImageCover;
    @BindView(R.id.single_comment_avatar)
    ImageView mImageUser;
    @BindView(R.id.single_comment_item_title)
    TextView mCommentedItemName;
    @BindView(R.id.single_comment_label)
    TextView mCommentedLabel;
    @BindView(R.id.single_comment_details_shadow)
    View mShadow;
    @BindView(R.id.single_comment_scroll)
    NestedScrollView mScrollView;
    @BindView(R.id.comments_container)
    LinearLayout mCommentContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.comment_text)
    EditText mCommentEditText;
    /**
     * Set together with mCommentEditView by edit() before the editor opens; triggerCollectionEdit
     * does nothing while either of them is null.
     */
    private Comment mCommentEdit;
    private TextView mCommentEditView;
    /**
     * The toolbar's own background drawable, captured in onCreate; its alpha is driven by scroll
     * position through updateActionBarTransparency.
     */
    private Drawable mToolbarBackground;
    /**
     * One span instance is reused for every title update; onUpdateTitle resets its alpha before
     * attaching it to each new string.
     */
    private final AlphaForegroundColorSpan mAlphaNameSpan = new AlphaForegroundColorSpan(Color.WHITE);
    private SystemBarTintManager mSystemBarTintManager;
    private Collection mCollection;
    /**
     * Null until the replies request succeeds; sendComment, hitCollectionComment, setupCommonData
     * and the share menu read it.
     */
    private Comment mComment;
    /**
     * When true, the keyboard is opened once the comment has loaded so the user can reply at once;
     * otherwise it is hidden.
     */
    private boolean mAnswerDirecty;
    /**
     * Blocks sendComment while a post or its id polling is in flight; addCommentToList and
     * handleCommentPostError clear it.
     */
    private boolean mIsLoading = false;
    /**
     * Shown by sendComment and dismissed only by addCommentToList or handleCommentPostError.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The extra keys here must match the ones onCreate reads; the collection travels as a
     * parcelable and is read back with getParcelable.
     */
    public static Intent createIntent(Context context, Collection collection, int commentId, boolean answerDirectly) {
        return new Intent(context, SingleCollectionCommentActivity.class)
                .putExtra("collection", collection)
                .putExtra("commentId", commentId)
                .putExtra("answer", answerDirectly);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-down entrance; each exit path pairs it with anim_slide_down_out.
        overridePendingTransition(R.anim.anim_slide_down_in, 0);
        setContentView(R.layout.activity_reply_comment);

        // Binding must follow setContentView so the @BindView fields and @OnClick handlers resolve
        // against the inflated layout.
        ButterKnife.bind(this);

        // Without extras there is nothing to load, so the else branch closes the screen straight
        // away.
        if (getIntent().getExtras() != null) {
            // A missing comment id defaults to -1 and is passed to the request as is.
            int commentId = getIntent().getExtras().getInt("commentId", -1);
            mCollection = getIntent().getExtras().getParcelable("collection");
            mAnswerDirecty = getIntent().getExtras().getBoolean("answer");

            // Captured before any alpha change so the same drawable instance is faded later by
            // scrolling.
            mToolbarBackground = mToolbar.getBackground();
            // Left empty so the collection name only shows through onUpdateTitle once the user
            // scrolls.
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(R.drawable.abc_ic_close);

            setSupportActionBar(mToolbar);

            // Push the toolbar below the status bar
            ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {
                @Override public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mToolbar.getLayoutParams();
                    // The top margin equals the status bar inset, so the toolbar starts just under
                    // it.
                    params.topMargin = windowInsets.getSystemWindowInsetTop();
                    mToolbar.setLayoutParams(params);
                    // Consuming the insets stops them from being applied again further down the
                    // view tree.
                    return windowInsets.consumeSystemWindowInsets();
                }
            });

            // The status bar is tinted with the primary dark color but starts at alpha 0;
            // onScrollChange raises it in step with the toolbar.
            mSystemBarTintManager = new SystemBarTintManager(this);
            mSystemBarTintManager.setStatusBarTintEnabled(true);
            mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(R.color.primary_dark_color));
            mSystemBarTintManager.setStatusBarAlpha(0f);

            // The toolbar starts fully transparent so the cover image shows through it.
            updateActionBarTransparency(0f);

            // Dragging from the top edge dismisses the screen; the scroll child lets the layout
            // tell a drag from a content scroll, and progress arrives in onViewPositionChanged.
            mSingleCommentSwipeBack.setScrollChild(mScrollView);
            mSingleCommentSwipeBack.setDragEdge(SwipeBackLayout.DragEdge.TOP);
            mSingleCommentSwipeBack.setOnSwipeBackListener(this);

            User currentUser = getIxbetixApi().getUser();

            // The title comes from intent data, so it is visible before the network answer.
            mCommentedItemName.setText(mCollection.title);

            // The call is kept in mCurrentCalls until its callback removes it; the result is
            // handled by onCommentRepliesCallback.
            mCurrentCalls.add(getIxbetixApi().getCollectionRequest().getRepliesForComment(mCollection.id, commentId, null, onCommentRepliesCallback()));

            // The compose-area avatar is only loaded for a logged-in user.
            if (currentUser != null) {
                ImageView avatar = findViewById(R.id.comment_picture);

                ImageLoader.with(this)
                        .load(getIxbetixApi().getImageBuilder().getUserImageUrl(currentUser.id, getResources().getDimensionPixelSize(R.dimen.user_img)))
                        .circleCrop()
                        .error(BitmapEffects.getDefaultRoundedAvatar(getResources()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(avatar);

                // A background color of 0 is fully transparent, so nothing shows behind the round
                // avatar.
                avatar.setBackgroundColor(0);
            }

            // The cover is also built from intent data and does not wait for the comment request.
            setCollectionImage();

            // Registered last, after the toolbar, tint manager and views it touches have been set
            // up.
            mScrollView.setOnScrollChangeListener(this);
        } else {
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edited text comes back under the "comment" extra and falls back to an empty string
        // when absent.
        if (requestCode == RESULT_EDIT_COMMENT && resultCode == RESULT_OK)
            triggerCollectionEdit(data.getExtras().getString("comment", ""));

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item inflated here is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_share, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When no other activity sits below this one in the task, MainActivity is started
                // so closing leads back into the app; otherwise the screen finishes with its
                // transition.
                if (isTaskRoot()) {
                    startActivity(MainActivity.createIntentNoSplash(this));
                } else
                    supportFinishAfterTransition();

                // Replaces the default exit animation with the slide-down that mirrors the
                // entrance.
                overridePendingTransition(0, R.anim.anim_slide_down_out);

                return true;
            case R.id.menu_share:
                // Shares the loaded root comment; break lets the superclass still see the item.
                ShareUtils.shareCommentFromCollection(this, mComment, mCollection);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity; the exit animation is then overridden and
        // MainActivity opened if this was the task root.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.anim_slide_down_out);
        if (isTaskRoot()) {
            startActivity(MainActivity.createIntentNoSplash(this));
        }
    }

    @Override
    public void onCloseFrame() {
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // The action bar is visible only while the sheet rests fully in place; any drag distance
        // hides it.
        if (fractionScreen == 0) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }

        // The shadow fades as the sheet is dragged away, for example a quarter-screen drag gives
        // an alpha of 0.75.
        mShadow.setAlpha(1 - fractionScreen);
    }

    /**
     * Builds the handler for the comment-with-replies request; both outcomes first drop the call
     * from mCurrentCalls.
     */
    private Callback<Comment> onCommentRepliesCallback() {
        return new Callback<Comment>() {
            @Override
            public void onResponse(Call<Comment> call, Response<Comment> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    Comment comment = response.body();

                    mComment = comment;

                    // The header label is built from the root comment author's name.
                    mCommentedLabel.setText(getString(R.string.comment_a_collection, mComment.user.name));

                    // The root comment gets the larger SingleCommentView, with this activity as
                    // its callback for delete, edit and the rest.
                    SingleCommentView commentView = new SingleCommentView(getApplicationContext());
                    commentView.setComment(SingleCollectionCommentActivity.this, mComment);
                    mCommentContainer.addView(commentView);

                    // With no replies list only the root comment is shown.
                    if (mComment.replies != null) {
                        int count = mComment.replies.size();

                        for (int i = 0; i < count; i++) {
                            Comment replyItem = mComment.replies.get(i);

                            CommentItemView replyView = new CommentItemView(getApplicationContext());
                            // These flags match those used by addCommentToList, so a freshly
                            // posted reply looks like the loaded ones.
                            replyView.setComment(SingleCollectionCommentActivity.this, replyItem, true, true);
                            replyView.setSingleCommentReply(true);
                            replyView.setIsReply(false);
                            replyView.displayComment();
                            mCommentContainer.addView(replyView);
                        }
                    }

                    // Keyboard state follows the answer flag that createIntent packed.
                    if (mAnswerDirecty) {
                        ViewUtils.showKeyboard(SingleCollectionCommentActivity.this);
                    } else {
                        ViewUtils.hideKeyboard(SingleCollectionCommentActivity.this, mCommentEditText.getWindowToken());
                    }

                    // setupCommonData hides the loading view, so the spinner stays up until this
                    // point.
                    setupCommonData(mComment);
                    // The view hit is sent only after a successful load.
                    hitCollectionComment();

                    ((IxbetixApp) getApplication()).trackScreen(String.format(Locale.getDefault(), "/collections/%d/commentaires/%d", mCollection.id, mComment.id));
                } else {
                    // An invalid response takes the same exit as a failure: hide the loader, show
                    // a toast and close with the slide-down animation.
                    mLoadingView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.toast_comment_unavailable, Toast.LENGTH_LONG).show();
                    supportFinishAfterTransition();
                    overridePendingTransition(0, R.anim.anim_slide_down_out);
                }
            }

            @Override
            public void onFailure(Call<Comment> call, Throwable t) {
                mCurrentCalls.remove(call);
                mLoadingView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.toast_comment_unavailable, Toast.LENGTH_LONG).show();
                supportFinishAfterTransition();
                overridePendingTransition(0, R.anim.anim_slide_down_out);
            }
        };
    }

    /**
     * Posts a view hit for the root comment two seconds after loading, with the user id or null
     * when nobody is logged in. The user is read when this method runs, not when the delayed task
     * fires. The hit's result is ignored apart from untracking the call.
     */
    private void hitCollectionComment() {
        final User currentUser = getIxbetixApi().getUser();

        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          // A screen that is closing or already destroyed by the
                                          // time the delay ends sends no hit.
                                          if (!SingleCollectionCommentActivity.this.isFinishing() && !SingleCollectionCommentActivity.this.isDestroyed()) {
                                              mCurrentCalls.add(getIxbetixApi().getAppRequest()
                                                      .hit(mComment.id, 4, (currentUser != null) ? currentUser.id : null,
                                                              new Callback<ResponseBody>() {
                                                                  @Override
                                                                  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                                      mCurrentCalls.remove(call);
                                                                  }

                                                                  @Override
                                                                  public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                                      mCurrentCalls.remove(call);
                                                                  }
                                                              }));
                                          }
                                      }
                                  }, 2000
        );
    }

    /**
     * mutate() gives this drawable its own state so the alpha change does not reach other
     * drawables sharing it; a ratio from 0 to 1 maps to alpha 0 to 255, for example 0.5 gives 127.
     */
    private void updateActionBarTransparency(float scrollRatio) {
        mToolbarBackground.mutate().setAlpha((int) (255 * scrollRatio));
    }

    /**
     * A new SpannableString is built on each call with the shared span stretched over its whole
     * length, so the title's text color takes the given alpha.
     */
    private void onUpdateTitle(String title, float alphaValue) {
        SpannableString s = new SpannableString(title);
        mAlphaNameSpan.setAlpha(alphaValue);
        s.setSpan(mAlphaNameSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolbar.setTitle(s);
    }

    private void setupCommonData(Comment comment) {
        // The author avatar is requested at 80 dp converted to pixels and cropped to a circle,
        // with a default round avatar on error.
        ImageLoader.with(this)
                .load(getIxbetixApi().getImageBuilder().getUserImageUrl(comment.user.id, ViewUtils.px(this, 80.0)))
                .circleCrop()
                .error(BitmapEffects.getDefaultRoundedAvatar(getResources()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mImageUser);

        // The input hint names the author being replied to.
        mCommentEditText.setHint(getString(R.string.reply_to, mComment.user.name));

        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Posts the text as a reply to the root comment. The server answers with a ticket rather than
     * the comment, so retrieveCommentId has to poll for the new id before the reply can be shown.
     * Null text or a post already in flight does nothing; empty text only leaves the flag cleared.
     */
    private void sendComment() {
        if (mCommentEditText.getText() != null && !mIsLoading) {
            final String content = mCommentEditText.getText().toString();

            if (TextUtils.isEmpty(content)) {
                mIsLoading = false;
            } else {
                // The flag is set before the dialog and request so a second tap cannot post twice.
                mIsLoading = true;

                // Indeterminate and not cancelable, so the user waits for the post to finish or
                // fail.
                mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading_add), true, false);

                // mComment.id is passed as the parent so the new comment becomes a reply to the
                // root.
                mCurrentCalls.add(getIxbetixApi().getCollectionRequest().addComment(mCollection.id, content, mComment.id, new Callback<Ticket>() {

                    @Override public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                        mCurrentCalls.remove(call);
                        if (GeneralUtils.isValidResponse(response)) {
                            ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_collections), getString(R.string
                                    .event_action_collections_comment), String.valueOf(mCollection.id));
                            // Polling starts at retry 0 with the ticket the server returned.
                            retrieveCommentId(response.body().ticketId, 0, content);
                        } else {
                            handleCommentPostError();
                        }
                    }

                    @Override public void onFailure(final Call<Ticket> call, final Throwable t) {
                        mCurrentCalls.remove(call);
                        handleCommentPostError();
                    }
                }));
            }
        }
    }

    /**
     * Waits 2000 ms, then asks for the object id behind the ticket; an invalid response or failure
     * calls this method again with retry + 1. Retries 0 to 29 give at most 30 polls, so giving up
     * takes about a minute plus request time. Once retry reaches 30 the error path runs at once,
     * with no further delay.
     */
    private void retrieveCommentId(final String ticketId, final int retry, final String content) {
        if (retry >= 30) {
            handleCommentPostError();
        } else
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              // A closed screen stops polling.
                                              if (SingleCollectionCommentActivity.this.isFinishing() || SingleCollectionCommentActivity.this.isDestroyed()) {
                                                  return;
                                              }
                                              mCurrentCalls.add(getIxbetixApi().getAppRequest().getObjectId(ticketId, new Callback<Ticket>() {
                                                  @Override
                                                  public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                                                      mCurrentCalls.remove(call);
                                                      if (GeneralUtils.isValidResponse(response)) {
                                                          // Success appends the reply locally and sets
                                                          // RESULT_OK so the caller can tell that comments
                                                          // changed.
                                                          addCommentToList(content, response.body().objectId);
                                                          setResult(RESULT_OK);
                                                      } else {
                                                          retrieveCommentId(ticketId, retry + 1, content);
                                                      }
                                                  }

                                                  @Override
                                                  public void onFailure(final Call<Ticket> call, final Throwable t) {
                                                      mCurrentCalls.remove(call);
                                                      retrieveCommentId(ticketId, retry + 1, content);
                                                  }
                                              }));
                                          }
                                      }, 2000
            );
    }

    /**
     * Builds the new reply on the device from the typed text, the server id, the current time and
     * the current user, pointing at this collection, so no reload is needed.
     */
    private void addCommentToList(String content, int objectId) {
        mIsLoading = false;

        // Any exception from checking or dismissing the dialog is swallowed so the reply is still
        // added.
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }

        // The input is cleared only on success; the error path keeps the text so the user can try
        // again.
        mCommentEditText.setText("");

        Comment userComment = new Comment();
        userComment.comment = content;
        userComment.id = objectId;
        userComment.replies = null;
        // The timestamp is the device clock in milliseconds.
        userComment.timestamp = System.currentTimeMillis();
        userComment.user = getIxbetixApi().getUser();

        CommentObject commentObject = new CommentObject();
        commentObject.type = Notification.ObjectType.collection;
        commentObject.id = mCollection.id;
        userComment.object = commentObject;

        // This view is built with the activity as context, while the loaded replies use the
        // application context.
        final CommentItemView commentItemView = new CommentItemView(this);
        commentItemView.setComment(this, userComment, true, true);
        commentItemView.setSingleCommentReply(true);
        commentItemView.setIsReply(false);
        commentItemView.displayComment();
        mCommentContainer.addView(commentItemView);

        ViewUtils.hideKeyboard(this, mCommentEditText.getWindowToken());
    }

    /**
     * Resets the send state, hides the keyboard and shows a toast; the typed text is left in
     * place.
     */
    private void handleCommentPostError() {
        mIsLoading = false;

        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }

        ViewUtils.hideKeyboard(this, mCommentEditText.getWindowToken());
        Toast.makeText(this, R.string.toast_error_comment, Toast.LENGTH_SHORT).show();
    }

    /**
     * Slides the view out to the right by its own width, then sends the delete. On success a reply
     * is removed from the list and the root comment closes the screen; on failure the view slides
     * back and a snackbar offers a retry that runs this method again.
     */
    private void triggerCollectionDelete(final View commentView) {
        commentView.animate().translationXBy(commentView.getWidth())
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The id is taken from whichever comment view type was passed; any other
                        // view leaves it at 0.
                        int id = 0;

                        if (commentView instanceof CommentItemView)
                            id = ((CommentItemView) commentView).comment.id;
                        else if (commentView instanceof SingleCommentView)
                            id = ((SingleCommentView) commentView).mComment.id;

                        // The request runs only after the slide-out animation has ended.
                        mCurrentCalls.add(getIxbetixApi().getCollectionRequest().deleteComment(mCollection.id, id, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                mCurrentCalls.remove(call);
                                // Removing the root comment closes the screen. A CommentItemView
                                // is always a reply here, so it is removed in place.
                                if (GeneralUtils.isValidResponse(response)) {
                                    if (commentView instanceof CommentItemView) {
                                        mCommentContainer.removeView(commentView);
                                    } else if (commentView instanceof SingleCommentView) {
                                        supportFinishAfterTransition();
                                        overridePendingTransition(0, R.anim.anim_slide_down_out);
                                    }

                                    ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_collections), getString(R.string
                                            .event_action_collections_delete_comment), String.valueOf(mCollection.id));
                                } else {
                                    // An invalid response puts the view back where it was before
                                    // showing the retry snackbar.
                                    commentView.animate().translationX(0)
                                            .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                                            .withLayer()
                                            .withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ViewUtils.showSnackBar(commentView, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            triggerCollectionDelete(commentView);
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
                                // A network failure takes the same path as an invalid response:
                                // slide back, then retry snackbar.
                                commentView.animate().translationX(0)
                                        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                                        .withLayer()
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                ViewUtils.showSnackBar(commentView, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        triggerCollectionDelete(commentView);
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
     * Sends the edited text for the comment stored by edit(). On success the model and its
     * TextView are updated in place, RESULT_OK is set and a CommentChangedEvent is posted for
     * EventBus subscribers; on any failure a snackbar retries with the same text.
     */
    private void triggerCollectionEdit(final String newComment) {
        if (mCommentEdit != null && mCommentEditView != null) {
            mCurrentCalls.add(getIxbetixApi().getCollectionRequest().editComment(mCollection.id, mCommentEdit.id, newComment, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    mCurrentCalls.remove(call);

                    if (GeneralUtils.isValidResponse(response)) {
                        mCommentEdit.comment = newComment;
                        mCommentEditView.setText(newComment);
                        setResult(RESULT_OK);

                        ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_collections), getString(R.string
                                .event_action_collections_edit_comment), String.valueOf(mCollection.id));

                        EventBus.getDefault().post(new CommentChangedEvent());
                    } else {
                        ViewUtils.showSnackBar(mCommentEditView, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                triggerCollectionEdit(newComment);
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
                            triggerCollectionEdit(newComment);
                        }
                    });
                }
            }));
        }
    }

    /**
     * Picks the cover URL in order: the collection's own cover, whose type selects the collection
     * or movie cover URL; else the first movie's first cover; else the first movie's image,
     * blurred instead of graded. With no cover and no movies a fixed string is loaded, and
     * default_cover_dark serves as placeholder and error image for every branch.
     */
    private void setCollectionImage() {
        // The card width dimension is the requested image size for each URL.
        final int imageRes = getResources().getDimensionPixelSize(R.dimen.collectionCardWidth);
        final String imageUrl;
        // The gradient is the default effect; only the movie-image fallback swaps it for a blur.
        BitmapTransformation transformation = new ComplexGradientTransformation(
                "collectionHeaderCover()",
                new int[]{Color.parseColor("#3314141a"), Color.parseColor("#8014141a")},
                new float[]{0f, 1f},
                0.5f,
                1.0f,
                0.0f
        );

        if (mCollection.cover != null && !TextUtils.isEmpty(mCollection.cover.file)) {
            if (mCollection.cover.type.equals("collection")) {
                imageUrl = getIxbetixApi().getImageBuilder().getCollectionCoverUrl(mCollection.cover.file,
                        imageRes);
            } else {
                imageUrl = getIxbetixApi().getImageBuilder().getMovieCoverUrl(mCollection.cover.file,
                        imageRes);
            }
        } else if (mCollection.movies != null && !mCollection.movies.isEmpty()) {
            Movie movie = mCollection.movies.get(0);
            if (movie.covers != null && !movie.covers.isEmpty()) {
                imageUrl = getIxbetixApi().getImageBuilder().getMovieCoverUrl(movie.covers.get(0).file, imageRes);
            } else {
                imageUrl = getIxbetixApi().getImageBuilder().getMovieImageUrl(imageRes, movie.id);
                // The blur replaces the gradient, so this branch is not darkened by the gradient.
                transformation = new BlurTransformation(this, 30, 4);
            }
        } else {
            imageUrl = "no::image";
        }

        // CenterCrop runs first so the effect is applied to the cropped image.
        ImageLoader.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.default_cover_dark)
                .error(R.drawable.default_cover_dark)
                .transform(new CenterCrop(), transformation)
                .into(mImageCover);
    }

    /**
     * Like and unlike results only untrack the call; no view is updated here.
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
    public void showProfile(User user) {
        startActivity(ProfileActivity.createIntent(this, user));
    }

    @Override
    public void reply(Comment comment, boolean reply) {
    }

    @Override
    public void plusOne(Comment comment) {
        // plusOne is read as it was before the toggle: 0 sends a like, anything else sends an
        // unlike. This method does not change plusOne.
        if (comment.plusOne == 0)
            mCurrentCalls.add(getIxbetixApi().getCollectionRequest().likeComment(mCollection.id, comment.id,
                    onToggleLikeCommentCallback()));
        else
            mCurrentCalls.add(getIxbetixApi().getCollectionRequest().dislikeComment(mCollection.id, comment.id,
                    onToggleLikeCommentCallback()));

        ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_collections), getString(comment.plusOne > 0 ? R.string
                .event_action_collections_disliked_comment : R.string.event_action_collections_liked_comment), String.valueOf(mCollection.id));
    }

    @Override
    public void delete(final CommentItemView commentView) {
        // The delete runs only after the user confirms; cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_delete_comment_text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.record_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        triggerCollectionDelete(commentView);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void delete(final SingleCommentView commentViewV2) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_delete_comment_text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.record_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        triggerCollectionDelete(commentViewV2);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void edit(Comment comment, TextView commentTextV2) {
        // The comment and its TextView are stored so onActivityResult can apply the edit; the
        // editor gets the collection title and the current text.
        mCommentEdit = comment;
        mCommentEditView = commentTextV2;

        startActivityForResult(CommentEditorActivity.createIntent(this, mCollection.title, comment.comment), RESULT_EDIT_COMMENT);
    }

    @Override
    public void shareComment(Comment comment) {
        // Shares the given comment, which may be a reply, unlike the menu item that shares the
        // root.
        ShareUtils.shareCommentFromCollection(this, comment, mCollection);
        ((IxbetixApp) getApplicationContext()).trackEvent(getString(R.string.event_cat_collections), getString(R.string
                .event_action_collections_shared_comment), String.valueOf(mCollection.id));
    }

    @OnClick(R.id.comment_send_btn)
    public void onSendComment() {
        // Forwards to sendComment, whose guards drop repeated taps.
        sendComment();
    }

    @OnClick(R.id.single_comment_item)
    public void onOpenMovie() {
        // Opens the collection itself and closes this screen with the slide-down exit.
        startActivity(CollectionActivity.newIntent(this, mCollection));
        supportFinishAfterTransition();
        overridePendingTransition(0, R.anim.anim_slide_down_out);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // ratio measures scroll against the distance from the comment list's top down to just
        // below the action bar. For a list top of 600 px, an action bar of 150 px and scrollY of
        // 90: ratio is 90 / 450 = 0.2, ratio2 is 90 / (300 - 150) = 0.6, visibleRatio is 51, and
        // the header alpha becomes 0.4.
        float ratio = (float) scrollY / (mCommentContainer.getTop() - ViewUtils.getActionBarHeight(this));
        // Measured against half the list's top, so the header views fade faster than the toolbar
        // fills in.
        float ratio2 = (float) scrollY / (((float) mCommentContainer.getTop() / 2) - ViewUtils.getActionBarHeight(this));

        int visibleRatio = (int) (ratio * 255);

        // The same ratio as above, taken from the absolute scroll and capped at 1, drives both
        // toolbar and status bar alpha; 0.2 gives a toolbar alpha of 51.
        float scrollRatio = Math.min((float) Math.abs(scrollY) / (mCommentContainer.getTop() - ViewUtils.getActionBarHeight(this)), 1);
        updateActionBarTransparency(scrollRatio);
        mSystemBarTintManager.setStatusBarAlpha(scrollRatio);
        if (mCommentedItemName != null && mCommentedItemName.getText() != null && getSupportActionBar() != null) {
            // The title alpha is doubled and capped, so the title is fully visible once
            // scrollRatio reaches 0.5; the two leading spaces pad it away from the close icon.
            onUpdateTitle(String.format("  %s", mCommentedItemName.getText().toString()), Math.min(scrollRatio * 2, 1));
        }

        // Past the threshold the header is fully hidden and every translation is reset.
        if (ratio >= 1.0f || visibleRatio >= 255) {
            mCommentedLabel.setAlpha(0f);
            mCommentedLabel.setTranslationY(0);

            mCommentedItemName.setAlpha(0f);
            mCommentedItemName.setTranslationY(0);

            mImageUser.setAlpha(0f);
            mImageUser.setTranslationY(0);

            mImageCover.setTranslationY(0);
        } else if (ratio <= 0 || visibleRatio <= 0) {
            mCommentedLabel.setAlpha(1f);
            mCommentedLabel.setTranslationY(0);

            mCommentedItemName.setAlpha(1f);
            mCommentedItemName.setTranslationY(0);

            mImageUser.setAlpha(1f);
            mImageUser.setTranslationY(0);

            mImageCover.setTranslationY(0);
        } else {
            // Between the two ends, header views move down by the scroll amount so they hold their
            // place on screen while fading, and the cover moves by half of it for a parallax
            // effect.
            mCommentedLabel.setAlpha(1 - ratio2);
            mCommentedLabel.setTranslationY(scrollY);

            mCommentedItemName.setAlpha(1 - ratio2);
            mCommentedItemName.setTranslationY(scrollY);

            mImageUser.setAlpha(1 - ratio2);
            mImageUser.setTranslationY(scrollY);

            mImageCover.setTranslationY(scrollY / 2f);
        }
    }
}
