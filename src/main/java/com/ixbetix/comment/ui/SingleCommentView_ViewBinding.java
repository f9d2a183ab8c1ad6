/*
 * Connects fourteen child views of the comment card to their fields on the view and clears them
 * again. Each id is looked up in a source view, and here the card is its own source by default.
 * The SingleCommentView constructor runs this through ButterKnife.bind(this). Unlike the activity
 * binding, it sets no listeners, because the card wires its own in its constructor.
 */
package com.ixbetix.comment.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class SingleCommentView_ViewBinding implements Unbinder {
  private SingleCommentView target;

  /**
   * The card itself is the search root, so this runs only after the card's layout has been
   * inflated into it.
   */
  public SingleCommentView_ViewBinding(SingleCommentView target) {
    this(target, target);
  }

  /**
   * Any id missing from the inflated layout, or of the wrong type, fails here with the quoted
   * field name.
   */
  public SingleCommentView_ViewBinding(SingleCommentView target, View source) {
    this.target = target;

    target.readMore = Utils.findRequiredViewAsType(source, R.id.text_read_more, "field 'readMore'", TextView.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentText'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.comment_user_name, "field 'author'", TextView.class);
    target.commentDate = Utils.findRequiredViewAsType(source, R.id.comment_when, "field 'commentDate'", TextView.class);
    target.userPicture = Utils.findRequiredViewAsType(source, R.id.comment_picture_avatar, "field 'userPicture'", ImageView.class);
    target.commentCounts = Utils.findRequiredViewAsType(source, R.id.comment_like_response_count, "field 'commentCounts'", TextView.class);
    target.hitsCount = Utils.findRequiredViewAsType(source, R.id.comment_hit_count, "field 'hitsCount'", TextView.class);
    target.toggleLike = Utils.findRequiredViewAsType(source, R.id.toggle_like_comment, "field 'toggleLike'", TextView.class);
    target.feelingIcon = Utils.findRequiredViewAsType(source, R.id.comment_feeling_icon, "field 'feelingIcon'", ImageView.class);
    target.feelingText = Utils.findRequiredViewAsType(source, R.id.comment_feeling_text, "field 'feelingText'", TextView.class);
    target.movieRating = Utils.findRequiredViewAsType(source, R.id.comment_movie_rating, "field 'movieRating'", TextView.class);
    target.commentLikeIcon = Utils.findRequiredViewAsType(source, R.id.comment_like_icon, "field 'commentLikeIcon'", ImageView.class);
    target.commentActionMore = Utils.findRequiredViewAsType(source, R.id.comment_action_more, "field 'commentActionMore'", ImageButton.class);
    target.mSpace = Utils.findRequiredViewAsType(source, R.id.comment_space, "field 'mSpace'", Space.class);
  }

  @Override
  public void unbind() {
    SingleCommentView target = this.target;
    // A binding can be cleared only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the view objects be released while the card object still exists. Any
    // card code that runs after this would find null fields.
    target.readMore = null;
    target.commentText = null;
    target.author = null;
    target.commentDate = null;
    target.userPicture = null;
    target.commentCounts = null;
    target.hitsCount = null;
    target.toggleLike = null;
    target.feelingIcon = null;
    target.feelingText = null;
    target.movieRating = null;
    target.commentLikeIcon = null;
    target.commentActionMore = null;
    target.mSpace = null;
  }
}
