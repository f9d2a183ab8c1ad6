/*
 * Builds the reusable card for one comment. The constructor inflates the comment layout into this
 * RelativeLayout, binds its children through ButterKnife, and registers raw touch handling on the
 * avatar, like icon, like label and reply action, plus click handling on the text and read-more
 * link. onTouch gives each press visual feedback and tracks leaving the view through rect and
 * mIsOutsideBounds. On release it calls the abstract hooks onLikeClick, showProfile or
 * replyDirectly. Subclasses supply those hooks, userHasLiked (which updateLikeToggle reads to
 * style the like controls) and onClick, which this class declares through View.OnClickListener but
 * does not implement.
 */
package com.ixbetix.comment.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbetix.R;
import com.ixbetix.api.models.user.User;
import com.ixbetix.generic.utils.ViewUtils;

/**
 * Subclasses must implement onClick as well as the abstract hooks, because only onTouch is
 * implemented here.
 */
public abstract class BaseCommentView extends RelativeLayout implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * Set when a move leaves the pressed view's rect, and cleared on cancel and after release. One
     * flag serves all three touch branches of onTouch.
     */
    boolean mIsOutsideBounds = false;

    @BindView(R.id.text_read_more)
    TextView readMore;

    @BindView(R.id.comment)
    TextView commentText;

    @BindView(R.id.comment_user_name)
    TextView author;

    @BindView(R.id.comment_when)
    TextView commentDate;

    @BindView(R.id.comment_picture_avatar)
    ImageView userPicture;

    @BindView(R.id.reply_comment)
    TextView actionReplyComment;

    @BindView(R.id.comment_like_response_count)
    TextView commentCounts;

    @BindView(R.id.comment_hit_count)
    TextView hitsCount;

    @BindView(R.id.toggle_like_comment)
    TextView toggleLike;

    @BindView(R.id.displayAnswer)
    TextView displayAnswer;

    @BindView(R.id.actionPanel)
    RelativeLayout actionLayout;

    @BindView(R.id.object)
    LinearLayout object;

    @BindView(R.id.movie_watchlist_poster)
    ImageView moviePoster;

    @BindView(R.id.movie_watchlist_title)
    TextView movieTitle;

    @BindView(R.id.movie_watchlist_director)
    TextView movieCasting;

    @BindView(R.id.movie_rating_text)
    TextView movieRatingText;

    @BindView(R.id.movie_watchlist_rating)
    RatingBar movieSeenRating;


    @BindView(R.id.rating_count)
    TextView movieRatingCount;

    @BindView(R.id.movie_watchlist_count)
    TextView movieUnseenCount;

    @BindView(R.id.comment_feeling_icon)
    ImageView feelingIcon;

    @BindView(R.id.comment_feeling_text)
    TextView feelingText;

    @BindView(R.id.comment_movie_rating)
    TextView movieRating;

    @BindView(R.id.comment_like_icon)
    ImageView commentLikeIcon;

    @BindView(R.id.comment_action_more)
    ImageButton commentActionMore;

    @BindView(R.id.responses_divider)
    View responseDivider;

    /**
     * Bounds of the currently pressed view in its parent's coordinates, captured on ACTION_DOWN
     * and tested on ACTION_MOVE. It stays null until the first press.
     */
    private Rect rect;


    public BaseCommentView(Context context) {
        this(context, null);
    }

    public BaseCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every line after ButterKnife.bind dereferences bound fields. Moving any of them above the
     * bind would hit null fields.
     */
    public BaseCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPaddingRelative(0, ViewUtils.px(context, 19.0), 0, 0);

        setFocusable(false);
        setFocusableInTouchMode(false);
        // Passing this as the root attaches the layout's views directly as children of the card,
        // which is what bind then searches.
        inflate(context, R.layout.view_comment, this);
        ButterKnife.bind(this);
        movieTitle.setSingleLine();

        hitsCount.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ViewUtils.getVectorDrawable(context, R.drawable.ic_hit_comment), null, null, null);


        // These four views need press, move and release phases for their animations, so they get
        // touch handling; the text and read-more link only need a tap.
        userPicture.setOnTouchListener(this);
        toggleLike.setOnTouchListener(this);
        commentLikeIcon.setOnTouchListener(this);
        actionReplyComment.setOnTouchListener(this);
        readMore.setOnClickListener(this);
        commentText.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every branch follows the same cycle. DOWN records rect and shows the pressed look; MOVE
        // outside rect restores the resting look; CANCEL and UP restore it, and UP also fires the
        // action. Event x and y are relative to v, so adding v's left and top converts them to the
        // parent coordinates that rect uses. Example: left 40, top 10, right 88 and x 60 give 100,
        // which is outside, so the flag is set.
        switch (v.getId()) {
            // Icon and label share one branch, so a press on either drives the same icon animation
            // and the same onLikeClick.
            case R.id.comment_like_icon:
            case R.id.toggle_like_comment:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        // The icon and label are restyled from userHasLiked before the grow
                        // animation starts.
                        updateLikeToggle();
                        // ViewPropertyAnimator starts on its own on the next frame, so no start()
                        // is needed.
                        commentLikeIcon.animate().setDuration(200).scaleX(1.2f).scaleY(1.2f).withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            // User moved outside bounds
                            mIsOutsideBounds = true;
                            updateLikeToggle();
                            commentLikeIcon.animate().setDuration(200).scaleX(1).scaleY(1).withLayer()
                                    .setInterpolator(new DecelerateInterpolator());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIsOutsideBounds = false;
                        updateLikeToggle();
                        commentLikeIcon.animate().setDuration(200).scaleX(1).scaleY(1).withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_UP:
                        // A press held long enough has already grown the icon to 1.2, so release
                        // just shrinks it back. A quick tap that released before the grow finished
                        // instead grows to 1.2 and then shrinks in the end action, so both paths
                        // show one full pulse.
                        if (commentLikeIcon.getScaleX() == 1.2f) {
                            commentLikeIcon.animate().setDuration(200).scaleX(1).scaleY(1).withLayer()
                                    .setInterpolator(new DecelerateInterpolator());
                        } else {
                            commentLikeIcon.animate().setDuration(200).scaleX(1.2f).scaleY(1.2f).withLayer()
                                    .setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    commentLikeIcon.animate().setDuration(200).scaleX(1f).scaleY(1f).withLayer()
                                            .setInterpolator(new DecelerateInterpolator());
                                }
                            });
                        }
                        // The subclass handles the like here, after the release animation is
                        // queued; the flag is then reset for the next gesture.
                        onLikeClick();
                        if (mIsOutsideBounds)
                            mIsOutsideBounds = false;

                        break;
                }
                break;
            case R.id.comment_picture_avatar:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        // Pressing the avatar dims it to 75% alpha and shrinks it to 85% over 200
                        // ms. Every other avatar path restores alpha and scale to 1.
                        v.animate().setDuration(200).alpha(.75f).scaleX(.85f).scaleY(.85f).withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            // User moved outside bounds
                            mIsOutsideBounds = true;
                            v.animate().setDuration(200).alpha(1).scaleX(1).scaleY(1).withLayer()
                                    .setInterpolator(new DecelerateInterpolator());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIsOutsideBounds = false;
                        v.animate().setDuration(200).alpha(1).scaleX(1).scaleY(1).withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate().setDuration(200).alpha(1).scaleX(1).scaleY(1).withLayer()
                                .setInterpolator(new DecelerateInterpolator());
                        showProfile();
                        if (mIsOutsideBounds)
                            mIsOutsideBounds = false;

                        break;
                }
                break;
            case R.id.reply_comment:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the start drawable is swapped to the pressed reply icon; a 0 for
                        // the other three sides leaves them empty.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_pressed,
                                0, 0, 0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            // User moved outside bounds
                            mIsOutsideBounds = true;
                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment,
                                    0, 0, 0);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIsOutsideBounds = false;
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment,
                                0, 0, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment,
                                0, 0, 0);
                        // The icon is reset before replyDirectly runs, so the subclass sees the
                        // resting look.
                        replyDirectly();
                        if (mIsOutsideBounds)
                            mIsOutsideBounds = false;

                        break;
                }
                break;
        }

        // Returning true consumes every event, which is what keeps MOVE, CANCEL and UP flowing
        // after DOWN. It also means these views' own click handling never runs.
        return true;
    }

    /**
     * userHasLiked is called twice, so its answer must not change between the two calls. Liked
     * state gives the checked icon and a dark bold label; otherwise the plain icon and a silver
     * normal label.
     */
    void updateLikeToggle() {

        // Sets the weight back to bold if already liked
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
     * Read through updateLikeToggle on each press, move-out and cancel of the like controls, so it
     * reflects state before onLikeClick changes it.
     */
    protected abstract boolean userHasLiked();

    /**
     * Called on every release of the like icon or label.
     */
    protected abstract void onLikeClick();

    /**
     * Called on release of the reply action, after its icon returns to the resting drawable.
     */
    protected abstract void replyDirectly();

    /**
     * Called on release of the avatar, after its restore animation is queued.
     */
    protected abstract void showProfile();

    /**
     * Callback a host can implement to open the profile of the given User.
     */
    public interface ProfileListener {
        void showProfile(User user);
    }
}
