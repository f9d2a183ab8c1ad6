/*
 * Connects CollectionActivity's view fields and click handlers to the views of its layout, using
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id under a root
 * view, casts it to the type of the matching activity field and assigns it. For clickable views it
 * also installs a debouncing listener that forwards the click to an activity method. Those
 * clickable views are kept in private fields here so that unbind can later detach their listeners.
 * Binding happens once in the constructor, and unbind may run only once afterward; a second call
 * throws.
 */
package com.ixbetix.collections.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetix.R;
import com.ixbetix.collections.views.CollectionInfoView;
import com.ixbetix.collections.views.CollectionMoviesFiltersView;
import com.ixbetix.collections.views.CollectionUserView;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.generic.widgets.fab.FloatingActionButton;
import com.ixbetix.generic.widgets.fab.FloatingActionMenu;
import com.ixbetix.movie.ui.views.MovieSneakPeekView;

public class CollectionActivity_ViewBinding implements Unbinder {
  /**
   * Activity the bindings write into. unbind sets it to null, and that null is what marks the
   * bindings as cleared.
   */
  private CollectionActivity target;

  /**
   * Each of these holds a view that received a click listener, so unbind can remove the listener
   * even after the activity's own fields are nulled. The create and empty-button views have no
   * activity field at all, so these are the only references kept to them.
   */
  private View actionsView;
  private View addMoviesView;
  private View editMoviesView;
  private View editCollectionView;
  private View movieFilterView;
  private View allMoviesView;
  private View allCommentsView;
  private View addCommentView;
  private View fabView;
  private View createView;
  private View emptyButtonView;

  /**
   * Uses the window's decor view as the search root, so the activity's content layout must already
   * be set. Otherwise the first required lookup, the toolbar, fails with an exception.
   */
  public CollectionActivity_ViewBinding(CollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. If an id is absent under source, ButterKnife throws an
   * IllegalStateException whose message includes the quoted description, such as "field
   * 'mToolbar'", naming the field or method that needed the view. The found view is then cast to
   * the field's declared type, and a mismatch also throws.
   */
  public CollectionActivity_ViewBinding(final CollectionActivity target, View source) {
    this.target = target;

    // Scratch variable reused for views that need both a field and a listener. Each is first found
    // as a plain View, then cast for the field, then remembered and given its listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSwipeBackLayout = Utils.findRequiredViewAsType(source, R.id.collection_swipe_back, "field 'mSwipeBackLayout'", SwipeBackLayout.class);
    target.mShadow = Utils.findRequiredView(source, R.id.collection_shadow, "field 'mShadow'");
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.collection_header_view, "field 'mHeaderView'", ConstraintLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.collection_scroll, "field 'mScrollView'", NestedScrollView.class);
    target.mCollectionInfoView = Utils.findRequiredViewAsType(source, R.id.collection_info, "field 'mCollectionInfoView'", CollectionInfoView.class);
    // Clicking the menu view itself calls closeActionMenu, in addition to the view being exposed
    // as mActions.
    view = Utils.findRequiredView(source, R.id.collection_actions, "field 'mActions' and method 'closeActionMenu'");
    target.mActions = Utils.castView(view, R.id.collection_actions, "field 'mActions'", FloatingActionMenu.class);
    actionsView = view;
    // The anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind replaces the listener with null. ButterKnife's DebouncingOnClickListener ignores a
    // click that arrives while an earlier one is still being debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeActionMenu();
      }
    });
    // Adding movies is reachable from two views: this menu button and the empty-state button bound
    // at the end of the constructor. Both call onActionAddMovies.
    view = Utils.findRequiredView(source, R.id.collection_movies_action_add, "field 'mActionAddMovies' and method 'onActionAddMovies'");
    target.mActionAddMovies = Utils.castView(view, R.id.collection_movies_action_add, "field 'mActionAddMovies'", FloatingActionButton.class);
    addMoviesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionAddMovies();
      }
    });
    view = Utils.findRequiredView(source, R.id.collection_movies_action_edit, "field 'mActionEditMovies' and method 'onActionEditMovies'");
    target.mActionEditMovies = Utils.castView(view, R.id.collection_movies_action_edit, "field 'mActionEditMovies'", FloatingActionButton.class);
    editMoviesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionEditMovies();
      }
    });
    view = Utils.findRequiredView(source, R.id.collection_action_edit, "field 'mActionEditCollection' and method 'onActionEditCollection'");
    target.mActionEditCollection = Utils.castView(view, R.id.collection_action_edit, "field 'mActionEditCollection'", FloatingActionButton.class);
    editCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionEditCollection();
      }
    });
    // Plain display views need no listener, so they are found and cast in one step and not kept in
    // this object.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.col_cover, "field 'mCover'", ImageView.class);
    target.mCollectionTitle = Utils.findRequiredViewAsType(source, R.id.col_title, "field 'mCollectionTitle'", TextView.class);
    target.mCommentCount = Utils.findRequiredViewAsType(source, R.id.col_comment_count, "field 'mCommentCount'", TextView.class);
    target.mLikeCount = Utils.findRequiredViewAsType(source, R.id.col_like_count, "field 'mLikeCount'", TextView.class);
    target.mMovieCount = Utils.findRequiredViewAsType(source, R.id.col_movie_count, "field 'mMovieCount'", TextView.class);
    target.mViewCount = Utils.findRequiredViewAsType(source, R.id.col_view_count, "field 'mViewCount'", TextView.class);
    target.mTextPrivate = Utils.findRequiredViewAsType(source, R.id.text_collection_private, "field 'mTextPrivate'", TextView.class);
    target.mCommentSection = Utils.findRequiredViewAsType(source, R.id.collection_comments_section, "field 'mCommentSection'", TextView.class);
    // Tapping the filter label calls onFilterMovies. The filter panel itself, mMoviesFiltersView,
    // is bound further down without a listener.
    view = Utils.findRequiredView(source, R.id.collection_movie_filter, "field 'mMovieFilter' and method 'onFilterMovies'");
    target.mMovieFilter = Utils.castView(view, R.id.collection_movie_filter, "field 'mMovieFilter'", TextView.class);
    movieFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterMovies();
      }
    });
    view = Utils.findRequiredView(source, R.id.collection_all_movies, "field 'mAllMovies' and method 'onAllMoviesClick'");
    target.mAllMovies = Utils.castView(view, R.id.collection_all_movies, "field 'mAllMovies'", LinearLayout.class);
    allMoviesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllMoviesClick();
      }
    });
    target.mAllMoviesCount = Utils.findRequiredViewAsType(source, R.id.collection_all_movies_count, "field 'mAllMoviesCount'", TextView.class);
    target.mCollectionMovieContainer = Utils.findRequiredViewAsType(source, R.id.collection_movie_container, "field 'mCollectionMovieContainer'", LinearLayout.class);
    target.mCommentDivider = Utils.findRequiredView(source, R.id.collection_comments_divider, "field 'mCommentDivider'");
    target.mCommentContainer = Utils.findRequiredViewAsType(source, R.id.collection_comments_container, "field 'mCommentContainer'", LinearLayout.class);
    // The all-comments row and the add-comment layout below both call onPostNewComment, so tapping
    // either one reaches the same activity method.
    view = Utils.findRequiredView(source, R.id.collection_all_comments, "field 'mAllComments' and method 'onPostNewComment'");
    target.mAllComments = Utils.castView(view, R.id.collection_all_comments, "field 'mAllComments'", LinearLayout.class);
    allCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostNewComment();
      }
    });
    target.mAllCommentCount = Utils.findRequiredViewAsType(source, R.id.collection_comment_count, "field 'mAllCommentCount'", TextView.class);
    target.mCreateCollectionText = Utils.findRequiredViewAsType(source, R.id.collection_create_text, "field 'mCreateCollectionText'", TextView.class);
    target.mCommentAvatar = Utils.findRequiredViewAsType(source, R.id.collection_add_comment_avatar, "field 'mCommentAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.collection_add_comment, "field 'mLayoutAddComment' and method 'onPostNewComment'");
    target.mLayoutAddComment = Utils.castView(view, R.id.collection_add_comment, "field 'mLayoutAddComment'", ViewGroup.class);
    addCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostNewComment();
      }
    });
    target.mCollectionUserView = Utils.findRequiredViewAsType(source, R.id.collection_user_view, "field 'mCollectionUserView'", CollectionUserView.class);
    target.mRelatedMovieSection = Utils.findRequiredViewAsType(source, R.id.collection_related_movies_section, "field 'mRelatedMovieSection'", TextView.class);
    target.mRelatedMovies = Utils.findRequiredViewAsType(source, R.id.collection_related_movies_container, "field 'mRelatedMovies'", RecyclerView.class);
    target.mRelatedSection = Utils.findRequiredViewAsType(source, R.id.related_collections_section, "field 'mRelatedSection'", TextView.class);
    target.mRelatedCollections = Utils.findRequiredViewAsType(source, R.id.related_collections_container, "field 'mRelatedCollections'", RecyclerView.class);
    // The Material Components button is named by its full class name because the simple name
    // FloatingActionButton already refers to the app's own fab widget imported above, which the
    // menu buttons use.
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onFabClick'");
    target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", com.google.android.material.floatingactionbutton.FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClick();
      }
    });
    target.mFilterSwipeLayout = Utils.findRequiredViewAsType(source, R.id.collection_comment_filter_swipe_layout, "field 'mFilterSwipeLayout'", SwipeBackLayout.class);
    target.mMoviesFiltersView = Utils.findRequiredViewAsType(source, R.id.collection_movies_filter_view, "field 'mMoviesFiltersView'", CollectionMoviesFiltersView.class);
    // The empty-state and sneak-peek views are bound as plain fields, with no click listeners
    // attached here.
    target.mEmptyMoviesView = Utils.findRequiredView(source, R.id.collection_empty_movies, "field 'mEmptyMoviesView'");
    target.mSneakPeekContainer = Utils.findRequiredViewAsType(source, R.id.movie_sneakpeek_container, "field 'mSneakPeekContainer'", SwipeBackLayout.class);
    target.mMovieSneakPeekView = Utils.findRequiredViewAsType(source, R.id.movie_sneakpeek_view, "field 'mMovieSneakPeekView'", MovieSneakPeekView.class);
    target.mSneakPeekShadow = Utils.findRequiredView(source, R.id.movie_sneakpeek_shadow, "field 'mSneakPeekShadow'");
    // Bound only for its click. The quoted description names the method alone and no activity
    // field receives this view, so createView is the only reference kept.
    view = Utils.findRequiredView(source, R.id.collection_create, "method 'onCreateNewCollection'");
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateNewCollection();
      }
    });
    // Shares onActionAddMovies with the add-movies menu button, so both buttons start the same add
    // flow.
    view = Utils.findRequiredView(source, R.id.button_empty, "method 'onActionAddMovies'");
    emptyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionAddMovies();
      }
    });
  }

  /**
   * May be called at most once after construction.
   */
  @Override
  public void unbind() {
    CollectionActivity target = this.target;
    // Reading into a local first lets the check and the clearing use the same value. A second call
    // finds null here and throws, instead of failing later on the already-null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view hierarchy; any later access
    // to these fields sees null.
    target.mToolbar = null;
    target.mSwipeBackLayout = null;
    target.mShadow = null;
    target.mHeaderView = null;
    target.mScrollView = null;
    target.mCollectionInfoView = null;
    target.mActions = null;
    target.mActionAddMovies = null;
    target.mActionEditMovies = null;
    target.mActionEditCollection = null;
    target.mCover = null;
    target.mCollectionTitle = null;
    target.mCommentCount = null;
    target.mLikeCount = null;
    target.mMovieCount = null;
    target.mViewCount = null;
    target.mTextPrivate = null;
    target.mCommentSection = null;
    target.mMovieFilter = null;
    target.mAllMovies = null;
    target.mAllMoviesCount = null;
    target.mCollectionMovieContainer = null;
    target.mCommentDivider = null;
    target.mCommentContainer = null;
    target.mAllComments = null;
    target.mAllCommentCount = null;
    target.mCreateCollectionText = null;
    target.mCommentAvatar = null;
    target.mLayoutAddComment = null;
    target.mCollectionUserView = null;
    target.mRelatedMovieSection = null;
    target.mRelatedMovies = null;
    target.mRelatedSection = null;
    target.mRelatedCollections = null;
    target.mFab = null;
    target.mFilterSwipeLayout = null;
    target.mMoviesFiltersView = null;
    target.mEmptyMoviesView = null;
    target.mSneakPeekContainer = null;
    target.mMovieSneakPeekView = null;
    target.mSneakPeekShadow = null;

    // Replacing each listener with null drops the captured activity reference held by the view,
    // and then the view reference here is cleared as well. The order within each pair matters
    // because the listener can only be removed while the view is still held.
    actionsView.setOnClickListener(null);
    actionsView = null;
    addMoviesView.setOnClickListener(null);
    addMoviesView = null;
    editMoviesView.setOnClickListener(null);
    editMoviesView = null;
    editCollectionView.setOnClickListener(null);
    editCollectionView = null;
    movieFilterView.setOnClickListener(null);
    movieFilterView = null;
    allMoviesView.setOnClickListener(null);
    allMoviesView = null;
    allCommentsView.setOnClickListener(null);
    allCommentsView = null;
    addCommentView.setOnClickListener(null);
    addCommentView = null;
    fabView.setOnClickListener(null);
    fabView = null;
    createView.setOnClickListener(null);
    createView = null;
    emptyButtonView.setOnClickListener(null);
    emptyButtonView = null;
  }
}
