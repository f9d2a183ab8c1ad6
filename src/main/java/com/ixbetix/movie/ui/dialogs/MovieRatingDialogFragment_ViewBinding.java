/*
 * Looks up seventeen views in the rating dialog's layout by id and assigns each to a field of
 * MovieRatingDialogFragment. Six of them also get debounced click listeners for writing a comment,
 * validating, cancelling, adding an emotion, deleting the rating and marking the movie not seen
 * yet. unbind nulls every field and detaches the six listeners, and can run only once per binding.
 */
package com.ixbetix.movie.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;

public class MovieRatingDialogFragment_ViewBinding implements Unbinder {
  private MovieRatingDialogFragment target;

  /**
   * These six views carry listeners; they are held here apart from the target's fields because
   * unbind clears those fields before detaching listeners.
   */
  private View viewCommentText;

  private View viewValidate;

  private View viewCancel;

  private View viewAddEmotion;

  private View viewDelete;

  private View viewNotSeenYet;

  public MovieRatingDialogFragment_ViewBinding(final MovieRatingDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with a message naming the field when the id is absent from the
    // layout, so a mismatched layout fails during binding.
    target.mMovieTitle = Utils.findRequiredViewAsType(source, R.id.dialog_rating_movie_title, "field 'mMovieTitle'", TextView.class);
    target.mMovieRatingBar = Utils.findRequiredViewAsType(source, R.id.dialog_rating_rating_bar, "field 'mMovieRatingBar'", RatingBar.class);
    target.mMovieRatingText = Utils.findRequiredViewAsType(source, R.id.dialog_rating_text, "field 'mMovieRatingText'", TextView.class);
    // The view found once is both cast into the field and given the listener; the cast fails,
    // naming mCommentText, if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.dialog_rating_comment_text, "field 'mCommentText' and method 'onWriteComment'");
    target.mCommentText = Utils.castView(view, R.id.dialog_rating_comment_text, "field 'mCommentText'", TextView.class);
    viewCommentText = view;
    // Taps on the comment text are debounced, so a fast double tap opens the comment writer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWriteComment();
      }
    });
    // Only assigned here; the list's adapter and layout manager are set up by the fragment.
    target.mEmotionList = Utils.findRequiredViewAsType(source, R.id.dialog_rating_emotions_list, "field 'mEmotionList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dialog_rating_validate, "field 'mValidate' and method 'onValidateMovieRating'");
    target.mValidate = Utils.castView(view, R.id.dialog_rating_validate, "field 'mValidate'", Button.class);
    viewValidate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidateMovieRating();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_rating_cancel, "field 'mCancel' and method 'onCancel'");
    target.mCancel = Utils.castView(view, R.id.dialog_rating_cancel, "field 'mCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    target.mEmotionIndicator = Utils.findRequiredViewAsType(source, R.id.dialog_rating_add_emotion_indicator, "field 'mEmotionIndicator'", ImageView.class);
    target.mEmotionIcon = Utils.findRequiredViewAsType(source, R.id.dialog_rating_add_emotion_icon, "field 'mEmotionIcon'", ImageView.class);
    target.mEmotionText = Utils.findRequiredViewAsType(source, R.id.dialog_rating_add_emotion_text, "field 'mEmotionText'", TextView.class);
    // The emotion button is a FrameLayout used as a clickable container, and unlike the other
    // handlers onAddEmotion receives the tapped view.
    view = Utils.findRequiredView(source, R.id.dialog_rating_add_emotion_button, "field 'mEmotionButton' and method 'onAddEmotion'");
    target.mEmotionButton = Utils.castView(view, R.id.dialog_rating_add_emotion_button, "field 'mEmotionButton'", FrameLayout.class);
    viewAddEmotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEmotion(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_rating_delete, "field 'mDeleteButton' and method 'onDeleteRating'");
    target.mDeleteButton = Utils.castView(view, R.id.dialog_rating_delete, "field 'mDeleteButton'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteRating();
      }
    });
    // The delete message is bound without a listener; only the delete button reacts to taps.
    target.mDeleteMessage = Utils.findRequiredViewAsType(source, R.id.dialog_rating_delete_message, "field 'mDeleteMessage'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.dialog_rating_container, "field 'mContainer'", LinearLayout.class);
    // The divider is bound as a plain View with no cast, so any view type at that id fits.
    target.mCancelDivider = Utils.findRequiredView(source, R.id.dialog_rating_cancel_divider, "field 'mCancelDivider'");
    target.mCommentScrollView = Utils.findRequiredViewAsType(source, R.id.dialog_rating_comment_scrollview, "field 'mCommentScrollView'", ScrollView.class);
    // This id must also exist in the rating dialog layout, or binding throws.
    view = Utils.findRequiredView(source, R.id.comingsoon_button_not_seen_yet, "field 'mNotYetSeen' and method 'onNotSeenMovie'");
    target.mNotYetSeen = Utils.castView(view, R.id.comingsoon_button_not_seen_yet, "field 'mNotYetSeen'", Button.class);
    viewNotSeenYet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotSeenMovie();
      }
    });
  }

  @Override
  public void unbind() {
    MovieRatingDialogFragment target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMovieTitle = null;
    target.mMovieRatingBar = null;
    target.mMovieRatingText = null;
    target.mCommentText = null;
    target.mEmotionList = null;
    target.mValidate = null;
    target.mCancel = null;
    target.mEmotionIndicator = null;
    target.mEmotionIcon = null;
    target.mEmotionText = null;
    target.mEmotionButton = null;
    target.mDeleteButton = null;
    target.mDeleteMessage = null;
    target.mContainer = null;
    target.mCancelDivider = null;
    target.mCommentScrollView = null;
    target.mNotYetSeen = null;

    // Listeners are detached through the saved views, since the matching target fields were
    // already set to null above.
    viewCommentText.setOnClickListener(null);
    viewCommentText = null;
    viewValidate.setOnClickListener(null);
    viewValidate = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewAddEmotion.setOnClickListener(null);
    viewAddEmotion = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewNotSeenYet.setOnClickListener(null);
    viewNotSeenYet = null;
  }
}
