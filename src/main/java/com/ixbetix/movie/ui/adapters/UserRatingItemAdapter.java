/*
 * Shows one user rating in a comment-list row: the author, avatar, score, emotion and optional
 * comment text with like and reply counts. Taps on parts of the row are sent to a
 * UserRatingCallback. bind must run before anything else, because it attaches the views and
 * registers this object as their click and touch listener. The touch handler gives press feedback
 * and uses the shared rect and mIsOutsideBounds fields to drop an action when the finger leaves
 * the view before lifting. Liking flips the state and count on mUserRating first, then refreshes
 * the row and informs the callback.
 */
package com.ixbetix.movie.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixbetix.ImageLoader;
import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.ratings.UserRating;
import com.ixbetix.api.models.user.User;
import com.ixbetix.comment.ui.BaseCommentView;
import com.ixbetix.generic.adapter.ViewBinder;
import com.ixbetix.generic.transform.BitmapEffects;
import com.ixbetix.generic.utils.DialogUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;

public class UserRatingItemAdapter extends ViewBinder implements View.OnTouchListener, View.OnClickListener {

    /**
     * Returned by getType to tell this kind of row binder apart.
     */
    private static final int TYPE = 2002;

    /**
     * May be null; the click, reply, menu and profile paths test for that before calling it.
     */
    private final UserRatingCallback mCallback;
    @BindView(R.id.comment_user_name) TextView author;
    @BindView(R.id.comment_movie_rating) TextView movieRating;
    @BindView(R.id.comment_feeling_icon) ImageView feelingIcon;
    @BindView(R.id.comment_feeling_text) TextView feelingText;
    @BindView(R.id.comment) TextView commentText;
    @BindView(R.id.comment_when) TextView commentDate;
    @BindView(R.id.comment_like_response_count) TextView commentCounts;
    @BindView(R.id.comment_picture_avatar) ImageView userPicture;
    @BindView(R.id.reply_comment) TextView actionReplyComment;
    @BindView(R.id.toggle_like_comment) TextView toggleLike;
    @BindView(R.id.actionPanel) RelativeLayout actionLayout;
    @BindView(R.id.comment_like_icon) ImageView commentLikeIcon;
    @BindView(R.id.comment_action_more) ImageButton commentActionMore;
    @BindView(R.id.comment_root) View mRoot;
    @BindView(R.id.text_read_more) TextView readMore;
    @BindView(R.id.movie_watchlist_title) TextView movieTitle;

    /**
     * Bounds of the view pressed in the current gesture, in its parent's coordinates, captured on
     * ACTION_DOWN.
     */
    private Rect rect;
    /**
     * Set when the finger leaves the pressed view. onLikeClick and replyDirectly check it on
     * ACTION_UP and skip their action if it is set. It is cleared after ACTION_UP and on
     * ACTION_CANCEL. One flag is shared by the like, reply and avatar views.
     */
    private boolean mIsOutsideBounds;
    /**
     * Model for this row; liking and addComment/removeComment change it in place, and bind reads
     * it on every call.
     */
    private final UserRating mUserRating;

    public UserRatingItemAdapter(final UserRating userRating, final UserRatingCallback callback) {
        mIsOutsideBounds = false;
        mUserRating = userRating;
        mCallback = callback;
    }

    @Override
    public void bind(View view, int position) {

        // Must come first: every @BindView field is null until this runs, and each call points the
        // fields at the view passed in.
        ButterKnife.bind(this, view);
        Context context = view.getContext();

        view.setPaddingRelative(0, ViewUtils.px(context, 19), 0, ViewUtils.px(context, 12));

        // The row itself takes no focus; interaction goes through the child views' listeners
        // attached at the end of bind.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        movieTitle.setSingleLine();

        // The avatar is requested by the rating author's id and circle-cropped. The default
        // rounded avatar is shown if loading fails.
        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().getImageBuilder().getUserImageUrl(String.valueOf(mUserRating.id), ViewUtils.px(context, 50)))
                .circleCrop()
                .error(BitmapEffects.getDefaultRoundedAvatar(context.getResources()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(userPicture);

        author.setText(mUserRating.name);
        // TextUtils.isEmpty covers null as well as "". With no comment text, the text and all like
        // and reply controls are hidden, so a bare rating offers no like or reply.
        if (!TextUtils.isEmpty(mUserRating.comment)) {
            commentText.setText(mUserRating.comment);
            commentText.setVisibility(View.VISIBLE);
            toggleLike.setVisibility(View.VISIBLE);
            commentLikeIcon.setVisibility(View.VISIBLE);
            actionReplyComment.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
            toggleLike.setVisibility(View.GONE);
            commentLikeIcon.setVisibility(View.GONE);
            actionReplyComment.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }

        commentDate.setText(GeneralUtils.getShortRelativeDate(mUserRating.date));
        // A zero date hides the label with INVISIBLE, not GONE, so it keeps its space and the row
        // layout does not shift.
        commentDate.setVisibility(mUserRating.date == 0 ? View.INVISIBLE : View.VISIBLE);

        // Both helpers read only mUserRating, so they are also rerun after a like to refresh the
        // row.
        updateLikeToggle(context.getResources());
        updateNumberLikesAndCommentView(context.getResources());

        // A score is shown only when above zero. movieRating's visibility set here decides the
        // emotion text prefix below.
        if (mUserRating.rating > 0) {
            movieRating.setText(String.valueOf(mUserRating.rating));
            movieRating.setVisibility(View.VISIBLE);

        } else {
            movieRating.setVisibility(View.GONE);
        }

        // A null emotion means none is set. The icon then goes INVISIBLE, keeping its space, and
        // the text goes GONE.
        Emotion emotion = IxbetixApi.getInstance().getEmotionProvider().getEmotion(mUserRating.emotion);
        if (emotion != null) {
            ImageLoader.with(context).load(IxbetixApi.getInstance().getImageBuilder().getEmotionImageUrl(emotion.id, ViewUtils.px(context, 20)))
                    .into(feelingIcon);
            // With a visible score, the emotion text gets a dash so it reads as following the
            // number, e.g. "8" then "- text"; with no score, the text stands alone.
            if (movieRating.getVisibility() == View.GONE) {
                feelingText.setText(String.format("%s", emotion.me));
            } else {
                feelingText.setText(String.format("- %s", emotion.me));
            }
            feelingText.setVisibility(View.VISIBLE);
            feelingIcon.setVisibility(View.VISIBLE);
        } else {
            feelingIcon.setVisibility(View.INVISIBLE);
            feelingText.setVisibility(View.GONE);
        }

        boolean myComment = false;
        User me = IxbetixApi.getInstance().getUser();
        // The author is the logged-in user when the ids match ignoring case, the rating id being
        // turned into a String first. No logged-in user means not mine.
        if (me != null && me.id != null && me.id.equalsIgnoreCase(String.valueOf(mUserRating.id))) {
            myComment = true;
        }
        ((RelativeLayout.LayoutParams) commentActionMore.getLayoutParams()).setMarginEnd(ViewUtils.px(context, myComment ? 4 : 12));
        commentActionMore.setImageResource(myComment ? R.drawable.ic_comment_more : R.drawable.ic_share_comment_light);

        // Plain clicks drive the menu button, read-more and comment text. The avatar, like and
        // reply controls use touch listeners so they can animate the press.
        commentActionMore.setOnClickListener(this);
        userPicture.setOnTouchListener(this);
        toggleLike.setOnTouchListener(this);
        commentLikeIcon.setOnTouchListener(this);
        actionReplyComment.setOnTouchListener(this);
        readMore.setOnClickListener(this);
        commentText.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        final TextView textView;
        switch (v.getId()) {
            // The like text and like icon share one handler, and both animate commentLikeIcon.
            case R.id.toggle_like_comment:
            case R.id.comment_like_icon:
                consumed = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Grows the icon to 1.2 over 200 ms as press feedback. The like state is
                        // only redrawn here, not changed.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        updateLikeToggle(v.getResources());
                        commentLikeIcon.animate()
                                .setDuration(200)
                                .scaleX(1.2f)
                                .scaleY(1.2f)
                                .withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The touch point is moved into parent coordinates before the test.
                        // Example: a view spanning left 100 to right 160 and touched at event x 70
                        // gives 170, which is outside, so the flag is set. Moving back inside does
                        // not clear the flag.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            // user moved outside bounds
                            mIsOutsideBounds = true;
                            updateLikeToggle(v.getResources());
                            commentLikeIcon.animate()
                                    .setDuration(200)
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .withLayer()
                                    .setInterpolator(new DecelerateInterpolator());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIsOutsideBounds = false;
                        updateLikeToggle(v.getResources());
                        commentLikeIcon.animate()
                                .setDuration(200)
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_UP:
                        // If the press animation already reached 1.2, the icon just shrinks back.
                        // On a quick tap it has not, so the icon grows to 1.2 and then shrinks in
                        // the end action, giving a short pulse either way.
                        if (commentLikeIcon.getScaleX() == 1.2f) {
                            commentLikeIcon.animate()
                                    .setDuration(200)
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .withLayer()
                                    .setInterpolator(new DecelerateInterpolator());
                        } else {
                            commentLikeIcon.animate()
                                    .setDuration(200)
                                    .scaleX(1.2f)
                                    .scaleY(1.2f)
                                    .withLayer()
                                    .setInterpolator(new DecelerateInterpolator())
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            commentLikeIcon.animate()
                                                    .setDuration(200)
                                                    .scaleX(1.0f)
                                                    .scaleY(1.0f)
                                                    .withLayer()
                                                    .setInterpolator(new DecelerateInterpolator());
                                        }
                                    });
                        }
                        // onLikeClick reads mIsOutsideBounds, so the flag may only be cleared
                        // after this call.
                        onLikeClick(v.getContext());
                        if (mIsOutsideBounds) {
                            mIsOutsideBounds = false;
                        }
                        break;
                }
                break;

            case R.id.reply_comment:
                consumed = true;
                textView = (TextView) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        // The pressed icon shows while held and is restored on move-out, cancel or
                        // lift.
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_pressed, 0, 0, 0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            // user moved outside bounds
                            mIsOutsideBounds = true;

                            textView.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_comment, 0, 0, 0);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIsOutsideBounds = false;
                        textView.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_comment, 0, 0, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        textView.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_comment, 0, 0, 0);
                        // Like the like path, replyDirectly reads the flag, so it must run before
                        // the flag is cleared.
                        replyDirectly();
                        if (mIsOutsideBounds) {
                            mIsOutsideBounds = false;
                        }
                        break;
                }
                break;

            case R.id.comment_picture_avatar:
                consumed = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        // The avatar dims to 0.75 alpha and shrinks to 0.85 while pressed; every
                        // other action restores 1.0.
                        v.animate()
                                .setDuration(200)
                                .alpha(0.75f)
                                .scaleX(0.85f)
                                .scaleY(0.85f)
                                .withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            // user moved outside bounds
                            mIsOutsideBounds = true;
                            v.animate()
                                    .setDuration(200)
                                    .alpha(1.0f)
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .withLayer()
                                    .setInterpolator(new DecelerateInterpolator());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIsOutsideBounds = false;
                        v.animate()
                                .setDuration(200)
                                .alpha(1.0f)
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate()
                                .setDuration(200)
                                .alpha(1.0f)
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .withLayer()
                                .setInterpolator(new DecelerateInterpolator());

                        // Unlike the like and reply paths, this call does not look at
                        // mIsOutsideBounds.
                        showProfile();
                        if (mIsOutsideBounds) {
                            mIsOutsideBounds = false;
                        }
                        break;
                }
                break;
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_read_more:
            case R.id.comment:
                // Tapping the comment text or "read more" opens replies without the keyboard, and
                // only for a rating that has a comment id above zero.
                if (mCallback != null && mUserRating.commentId > 0) {
                    mCallback.onReply(mUserRating.commentId, false);
                }
                break;
            case R.id.comment_action_more:
                if (mUserRating == null) {
                    return;
                }

                boolean myComment = false;
                User me = IxbetixApi.getInstance().getUser();
                if (me != null && me.id != null && me.id.equalsIgnoreCase(String.valueOf(mUserRating.id))) {
                    myComment = true;
                }

                // The menu and the share action both work on the Comment built here at the time of
                // the click.
                final Comment comment = mUserRating.toComment();
                // The user's own rating gets a popup with edit, delete and share. For anyone
                // else's, the button shares straight away.
                if (myComment) {
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popupmenu_comment_me, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_pop_edit:
                                    // Edit and delete need a comment id other than zero. Share
                                    // does not.
                                    if (mCallback != null && comment.id != 0) {
                                        mCallback.edit(comment, UserRatingItemAdapter.this);
                                    }
                                    break;
                                case R.id.menu_pop_delete:
                                    if (mCallback != null && comment.id != 0) {
                                        // The callback receives this binder and the row's root
                                        // view.
                                        mCallback.delete(UserRatingItemAdapter.this, mRoot);
                                    }
                                    break;
                                case R.id.menu_pop_share:
                                    if (mCallback != null) {
                                        mCallback.shareComment(comment);
                                    }
                                    break;
                            }
                            // Returns true for every item, so each selection counts as handled.
                            return true;
                        }
                    });
                    popup.show();
                } else if (mCallback != null) {
                    mCallback.shareComment(comment);
                }
                break;
            case R.id.comment_picture:
                if (mCallback != null) {
                    showProfile();
                }
                break;
        }
    }

    /**
     * Runs on lift over the reply view, and only if the finger never left it. It asks for the
     * keyboard, unlike the text tap in onClick.
     */
    private void replyDirectly() {
        if (!mIsOutsideBounds) {
            if (mCallback != null && mUserRating.commentId > 0) {
                mCallback.onReply(mUserRating.commentId, true);
            }
        }
    }

    /**
     * Liked: checked icon and dark bold label. Not liked: outline icon and silver normal label.
     */
    private void updateLikeToggle(Resources resources) {
        commentLikeIcon.setImageResource(userHasLiked() ? R.drawable.ic_comment_like_checked : R.drawable.ic_comment_like);
        if (userHasLiked()) {
            toggleLike.setTextColor(resources.getColor(R.color.color_big_text_dark));
            toggleLike.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        } else {
            toggleLike.setTextColor(resources.getColor(R.color.silverChalice));
            toggleLike.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }
    }

    /**
     * Picks one of four cases, e.g. 0 responses and 3 likes gives the like-only string with 3. 2
     * responses and 0 likes gives the response plural chosen by 2. Both non-zero gives
     * like_response_count, chosen by the response count and formatted with likes then responses.
     * Both zero hides the label.
     */
    private void updateNumberLikesAndCommentView(Resources resources) {
        if (mUserRating.commentResponses == 0 && mUserRating.commentLikes == 0) {
            commentCounts.setVisibility(View.GONE);
        } else {
            if (mUserRating.commentResponses == 0) {
                commentCounts.setVisibility(View.VISIBLE);
                commentCounts.setText(resources.getString(R.string.comment_like_count_only, mUserRating.commentLikes));
            } else if (mUserRating.commentLikes == 0) {
                commentCounts.setVisibility(View.VISIBLE);
                commentCounts.setText(resources.getQuantityString(R.plurals.comment_response_count_only, mUserRating.commentResponses, mUserRating.commentResponses));
            } else {
                commentCounts.setVisibility(View.VISIBLE);
                String text = resources.getQuantityString(R.plurals.like_response_count, mUserRating.commentResponses, mUserRating.commentLikes, mUserRating.commentResponses);
                commentCounts.setText(text);
            }

        }
    }

    /**
     * Does nothing if the finger left the view. Without a logged-in user it asks for login and
     * leaves the rating unchanged.
     */
    private void onLikeClick(Context context) {
        if (!mIsOutsideBounds) {
            if (IxbetixApi.getInstance().getUser() == null) {
                DialogUtils.needLogin(context);
                return;
            }
            mUserRating.commentUserLike = !userHasLiked();
            // The count follows the flipped state. Example: 5 likes and not yet liked becomes
            // liked, so 5 + 1 = 6; undoing it gives 6 - 1 = 5.
            mUserRating.commentLikes += !userHasLiked() ? -1 : 1;
            updateNumberLikesAndCommentView(context.getResources());

            final Comment comment = mUserRating.toComment();

            // The callback gets a Comment built after the change, plus the new like state.
            mCallback.onUserRatingLiked(comment, mUserRating.commentId, userHasLiked());
            updateLikeToggle(context.getResources());
        }
    }

    /**
     * Single source of the like state for the icon, the label and the toggle.
     */
    private boolean userHasLiked() {
        return mUserRating.commentUserLike;
    }

    private void showProfile() {
        if (mCallback != null) {
            // The profile is opened with a User carrying only the id and name taken from the
            // rating.
            User user = new User();
            user.id = String.valueOf(mUserRating.id);
            user.name = mUserRating.name;
            mCallback.showProfile(user);
        }
    }

    @Override
    public int getType() {
        return TYPE;
    }

    /**
     * These change only the model; the row shows the change the next time bind runs.
     */
    public void removeComment() {
        if (mUserRating != null) {
            mUserRating.comment = null;
        }
    }

    public void addComment(String comment) {
        if (mUserRating != null) {
            mUserRating.comment = comment;
        }
    }

    public Comment getComment() {
        return mUserRating != null ? mUserRating.toComment() : null;
    }


    public View getRoot() {
        return mRoot;
    }

    /**
     * Inflated without attaching, so the parent list adds the row itself.
     */
    public static View getView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
    }

    /**
     * showProfile, called above on mCallback, comes from BaseCommentView.ProfileListener.
     */
    public interface UserRatingCallback extends BaseCommentView.ProfileListener {
        void delete(UserRatingItemAdapter adapter, View itemView);
        void shareComment(Comment comment);
        void edit(Comment comment, UserRatingItemAdapter adapter);
        void onUserRatingLiked(Comment comment, int commentId, boolean like);
        void onReply(int commentId, boolean showKeyboard);
    }
}
