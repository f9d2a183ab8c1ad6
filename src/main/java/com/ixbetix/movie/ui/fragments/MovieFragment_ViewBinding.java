/*
 * Wires a MovieFragment to its inflated layout. The constructor looks up each required view by id,
 * casts it to the field's declared type, stores it on the fragment, and attaches click listeners
 * that forward to the fragment's handler methods. The private View fields keep the clickable views
 * so unbind() can detach those listeners later. The binding needs a source that already holds
 * every listed id, and unbind() is meant to run once when the fragment's views go away: after it,
 * every bound field on the fragment is null, and a second call throws.
 */
package com.ixbetix.movie.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.generic.views.SmartRatingBar;
import com.ixbetix.generic.widgets.EmotionButton;
import com.ixbetix.generic.widgets.SmartViewPager;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.ui.views.MovieCollectionsView;
import com.ixbetix.movie.ui.views.MovieHeaderView;
import com.ixbetix.movie.ui.views.MovieSynopsisShowtimesView;
import com.ixbetix.trailer.ui.TrailerView;
import com.ixbetix.vod.products.ui.VodProductsView;
import com.viewpagerindicator.CirclePageIndicator;

public class MovieFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); that null is what makes a repeated unbind()
   * throw.
   */
  private MovieFragment target;

  /**
   * This and the View fields below are kept only so unbind() can remove each click listener; the
   * fragment holds its own typed field for the same view where one exists.
   */
  private View feelingMoreView;

  private View allCommentsView;

  private View wantWatchView;

  private View toggleWatchlistView;

  private View writeModifyCommentView;

  private View allFeelingsView;

  private View feelingsContainerView;

  private View pressContainerView;

  /**
   * This view is bound for its click alone; the fragment has no field for it, so this is the only
   * reference the binding keeps.
   */
  private View addCommentView;

  public MovieFragment_ViewBinding(final MovieFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the untyped lookup result until it is cast and
    // saved to a fragment field and a private field.
    View view;
    target.mSwipeBackLayout = Utils.findRequiredViewAsType(source, R.id.movie_swipe_back, "field 'mSwipeBackLayout'", SwipeBackLayout.class);
    target.mMovieHeader = Utils.findRequiredViewAsType(source, R.id.movie_header, "field 'mMovieHeader'", MovieHeaderView.class);
    target.mSynopsisShowtimes = Utils.findRequiredViewAsType(source, R.id.movie_synopsis_showtimes, "field 'mSynopsisShowtimes'", MovieSynopsisShowtimesView.class);
    // The description names both the field and the handler, so a missing-id error points at
    // everything that depends on this view.
    view = Utils.findRequiredView(source, R.id.feelingMore, "field 'mFeelingMore' and method 'onShowFeelingDetails'");
    // castView fails with an error if the found view is not a TextView, so a layout type change
    // surfaces here instead of later.
    target.mFeelingMore = Utils.castView(view, R.id.feelingMore, "field 'mFeelingMore'", TextView.class);
    feelingMoreView = view;
    // The debouncing listener drops further clicks that arrive before the first one is handled, so
    // a rapid double tap calls the handler once. The anonymous class captures target, which is why
    // unbind() must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShowFeelingDetails();
      }
    });
    target.mActionText = Utils.findRequiredViewAsType(source, R.id.movie_rate_action_text, "field 'mActionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.movie_text_all_comments, "field 'mAllComments' and method 'onShowComments'");
    target.mAllComments = Utils.castView(view, R.id.movie_text_all_comments, "field 'mAllComments'", TextView.class);
    allCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShowComments();
      }
    });
    target.mCastingSection = Utils.findRequiredViewAsType(source, R.id.movie_casting_section, "field 'mCastingSection'", TextView.class);
    target.mChartSection = Utils.findRequiredViewAsType(source, R.id.movie_section_feeling_count, "field 'mChartSection'", TextView.class);
    target.mCommentsSection = Utils.findRequiredViewAsType(source, R.id.movie_comments_section, "field 'mCommentsSection'", TextView.class);
    target.mRelatedSection = Utils.findRequiredViewAsType(source, R.id.movie_related_movies_section, "field 'mRelatedSection'", TextView.class);
    target.mFriendsFeelingSection = Utils.findRequiredViewAsType(source, R.id.movie_section_friends_feeling, "field 'mFriendsFeelingSection'", TextView.class);
    target.mRatingText = Utils.findRequiredViewAsType(source, R.id.movie_modify_rating_text, "field 'mRatingText'", TextView.class);
    target.mAddCommentText = Utils.findRequiredViewAsType(source, R.id.movie_add_comment_text, "field 'mAddCommentText'", TextView.class);
    // This button calls onGiveWatchlistEmotion, a different handler from the watchlist toggle
    // bound next.
    view = Utils.findRequiredView(source, R.id.movie_button_not_seen_yet, "field 'mWantWatchButton' and method 'onGiveWatchlistEmotion'");
    target.mWantWatchButton = Utils.castView(view, R.id.movie_button_not_seen_yet, "field 'mWantWatchButton'", Button.class);
    wantWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onGiveWatchlistEmotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.movie_add_watchlist, "field 'mToggleWatchlist' and method 'onToggleWatchlist'");
    target.mToggleWatchlist = Utils.castView(view, R.id.movie_add_watchlist, "field 'mToggleWatchlist'", Button.class);
    toggleWatchlistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onToggleWatchlist();
      }
    });
    // Shares onAddOrEditComment with the movie_add_comment view bound at the end, so either view
    // opens the same flow.
    view = Utils.findRequiredView(source, R.id.movie_write_modify_comment, "field 'mWriteModifyCommentButton' and method 'onAddOrEditComment'");
    target.mWriteModifyCommentButton = Utils.castView(view, R.id.movie_write_modify_comment, "field 'mWriteModifyCommentButton'", Button.class);
    writeModifyCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAddOrEditComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.movie_all_feelings_button, "field 'mAllFeelingsButton' and method 'onShowAllRatings'");
    target.mAllFeelingsButton = Utils.castView(view, R.id.movie_all_feelings_button, "field 'mAllFeelingsButton'", Button.class);
    allFeelingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShowAllRatings();
      }
    });
    target.mTrailerView = Utils.findRequiredViewAsType(source, R.id.movie_trailer_view, "field 'mTrailerView'", TrailerView.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.movie_scrollview, "field 'mScrollview'", NestedScrollView.class);
    target.mCastingContainer = Utils.findRequiredViewAsType(source, R.id.movie_casting_container, "field 'mCastingContainer'", RecyclerView.class);
    target.mRelatedContainer = Utils.findRequiredViewAsType(source, R.id.movie_related_movies_container, "field 'mRelatedContainer'", RecyclerView.class);
    // The friends-feeling container and the feelingMore text both call onShowFeelingDetails.
    view = Utils.findRequiredView(source, R.id.movie_friends_feeling_container, "field 'mFeelingsContainer' and method 'onShowFeelingDetails'");
    target.mFeelingsContainer = Utils.castView(view, R.id.movie_friends_feeling_container, "field 'mFeelingsContainer'", LinearLayout.class);
    feelingsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShowFeelingDetails();
      }
    });
    target.mCommentsContainer = Utils.findRequiredViewAsType(source, R.id.movie_comments_container, "field 'mCommentsContainer'", LinearLayout.class);
    target.mCommentsLoading = Utils.findRequiredViewAsType(source, R.id.movie_comments_loading, "field 'mCommentsLoading'", ProgressBar.class);
    // A FrameLayout is made clickable as a whole; taps anywhere inside it that child views do not
    // consume reach onShowPressReviews.
    view = Utils.findRequiredView(source, R.id.movie_press_container, "field 'mPressContainer' and method 'onShowPressReviews'");
    target.mPressContainer = Utils.castView(view, R.id.movie_press_container, "field 'mPressContainer'", FrameLayout.class);
    pressContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShowPressReviews();
      }
    });
    target.mMovieRatingBar = Utils.findRequiredViewAsType(source, R.id.movie_rating_bar, "field 'mMovieRatingBar'", SmartRatingBar.class);
    target.mChartsPager = Utils.findRequiredViewAsType(source, R.id.movie_charts_pager, "field 'mChartsPager'", SmartViewPager.class);
    target.mChartsIndicator = Utils.findRequiredViewAsType(source, R.id.movie_charts_indicator, "field 'mChartsIndicator'", CirclePageIndicator.class);
    target.mMovieCollectionsView = Utils.findRequiredViewAsType(source, R.id.movie_collections_view, "field 'mMovieCollectionsView'", MovieCollectionsView.class);
    target.mVodProductsView = Utils.findRequiredViewAsType(source, R.id.movie_vod_products, "field 'mVodProductsView'", VodProductsView.class);
    // The coming-soon container and the four emotion buttons are bound as fields only; no listener
    // is attached to them here.
    target.mComingSoonEmotions = Utils.findRequiredViewAsType(source, R.id.movie_comingsoon_emotions, "field 'mComingSoonEmotions'", LinearLayout.class);
    target.mEmotionWantWatch = Utils.findRequiredViewAsType(source, R.id.emotion_button_yes, "field 'mEmotionWantWatch'", EmotionButton.class);
    target.mEmotionCantWait = Utils.findRequiredViewAsType(source, R.id.emotion_button_hell_yeah, "field 'mEmotionCantWait'", EmotionButton.class);
    target.mEmotionHesitate = Utils.findRequiredViewAsType(source, R.id.emotion_button_maybe, "field 'mEmotionHesitate'", EmotionButton.class);
    target.mEmotionNotWant = Utils.findRequiredViewAsType(source, R.id.emotion_button_no, "field 'mEmotionNotWant'", EmotionButton.class);
    // With no field to fill, only the method is named in the description and no cast is done; the
    // plain View is enough to set a listener.
    view = Utils.findRequiredView(source, R.id.movie_add_comment, "method 'onAddOrEditComment'");
    addCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAddOrEditComment();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first marks the binding as cleared before any field
    // is touched.
    MovieFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every fragment field set in the constructor, so the fragment keeps no references to
    // views from the layout it was bound to.
    target.mSwipeBackLayout = null;
    target.mMovieHeader = null;
    target.mSynopsisShowtimes = null;
    target.mFeelingMore = null;
    target.mActionText = null;
    target.mAllComments = null;
    target.mCastingSection = null;
    target.mChartSection = null;
    target.mCommentsSection = null;
    target.mRelatedSection = null;
    target.mFriendsFeelingSection = null;
    target.mRatingText = null;
    target.mAddCommentText = null;
    target.mWantWatchButton = null;
    target.mToggleWatchlist = null;
    target.mWriteModifyCommentButton = null;
    target.mAllFeelingsButton = null;
    target.mTrailerView = null;
    target.mScrollview = null;
    target.mCastingContainer = null;
    target.mRelatedContainer = null;
    target.mFeelingsContainer = null;
    target.mCommentsContainer = null;
    target.mCommentsLoading = null;
    target.mPressContainer = null;
    target.mMovieRatingBar = null;
    target.mChartsPager = null;
    target.mChartsIndicator = null;
    target.mMovieCollectionsView = null;
    target.mVodProductsView = null;
    target.mComingSoonEmotions = null;
    target.mEmotionWantWatch = null;
    target.mEmotionCantWait = null;
    target.mEmotionHesitate = null;
    target.mEmotionNotWant = null;

    // Removing each listener breaks the link from the view to the captured fragment, so a view
    // that outlives this binding no longer keeps the fragment reachable or calls into it. Each
    // saved view is then dropped.
    feelingMoreView.setOnClickListener(null);
    feelingMoreView = null;
    allCommentsView.setOnClickListener(null);
    allCommentsView = null;
    wantWatchView.setOnClickListener(null);
    wantWatchView = null;
    toggleWatchlistView.setOnClickListener(null);
    toggleWatchlistView = null;
    writeModifyCommentView.setOnClickListener(null);
    writeModifyCommentView = null;
    allFeelingsView.setOnClickListener(null);
    allFeelingsView = null;
    feelingsContainerView.setOnClickListener(null);
    feelingsContainerView = null;
    pressContainerView.setOnClickListener(null);
    pressContainerView = null;
    // The comment-adding view has no fragment field, so this listener removal is the only cleanup
    // it needs.
    addCommentView.setOnClickListener(null);
    addCommentView = null;
  }
}
