/*
 * Connects BaseCommentView's annotated fields to the children of an inflated view, and clears them
 * again. The two-argument constructor looks up each id under source with
 * Utils.findRequiredViewAsType, which throws if the view is missing or has the wrong class, and
 * writes the result straight into the target's fields. The one-argument form uses the view itself
 * as source. unbind nulls those fields and the stored target, so it can succeed only once per
 * binding.
 */
package com.ixbetix.comment.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;

/**
 * Writes package-private fields directly, so it has to stay in BaseCommentView's package.
 */
public class BaseCommentView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null afterwards marks the binding as cleared.
   */
  private BaseCommentView target;

  public BaseCommentView_ViewBinding(BaseCommentView target) {
    // A view binds to itself, so all lookups search its own children.
    this(target, target);
  }

  public BaseCommentView_ViewBinding(BaseCommentView target, View source) {
    this.target = target;

    // Each lookup's id, quoted description and class must agree with the layout and the field
    // declaration. The description only appears in the exception message when a lookup fails.
    target.readMore = Utils.findRequiredViewAsType(source, R.id.text_read_more, "field 'readMore'", TextView.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentText'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.comment_user_name, "field 'author'", TextView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.comment_when, "field 'commentDate'", TextView.class);
    target.userPicture = Utils.findRequiredViewAsType(source, R.id.comment_picture_avatar, "field 'userPicture'", ImageView.class);
    target.actionReplyComment = Utils.findRequiredViewAsType(source, R.id.reply_comment, "field 'actionReplyComment'", TextView.class);
    target.commentCounts = Utils.findRequiredViewAsType(source, R.id.comment_like_response_count, "field 'commentCounts'", TextView.class);
    target.hitsCount = Utils.findRequiredViewAsType(source, R.id.comment_hit_count, "field 'hitsCount'", TextView.class);
    target.toggleLike = Utils.findRequiredViewAsType(source, R.id.toggle_like_comment, "field 'toggleLike'", TextView.class);
    target.displayAnswer = Utils.findRequiredViewAsType(source, R.id.displayAnswer, "field 'displayAnswer'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionPanel, "field 'actionLayout'", RelativeLayout.class);
    target.object = Utils.findRequiredViewAsType(source, R.id.object, "field 'object'", LinearLayout.class);
    target.moviePoster = Utils.findRequiredViewAsType(source, R.id.movie_watchlist_poster, "field 'moviePoster'", ImageView.class);
    target.movieTitle = Utils.findRequiredViewAsType(source, R.id.movie_watchlist_title, "field 'movieTitle'", TextView.class);
    target.movieCasting = Utils.findRequiredViewAsType(source, R.id.movie_watchlist_director, "field 'movieCasting'", TextView.class);
    target.movieRatingText = Utils.findRequiredViewAsType(source, R.id.movie_rating_text, "field 'movieRatingText'", TextView.class);
    target.movieSeenRating = Utils.findRequiredViewAsType(source, R.id.movie_watchlist_rating, "field 'movieSeenRating'", RatingBar.class);
    target.movieRatingCount = Utils.findRequiredViewAsType(source, R.id.rating_count, "field 'movieRatingCount'", TextView.class);
    target.movieUnseenCount = Utils.findRequiredViewAsType(source, R.id.movie_watchlist_count, "field 'movieUnseenCount'", TextView.class);
    target.feelingIcon = Utils.findRequiredViewAsType(source, R.id.comment_feeling_icon, "field 'feelingIcon'", ImageView.class);
    target.feelingText = Utils.findRequiredViewAsType(source, R.id.comment_feeling_text, "field 'feelingText'", TextView.class);
    target.movieRating = Utils.findRequiredViewAsType(source, R.id.comment_movie_rating, "field 'movieRating'", TextView.class);
    target.commentLikeIcon = Utils.findRequiredViewAsType(source, R.id.comment_like_icon, "field 'commentLikeIcon'", ImageView.class);
    target.commentActionMore = Utils.findRequiredViewAsType(source, R.id.comment_action_more, "field 'commentActionMore'", ImageButton.class);
    // responseDivider is declared as a plain View, so the untyped lookup needs no class check or
    // cast.
    target.responseDivider = Utils.findRequiredView(source, R.id.responses_divider, "field 'responseDivider'");
  }

  @Override
  public void unbind() {
    BaseCommentView target = this.target;
    // A second unbind throws here instead of silently running on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any BaseCommentView code that touches a bound view, such as onTouch or
    // updateLikeToggle, would find it null.
    target.readMore = null;
    target.commentText = null;
    target.author = null;
    target.commentDate = null;
    target.userPicture = null;
    target.actionReplyComment = null;
    target.commentCounts = null;
    target.hitsCount = null;
    target.toggleLike = null;
    target.displayAnswer = null;
    target.actionLayout = null;
    target.object = null;
    target.moviePoster = null;
    target.movieTitle = null;
    target.movieCasting = null;
    target.movieRatingText = null;
    target.movieSeenRating = null;
    target.movieRatingCount = null;
    target.movieUnseenCount = null;
    target.feelingIcon = null;
    target.feelingText = null;
    target.movieRating = null;
    target.commentLikeIcon = null;
    target.commentActionMore = null;
    target.responseDivider = null;
  }
}
