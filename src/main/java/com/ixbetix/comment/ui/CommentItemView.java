/*
 * Renders one comment row and its reaction counts, driven by a CommentItemListener supplied by the
 * host. A host calls one of the setComment overloads, then any of the flag setters
 * (showObjectView, setMovieReply, setSingleCommentReply, useOwnerRating, overrideBackgroundColor),
 * and only then displayComment. displayComment reads those flags and the comment's fields to pick
 * one of three layouts: a reply to a comment, a reply shown under a movie, or a top-level comment.
 * Like, reply, profile, edit, delete and share gestures change the comment's score and plusOne in
 * place and forward to the listener. When showObjectView is on and the comment carries a movie,
 * show or episode, a card for that object is filled and opens the object's screen on tap.
 */
package com.ixbetix.comment.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixbetix.ImageLoader;
import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.client.EmotionProvider;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.notification.Notification;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.user.User;
import com.ixbetix.episode.ui.EpisodeActivity;
import com.ixbetix.generic.transform.BitmapEffects;
import com.ixbetix.generic.transform.LeftRoundedTransformation;
import com.ixbetix.generic.utils.DialogUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.StyledTextBuilder;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.tvshow.ui.TvShowActivity;

import java.text.DecimalFormat;

/**
 * Most layout flags below only take effect when displayComment runs, so they must be set before
 * that call; the shared comment field is also mutated in place by the like handlers.
 */
public class CommentItemView extends BaseCommentView implements OnClickListener {

    private CommentItemListener mCallback;
    /**
     * When true and comment.object is non-null, displayComment copies the object's ratings onto
     * the comment and shows the object card.
     */
    private boolean mShowObject = false;
    /**
     * True while the comment text is clipped to 7 lines with the read-more label shown; flipped by
     * showMoreOrLessCommentText.
     */
    private boolean mIsCut = false;
    /**
     * Selects a fixed 16sp text size, and makes taps on the text or read-more toggle expansion
     * instead of opening the reply flow.
     */
    private boolean mIsReadMode = false;
    /**
     * When true, the 7-line clipping in displayComment is skipped and the full text is shown.
     */
    private boolean mExpandReply = false;
    /**
     * Checked before mIsMovieReply in displayComment, so a view flagged as both is laid out as a
     * comment reply; setMovieReply clears it.
     */
    private boolean mIsReply;
    private boolean mIsMovieReply = false;
    /**
     * Switches displayComment to a fixed background color and hides the reply action.
     */
    private boolean mIsSimpleCommentReply = false;
    /**
     * Makes displayComment read ownerRating and ownerEmotion instead of userRating and
     * userEmotion.
     */
    private boolean mUseOwnerRating = false;
    /**
     * When true, displayComment hides the date and reads mAction to decide whether the author is
     * shown.
     */
    private boolean mIsFeedItem = false;
    /**
     * Passed straight to setBackgroundColor unless the view is a simple comment reply.
     */
    private int mCustomBackgroundColor = -1;
    /**
     * Only read when mIsFeedItem is true; a switch on a null enum throws, so feed items need a
     * non-null action.
     */
    private Notification.Action mAction;
    public Comment comment;

    public void overrideBackgroundColor(int mCustomBackgroundColor) {
        this.mCustomBackgroundColor = mCustomBackgroundColor;
    }


    /**
     * Each callback is fired from this view's click handlers; reply gets directReply true only
     * from replyDirectly and false from taps on the text or the replies button.
     */
    public interface CommentItemListener extends ProfileListener {
        void reply(Comment c, boolean directReply);

        void plusOne(Comment c);

        void delete(CommentItemView viewItem);

        void edit(Comment c, TextView textView);

        void shareComment(Comment c);
    }

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds a top-level comment; only the callback, the comment and the reply flag are reset, so
     * other flags from an earlier binding of a reused view keep their values.
     */
    public void setComment(CommentItemListener callback, 
                           Comment c) {
        this.mCallback = callback;
        this.comment = c;
        this.mIsReply = false;
    }

    /**
     * Feed variant: besides the top-level binding it stores the feed flag and the action that
     * decides author visibility in displayComment.
     */
    public void setComment(CommentItemListener callback, 
                           Comment c, 
                           boolean isFeed, Notification.Action action) {
        this.mCallback = callback;
        this.comment = c;
        this.mIsReply = false;
        this.mIsFeedItem = isFeed;
        this.mAction = action;
    }

    /**
     * Reply variant: marks the view as a comment reply, and sets whether the text uses read mode
     * and whether clipping is skipped.
     */
    public void setComment(CommentItemListener callback, 
                           Comment c, 
                           boolean isReadMode,
                           boolean expandReply) {
        this.mCallback = callback;
        this.comment = c;
        this.mIsReply = true;
        this.mIsReadMode = isReadMode;
        this.mExpandReply = expandReply;
    }

    public void showObjectView(boolean show) {
        this.mShowObject = show;
    }

    public void setSingleCommentReply(boolean isSimpleCommentReply) {
        this.mIsSimpleCommentReply = isSimpleCommentReply;
    }

    /**
     * Must be called after a setComment overload, since it writes into the bound comment;
     * displayComment later reads comment.parent.repliesCount to decide whether the replies button
     * is shown.
     */
    public void setMovieReply(boolean isMovieReply, int repliesCount) {
        this.mIsReply = false;
        this.mIsMovieReply = isMovieReply;

        // Used to keep track of the parent comments num replies
        if (comment.parent == null) {
            // A placeholder parent is created only to carry the count; its other fields keep their
            // defaults.
            comment.parent = new Comment();
        }

        comment.parent.repliesCount = repliesCount;
    }


    /**
     * Fills every child view from comment and the flags, in order: header and counts, avatar,
     * rating and emotion, text clipping, per-type layout, emotion display, feed date, object card,
     * background and the more/share button.
     */
    public void displayComment() {
        final Context context = getContext();

        // The object's ratings replace the comment's own, so the rating and emotion lookup below
        // reflects the object.
        if (mShowObject && comment.object != null) {
            comment.ratings = comment.object.ratings;
        }

        author.setText(comment.user.name);
        commentDate.setText(GeneralUtils.getShortRelativeDate(comment.timestamp));

        // Set number of replies and "Likes"
        if(comment.repliesCount == 0 && comment.score == 0) {
            commentCounts.setVisibility(GONE);
        }
        else if (comment.repliesCount == 0) {
            commentCounts.setVisibility(VISIBLE);
            commentCounts.setText(getResources().getString(R.string.comment_like_count_only, comment.score));
        } else if (comment.score == 0) {
            commentCounts.setVisibility(VISIBLE);
            commentCounts.setText(getResources().getQuantityString(R.plurals.comment_response_count_only, comment.repliesCount, comment.repliesCount));
        } else {
            commentCounts.setVisibility(VISIBLE);
            commentCounts.setText(getResources().getQuantityString(R.plurals.like_response_count, comment.repliesCount, comment.score, comment.repliesCount));
        }

        // Set hit count
        String formattedHits = GeneralUtils.withSuffix(comment.hits);
        hitsCount.setVisibility(comment.hits > 0 ? VISIBLE : GONE);
        hitsCount.setText(context.getResources().getQuantityString(R.plurals.comments_hits, comment.hits, formattedHits));

        // Avatar is requested at 50dp converted to pixels, circle-cropped, with a default rounded
        // avatar on error.
        int size = ViewUtils.px(context, 50);

        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().getImageBuilder().getUserImageUrl(comment.user.id, size))
                .circleCrop()
                .placeholder(R.drawable.bg_elevation_avatar)
                .error(BitmapEffects.getDefaultRoundedAvatar(getResources()))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(userPicture);

        updateLikeToggle();

        EmotionProvider emotionProvider = IxbetixApi.getInstance().getEmotionProvider();

        Emotion emotion = null;

        // A seen rating above 0 sets the rating text and takes the seen emotion; otherwise the
        // not-seen emotion is used and the rating text is left unchanged.
        if (mUseOwnerRating) {
            if (comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.ownerRating > 0) {
                movieRating.setText(String.valueOf(comment.ratings.seenRating.ownerRating));
                emotion = emotionProvider.getEmotion(comment.ratings.seenRating.ownerEmotion);
            } else if (comment.ratings != null && comment.ratings.notSeenRating != null) {
                emotion = emotionProvider.getEmotion(comment.ratings.notSeenRating.ownerEmotion);
            }
        } else {
            if(comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0) {
                movieRating.setText(String.valueOf(comment.ratings.seenRating.userRating));
                emotion = emotionProvider.getEmotion(comment.ratings.seenRating.userEmotion);
            } else if (comment.ratings != null && comment.ratings.notSeenRating != null) {
                emotion = emotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion);
            }
        }

        commentText.setText(comment.comment);
        // The text is measured with a separate Paint sized like the TextView to estimate how many
        // lines it wraps to.
        final Rect bounds = new Rect();
        final Paint textPaint = new Paint();

        if (mIsReadMode) {
            commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        } else {
            // The body dimension is already in pixels, so applyDimension with COMPLEX_UNIT_PX
            // returns it unchanged.
            commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textCommentBody));
            textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textCommentBody), getResources().getDisplayMetrics()));
        }

        if (comment.comment != null) {
            textPaint.getTextBounds(comment.comment, 0, comment.comment.length(), bounds);

            // Estimated extra lines: measured width divided by screen width minus 88dp, using
            // integer division; e.g. 3000px of text on a 1080px screen at density 3 gives 3000 /
            // (1080 - 264) = 3.
            int area = (int) Math.ceil(bounds.width()) / (ViewUtils.getScreenWidth(context) - ViewUtils.px(context, 88));

            // With the example above, 1 + 3 = 4 lines is at most 7, so the full text is shown; a
            // width past 7 screen-widths clips unless mExpandReply is set.
            if ((1 + area) > 7 && !mExpandReply) {
                // 7 lines is the number of lines we want to display
                commentText.setMaxLines(7);
                readMore.setVisibility(VISIBLE);
                mIsCut = true;
            } else {
                commentText.setMaxLines(Integer.MAX_VALUE);
                readMore.setVisibility(GONE);
                mIsCut = false;
            }
        }

        // Get layout params for changing margins
        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) userPicture.getLayoutParams();
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) commentText.getLayoutParams();

        // Setup the view depending on the type of comment being represented
        if (mIsReply) { // replies to comments
            actionLayout.setVisibility(GONE);
            author.setVisibility(VISIBLE);
            commentDate.setVisibility(VISIBLE);

            if (comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0) {
                movieRating.setVisibility(VISIBLE);
            } else {
                movieRating.setVisibility(GONE);
            }

            displayAnswer.setVisibility(GONE);
            responseDivider.setVisibility(GONE);
            actionReplyComment.setVisibility(GONE);

            readMore.setPaddingRelative(0, 0, 0, 0);

            setPaddingRelative(0, ViewUtils.px(context, 19), 0, 0);

            avatarParams.leftMargin = ViewUtils.px(context, 72);
            userPicture.setLayoutParams(avatarParams);
            userPicture.setPaddingRelative(0, 0, 0, 0);

            textParams.leftMargin = 0;
            textParams.topMargin = ViewUtils.px(context, 8);
            textParams.bottomMargin = ViewUtils.px(context, 4);
            commentText.setLayoutParams(textParams);
            commentText.setPaddingRelative(0, 0, 0, 0);
        } else if (mIsMovieReply) { // replies to movies
            actionLayout.setVisibility(GONE);
            feelingIcon.setVisibility(GONE);
            feelingText.setVisibility(GONE);
            movieRating.setVisibility(GONE);
            commentDate.setVisibility(GONE);
            author.setVisibility(GONE);

            StyledTextBuilder styledText = new StyledTextBuilder();
            styledText.appendBold(comment.user.name);
            styledText.append(" ");
            styledText.append(comment.comment);

            commentText.setText(styledText);

            // Reply infos
            if (comment.parent != null) {
                // Uses the count stored by setMovieReply rather than the comment's own
                // repliesCount.
                initRepliesButton(comment.parent.repliesCount);
            }

            // Text content
            readMore.setPaddingRelative(0, 0, 0, ViewUtils.px(context, 8));

            setPaddingRelative(0, ViewUtils.px(context, 7), 0, 0);

            avatarParams.leftMargin = ViewUtils.px(context, 21);
            userPicture.setLayoutParams(avatarParams);

            int avatarPadding = ViewUtils.px(context, 5);
            userPicture.setPaddingRelative(avatarPadding, avatarPadding, avatarPadding, avatarPadding);

            // Negative left margin of 5dp matches the 5dp padding given to the avatar just above.
            textParams.leftMargin = -ViewUtils.px(context, 5);
            textParams.topMargin = ViewUtils.px(context, 10);
            textParams.bottomMargin = ViewUtils.px(context, 8);
            commentText.setLayoutParams(textParams);

            commentText.setPaddingRelative(0, 0, 0, ViewUtils.px(context, 4));
        } else {
            actionLayout.setVisibility(VISIBLE);
            author.setVisibility(VISIBLE);
            commentDate.setVisibility(VISIBLE);

            if (mUseOwnerRating) {
                movieRating.setVisibility(comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.ownerRating > 0 ? VISIBLE : GONE);
            } else {
                movieRating.setVisibility(comment.ratings != null && comment.ratings.seenRating != null && comment.ratings.seenRating.userRating > 0 ? VISIBLE : GONE);
            }

            displayAnswer.setVisibility(GONE);
            responseDivider.setVisibility(GONE);

            readMore.setPaddingRelative(0, 0, 0, 0);

            setPaddingRelative(0, ViewUtils.px(context, 19), 0, 0);

            avatarParams.leftMargin = ViewUtils.px(context, 16);
            userPicture.setLayoutParams(avatarParams);
            userPicture.setPaddingRelative(0, 0, 0, 0);

            textParams.leftMargin = 0;
            textParams.topMargin = ViewUtils.px(context, 8);
            textParams.bottomMargin = ViewUtils.px(context, 4);
            commentText.setLayoutParams(textParams);
            commentText.setPaddingRelative(0, 0, 0, 0);
        }

        // Skipped for movie replies because that branch already hid the feeling icon and text.
        if (!mIsMovieReply) {
            if (emotion != null) {
                ImageLoader.with(this)
                        .load(IxbetixApi.getInstance().getImageBuilder().getEmotionImageUrl(emotion.id, ViewUtils.px(context, 20)))
                        .into(feelingIcon);

                // When the rating number is visible the feeling text is formatted as a suffix
                // after it.
                if(movieRating.getVisibility() == GONE) {
                    feelingText.setText(String.format("%s", emotion.me));
                } else {
                    feelingText.setText(String.format(" - %s", emotion.me));
                }

                feelingText.setVisibility(VISIBLE);
                feelingIcon.setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space beside a visible rating; GONE collapses it when
                // nothing is shown.
                if (movieRating.getVisibility() == VISIBLE) {
                    feelingIcon.setVisibility(INVISIBLE);
                } else {
                    feelingIcon.setVisibility(GONE);
                }

                feelingText.setVisibility(GONE);
            }
        }

        // show comment date
        if (mIsFeedItem) {
            commentDate.setVisibility(GONE);

            // Only the comment, like-comment and reply-comment actions force the author visible;
            // for other actions the author keeps the visibility set by the layout branch.
            switch (mAction) {
                case comment:
                case likecomment:
                case replycomment: {
                    author.setVisibility(VISIBLE);
                    break;
                }
            }
        } else {
            // Outside feeds the date follows the layout: hidden for movie replies, shown
            // otherwise.
            commentDate.setVisibility(mIsMovieReply ? GONE : VISIBLE);
        }

        // Movie, TV show or episode
        if (mShowObject && comment.object != null && comment.object.type != null) {
            if (comment.object.type == Notification.ObjectType.movie) {
                setCommentMovieView();
            } else if (comment.object.type == Notification.ObjectType.serie) {
                setCommentTvShowView();
            } else if (comment.object.type == Notification.ObjectType.episode) {
                setCommentEpisodeView();
            }
            object.setVisibility(VISIBLE);

            // Replies from movie or TV show
            initRepliesButton(comment.repliesCount);
        } else {
            object.setVisibility(GONE);
        }

        // Use a different background color when this view is a simple comment reply
        setBackgroundColor(mIsSimpleCommentReply ? Color.parseColor("#f7f7f7") : mCustomBackgroundColor);

        // Cannot reply to replies
        actionReplyComment.setVisibility(mIsSimpleCommentReply ? GONE : VISIBLE);

        // Update the share button depending if the user is viewing his own comment
        User user = IxbetixApi.getInstance().getUser();
        boolean isUserComment = user != null &&
                user.id != null &&
                user.id.equalsIgnoreCase(comment.user.id);

        // Own comments get the more icon that opens the edit/delete/share menu; others get the
        // share icon, which shares directly in onClick.
        commentActionMore.setImageResource(isUserComment ? R.drawable.ic_comment_more : R.drawable.ic_share_comment_light);
        commentActionMore.setOnClickListener(this);
    }

    /**
     * Toggles the like locally without notifying the listener; e.g. plusOne 1 and score 5 become 0
     * and 4, plusOne 0 and score 5 become 1 and 6.
     */
    public void updateLikeScore() {
        // Toggle the like and update the counts
        comment.score += 0 < comment.plusOne ? -1 : 1;
        comment.plusOne = 0 < comment.plusOne ? 0 : 1;

        // Same four count cases as in displayComment, recomputed from the updated score.
        if(comment.repliesCount == 0 && comment.score == 0) {
            commentCounts.setVisibility(GONE);
        }
        else if (comment.repliesCount == 0) {
            commentCounts.setVisibility(VISIBLE);
            commentCounts.setText(getResources().getString(R.string.comment_like_count_only, comment.score));
        } else if (comment.score == 0) {
            commentCounts.setVisibility(VISIBLE);
            commentCounts.setText(getResources().getQuantityString(R.plurals.comment_response_count_only, comment.repliesCount, comment.repliesCount));
        } else {
            commentCounts.setVisibility(VISIBLE);

            commentCounts.setText(getResources().getQuantityString(R.plurals.like_response_count,
                    comment.repliesCount, comment.score, comment.repliesCount));
        }

        updateLikeToggle();
    }

    public void useOwnerRating(boolean ownerRating) {
        mUseOwnerRating = ownerRating;
    }

    public boolean isReply() {
        return mIsReply;
    }

    /**
     * Takes effect only on the next displayComment call.
     */
    public void setIsReply(boolean isReply) {
        this.mIsReply = isReply;
    }

    /**
     * The click listener is attached only when the count is non-zero; with 0 the button and its
     * divider are hidden.
     */
    private void initRepliesButton(int count) {
        if (count == 0) {
            displayAnswer.setVisibility(GONE);
            responseDivider.setVisibility(GONE);
        } else {
            displayAnswer.setVisibility(VISIBLE);
            responseDivider.setVisibility(VISIBLE);
            displayAnswer.setOnClickListener(this);
        }
    }

    /**
     * Fills the object card for a movie; any exception while reading the movie or its fields is
     * caught and leaves the card without a click listener.
     */
    private void setCommentMovieView() {
        try {
            Movie movie = comment.object.getMovie();
            Context context = getContext();

            ImageLoader.with(context)
                    .load(IxbetixApi.getInstance().getImageBuilder().getMovieImageUrl(ViewUtils.px(context, 75), movie.id))
                    .transform(new LeftRoundedTransformation("commentItemPoster", ViewUtils.px(context, 2), 0))
                    .placeholder(R.drawable.default_rounded_poster)
                    .error(R.drawable.default_rounded_poster)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(moviePoster);

            movieTitle.setText(movie.title);

            StringBuilder info = new StringBuilder();

            // The info line is the first genre, a separator only when a genre was added, then a
            // release part.
            if (movie.hasGenres()) {
                info.append(movie.genres.get(0).name);
            }

            if (info.length() > 0) {
                info.append(" - ");
            }

            // An empty release date shows the coming-soon text, a negative year shows the
            // unknown-release text, and any other year is shown as a number.
            if (TextUtils.isEmpty(movie.releaseDate)) {
                info.append(getResources().getString(R.string.coming_soon_movie));
            } else if (movie.releasedYear() < 0){
                info.append(getResources().getString(R.string.unknown_release));
            }else {
                info.append(String.valueOf(movie.releasedYear()));
            }

            movieCasting.setVisibility(info.length() > 0 ? VISIBLE : GONE);
            movieCasting.setText(info);

            // Movies that are coming soon or have fewer than 5 ratings show the top watchlist
            // count with the top emotion's icon instead of an average rating.
            if (movie.comingSoon() || movie.getRatingCount() < 5) {
                movieSeenRating.setVisibility(GONE);
                movieRatingText.setVisibility(GONE);
                movieRatingCount.setVisibility(GONE);
                movieUnseenCount.setVisibility(VISIBLE);
                movieUnseenCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                if(movie.getEmotions() != null && movie.getEmotions().getMaxWatchlistCount() > 0) {
                    movieUnseenCount.setText(String.valueOf(movie.getEmotions().getMaxWatchlistCount()));

                    EmotionProvider emotionProvider = IxbetixApi.getInstance().getEmotionProvider();

                    Emotion emotion = emotionProvider.getEmotion(movie.getEmotions().getTopEmotion());

                    if (emotion != null) {
                        // The view may be rebound to another comment before the image arrives; the
                        // drawable is applied only if the same comment is still bound.
                        final Comment boundComment = comment;
                        ImageLoader.with(context)
                                .load(IxbetixApi.getInstance().getImageBuilder().getEmotionImageUrl(emotion.id, ViewUtils.px(context, 30)))
                                .override(ViewUtils.px(context, 26.25f), ViewUtils.px(context, 21))
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        if (comment == boundComment) {
                                            movieUnseenCount.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                                        }
                                    }
                                });
                    }
                } else {
                    movieUnseenCount.setVisibility(GONE);
                }
            } else {
                movieSeenRating.setRating(movie.getAverageRating());
                movieSeenRating.setVisibility(VISIBLE);
                // Formats with one decimal and forces a dot separator, so 3.46 is shown as 3.5
                // whatever the locale.
                String rating = new DecimalFormat("0.0").format(movie.getAverageRating()).replace(",", ".");

                movieRatingText.setText(rating);
                movieRatingText.setVisibility(VISIBLE);
                movieRatingCount.setText(context.getString(R.string.post_nb_feelings, movie.getRatingCount()));
                movieRatingCount.setVisibility(VISIBLE);

                movieUnseenCount.setVisibility(GONE);
            }

            object.setBackgroundResource(R.drawable.card);
            object.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(MovieActivity.createSingleMovieIntent(getContext(), movie));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            object.setOnClickListener(null);
        }
    }

    /**
     * Fills the object card for a TV show: poster and title only, with all rating and info views
     * hidden, and a tap opens the show screen.
     */
    private void setCommentTvShowView() {
        final TvShow tvShow = comment.object.getTvShow();

        Context context = getContext();

        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().getImageBuilder().getTvShowImageUrl(ViewUtils.px(context, 75), tvShow.id))
                .transform(new LeftRoundedTransformation("commentItemPoster", ViewUtils.px(context, 2), 0))
                .placeholder(R.drawable.default_rounded_poster)
                .error(R.drawable.default_rounded_poster)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(moviePoster);

        movieTitle.setText(tvShow.title);

        movieCasting.setVisibility(GONE);
        movieUnseenCount.setVisibility(GONE);

        movieSeenRating.setVisibility(GONE);
        movieRatingText.setVisibility(GONE);
        movieRatingCount.setVisibility(GONE);

        object.setBackgroundResource(R.drawable.card);
        object.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(TvShowActivity.Companion.newIntent(getContext(), tvShow));
            }
        });
    }

    /**
     * Fills the object card for an episode: the thumbnail comes from the object rather than the
     * episode, and the title combines show title and episode code.
     */
    private void setCommentEpisodeView() {
        final Episode episode = comment.object.getEpisode();

        Context context = getContext();

        ImageLoader.with(context)
                .load(IxbetixApi.getInstance().getImageBuilder().getEpisodeThumbnailUrl(ViewUtils.px(context, 75), (String) comment.object.thumbnail))
                .transform(new LeftRoundedTransformation("commentItemPoster", ViewUtils.px(context, 2), 0))
                .placeholder(R.drawable.default_rounded_poster)
                .error(R.drawable.default_rounded_poster)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(moviePoster);

        movieTitle.setText(String.format("%s - %s", episode.getTvShowTitle(), episode.getEpisodeCode()));

        movieCasting.setVisibility(GONE);
        movieUnseenCount.setVisibility(GONE);

        movieSeenRating.setVisibility(GONE);
        movieRatingText.setVisibility(GONE);
        movieRatingCount.setVisibility(GONE);

        object.setBackgroundResource(R.drawable.card);
        object.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(EpisodeActivity.Companion.newIntent(getContext(), episode));
            }
        });
    }

    /**
     * Expands a clipped text fully, or clips it back to 7 lines, showing read-more only if the
     * text currently spans more than 7 lines.
     */
    private void showMoreOrLessCommentText() {
        if (mIsCut) {
            commentText.setMaxLines(Integer.MAX_VALUE);
            readMore.setVisibility(GONE);

            mIsCut = false;
        } else {
            readMore.setVisibility(commentText.getLineCount() > 7 ? VISIBLE : GONE);

            commentText.setMaxLines(7);

            mIsCut = true;
        }
    }

    /**
     * Routes taps by view id; every listener call is skipped when no callback is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment:
            case R.id.text_read_more: {
                // In read mode the tap toggles expansion; otherwise it opens the reply flow with
                // directReply false.
                if (mIsReadMode) {
                    showMoreOrLessCommentText();
                } else {
                    // On comment click enter the reply mode
                    if (mCallback != null) {
                        mCallback.reply(comment, false);
                    }
                }

                break;
            }
            case R.id.comment_picture: {
                if (mCallback != null) {
                    mCallback.showProfile(comment.user);
                }
                break;
            }
            case R.id.displayAnswer: {
                if (mCallback != null) {
                    mCallback.reply(comment, false);
                }
                break;
            }
            case R.id.comment_action_more: {
                // Returns early when no comment is bound, since the ownership check below reads
                // comment.user.
                if (comment == null) {
                    return;
                }

                User user = IxbetixApi.getInstance().getUser();

                boolean isUserComment = user != null &&
                        user.id != null &&
                        user.id.equalsIgnoreCase(comment.user.id);

                // Own comments get a popup with edit, delete and share; anyone else's comment is
                // shared directly.
                if (isUserComment) {
                    PopupMenu popup = new PopupMenu(getContext(), view);

                    MenuInflater inflater = popup.getMenuInflater();

                    inflater.inflate(R.menu.popupmenu_comment_me, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_pop_edit:
                                    // Edit and delete are skipped for a comment whose id is 0;
                                    // share has no id check.
                                    if (mCallback != null && comment.id != 0) {
                                        mCallback.edit(comment, commentText);
                                    }
                                    break;
                                case R.id.menu_pop_delete:
                                    if (mCallback != null && comment.id != 0) {
                                        mCallback.delete(CommentItemView.this);
                                    }
                                    break;
                                case R.id.menu_pop_share:
                                    if (mCallback != null) {
                                        mCallback.shareComment(comment);
                                    }
                                    break;
                            }

                            // Returning true marks every menu click as handled, including ids not
                            // matched above.
                            return true;
                        }
                    });

                    popup.show();
                } else {
                    if (mCallback != null) {
                        mCallback.shareComment(comment);
                    }
                }

                break;
            }
        }
    }

    /**
     * Fires a direct reply only when the base class's mIsOutsideBounds flag is false and a
     * callback, comment and author are present.
     */
    @Override
    protected void replyDirectly() {
        if (!mIsOutsideBounds && mCallback != null && comment != null && comment.user != null) {
            mCallback.reply(comment, true);
        }
    }

    /**
     * Without a logged-in user a login prompt is shown and nothing changes; otherwise the like is
     * toggled and the counts redrawn.
     */
    @Override
    protected void onLikeClick() {
        if (!mIsOutsideBounds) {
            if (IxbetixApi.getInstance().getUser() == null) {
                DialogUtils.needLogin(getContext());
            } else {
                // The score is changed before plusOne is called but plusOne is flipped after, so
                // the callback sees the new score with the old like state; e.g. liking from
                // plusOne 0 and score 5 calls back with score 6 and plusOne 0.
                comment.score += 0 < comment.plusOne ? -1 : 1;
                mCallback.plusOne(comment);
                comment.plusOne = 0 < comment.plusOne ? 0 : 1;

                if (comment.repliesCount == 0 && comment.score == 0) {
                    commentCounts.setVisibility(GONE);
                } else if (comment.repliesCount == 0) {
                    commentCounts.setVisibility(VISIBLE);

                    commentCounts.setText(getResources().getString(R.string.comment_like_count_only, comment.score));
                } else if (comment.score == 0) {
                    commentCounts.setVisibility(VISIBLE);

                    commentCounts.setText(getResources().getQuantityString(R.plurals.comment_response_count_only,
                            comment.repliesCount, comment.repliesCount));
                } else {
                    commentCounts.setVisibility(VISIBLE);

                    commentCounts.setText(getResources().getQuantityString(R.plurals.like_response_count,
                            comment.repliesCount, comment.score, comment.repliesCount));
                }

                updateLikeToggle();
            }
        }

    }

    /**
     * A comment counts as liked when plusOne is above 0, matching the toggles that set it to 0 or
     * 1.
     */
    @Override
    protected boolean userHasLiked() {
        return comment.plusOne > 0;
    }

    /**
     * Opens the author's profile under the same bounds and null checks as replyDirectly.
     */
    @Override
    protected void showProfile() {
        if (!mIsOutsideBounds && mCallback != null && comment != null && comment.user != null) {
            mCallback.showProfile(comment.user);
        }
    }
}
