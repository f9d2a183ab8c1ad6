/*
 * Connects each @BindView field of UserRatingItemAdapter to the view with the matching id under a
 * given root view, and clears those fields again on unbind. The constructor does all the lookups
 * at once, so every listed id must exist in the layout passed in. unbind drops the references so
 * the adapter no longer points at that row's views.
 */
package com.ixbetix.movie.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class UserRatingItemAdapter_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that null is what makes a second unbind call fail.
   */
  private UserRatingItemAdapter target;

  public UserRatingItemAdapter_ViewBinding(UserRatingItemAdapter target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of another type raises an error whose
    // message names the quoted field; a found view is cast to the given class.
    target.readMore = Utils.findRequiredViewAsType(source, R.id.text_read_more, "field 'readMore'", TextView.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentText'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.comment_user_name, "field 'author'", TextView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.comment_when, "field 'commentDate'", TextView.class);
    target.userPicture = Utils.findRequiredViewAsType(source, R.id.comment_picture_avatar, "field 'userPicture'", ImageView.class);
    target.actionReplyComment = Utils.findRequiredViewAsType(source, R.id.reply_comment, "field 'actionReplyComment'", TextView.class);
    target.commentCounts = Utils.findRequiredViewAsType(source, R.id.comment_like_response_count, "field 'commentCounts'", TextView.class);
    target.toggleLike = Utils.findRequiredViewAsType(source, R.id.toggle_like_comment, "field 'toggleLike'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionPanel, "field 'actionLayout'", RelativeLayout.class);
    target.movieTitle = Utils.findRequiredViewAsType(source, R.id.movie_watchlist_title, "field 'movieTitle'", TextView.class);
    target.feelingIcon = Utils.findRequiredViewAsType(source, R.id.comment_feeling_icon, "field 'feelingIcon'", ImageView.class);
    target.feelingText = Utils.findRequiredViewAsType(source, R.id.comment_feeling_text, "field 'feelingText'", TextView.class);
    target.movieRating = Utils.findRequiredViewAsType(source, R.id.comment_movie_rating, "field 'movieRating'", TextView.class);
    target.commentLikeIcon = Utils.findRequiredViewAsType(source, R.id.comment_like_icon, "field 'commentLikeIcon'", ImageView.class);
    target.commentActionMore = Utils.findRequiredViewAsType(source, R.id.comment_action_more, "field 'commentActionMore'", ImageButton.class);
    // The root is kept as a plain View, so no cast is applied to it.
    target.mRoot = Utils.findRequiredView(source, R.id.comment_root, "field 'mRoot'");
  }

  @Override
  public void unbind() {
    UserRatingItemAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The link to the adapter is cleared before the fields, so a repeated call is caught by the
    // check above. Nulling each field leaves the adapter with no reference to the row's views.
    this.target = null;

    target.readMore = null;
    target.commentText = null;
    target.author = null;
    target.commentDate = null;
    target.userPicture = null;
    target.actionReplyComment = null;
    target.commentCounts = null;
    target.toggleLike = null;
    target.actionLayout = null;
    target.movieTitle = null;
    target.feelingIcon = null;
    target.feelingText = null;
    target.movieRating = null;
    target.commentLikeIcon = null;
    target.commentActionMore = null;
    target.mRoot = null;
  }
}
