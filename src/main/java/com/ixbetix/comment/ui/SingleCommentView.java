/*
 * Shows one comment card with its author, avatar, text, relative date, like and reply counts, hit
 * count, and the author's rating and emotion. setComment stores a Callback and a Comment, then
 * fills every view from them. Touches on the like toggle, like icon and avatar go through onTouch,
 * which animates them and tracks in mIsOutsideBounds whether the finger left the view. Likes are
 * toggled locally on the Comment and then reported through the Callback, while edit, delete, share
 * and profile actions are handed to the Callback and not done here. The view treats the comment as
 * its own when the logged-in user's id matches the author's id, ignoring case.
 */
package com.ixbetix.comment.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbetix.ImageLoader;
import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.client.EmotionProvider;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.user.User;
import com.ixbetix.generic.transform.BitmapEffects;
import com.ixbetix.generic.utils.DialogUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.utils.GeneralUtils;

public class SingleCommentView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    @BindView(R.id.comment_hit_count)
    TextView hitsCount;
    @BindView(R.id.comment_action_more)
    ImageButton commentActionMore;
    @BindView(R.id.comment)
    TextView commentText;
    @BindView(R.id.comment_movie_rating)
    TextView movieRating;
    @BindView(R.id.text_read_more)
    TextView readMore;
    @BindView(R.id.comment_user_name)
    TextView author;
    @BindView(R.id.comment_picture_avatar)
    ImageView userPicture;
    @BindView(R.id.comment_when)
    TextView commentDate;
    @BindView(R.id.toggle_like_comment)
    TextView toggleLike;
    @BindView(R.id.comment_like_icon)
    ImageView commentLikeIcon;
    @BindView(R.id.comment_like_response_count)
    TextView commentCounts;
    @BindView(R.id.comment_feeling_icon)
    ImageView feelingIcon;
    @BindView(R.id.comment_feeling_text)
    TextView feelingText;
    @BindView(R.id.comment_space)
    Space mSpace;
    /**
     * Set by setComment. Every action goes through it, and some paths check it for null while
     * onLikeClick does not.
     */
    private Callback mCallback;
    /**
     * Bounds of the touched view in its parent's coordinates, taken on ACTION_DOWN and used on
     * ACTION_MOVE to tell whether the finger is still over that view.
     */
    private Rect rect;
    public Comment mComment;

    /**
     * Set when a drag leaves the touched view. While it is true, the ACTION_UP that follows does
     * not like the comment or open the profile. It is shared by the like and avatar gestures and
     * is reset on every UP and CANCEL.
     */
    private boolean mIsOutsideBounds = false;

    public SingleCommentView(Context context) {
        this(context, null);
    }

    public SingleCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the card layout into this view and binds the annotated fields before any of them is
     * used. All three constructors end here.
     */
    public SingleCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.list_item_single_comment, this);
        ButterKnife.bind(this);
        this.setBackgroundColor(Color.WHITE);
        // Elevation is given in pixels, so 2 dp is converted for the screen density.
        this.setElevation(ViewUtils.px(context, 2));

        hitsCount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ViewUtils.getVectorDrawable(context, R.drawable.ic_hit_comment),
                null,
                null,
                null
        );

        commentActionMore.setOnClickListener(this);

        // Clicks
        commentActionMore.setOnClickListener(this);
        // These three views use touch rather than click listeners, because onTouch animates each
        // press and cancels the action when the finger slides off.
        userPicture.setOnTouchListener(this);
        toggleLike.setOnTouchListener(this);
        commentLikeIcon.setOnTouchListener(this);
        readMore.setOnClickListener(this);
        commentText.setOnClickListener(this);
    }

    /**
     * Must run before any touch reaches the like or avatar views, since those paths read mComment
     * and call mCallback.
     */
    public void setComment(Callback callback, Comment comment) {
        mCallback = callback;
        mComment = comment;
        displayComment();
    }

    private void displayComment() {
        Context context = getContext();
        author.setText(mComment.user != null ? mComment.user.name : "");
        commentText.setText(mComment.comment);
        commentDate.setText(GeneralUtils.getShortRelativeDate(mComment.timestamp));
        // Four cases, chosen by which of the two counts is zero. With no likes and no replies, the
        // label is INVISIBLE rather than GONE, so it keeps its space. For example, 0 replies and 5
        // likes gives the likes-only string, and 2 replies and 0 likes gives the replies-only
        // plural with a quantity of 2.
        if (mComment.repliesCount == 0 && mComment.score == 0) {
            commentCounts.setVisibility(INVISIBLE);
        } else if (mComment.repliesCount == 0) {
            commentCounts.setVisibility(VISIBLE);
            commentCounts.setText(
                    getResources().getString(R.string.comment_like_count_only, mComment.score)
            );
        } else if (mComment.score == 0) {
            commentCounts.setVisibility(VISIBLE);
            commentCounts.setText(getResources().getQuantityString(
                    R.plurals.comment_response_count_only,
                    mComment.repliesCount,
                    mComment.repliesCount)
            );

        } else {
            commentCounts.setVisibility(VISIBLE);
            commentCounts.setText(getResources().getQuantityString(
                    R.plurals.like_response_count,
                    mComment.repliesCount,
                    mComment.score,
                    mComment.repliesCount)
            );
        }

        // The hit count is shortened with a suffix for the label but stays as the raw number to
        // pick the plural form. With zero hits the label is removed from the layout.
        String hits = GeneralUtils.withSuffix(mComment.hits);
        hitsCount.setVisibility(mComment.hits > 0 ? VISIBLE : GONE);
        hitsCount.setText(context.getResources().getQuantityString(R.plurals.comments_hits, mComment.hits, hits));

        // A comment without a user falls back to the id "0". That id is used both for the avatar
        // URL and for the own-comment check below.
        String userId = mComment.user != null ? mComment.user.id : "0";
        // The avatar is requested at 50 dp in pixels and circle-cropped. If loading fails, the
        // default rounded avatar is shown.
        ImageLoader.with(this).load(IxbetixApi.getInstance().getImageBuilder().getUserImageUrl(userId, ViewUtils.px(context, 50)))
                .circleCrop()
                .error(BitmapEffects.getDefaultRoundedAvatar(getResources()))
                .into(userPicture);

        updateLikeToggle();

        // On regarde quoi afficher
        if (mComment.user != null && mComment.user.ratings != null) {
            // When the author carries ratings, they replace the comment's own ratings, so every
            // check below reads the author's values.
            mComment.ratings = mComment.user.ratings;
        }

        if (mComment.hasSeenRatings()) {
            movieRating.setVisibility(VISIBLE);
        } else {
            movieRating.setVisibility(GONE);
        }

        EmotionProvider emotionProvider = IxbetixApi.getInstance().getEmotionProvider();
        Emotion emotion = null;

        // Seen emotion (save it first as it has more weight than other emotions
        if (mComment.hasSeenRatings()) {
            movieRating.setText(String.valueOf(mComment.ratings.seenRating.userRating));
            emotion = emotionProvider.getEmotion(mComment.ratings.seenRating.userEmotion);
        }
        // Unseen emotion
        else if (mComment.hasUnseenRatings()) {
            emotion = emotionProvider.getEmotion(mComment.ratings.notSeenRating.userEmotion);
        }

        if (emotion != null) {
            // Load the icon
            ImageLoader.with(context).load(IxbetixApi.getInstance().getImageBuilder().getEmotionImageUrl(emotion.id, ViewUtils.px(context, 20))).into(feelingIcon);

            // Add a separator only when the rating is shown before it
            if (movieRating.getVisibility() == View.GONE) {
                feelingText.setText(String.format("%s", emotion.me));
            } else {
                feelingText.setText(String.format(" - %s", emotion.me));
            }

            feelingText.setVisibility(View.VISIBLE);
            feelingIcon.setVisibility(View.VISIBLE);
        } else {
            feelingIcon.setVisibility(View.GONE);
            feelingText.setVisibility(View.GONE);
        }

        // The spacer follows whether any rating exists, not whether an emotion was found, so it
        // can show while the emotion views are gone.
        mSpace.setVisibility((mComment.hasSeenRatings() || mComment.hasUnseenRatings()) ? VISIBLE : GONE);

        User user = IxbetixApi.getInstance().getUser();
        // On the author's own comment, the more button gets a 4 dp end margin and the menu icon.
        // Otherwise it gets 12 dp and the share icon, which matches what onClick does for each
        // case.
        boolean me = user != null && user.id.equalsIgnoreCase(userId);

        ((RelativeLayout.LayoutParams) commentActionMore.getLayoutParams())
                .setMarginEnd(ViewUtils.px(context, me ? 4 : 12));
        commentActionMore.setImageResource(me ? R.drawable.ic_comment_more : R.drawable.ic_share_comment_light);
    }

    /**
     * Called both after a like changes and on touch events, so the icon, text colour and weight
     * always come from the current plusOne value.
     */
    private void updateLikeToggle() {
        commentLikeIcon.setImageResource(userHasLiked() ? R.drawable.ic_comment_like_checked : R.drawable.ic_comment_like);

        if (userHasLiked()) {
            toggleLike.setTextColor(getResources().getColor(R.color.color_big_text_dark));
            toggleLike.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        } else {
            toggleLike.setTextColor(getResources().getColor(R.color.silverChalice));
            toggleLike.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }
    }

    /**
     * Does nothing if the finger left the view during the gesture. A logged-out user gets the
     * login prompt, and the comment is not changed.
     */
    private void onLikeClick() {
        if (!mIsOutsideBounds) {
            // The user has to be logged in to like a comment
            if (IxbetixApi.getInstance().getUser() == null) {
                DialogUtils.needLogin(getContext());
                return;
            }

            // Like or remove like (based on current state)
            mComment.score += mComment.plusOne > 0 ? -1 : 1;

            // The callback runs after the score changes but before plusOne flips. For example,
            // with score 3 and plusOne 0, it receives score 4 and plusOne 0, and plusOne becomes 1
            // afterwards.
            mCallback.plusOne(mComment);

            mComment.plusOne = mComment.plusOne > 0 ? 0 : 1;

            // Same four-case counts label as in displayComment, applied again to the new score.
            if (mComment.repliesCount == 0 && mComment.score == 0) {
                commentCounts.setVisibility(INVISIBLE);
            } else if (mComment.repliesCount == 0) {
                commentCounts.setVisibility(VISIBLE);
                commentCounts.setText(
                        getResources().getString(R.string.comment_like_count_only, mComment.score)
                );
            } else if (mComment.score == 0) {
                commentCounts.setVisibility(VISIBLE);
                commentCounts.setText(getResources().getQuantityString(
                        R.plurals.comment_response_count_only,
                        mComment.repliesCount,
                        mComment.repliesCount)
                );

            } else {
                commentCounts.setVisibility(VISIBLE);
                commentCounts.setText(getResources().getQuantityString(
                        R.plurals.like_response_count,
                        mComment.repliesCount,
                        mComment.score,
                        mComment.repliesCount)
                );
            }

            updateLikeToggle();
        }
    }

    private boolean userHasLiked() {
        return mComment.plusOne > 0;
    }

    /**
     * Does nothing after a drag that left the avatar, or when there is no callback, comment or
     * author to show.
     */
    private void showProfile() {
        if (!mIsOutsideBounds && mCallback != null && mComment != null && mComment.user != null)
            mCallback.showProfile(mComment.user);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_action_more:
                // Without a bound comment, the more button does nothing.
                if (mComment == null) {
                    break;
                }

                User user = IxbetixApi.getInstance().getUser();
                String currentCommentUser = "0";
                if (mComment.user != null) {
                    currentCommentUser = mComment.user.id;
                }

                // Same own-comment test as in displayComment. The author gets a popup menu, and
                // anyone else shares at once.
                boolean isMe = (user != null && user.id.equalsIgnoreCase(currentCommentUser));

                if (isMe) {
                    PopupMenu popupMenu = new PopupMenu(getContext(), view);
                    popupMenu.getMenuInflater().inflate(R.menu.popupmenu_comment_me, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_pop_edit:
                                    // Edit and delete need a non-zero comment id, while share
                                    // works for any comment.
                                    if (mCallback != null && mComment.id != 0) {
                                        mCallback.edit(mComment, commentText);
                                    }
                                    break;
                                case R.id.menu_pop_delete:
                                    if (mCallback != null && mComment.id != 0) {
                                        // Passes the whole view, not the Comment, so the receiver
                                        // can reach both the view and its public mComment.
                                        mCallback.delete(SingleCommentView.this);
                                    }
                                    break;
                                case R.id.menu_pop_share:
                                    if (mCallback != null) {
                                        mCallback.shareComment(mComment);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                } else {
                    if (mCallback != null) {
                        mCallback.shareComment(mComment);
                    }
                }
                break;
            case R.id.comment_picture:

                if (mCallback != null)
                    mCallback.showProfile(mComment.user);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.toggle_like_comment:
            case R.id.comment_like_icon:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Hit tests later compare against these bounds. ACTION_DOWN must come
                        // first, because ACTION_MOVE reads rect.
                        rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        updateLikeToggle();
                        // Press feedback grows the like icon to 1.2 times its size over 200 ms.
                        commentLikeIcon.animate().setDuration(200).scaleX(1.2f).scaleY(1.2f).withLayer().setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Like the comment
                        if (commentLikeIcon.getScaleX() == 1.2f) {
                            commentLikeIcon.animate().setDuration(200).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(new DecelerateInterpolator());
                        } else {
                            commentLikeIcon.animate().setDuration(200).scaleX(1.2f).scaleY(1.2f).withLayer().setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    commentLikeIcon.animate().setDuration(200).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(new DecelerateInterpolator());
                                }
                            });
                        }

                        // Runs on every UP. onLikeClick itself skips the like when the finger had
                        // left the view.
                        onLikeClick();

                        // Reset the outside bounds boolean for the next click
                        if (mIsOutsideBounds) {
                            mIsOutsideBounds = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture clears the flag and restores the icon without
                        // liking.
                        mIsOutsideBounds = false;
                        updateLikeToggle();
                        commentLikeIcon.animate().setDuration(200).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the view, so adding its left and top
                        // puts them in the parent space of rect. For example, with left 100 and
                        // right 140, an x of 50 gives 150, which is outside the rect, so the press
                        // is cancelled.
                        if (!rect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                            // The user move his finger outside the view
                            mIsOutsideBounds = true;

                            updateLikeToggle();
                            commentLikeIcon.animate().setDuration(200).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(new DecelerateInterpolator());
                        }
                        break;
                }
                break;

            case R.id.comment_picture_avatar:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        // The avatar's press feedback fades it to 75% opacity and shrinks it to
                        // 0.85 scale.
                        view.animate().setDuration(200).alpha(0.75f).scaleX(0.85f).scaleY(0.85f).withLayer().setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Open the user profile
                        view.animate().setDuration(200).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(new DecelerateInterpolator());

                        // Runs after the release animation starts. showProfile skips the action if
                        // the finger slid off.
                        showProfile();

                        // Reset the outside bounds boolean for the next click
                        if (mIsOutsideBounds) {
                            mIsOutsideBounds = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                            // The user move his finger outside the view
                            mIsOutsideBounds = true;
                            view.animate().setDuration(200).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(new DecelerateInterpolator());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIsOutsideBounds = false;
                        view.animate().setDuration(200).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer().setInterpolator(new DecelerateInterpolator());
                        break;
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Receives every action the card cannot do itself. The card calls it only after it has checked
     * login, ownership and bounds.
     */
    public interface Callback {
        void showProfile(User owner);

        /**
         * previewView is the comment's text view, handed over so the receiver can work with the
         * displayed text.
         */
        void edit(Comment comment, TextView previewView);

        void delete(SingleCommentView commentView);

        void plusOne(Comment comment);

        void shareComment(Comment comment);
    }
}
