/*
 * Shows one movie collection: a cover header, its counts, the first few comments, its movies in
 * the chosen sort order, and rows of related movies and related collections. The collection
 * arrives as a parcel in the launching intent and displayCollection draws it at once. Each later
 * change updates mCollection and redraws from it: a refetch after a filter or child screen, an
 * edit result, or an optimistic like. Retrofit requests go into mCurrentCalls, and each callback
 * removes its own call before it touches the views. Owners get a floating edit menu and other
 * users get a like button. Two sheets slide up over the page, the movie sort filters and a movie
 * sneak peek, and back, a swipe or their own callbacks close them.
 */
package com.ixbetix.collections.activities;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixbetix.IxbetixApp;
import com.ixbetix.ImageLoader;
import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.collection.CollectionRatings;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.theater.Showtime;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.user.User;
import com.ixbetix.collections.adapters.CollectionRowAdapter;
import com.ixbetix.collections.model.SortOption;
import com.ixbetix.collections.views.CollectionInfoView;
import com.ixbetix.collections.views.CollectionMoviesFiltersView;
import com.ixbetix.collections.views.CollectionUserView;
import com.ixbetix.collections.views.MovieCollectionItemView;
import com.ixbetix.comment.model.CommentSort;
import com.ixbetix.comment.ui.CollectionCommentsActivity;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.comment.ui.CommentItemView;
import com.ixbetix.comment.ui.SingleCollectionCommentActivity;
import com.ixbetix.generic.GenericLocationActionBarActivity;
import com.ixbetix.generic.adapter.MovieListAdapter;
import com.ixbetix.generic.events.CollectionClickEvent;
import com.ixbetix.generic.events.CollectionDeletedEvent;
import com.ixbetix.generic.events.DisplaySneakPeekEvent;
import com.ixbetix.generic.events.UserSelectedEvent;
import com.ixbetix.generic.transform.BitmapEffects;
import com.ixbetix.generic.transform.BlurTransformation;
import com.ixbetix.generic.transform.ComplexGradientTransformation;
import com.ixbetix.generic.utils.AlphaForegroundColorSpan;
import com.ixbetix.generic.utils.DialogUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ShareUtils;
import com.ixbetix.generic.utils.StyledTextBuilder;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.views.MenuSectionView;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.generic.widgets.fab.FloatingActionButton;
import com.ixbetix.generic.widgets.fab.FloatingActionMenu;
import com.ixbetix.movie.items.OpenMovieEvent;
import com.ixbetix.movie.listeners.MovieRatingListener;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment;
import com.ixbetix.movie.ui.views.MovieSneakPeekView;
import com.ixbetix.theater.ui.MovieShowtimesActivity;
import com.ixbetix.trailer.player.IxbetixPlayerActivity;
import com.ixbetix.user.profile.ui.ProfileActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the callback target for the scroll view, the info header, the filter sheet,
 * every comment row, the swipe-back layouts and the sneak peek. Most user actions therefore arrive
 * here as interface methods and end in a request, a child activity or a redraw from mCollection.
 */
public class CollectionActivity extends GenericLocationActionBarActivity
        implements NestedScrollView.OnScrollChangeListener,
        CollectionInfoView.Callback, CollectionMoviesFiltersView.FilterCallback,
        CommentItemView.CommentItemListener, SwipeBackLayout.SwipeBackListener, MovieSneakPeekView.ActionCallback {

    /**
     * Request codes must stay distinct from each other and from COMMENT_WRITTEN, used for comment edits,
     * because onActivityResult dispatches on the code alone.
     */
    private static final int REQUEST_MOVIE_EXPLANATION = 95;
    private static final int REQUEST_COMMENTS_COLLECTION = 96;
    /**
     * Shared by the add-movies, edit-movies and all-movies screens. Any RESULT_OK under this code
     * refetches the whole collection with the current sort, whatever the child screen changed,
     * because no data is read back from the result.
     */
    public static final int REQUEST_MOVIES_COLLECTION = 97;
    private static final int REQUEST_EDIT_COLLECTION = 98;
    /**
     * On an OK result the new collection name is read from the "comment" extra and, when it is not
     * empty, AddMovieActivity is started with it. This page is not redrawn for that result.
     */
    public static final int REQUEST_CREATE_COLLECTION = 99;

    /**
     * Its scroll offset drives the toolbar fade, the status bar tint, the title alpha and the
     * header parallax, all computed in onScrollChange.
     */
    @BindView(R.id.collection_scroll) NestedScrollView mScrollView;
    @BindView(R.id.collection_header_view) ConstraintLayout mHeaderView;
    /**
     * Outer swipe layout, with the scroll view as its scroll child and a top drag edge. It reports
     * drag progress to onViewPositionChanged, and displayFilters turns its pull-to-back off while
     * the filter sheet is up.
     */
    @BindView(R.id.collection_swipe_back) SwipeBackLayout mSwipeBackLayout;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.col_cover) ImageView mCover;
    @BindView(R.id.collection_shadow) View mShadow;
    @BindView(R.id.col_title) TextView mCollectionTitle;
    @BindView(R.id.text_collection_private) TextView mTextPrivate;
    @BindView(R.id.collection_info)
    CollectionInfoView mCollectionInfoView;
    @BindView(R.id.collection_all_movies) LinearLayout mAllMovies;
    @BindView(R.id.collection_all_movies_count) TextView mAllMoviesCount;
    @BindView(R.id.collection_all_comments) LinearLayout mAllComments;
    @BindView(R.id.collection_comment_count) TextView mAllCommentCount;
    @BindView(R.id.collection_movies_filter_view)
    CollectionMoviesFiltersView mMoviesFiltersView;
    @BindView(R.id.related_collections_container)
    RecyclerView mRelatedCollections;
    @BindView(R.id.related_collections_section)
    TextView mRelatedSection;
    @BindView(R.id.collection_related_movies_container)
    RecyclerView mRelatedMovies;
    @BindView(R.id.collection_related_movies_section)
    TextView mRelatedMovieSection;
    @BindView(R.id.col_movie_count) TextView mMovieCount;
    @BindView(R.id.col_comment_count) TextView mCommentCount;
    @BindView(R.id.col_like_count) TextView mLikeCount;
    @BindView(R.id.col_view_count) TextView mViewCount;
    @BindView(R.id.collection_comments_container) LinearLayout mCommentContainer;
    @BindView(R.id.collection_comments_divider) View mCommentDivider;
    @BindView(R.id.collection_comments_section) TextView mCommentSection;
    @BindView(R.id.collection_add_comment) ViewGroup mLayoutAddComment;
    @BindView(R.id.collection_movie_container) LinearLayout mCollectionMovieContainer;
    @BindView(R.id.collection_add_comment_avatar) ImageView mCommentAvatar;
    @BindView(R.id.collection_empty_movies) View mEmptyMoviesView;
    @BindView(R.id.collection_movie_filter) TextView mMovieFilter;
    @BindView(R.id.collection_user_view) CollectionUserView mCollectionUserView;
    /**
     * Like toggle, shown only to non-owners. updateFab sets its heart icon from hasRanked after
     * each like change and each rollback.
     */
    @BindView(R.id.fab) com.google.android.material.floatingactionbutton.FloatingActionButton mFab;
    /**
     * Owner-only menu that holds the add-movies, edit-movies and edit-collection actions. It is
     * clickable only while open, so a closed menu does not react to taps on its area.
     */
    @BindView(R.id.collection_actions) FloatingActionMenu mActions;
    @BindView(R.id.collection_movies_action_add) FloatingActionButton mActionAddMovies;
    @BindView(R.id.collection_movies_action_edit) FloatingActionButton mActionEditMovies;
    @BindView(R.id.collection_action_edit) FloatingActionButton mActionEditCollection;
    @BindView(R.id.collection_create_text) TextView mCreateCollectionText;
    /**
     * Sheet that holds the sort filters. onCreate parks it one screen height below its place, and
     * displayFilters slides it in and out.
     */
    @BindView(R.id.collection_comment_filter_swipe_layout)
    SwipeBackLayout mFilterSwipeLayout;
    /**
     * Sneak peek sheet, parked off screen like the filter sheet and animated by displaySneakPeek,
     * with mSneakPeekShadow fading in and out behind it.
     */
    @BindView(R.id.movie_sneakpeek_container) SwipeBackLayout mSneakPeekContainer;
    @BindView(R.id.movie_sneakpeek_view) MovieSneakPeekView mMovieSneakPeekView;
    @BindView(R.id.movie_sneakpeek_shadow) View mSneakPeekShadow;

    /**
     * Current model for the whole page. It starts as the intent parcel and is replaced by a
     * fetched or edited copy. The optimistic handlers change its like state and counts in place.
     */
    private Collection mCollection;
    /**
     * Sort applied to the movie list. user_sort is sent to the API as a null sort parameter; any
     * other option is sent by its enum name.
     */
    private SortOption  mMovieSort      = SortOption.user_sort;
    private User mLoggedUser;
    /**
     * True when the signed-in user's id matches the owner's id, ignoring case. It is recomputed in
     * displayCollection because the collection can be replaced by a fetch or an edit result.
     */
    private boolean mIsOwner;
    /**
     * Set once the view hit has been sent, so later resumes of this same activity instance do not
     * send it again.
     */
    private boolean mHitSend;
    /**
     * Mutated toolbar background. Changing its alpha on scroll affects only this toolbar and not
     * other users of the same drawable resource.
     */
    private Drawable mToolbarBackground;
    /**
     * One span object reused for every title update. onUpdateTitle changes its alpha and attaches
     * it to a new string each time.
     */
    private final AlphaForegroundColorSpan mAlphaNameSpan = new AlphaForegroundColorSpan(Color.WHITE);
    /**
     * Title kept for onScrollChange, which rebuilds the fading toolbar title on every scroll
     * event. It is empty until displayCollection runs.
     */
    private String mTitle = "";
    /**
     * Adapter of the related movies row, created only when that request returns movies.
     * onOpenMovie reads its list to build the swipeable movie list.
     */
    private MovieListAdapter mMovieRelatedAdapter;
    private com.readystatesoftware.systembartint.SystemBarTintManager mSystemBarTintManager;
    /**
     * Movie whose explanation is being edited in CommentEditorActivity. A row's edit callback sets
     * it, and the REQUEST_MOVIE_EXPLANATION result reads it.
     */
    private Movie mMovieEditing;
    /**
     * Comment being edited and, in the next field, the text view that shows it. edit() sets both,
     * and the comment is cleared only after the server accepts the new text, so a retry can reuse
     * them.
     */
    private Comment mCommentEdit;
    private TextView mCommentEditView;

    /**
     * Stores the collection under the "collection" extra, the key onCreate reads back with
     * getParcelableExtra.
     */
    public static Intent newIntent(final Context context, final Collection collection) {
        return new Intent(context, CollectionActivity.class).putExtra("collection", collection);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides the page in from above. The matching slide-down exit is set when the page closes,
        // in onOptionsItemSelected and onBackPressed.
        overridePendingTransition(R.anim.anim_slide_down_in, 0);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        // The signed-in user, or null when logged out. It is kept for the ownership check and for
        // the user id sent with hits and reports.
        mLoggedUser = getIxbetixApi().getUser();

        mCollection = getIntent().getParcelableExtra("collection");

        // Every later step dereferences mCollection. With no parcel there is nothing to show or
        // fetch, so the activity closes before any of those steps run.
        if (mCollection == null) {
            supportFinishAfterTransition();
            return;
        }
        // Computed here so the first render and the menu know the owner state. A null logged-in
        // user or a collection without a user both count as not the owner.
        mIsOwner = mLoggedUser != null &&
                mCollection.user != null &&
                mCollection.user.id.equalsIgnoreCase(mLoggedUser.id);

        mToolbarBackground = mToolbar.getBackground().mutate();
        // The real title is drawn later by onUpdateTitle, as a span whose alpha follows the
        // scroll, so the toolbar's own title starts empty.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_close);
        Drawable icon = ViewUtils.getVectorDrawable(getApplicationContext(), R.drawable.ic_overflow_menu);
        mToolbar.setOverflowIcon(icon);

        setSupportActionBar(mToolbar);

        // Moves the toolbar below the status bar by setting its top margin to the top system
        // inset. The listener then returns the insets marked as consumed.
        ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, final WindowInsetsCompat insets) {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mToolbar.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();
                mToolbar.setLayoutParams(lp);
                return insets.consumeSystemWindowInsets();
            }
        });

        // Tints the status bar with the dark primary color but starts it at alpha 0, so the cover
        // shows through. onScrollChange raises this alpha together with the toolbar's.
        mSystemBarTintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        mSystemBarTintManager.setStatusBarTintEnabled(true);
        mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(R.color.primary_dark_color));
        mSystemBarTintManager.setStatusBarAlpha(0f);
        // Both calls put the page in its unscrolled state, matching scroll offset 0: a transparent
        // toolbar and a fully faded title.
        updateActionBarTransparency(0.0f);
        onUpdateTitle(mTitle, 0.0f);

        // The main scroll view is the scroll child of the outer swipe layout, and the swipe is set
        // to start from the top edge. This activity receives its position changes.
        mSwipeBackLayout.setScrollChild(mScrollView);
        mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mSwipeBackLayout.setOnSwipeBackListener(this);

        // setFinishActivity(false) stops a swipe on the filter sheet from finishing the activity.
        // Both sheets use this activity as their listener, so onCloseFrame closes the filters and
        // the sneak peek together.
        mFilterSwipeLayout.setFinishActivity(false);
        mFilterSwipeLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mFilterSwipeLayout.setOnSwipeBackListener(this);
        // Parked one screen height down, out of view, until displayFilters animates translationY
        // to 0.
        mFilterSwipeLayout.setTranslationY(ViewUtils.getScreenHeight(this));
        mMoviesFiltersView.setCallback(this);

        // Related movies scroll horizontally. setHasFixedSize tells the RecyclerView that item
        // changes do not resize the row itself.
        mRelatedMovies.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRelatedMovies.setHasFixedSize(true);
        // One divider decoration instance is built here and added to both horizontal rows, related
        // movies and related collections.
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_movie_row_horizontal_divider));
        mRelatedMovies.addItemDecoration(divider);

        mRelatedCollections.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRelatedCollections.setHasFixedSize(true);
        mRelatedCollections.addItemDecoration(divider);

        // Set up like the filter sheet: no finish on swipe, a top drag edge, and parked off
        // screen. Its scroll child is the sneak peek view's own inner scroll view.
        mSneakPeekContainer.setFinishActivity(false);
        mSneakPeekContainer.setScrollChild(mMovieSneakPeekView.getScrollView());
        mSneakPeekContainer.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mSneakPeekContainer.setOnSwipeBackListener(this);
        mSneakPeekContainer.setTranslationY(ViewUtils.getScreenHeight(this));
        // Showtimes, trailer, add-to-list, rate and share actions from the sneak peek come back to
        // this activity through this callback.
        mMovieSneakPeekView.setCallback(this);

        // The create-collection label gets its vector icon in code, at the start side so that
        // right-to-left layouts are followed.
        Drawable createIcon = ViewUtils.getVectorDrawable(this, R.drawable.ic_add_collection_white);
        mCreateCollectionText.setCompoundDrawablesRelativeWithIntrinsicBounds(createIcon, null, null, null);

        // Enables the CHANGING transition, so size changes inside the header animate when
        // displayCollection redraws it, for example when the private label or the counts appear.
        mHeaderView.setLayoutTransition(new LayoutTransition());
        mHeaderView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // Draws from the intent parcel right away, so the page is filled before any request
        // returns.
        displayCollection();

        // The filter view is told the starting sort, user_sort, so its selection matches the label
        // that displayMovieFilter drew.
        mMoviesFiltersView.setFilter(mMovieSort);
        // Inline comments are loaded on their own, separate from the collection fetch.
        fetchCollectionComments();
        // First page of 20 movies, asking for cover and rating fields and passing "similar". The
        // callback fills the horizontal related-movies row or hides it.
        mCurrentCalls.add(getIxbetixApi()
                .getCollectionRequest()
                .getCollectionMovies(mCollection.id,
                        1,
                        20,
                        "movie.covers,movie.rating",
                        null,
                        "similar",
                        onRelatedMoviesCallback()));

        // First page of up to 10 related collections, with movie covers. The callback fills that
        // row or hides it.
        mCurrentCalls.add(getIxbetixApi()
                .getCollectionRequest()
                .getRelatedCollections(mCollection.id,
                        1,
                        10,
                        "movie.covers",
                        onRelatedCollectionsCallback()));

        // The scroll listener is registered last, after the toolbar drawable, the tint manager and
        // the title exist, because onScrollChange uses all three.
        mScrollView.setOnScrollChangeListener(this);
        ((IxbetixApp) getApplicationContext()).trackScreen(String.format(Locale.getDefault(), "/collections/%s", mCollection.id));
    }

    @Override
    protected void onResume() {
        // EventBus subscriptions are active only between onResume and onPause. Events posted while
        // the page is in the background are not handled here.
        super.onResume();
        EventBus.getDefault().register(this);
        if (!mHitSend) {
            // The view hit is scheduled 3000 ms after the page resumes and is sent only if the
            // activity is still alive then. Leaving sooner means no hit is sent, and the next
            // resume schedules it again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Handler keeps the runnable queued even if the page closes meanwhile, so
                    // the runnable checks that the activity is neither finishing nor destroyed
                    // before it uses views or the API.
                    if (!isFinishing() && !isDestroyed()) {
                        // The response body is ignored. Success and failure both just drop the
                        // call from mCurrentCalls.
                        mCurrentCalls.add(getIxbetixApi().getAppRequest()
                                .hit(mCollection.id,
                                        3,
                                        mLoggedUser != null ? mLoggedUser.id : null,
                                        new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                                                mCurrentCalls.remove(call);
                                            }

                                            @Override
                                            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                                                mCurrentCalls.remove(call);
                                            }
                                        }));
                        // Set when the request is sent, not when it succeeds, so a failed hit is
                        // not retried on a later resume.
                        mHitSend = true;
                    }
                }
            }, 3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume. EventBus rejects a second register of the same
        // subscriber, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // COMMENT_WRITTEN is the request code used by edit() for a comment. The text comes back under the
        // "comment" key, and an empty string is used when it is absent.
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            String   name   = extras.getString("comment", "");
            // An editor result that arrives with no comment pending is ignored.
            if (mCommentEdit != null) {
                triggerCollectionCommentEdit(name);
            }
        }
        if (requestCode == REQUEST_CREATE_COLLECTION && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            // A missing name falls back to null here, and both null and empty skip opening
            // AddMovieActivity.
            String name  = extras.getString("comment", null);
            if (!TextUtils.isEmpty(name)) {
                startActivity(AddMovieActivity.create(getApplicationContext(), name));
            }
        }
        // The edit screen returns the updated collection, which replaces the local one entirely
        // before the page is redrawn from it.
        if (requestCode == REQUEST_EDIT_COLLECTION && resultCode == RESULT_OK && data != null) {
            mCollection = data.getParcelableExtra("collection");
            displayCollection();
        }
        // Nothing is read from the intent. The collection is refetched with the current sort and
        // redrawn when it arrives.
        if (requestCode == REQUEST_MOVIES_COLLECTION && resultCode == RESULT_OK) {
            fetchCollection();
        }
        // Returning from either comments screen reloads the top comments, and that reload also
        // refreshes every comment count on the page.
        if (requestCode == REQUEST_COMMENTS_COLLECTION && resultCode == RESULT_OK) {
            fetchCollectionComments();
        }
        // The edited explanation defaults to an empty string and is applied optimistically to
        // mMovieEditing and its row.
        if (requestCode == REQUEST_MOVIE_EXPLANATION && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            String explanation = extras.getString("comment", "");
            triggerMovieExplanationEdit(explanation);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after every supportInvalidateOptionsMenu call, so the owner-only items follow
        // mIsOwner after each displayCollection. The null checks tolerate a menu that lacks these
        // items.
        MenuItem    edit    = menu.findItem(R.id.action_edit_info);
        MenuItem    delete  = menu.findItem(R.id.action_delete);
        MenuItem    report  = menu.findItem(R.id.action_report);

        if (edit != null) {
            edit.setVisible(mIsOwner);
        }
        if (delete != null) {
            delete.setVisible(mIsOwner);
        }
        if (report != null) {
            // Reporting is offered only to signed-in users who do not own the collection.
            report.setVisible(!mIsOwner && getIxbetixApi().getUser() != null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collection, menu);

        // Hides report at inflation when nobody is signed in. onPrepareOptionsMenu then applies
        // the full owner and login rule.
        if (getIxbetixApi().getUser() == null) {
            MenuItem    menuItem    = menu.findItem(R.id.action_report);
            menuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menu) {
        switch (menu.getItemId()) {
            case android.R.id.home:
                // When this page is the task root, Up starts the main screen without finishing
                // this one; otherwise the activity finishes after its transition. The slide-down
                // exit is set in both cases.
                if (isTaskRoot()) {
                    startActivity(MainActivity.createIntentNoSplash(this));
                } else {
                    supportFinishAfterTransition();
                }
                overridePendingTransition(0, R.anim.anim_slide_down_out);
                return true;
            case R.id.action_report:
                // Asks for confirmation first. reportCollection runs only from the positive
                // button, and cancel only dismisses.
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.menu_collection_report)
                        .setMessage(R.string.dialog_report_collection_content)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.menu_collection_report, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reportCollection();
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
                // Every case except home breaks to the super call at the end, so the base activity
                // also sees those items. Home returns true early.
                break;
            case R.id.action_delete:
                // Confirmation before deleting. removeCollection and its request are started only
                // from the positive button.
                AlertDialog deleteDialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_remove_collection)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.dialog_remove, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeCollection();
                                dialog.dismiss();
                            }
                        }).create();
                deleteDialog.show();
                break;
            case R.id.action_share:
                onShareCollection();
                break;
            case R.id.action_edit_info:
                onActionEditCollection();
                break;
        }
        return super.onOptionsItemSelected(menu);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the open action menu, then the filter sheet, then
        // the sneak peek. Only when none is showing does the activity itself close.
        if (mActions.isOpened()) {
            mActions.close(true);
        } else if (mFilterSwipeLayout.isShown()) {
            displayFilters(false);
        } else if (mSneakPeekContainer.isShown()) {
            displaySneakPeek(false);
        } else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.anim_slide_down_out);
            // After the default back handling of a root activity, the main screen is started so
            // the user lands back in the app.
            if (isTaskRoot()) {
                startActivity(MainActivity.createIntentNoSplash(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches both adapters from their rows before the base teardown runs.
        mRelatedCollections.setAdapter(null);
        mRelatedMovies.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Reloads the collection with titles, covers, ratings, release dates and explanations for its
     * movies, in the current sort. The callback redraws everything and then loads the ratings.
     */
    private void fetchCollection() {
        mCurrentCalls.add(getIxbetixApi()
                .getCollectionRequest()
                .getCollection(mCollection.id,
                        "movie.original_title, movie.covers, ratings, movie.release_date, movie.rating, explanation",
                        mMovieSort == SortOption.user_sort ? null : mMovieSort.name(),
                        onCollectionCallback()));
    }

    /**
     * A valid response replaces mCollection and redraws the page. An invalid response or a network
     * failure closes the activity, so a failed refetch after a filter change ends the screen.
     */
    private Callback<Collection> onCollectionCallback() {
        return new Callback<Collection>() {
            @Override
            public void onResponse(final Call<Collection> call, final Response<Collection> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    mCollection = response.body();
                    displayCollection();
                    // Ratings are requested only after a successful refetch, using the new
                    // collection's id, the first page of 20 and "all". The result goes to the
                    // owner and rating view.
                    mCurrentCalls.add(getIxbetixApi()
                            .getCollectionRequest()
                            .getCollectionRatings(mCollection.id,
                                    1,
                                    20,
                                    "all",
                                    onCollectionRatingsCallback()));
                } else {
                    supportFinishAfterTransition();
                }
            }

            @Override
            public void onFailure(final Call<Collection> call, final Throwable t) {
                mCurrentCalls.remove(call);
                supportFinishAfterTransition();
            }
        };
    }

    /**
     * On success the user view gets the fetched ratings; an invalid response or a failure passes
     * null. The owner info is therefore still shown when the ratings are missing.
     */
    private Callback<CollectionRatings> onCollectionRatingsCallback() {
        return new Callback<CollectionRatings>() {
            @Override
            public void onResponse(final Call<CollectionRatings> call, final Response<CollectionRatings> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    CollectionRatings rating = response.body();
                    mCollectionUserView.setCollectionUserInfo(mCollection, rating, mIsOwner);
                } else {
                    mCollectionUserView.setCollectionUserInfo(mCollection, null, mIsOwner);
                }
            }

            @Override
            public void onFailure(final Call<CollectionRatings> call, final Throwable t) {
                mCurrentCalls.remove(call);
                // Only the failure path checks that the activity is still alive before it touches
                // the view.
                if (!isFinishing() && !isDestroyed()) {
                    mCollectionUserView.setCollectionUserInfo(mCollection, null, mIsOwner);
                }
            }
        };
    }

    /**
     * Redraws everything on the page that depends on mCollection, and can be called again at any
     * time. The movie rows are removed and rebuilt, and every section's visibility is set in both
     * branches, so nothing is left over from the previous collection.
     */
    private void displayCollection() {
        mTitle = mCollection.title;
        setCollectionHeader();
        mCollectionInfoView.setCollection(mCollection);
        mCollectionInfoView.setCallback(this);
        mAllMoviesCount.setText(String.valueOf(mCollection.movieCount));
        displayMovieFilter(mMovieSort.getSortName());
        // Inline comments are shown only for public collections with at least one comment. A
        // private collection hides the section whatever its count.
        if (mCollection.commentCount > 0 && mCollection.isPublic) {
            mCommentDivider.setVisibility(View.VISIBLE);
            mCommentSection.setVisibility(View.VISIBLE);
            mCommentContainer.setVisibility(View.VISIBLE);
            // The first three comments are shown inline, so the all-comments link appears only
            // from four comments up. A count of 3 hides it and a count of 4 shows it.
            mAllComments.setVisibility(mCollection.commentCount > 3 ? View.VISIBLE : View.GONE);
            mAllCommentCount.setText(String.valueOf(mCollection.commentCount));
            mCommentSection.setText(getResources().getQuantityString(R.plurals.collection_comments, mCollection.commentCount, mCollection.commentCount));
        } else {
            mCommentDivider.setVisibility(View.GONE);
            mCommentSection.setVisibility(View.GONE);
            mCommentContainer.setVisibility(View.GONE);
            mAllComments.setVisibility(View.GONE);
        }

        // Removes every child except the last one, and new rows are inserted before that child.
        // With two movies the container ends as movie, divider, movie, divider, then that last
        // child. removeViewsInLayout does not request a layout itself; the addView calls below do.
        mCollectionMovieContainer.removeViewsInLayout(0, mCollectionMovieContainer.getChildCount() - 1);

        if (mCollection.movies != null && !mCollection.movies.isEmpty()) {
            mEmptyMoviesView.setVisibility(View.GONE);
            // The inline list shows the fetched movies. The all-movies link appears only when
            // movieCount is above 10, so 10 hides it and 11 shows it.
            mAllMovies.setVisibility(mCollection.movieCount > 10 ? View.VISIBLE : View.GONE);
            mMovieFilter.setVisibility(View.VISIBLE);
            for (Movie movie : mCollection.movies) {
                MovieCollectionItemView movieView = new MovieCollectionItemView(this);
                movieView.setMovie(movie, mCollection.user, false, false, mIsOwner, false);
                movieView.setCallback(new MovieCollectionItemView.OnMovieActionListener() {
                    @Override
                    public void onMovieClicked(final Movie movie) {
                        startActivity(MovieActivity.createSingleMovieIntent(getApplicationContext(), movie));
                    }

                    @Override
                    public void onMovieEdit(final Movie movie) {
                        // Remembers the movie, so that the REQUEST_MOVIE_EXPLANATION result knows
                        // which model and which row to update.
                        mMovieEditing = movie;
                        startActivityForResult(CommentEditorActivity.createIntent(getApplicationContext(),
                                getString(R.string.collection_movie_quote, movie.title),
                                movie.explanation,
                                getString(R.string.hint_movie_quote), 0), REQUEST_MOVIE_EXPLANATION);
                    }
                });
                // Each insert uses childCount - 1, so rows land just before the last child and
                // keep it at the end. Each divider directly follows its movie, and the position *
                // 2 lookup in triggerMovieExplanationEdit depends on that order.
                mCollectionMovieContainer.addView(movieView, mCollectionMovieContainer.getChildCount() - 1);
                mCollectionMovieContainer.addView(createDivider(this), mCollectionMovieContainer.getChildCount() - 1);
            }
        } else {
            mEmptyMoviesView.setVisibility(View.VISIBLE);
            mAllMovies.setVisibility(View.GONE);
            mMovieFilter.setVisibility(View.GONE);
        }
        displayAvatar();

        // Recomputed after every redraw, so that a replaced collection cannot keep the owner state
        // of the previous one.
        mIsOwner = mLoggedUser != null &&
                mCollection.user != null &&
                mCollection.user.id.equalsIgnoreCase(mLoggedUser.id);
        if (mIsOwner) {
            mActions.setIconDrawable(ViewUtils.getVectorDrawable(this, R.drawable.ic_edit));
            mActionAddMovies.setImageResource(R.drawable.ic_film_add);
            mActionEditMovies.setImageResource(R.drawable.ic_film_edit);
            mActionEditCollection.setImageResource(R.drawable.ic_collection_edit);
            mActions.setVisibility(View.VISIBLE);
            // Starts clickable only if the menu is already open. The toggle listener then keeps
            // clickability equal to the open state.
            mActions.setClickable(mActions.isOpened());
            mActions.setOnMenuToggleListener(new FloatingActionMenu.MenuToggleListener() {
                @Override
                public void onMenuToggle(final boolean opened) {
                    mActions.setClickable(opened);
                }
            });
            // Owners get the action menu instead of the like button, and non-owners get the
            // reverse. The options menu is then invalidated, so edit, delete and report follow the
            // new flag.
            mFab.hide();
        } else {
            mActions.setVisibility(View.GONE);
            mFab.show();
            updateFab();
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Sets the title, the private badge and the counts, then loads the cover with a darkening
     * gradient, or with a blur in one fallback case.
     */
    private void setCollectionHeader() {
        mCollectionTitle.setText(mCollection.title);
        // A private collection hides every count, the owner and rating view, and the add-comment
        // row with its divider, and shows the lock label instead.
        if (!mCollection.isPublic) {
            mTextPrivate.setVisibility(View.VISIBLE);
            Drawable privateDrawable = ViewUtils.getVectorDrawable(this, R.drawable.ic_locked_small);
            mTextPrivate.setCompoundDrawablesRelativeWithIntrinsicBounds(privateDrawable, null, null, null);
            mMovieCount.setVisibility(View.GONE);
            mCommentCount.setVisibility(View.GONE);
            mViewCount.setVisibility(View.GONE);
            mLikeCount.setVisibility(View.GONE);
            mCollectionUserView.setVisibility(View.GONE);
            mLayoutAddComment.setVisibility(View.GONE);
            findViewById(R.id.section_divider_add_comment).setVisibility(View.GONE);
        } else {
            mTextPrivate.setVisibility(View.GONE);
            mMovieCount.setVisibility(View.VISIBLE);
            mCollectionUserView.setVisibility(View.VISIBLE);
            // displayCollectionCounts sets the visibility of the comment, like and view counts
            // from their values, which is why only the movie count is made visible here.
            displayCollectionCounts();
            mLayoutAddComment.setVisibility(View.VISIBLE);
            findViewById(R.id.section_divider_add_comment).setVisibility(View.VISIBLE);
        }

        // The card width in pixels is the image size requested for every URL built below.
        int constant = getResources().getDimensionPixelSize(R.dimen.collectionCardWidth);
        // Default transform: a gradient between two fixed translucent colors, drawn over the
        // cropped cover. Only one fallback below replaces it with a blur.
        BitmapTransformation gradient = new ComplexGradientTransformation("collectionHeaderCover()",
                new int[]{Color.parseColor("#3314141a"), Color.parseColor("#8014141a")},
                new float[] {0.0f, 1.0f},
                0.5f,
                1.0f,
                0.0f);
        String imageUrl;
        // Cover choice, first match wins. An explicit cover uses the collection or the movie URL
        // builder depending on its type. Next comes the first movie's first cover, then the first
        // movie's generated image with a blur. Otherwise the no-image URL is used.
        if (mCollection.cover != null && !TextUtils.isEmpty(mCollection.cover.file)) {
            if (mCollection.cover.type.equals("collection")) {
                imageUrl = getIxbetixApi().getImageBuilder().getCollectionCoverUrl(mCollection.cover.file, constant);
            } else {
                imageUrl = getIxbetixApi().getImageBuilder().getMovieCoverUrl(mCollection.cover.file, constant);
            }
        } else if (mCollection.movies != null && !mCollection.movies.isEmpty()) {
            Movie movie = mCollection.movies.get(0);
            if (movie.covers != null && !movie.covers.isEmpty()) {
                imageUrl = getIxbetixApi().getImageBuilder().getMovieCoverUrl(movie.covers.get(0).file, constant);
            } else {
                imageUrl = getIxbetixApi().getImageBuilder().getMovieImageUrl(constant, movie.id);
                // Only this fallback swaps the gradient for a blur, built with the values 30 and
                // 4. All the other cases keep the gradient.
                gradient = new BlurTransformation(this, 30, 4);

            }
        } else {
            imageUrl = "no::image";
        }
        // CenterCrop runs before the gradient or blur, so the effect is applied to the cropped
        // image. The dark default cover shows while loading and on error, and a loaded image
        // cross-fades in.
        ImageLoader.with(this)
                .load(imageUrl)
                .transform(new CenterCrop(), gradient)
                .placeholder(R.drawable.default_cover_dark)
                .error(R.drawable.default_cover_dark)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(final Drawable resource,
                            final Object model,
                            final Target<Drawable> target,
                            final DataSource dataSource,
                            final boolean isFirstResource) {

                        // Clears the cover's background color once an image is ready. Returning
                        // false lets Glide put the resource into the target as usual.
                        mCover.setBackgroundColor(0);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(final GlideException e,
                            final Object model,
                            final Target<Drawable> target,
                            final boolean isFirstResource) {

                        // Returning false leaves the failure to Glide, which then shows the error
                        // drawable.
                        return false;
                    }
                })
                .into(mCover);
    }

    /**
     * Each of the view, comment and like counts is shown only when it is above zero. withSuffix
     * formats every count for display. The movie count's visibility is set by setCollectionHeader,
     * not here.
     */
    private void displayCollectionCounts() {
        mViewCount.setVisibility(mCollection.hits > 0 ? View.VISIBLE : View.GONE);
        mViewCount.setText(GeneralUtils.withSuffix(mCollection.hits));
        mCommentCount.setVisibility(mCollection.commentCount > 0 ? View.VISIBLE : View.GONE);
        mCommentCount.setText(GeneralUtils.withSuffix(mCollection.commentCount));
        mLikeCount.setVisibility(mCollection.ratingCount > 0 ? View.VISIBLE : View.GONE);
        mLikeCount.setText(GeneralUtils.withSuffix(mCollection.ratingCount));

        // The icons are reloaded on every call, and each like toggle and rollback makes such a
        // call.
        mMovieCount.setText(GeneralUtils.withSuffix(mCollection.movieCount));
        Drawable movie = ViewUtils.getVectorDrawable(this, R.drawable.ic_movie_transparent_small);
        Drawable comments = ViewUtils.getVectorDrawable(this, R.drawable.ic_comments_transparent_small);
        Drawable like = ViewUtils.getVectorDrawable(this, R.drawable.ic_heart_transparent_small);
        Drawable hit = ViewUtils.getVectorDrawable(this, R.drawable.ic_hit_transparent_small);
        mMovieCount.setCompoundDrawablesRelativeWithIntrinsicBounds(movie, null, null, null);
        mCommentCount.setCompoundDrawablesRelativeWithIntrinsicBounds(comments, null, null, null);
        mLikeCount.setCompoundDrawablesRelativeWithIntrinsicBounds(like, null, null, null);
        mViewCount.setCompoundDrawablesRelativeWithIntrinsicBounds(hit, null, null, null);
    }

    /**
     * Asks for page 1 of comments in CommentSort.top order. The callback decides whether the
     * comment section is shown.
     */
    private void fetchCollectionComments() {
        mCurrentCalls.add(getIxbetixApi()
                .getCollectionRequest()
                .getComments(mCollection.id,
                        1,
                        CommentSort.top.name(),
                        null,
                        onCollectionCommentsCallback()));
    }

    /**
     * A successful, non-empty list on a public collection rebuilds the inline comments and updates
     * all three comment count displays from itemCount. Every other outcome, including an empty
     * list or a failure, hides the section.
     */
    private Callback<CommentList> onCollectionCommentsCallback() {
        return new Callback<CommentList>() {
            @Override
            public void onResponse(final Call<CommentList> call, final Response<CommentList> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    CommentList list = response.body();
                    if (list.list != null && !list.list.isEmpty() && mCollection.isPublic) {
                        // The server's total replaces the local count, so the badge, the link
                        // count and the section title all match the fetched list.
                        mCollection.commentCount = list.itemCount;
                        mCommentDivider.setVisibility(View.VISIBLE);
                        mCommentSection.setVisibility(View.VISIBLE);
                        mCommentContainer.setVisibility(View.VISIBLE);
                        mAllComments.setVisibility(mCollection.commentCount > 3 ? View.VISIBLE : View.GONE);
                        // Cleared first, so repeated fetches, such as after a delete or a return
                        // from the comments screen, do not stack rows.
                        mCommentContainer.removeAllViews();
                        // The loop runs up to itemCount but breaks when i reaches 3, so comments
                        // 0, 1 and 2 at most are added, each followed by a divider.
                        for (int i = 0, commentTotal = list.itemCount; i < commentTotal; i++) {
                            if (i != 3) {
                                addCommentWithMovieReply(CollectionActivity.this, mCommentContainer, list.list.get(i));
                                mCommentContainer.addView(createDivider(getApplicationContext()));
                            } else {
                                break;
                            }
                        }
                        mCommentCount.setText(GeneralUtils.withSuffix(mCollection.commentCount));
                        mAllCommentCount.setText(String.valueOf(mCollection.commentCount));
                        mCommentSection.setText(getResources().getQuantityString(R.plurals.collection_comments,
                                mCollection.commentCount,
                                mCollection.commentCount));
                    } else {
                        mCommentDivider.setVisibility(View.GONE);
                        mCommentSection.setVisibility(View.GONE);
                        mCommentContainer.setVisibility(View.GONE);
                        mAllComments.setVisibility(View.GONE);
                    }
                } else {
                    mCommentDivider.setVisibility(View.GONE);
                    mCommentSection.setVisibility(View.GONE);
                    mCommentContainer.setVisibility(View.GONE);
                    mAllComments.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(final Call<CommentList> call, final Throwable t) {
                mCurrentCalls.remove(call);
                mCommentDivider.setVisibility(View.GONE);
                mCommentSection.setVisibility(View.GONE);
                mCommentContainer.setVisibility(View.GONE);
                mAllComments.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Puts the new explanation on the model and its row at once, then sends it. A rejected or
     * failed request restores the previous text and offers a retry.
     */
    private void triggerMovieExplanationEdit(final String explanation) {
        if (mMovieEditing != null) {
            // The row is found by the movie's index in the list, so mMovieEditing must be an
            // element of mCollection.movies when this runs.
            int position = mCollection.movies.indexOf(mMovieEditing);
            // each movie view is followed by a divider in the container
            final MovieCollectionItemView movieCollectionView = (MovieCollectionItemView) mCollectionMovieContainer.getChildAt(position * 2);
            // The old text and the movie are captured before the change, so the callbacks can roll
            // back even if mMovieEditing points elsewhere by the time they run.
            final String previousExplanation = mMovieEditing.explanation;
            final Movie editedMovie = mMovieEditing;
            mMovieEditing.explanation = explanation;
            movieCollectionView.setMovie(mMovieEditing, mCollection.user, false, false, mIsOwner, false);

            // Sends the collection id, the movie id and the new explanation, with null as the
            // fourth argument.
            mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
                    .editMovie(mCollection.id,
                            mMovieEditing.id,
                            explanation,
                            null,
                            new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                                    mCurrentCalls.remove(call);
                                    // Only an invalid response needs handling, because the row
                                    // already shows the new text after a success.
                                    if (!GeneralUtils.isValidResponse(response)) {
                                        editedMovie.explanation = previousExplanation;
                                        movieCollectionView.setMovie(editedMovie, mCollection.user, false, false, mIsOwner, false);
                                        ViewUtils.showSnackBarOrToast(mFab,
                                                getString(R.string.error_action),
                                                getString(R.string.retry), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The retry selects the same movie again, because
                                                        // triggerMovieExplanationEdit works on
                                                        // mMovieEditing, and then sends the same text.
                                                        mMovieEditing = editedMovie;
                                                        triggerMovieExplanationEdit(explanation);
                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    mCurrentCalls.remove(call);
                                    editedMovie.explanation = previousExplanation;
                                    movieCollectionView.setMovie(editedMovie, mCollection.user, false, false, mIsOwner, false);
                                    ViewUtils.showSnackBarOrToast(mFab,
                                            getString(R.string.error_action),
                                            getString(R.string.retry), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mMovieEditing = editedMovie;
                                                    triggerMovieExplanationEdit(explanation);
                                                }
                                            });
                                }
                            }));

        }
    }

    private void displayMovieFilter(String name) {
        // Builds the filter label as the movie count, a "filter by" phrase, the sort name in upper
        // case in the dark accent color (it reads on the light page), and an arrow icon.
        StyledTextBuilder btn = new StyledTextBuilder();
        btn.appendColor(getResources().getQuantityString(R.plurals.movie_count, mCollection.movieCount, mCollection.movieCount),
                getResources().getColor(R.color.silverGrey));
        btn.append(" ");
        // The filter_by plural is chosen by the movie count but given no format arguments.
        btn.appendColor(getResources().getQuantityString(R.plurals.filter_by, mCollection.movieCount),
                getResources().getColor(R.color.silverGrey));
        btn.append(" ");
        btn.appendColor(name.toUpperCase(),
                getResources().getColor(R.color.accent_dark_color));
        btn.append(" ");
        btn.appendImage(this, R.drawable.ic_arrow_filter);
        mMovieFilter.setText(btn);
        btn.clear();
    }

    /**
     * Maps a scroll fraction in [0, 1] to an alpha from 0 to 255. For example, 0.5 gives (int)
     * 127.5, which is 127, and 1.0 gives 255.
     */
    private void updateActionBarTransparency(float scrollPosition) {
        int newAlpha = (int) (scrollPosition * 255f);
        mToolbarBackground.mutate().setAlpha(newAlpha);
    }

    /**
     * Builds a new SpannableString on each call but reuses the same span, whose alpha follows the
     * scroll fraction, so the title fades in as the header scrolls away.
     */
    private void onUpdateTitle(String title, float scrollPosition) {
        SpannableString span = new SpannableString(title);
        mAlphaNameSpan.setAlpha(scrollPosition);
        span.setSpan(mAlphaNameSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolbar.setTitle(span);
    }

    /**
     * A full-width line whose height is ViewUtils.px(context, 0.5), in the divider color. A new
     * view is made on each call because a view can have only one parent.
     */
    private View createDivider(Context context) {
        final View    divider    = new View(context);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.px(context, 0.5));
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(getResources().getColor(R.color.divider));
        return divider;
    }

    /**
     * White background, with a filled or an outline heart depending on hasRanked.
     */
    private void updateFab() {
        mFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), android.R.color.white)));
        mFab.setImageResource(mCollection.hasRanked ? R.drawable.ic_collection_fab_heart_filled : R.drawable.ic_collection_fab_heart);
    }

    /**
     * Adds a comment row. When the comment has replies, it also adds a thin divider and a row for
     * the first reply only, flagged as a movie reply and given the total reply count.
     */
    private void addCommentWithMovieReply(final CommentItemView.CommentItemListener listener, final LinearLayout container, Comment comment) {
        final CommentItemView commentView = new CommentItemView(this);
        commentView.setComment(listener, comment);
        commentView.displayComment();
        container.addView(commentView);

        if (comment.replies != null && !comment.replies.isEmpty()) {
            MenuSectionView divider = new MenuSectionView(this);
            divider.setDivider(0.5, 0, 0, "#e7e7e7", false);
            container.addView(divider);

            Comment reply = comment.replies.get(0);
            // A reply without its own object takes the parent comment's object and a link to the
            // parent. This changes the reply object inside the fetched list.
            if (reply.object == null &&
                    comment.object != null) {
                reply.object = comment.object;
                reply.parent = comment;
            }
            CommentItemView replyView = new CommentItemView(this);
            replyView.setComment(listener, reply, false, false);
            replyView.setMovieReply(true, comment.replies.size());
            replyView.setSingleCommentReply(true);
            replyView.displayComment();
            container.addView(replyView);
        }
    }

    /**
     * Slides the row out by its own width, then sends the delete. Success removes the row and
     * refetches the comments; an invalid response or a failure slides the row back and offers a
     * retry.
     */
    private void triggerCommentDelete(final CommentItemView commentView) {
        commentView.animate()
                .translationXBy(commentView.getWidth())
                .setDuration(commentView.getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .withLayer()
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        // The container turns white while the row slides. A successful delete sets
                        // it back to transparent; after a failure it stays white.
                        mCommentContainer.setBackgroundColor(Color.WHITE);
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The request starts only after the slide-out ends, so the row is off
                        // screen while the delete is pending.
                        mCurrentCalls.add(getIxbetixApi()
                                .getCollectionRequest()
                                .deleteComment(mCollection.id,
                                        commentView.comment.id,
                                        new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                                                mCurrentCalls.remove(call);
                                                if (GeneralUtils.isValidResponse(response)) {
                                                    // Removes only the comment row. Its divider and any
                                                    // reply rows stay until the delayed refetch rebuilds
                                                    // the container.
                                                    mCommentContainer.removeView(commentView);
                                                    ((IxbetixApp) getApplicationContext())
                                                            .trackEvent(getString(R.string.event_cat_collections),
                                                                    getString(R.string.event_action_collections_delete_comment),
                                                                    String.valueOf(mCollection.id));
                                                    // The refetch runs 500 ms after the row is removed,
                                                    // and it redraws the inline comments and their
                                                    // counts.
                                                    mCommentContainer.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            fetchCollectionComments();
                                                        }
                                                    }, 500);
                                                    mCommentContainer.setBackgroundColor(Color.TRANSPARENT);
                                                } else {
                                                    // Slides the row back to its resting place before
                                                    // showing the error, so the snackbar is anchored on
                                                    // a visible row. The retry runs the whole
                                                    // slide-and-delete sequence again.
                                                    commentView.animate()
                                                            .translationX(0.0f)
                                                            .setDuration(commentView.getResources().getInteger(android.R.integer.config_mediumAnimTime))
                                                            .withLayer()
                                                            .withEndAction(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ViewUtils.showSnackBar(commentView,
                                                                            getString(R.string.error_action),
                                                                            getString(R.string.retry),
                                                                            new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    triggerCommentDelete(commentView);
                                                                                }
                                                                            });
                                                                }
                                                            })
                                                            .start();
                                                }
                                            }

                                            @Override
                                            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                                                mCurrentCalls.remove(call);
                                                commentView.animate()
                                                        .translationX(0.0f)
                                                        .setDuration(commentView.getResources().getInteger(android.R.integer.config_mediumAnimTime))
                                                        .withLayer()
                                                        .withEndAction(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ViewUtils.showSnackBar(commentView,
                                                                        getString(R.string.error_action),
                                                                        getString(R.string.retry),
                                                                        new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                triggerCommentDelete(commentView);
                                                                            }
                                                                        });
                                                            }
                                                        })
                                                        .start();
                                            }
                                        }));
                    }
                })
                .start();
    }

    /**
     * Sends the edited text for mCommentEdit. On success it updates the model and the given text
     * view and clears the pending edit; otherwise it shows a retry that sends the same text.
     */
    private void triggerCollectionCommentEdit(final String name) {
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest().editComment(mCollection.id, mCommentEdit.id, name, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    // The comment and its view change only after the server accepts, unlike the
                    // optimistic like and explanation edits.
                    mCommentEdit.comment = name;
                    mCommentEditView.setText(name);
                    // Cleared only here, so a failed edit keeps mCommentEdit and mCommentEditView
                    // for the retry.
                    mCommentEdit = null;
                    ((IxbetixApp) getApplicationContext())
                            .trackEvent(getString(R.string.event_cat_collections),
                                    getString(R.string.event_action_collections_edit_comment),
                                    String.valueOf(mCollection.id));
                } else {
                    ViewUtils.showSnackBar(mCommentEditView,
                            getString(R.string.error_action),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    triggerCollectionCommentEdit(name);
                                }
                            });
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                mCurrentCalls.remove(call);
                ViewUtils.showSnackBar(mCommentEditView,
                        getString(R.string.error_action),
                        getString(R.string.retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                triggerCollectionCommentEdit(name);
                            }
                        });
            }
        }));
    }

    /**
     * Flips the like optimistically: the flag and the rating count change, and the FAB, the info
     * view and the counts redraw, all before the request. A logged-out user gets the login prompt
     * and nothing changes.
     */
    private void triggerLikeCollection() {
        if (getIxbetixApi().getUser() == null) {
            DialogUtils.needLogin(this);
            return;
        }
        // With hasRanked false and ratingCount 7, a tap makes them true and 8 and sends
        // likeCollection. A failure then flips them back to false and 7.
        mCollection.hasRanked = !mCollection.hasRanked;
        if (mCollection.hasRanked) {
            mCollection.ratingCount++;
        } else {
            mCollection.ratingCount--;
        }
        updateFab();
        mCollectionInfoView.updateLikeButton(mCollection.hasRanked);
        displayCollectionCounts();
        ((IxbetixApp) getApplicationContext())
                .trackEvent(getString(R.string.event_cat_collections),
                        getString(mCollection.hasRanked ? R.string.event_action_collections_like : R.string.event_action_collections_dislike),
                        String.valueOf(mCollection.id));
        // The request follows the new state: likeCollection when now liked, dislikeCollection when
        // not.
        if (mCollection.hasRanked) {
            mCurrentCalls.add(getIxbetixApi()
                    .getCollectionRequest()
                    .likeCollection(mCollection.id,
                            onToggleLikeCollectionCallback()));
        } else {
            mCurrentCalls.add(getIxbetixApi()
                    .getCollectionRequest()
                    .dislikeCollection(mCollection.id,
                            onToggleLikeCollectionCallback()));
        }
    }

    /**
     * Success needs no action, since the page already shows the new state. An invalid response or
     * a failure inverts the flip exactly as triggerLikeCollection applied it. The offered retry
     * toggles again from the rolled-back state, which repeats the user's original action.
     */
    private Callback<ResponseBody> onToggleLikeCollectionCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (!GeneralUtils.isValidResponse(response)) {
                    mCollection.hasRanked = !mCollection.hasRanked;
                    if (mCollection.hasRanked) {
                        mCollection.ratingCount++;
                    } else {
                        mCollection.ratingCount--;
                    }
                    updateFab();
                    mCollectionInfoView.updateLikeButton(mCollection.hasRanked);
                    displayCollectionCounts();
                    ViewUtils.showSnackBarOrToast(mFab,
                            getString(R.string.error_action),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    triggerLikeCollection();
                                }
                            });
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                mCurrentCalls.remove(call);
                mCollection.hasRanked = !mCollection.hasRanked;
                if (mCollection.hasRanked) {
                    mCollection.ratingCount++;
                } else {
                    mCollection.ratingCount--;
                }
                updateFab();
                mCollectionInfoView.updateLikeButton(mCollection.hasRanked);
                displayCollectionCounts();
                ViewUtils.showSnackBarOrToast(mFab,
                        getString(R.string.error_action),
                        getString(R.string.retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                triggerLikeCollection();
                            }
                        });
            }
        };
    }

    /**
     * The related movies row is shown with a fresh adapter only when the response holds movies. In
     * every other case the section label and the row are hidden and the adapter is removed.
     */
    private Callback<MovieList> onRelatedMoviesCallback() {
        return new Callback<MovieList>() {
            @Override
            public void onResponse(final Call<MovieList> call, final Response<MovieList> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response) ) {
                    MovieList list = response.body();
                    if (list.movies != null &&
                            !list.movies.isEmpty()) {
                        mRelatedMovieSection.setVisibility(View.VISIBLE);
                        mRelatedMovies.setVisibility(View.VISIBLE);
                        // The adapter starts with an empty list, is set on the row, and is then
                        // filled. It is kept in mMovieRelatedAdapter for onOpenMovie.
                        mMovieRelatedAdapter = new MovieListAdapter(new ArrayList<Movie>(),
                                getResources().getColor(R.color.tuatura), MovieActivity.TYPE_MOVIES_UNKNOWN);
                        mRelatedMovies.setAdapter(mMovieRelatedAdapter);
                        mMovieRelatedAdapter.updateMovieList(list.movies);
                    } else {
                        mRelatedMovieSection.setVisibility(View.GONE);
                        mRelatedMovies.setVisibility(View.GONE);
                        mRelatedMovies.setAdapter(null);
                    }
                } else {
                    mRelatedMovieSection.setVisibility(View.GONE);
                    mRelatedMovies.setVisibility(View.GONE);
                    mRelatedMovies.setAdapter(null);
                }
            }

            @Override
            public void onFailure(final Call<MovieList> call, final Throwable t) {
                mCurrentCalls.remove(call);
                mRelatedMovieSection.setVisibility(View.GONE);
                mRelatedMovies.setVisibility(View.GONE);
                mRelatedMovies.setAdapter(null);
            }
        };
    }

    /**
     * Same show-or-hide rule as the related movies row. A new CollectionRowAdapter is filled
     * before it is set, and notifyDataSetChanged runs after.
     */
    private Callback<CollectionList> onRelatedCollectionsCallback() {
        return new Callback<CollectionList>() {
            @Override
            public void onResponse(final Call<CollectionList> call, final Response<CollectionList> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    CollectionList list = response.body();
                    if (list.collections != null &&
                            !list.collections.isEmpty()) {
                        mRelatedSection.setVisibility(View.VISIBLE);
                        mRelatedCollections.setVisibility(View.VISIBLE);
                        CollectionRowAdapter adapter = new CollectionRowAdapter(false, Color.WHITE);
                        adapter.addCollections(list.collections);
                        mRelatedCollections.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        mRelatedSection.setVisibility(View.GONE);
                        mRelatedCollections.setVisibility(View.GONE);
                        mRelatedCollections.setAdapter(null);
                    }
                } else {
                    mRelatedSection.setVisibility(View.GONE);
                    mRelatedCollections.setVisibility(View.GONE);
                    mRelatedCollections.setAdapter(null);
                }
            }

            @Override
            public void onFailure(final Call<CollectionList> call, final Throwable t) {
                mCurrentCalls.remove(call);
                mRelatedSection.setVisibility(View.GONE);
                mRelatedCollections.setVisibility(View.GONE);
                mRelatedCollections.setAdapter(null);
            }
        };
    }

    /**
     * Shows the signed-in user's image in the add-comment row at size 200, circle-cropped. With no
     * user or an empty id the no-image URL is loaded, and the default rounded avatar is the error
     * image.
     */
    private void displayAvatar() {
        User user = getIxbetixApi().getUser();
        String avatarUrl = "no::image";
        if (user != null && !TextUtils.isEmpty(user.id)) {
            avatarUrl = getIxbetixApi().getImageBuilder().getUserImageUrl(user.id, 200);
        }

        ImageLoader.with(this)
                .load(avatarUrl)
                .circleCrop()
                .error(BitmapEffects.getDefaultRoundedAvatar(getResources()))
                .into(mCommentAvatar);
    }

    /**
     * Sends a report for this collection with the user id, or null when logged out. Success shows
     * a confirmation; an invalid response or a failure shows an error with a retry that sends the
     * report again.
     */
    private void reportCollection() {
        mCurrentCalls.add(getIxbetixApi().getAppRequest().report(mCollection.id, 3, mLoggedUser != null ? mLoggedUser.id : null, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    ViewUtils.showSnackBar(mScrollView,
                            getString(R.string.report_sent), null, null);
                } else {
                    ViewUtils.showSnackBar(mScrollView,
                            getString(R.string.failed_collection_report),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reportCollection();
                                }
                            });
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                mCurrentCalls.remove(call);
                ViewUtils.showSnackBar(mScrollView,
                        getString(R.string.failed_collection_report),
                        getString(R.string.retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportCollection();
                            }
                        });
            }
        }));
    }

    /**
     * The delete is tracked before the request, so each retry tracks it again. Success posts
     * CollectionDeletedEvent to other subscribers and closes the page; otherwise a snackbar offers
     * to retry.
     */
    private void removeCollection() {
        ((IxbetixApp) getApplicationContext())
                .trackEvent(getString(R.string.event_cat_collections),
                        getString(R.string.event_action_collections_delete),
                        String.valueOf(mCollection.id));
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest().delete(mCollection.id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    EventBus.getDefault().post(new CollectionDeletedEvent());
                    supportFinishAfterTransition();
                } else {
                    ViewUtils.showSnackBar(mScrollView,
                            getString(R.string.failed_collection_remove),
                            getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removeCollection();
                                }
                            });
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                mCurrentCalls.remove(call);
                ViewUtils.showSnackBar(mScrollView,
                        getString(R.string.failed_collection_remove),
                        getString(R.string.retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeCollection();
                            }
                        });
            }
        }));
    }

    /**
     * Slides the filter sheet between translationY 0 and one screen height in 200 ms. Opening
     * makes it visible as the slide starts, hides the FAB for non-owners and turns off the page's
     * pull-to-back. Closing undoes these steps only when the slide ends, once the sheet is out of
     * view.
     */
    private void displayFilters(final boolean open) {
        if (open) {
            mFilterSwipeLayout.animate()
                    .translationY(0.0f)
                    .setDuration(200L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(new Runnable() {
                                         @Override
                                         public void run() {
                                             if (!mIsOwner) {
                                                 mFab.hide();
                                             }
                                             mFilterSwipeLayout.setVisibility(View.VISIBLE);
                                             mSwipeBackLayout.setEnablePullToBack(false);
                                         }
                                     }
                    );
        } else {
            mFilterSwipeLayout.animate()
                    .translationY(ViewUtils.getScreenHeight(this))
                    .setDuration(200L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {
                                       @Override
                                       public void run() {
                                           mSwipeBackLayout.setEnablePullToBack(true);
                                           mFilterSwipeLayout.setVisibility(View.GONE);
                                           if (!mIsOwner) {
                                               mFab.show();
                                           }
                                       }
                                   }
                    );
        }
    }

    /**
     * Comment like and unlike responses are not checked. Both paths only drop the call.
     */
    private Callback<ResponseBody> onToggleLikeCommentCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                mCurrentCalls.remove(call);
            }
        };
    }

    /**
     * The scroll fraction is the offset divided by the header height, capped at 1. With a 300 px
     * header, scrollY 150 gives 0.5: toolbar alpha 127, status bar alpha 0.5 and a half-faded
     * title. The header also moves down by 75 px, half the scroll, so it scrolls at half the speed
     * of the content.
     */
    @Override
    public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        float scrollPosition = (float) Math.abs(scrollY) / getResources().getDimensionPixelSize(R.dimen.collectionHeaderHeight);
        scrollPosition = Math.min(scrollPosition, 1.0f);
        updateActionBarTransparency(scrollPosition);
        mSystemBarTintManager.setStatusBarAlpha(scrollPosition);
        onUpdateTitle(mTitle, scrollPosition);
        mHeaderView.setTranslationY((float) scrollY / 2);
    }

    /**
     * Drag progress from the swipe layouts. The shadow is visible only while a drag is partway
     * through, with alpha 1 - fullFraction, so 0.25 gives 0.75. Exactly 0 or 1 hides it.
     */
    @Override
    public void onViewPositionChanged(final float mainTopFraction, final float fullFraction) {
        if (mShadow != null) {
            if (fullFraction > 0.0f && fullFraction < 1.0f) {
                mShadow.setVisibility(View.VISIBLE);
            } else {
                mShadow.setVisibility(View.GONE);
            }
            mShadow.setAlpha(1 - fullFraction);
        }
    }

    /**
     * Shared by both sheet layouts, so a close from either one slides both sheets out. Hiding a
     * sheet that is already hidden animates it to the place where it already is.
     */
    @Override
    public void onCloseFrame() {
        displayFilters(false);
        displaySneakPeek(false);
    }

    @Override
    public void showProfile(final User user) {
        startActivity(ProfileActivity.createIntent(this, user));
    }

    /**
     * Chooses the request from comment.plusOne: zero sends likeComment, anything else sends
     * dislikeComment. The analytics label reads the same value, which neither this method nor its
     * callback changes.
     */
    @Override
    public void plusOne(Comment comment) {
        if (mCollection != null) {
            if (comment.plusOne == 0) {
                mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
                        .likeComment(mCollection.id,
                                comment.id,
                                onToggleLikeCommentCallback()));
            } else {
                mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
                        .dislikeComment(mCollection.id,
                                comment.id, onToggleLikeCommentCallback()));
            }
            ((IxbetixApp) getApplicationContext())
                    .trackEvent(getString(R.string.event_cat_collections),
                            getString(comment.plusOne > 0 ? R.string.event_action_collections_disliked_comment : R.string.event_action_collections_liked_comment),
                            String.valueOf(mCollection.id));
        }

    }

    /**
     * Needs a signed-in user. It opens the single-comment screen only for public collections, and
     * an OK result from that screen reloads the inline comments.
     */
    @Override
    public void reply(final Comment comment, boolean isMovie) {
        if (getIxbetixApi().getUser() == null) {
            DialogUtils.needLogin(this);
            return;
        }
        if (mCollection != null && mCollection.isPublic) {
            Intent intent = SingleCollectionCommentActivity.createIntent(this, mCollection, comment.id, isMovie);
            startActivityForResult(intent, REQUEST_COMMENTS_COLLECTION);
        }
    }

    /**
     * Confirms before triggerCommentDelete. Cancel has no listener, so it only closes the dialog.
     */
    @Override
    public void delete(final CommentItemView commentView) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_delete_comment_text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.record_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        triggerCommentDelete(commentView);
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public void edit(final Comment comment, final TextView commentView) {
        mCommentEdit = comment;
        mCommentEditView = commentView;
        // Uses request code COMMENT_WRITTEN, which onActivityResult matches to apply the edited text.
        startActivityForResult(CommentEditorActivity.createIntent(this,
                mCollection.title, comment.comment, "", 0), CommentEditorActivity.COMMENT_WRITTEN);
    }

    @Override
    public void shareComment(final Comment comment) {
        if (mCollection != null) {
            ShareUtils.shareCommentFromCollection(this, comment, mCollection);
            ((IxbetixApp) getApplicationContext())
                    .trackEvent(getString(R.string.event_cat_collections),
                            getString(R.string.event_action_collections_shared_comment),
                            String.valueOf(mCollection.id));
        }
    }

    @Override
    public void onTriggerLikeCollection() {
        triggerLikeCollection();
    }

    @Override
    public void onCommentCollection() {
        onPostNewComment();
    }

    @Override
    public void onShareCollection() {
        ShareUtils.share(this, mCollection);
        ((IxbetixApp) getApplicationContext())
                .trackEvent(getString(R.string.event_cat_collections),
                        getString(R.string.event_action_collections_share),
                        String.valueOf(mCollection.id));
    }

    /**
     * The info view passes its own owner flag. Owners go to the edit screen; others open the
     * details screen, which returns no result here.
     */
    @Override
    public void onEditCollection(final boolean isOwner) {
        if (isOwner) {
            onActionEditCollection();
        } else {
            startActivity(CollectionDetailsActivity.newIntent(this, mCollection));
        }
    }

    /**
     * Closes the sheet, updates the label at once and refetches. The movie rows change only when
     * the sorted collection arrives, and a failed fetch closes the page.
     */
    @Override
    public void onApplyFilter(SortOption sort) {
        displayFilters(false);
        mMovieSort = sort;
        displayMovieFilter(mMovieSort.getSortName());
        fetchCollection();
    }

    /**
     * Bound by id to two views. Logged-out users get the login prompt, and a private collection
     * opens nothing.
     */
    @OnClick({2131296481, 2131296485})
    public void onPostNewComment() {
        if (getIxbetixApi().getUser() == null) {
            DialogUtils.needLogin(this);
            return;
        }
        if (mCollection.isPublic) {
            startActivityForResult(CollectionCommentsActivity.createIntent(this, mCollection), REQUEST_COMMENTS_COLLECTION);
        }
    }

    /**
     * Starts the editor in new-collection mode. Its result comes back under
     * REQUEST_CREATE_COLLECTION and goes on to AddMovieActivity.
     */
    @OnClick(R.id.collection_create_text)
    public void onCreateNewCollection() {
        if (getIxbetixApi().getUser() == null) {
            DialogUtils.needLogin(this);
            return;
        }
        startActivityForResult(CommentEditorActivity.createIntentNewCollection(getApplicationContext()), REQUEST_CREATE_COLLECTION);
    }

    /**
     * Bound to the add-movies action and one more view by id. The action menu closes without
     * animation while the child screen opens.
     */
    @OnClick({R.id.collection_movies_action_add, 2131296405})
    public void onActionAddMovies() {
        startActivityForResult(AddMovieActivity.create(this, mCollection), REQUEST_MOVIES_COLLECTION);
        mActions.close(false);
    }

    @OnClick(R.id.collection_movies_action_edit)
    public void onActionEditMovies() {
        // Opens the movie list screen with the current sort and the first flag set to true, the
        // setting that onAllMoviesClick leaves false.
        startActivityForResult(CollectionMoviesActivity.create(getApplicationContext(), mCollection, mMovieSort, true, false, false),
                REQUEST_MOVIES_COLLECTION);
        mActions.close(false);
    }

    @OnClick(R.id.collection_action_edit)
    public void onActionEditCollection() {
        startActivityForResult(CollectionEditionActivity.createIntent(this, mCollection), REQUEST_EDIT_COLLECTION);
        mActions.close(false);
    }

    /**
     * Same screen and sort as the edit-movies action, but with the first flag false. An OK result
     * also refetches the collection.
     */
    @OnClick(R.id.collection_all_movies)
    public void onAllMoviesClick() {
        startActivityForResult(CollectionMoviesActivity.create(getApplicationContext(), mCollection, mMovieSort, false, false, false),
                REQUEST_MOVIES_COLLECTION);
    }

    /**
     * A tap on the menu's own area closes it when it is open. This works together with the
     * clickability rule set in displayCollection.
     */
    @OnClick(R.id.collection_actions)
    public void closeActionMenu() {
        if (mActions.isOpened()) {
            mActions.close(true);
        }
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        triggerLikeCollection();
    }

    /**
     * Toggles the sheet: it opens when not shown and closes when shown. The scroll child is set
     * and the filter view made visible before each toggle.
     */
    @OnClick(R.id.collection_movie_filter)
    public void onFilterMovies() {
        mFilterSwipeLayout.setScrollChild(mMoviesFiltersView.getScrollView());
        mMoviesFiltersView.setVisibility(View.VISIBLE);
        displayFilters(!mFilterSwipeLayout.isShown());
    }

    @Subscribe
    public void onOpenUserProfile(final UserSelectedEvent event) {
        startActivity(ProfileActivity.createIntent(this, event.user));
    }

    /**
     * A collection click received while this page is resumed opens another instance of this screen
     * on top.
     */
    @Subscribe
    public void onOpenCollection(final CollectionClickEvent event) {
        startActivity(CollectionActivity.newIntent(this, event.collection));
    }

    /**
     * Opens the clicked movie inside the related-movies list, at its index. Movies that are not in
     * that list are ignored. The index lookup uses Movie equality, and the adapter is read through
     * mMovieRelatedAdapter.
     */
    @Subscribe
    public void onOpenMovie(final OpenMovieEvent event) {
        if (event.movie != null) {
            List<Movie> movies = mMovieRelatedAdapter.getMovies();
            MovieList list = new MovieList();
            list.movies = movies;
            if (movies.indexOf(event.movie) >= 0) {
                startActivity(MovieActivity.createMovieListIntent(CollectionActivity.this,
                        list,
                        movies.indexOf(event.movie),
                        0,
                        11,
                        null,
                        null,
                        null,
                        null,
                        null));
            }
        }
    }

    /**
     * Fills the sneak peek with the movie and the inherited mLocation, then slides it in.
     */
    @Subscribe
    public void onDisplaySneakPeek(final DisplaySneakPeekEvent event) {
        mMovieSneakPeekView.setMovie(event.movie, mLocation);
        displaySneakPeek(true);
    }

    /**
     * Shows or hides the sneak peek and its shadow together in 200 ms. Showing makes the views
     * visible at the start; hiding sets them to GONE at the end, so nothing vanishes mid-slide.
     */
    private void displaySneakPeek(boolean display) {
        if (display) {
            mSneakPeekShadow.animate()
                    .alpha(1.0f)
                    .setDuration(200L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            mSneakPeekShadow.setVisibility(View.VISIBLE);
                        }
                    });
            mSneakPeekContainer.animate()
                    .translationY(0.0f)
                    .setDuration(200L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            mSneakPeekContainer.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            mSneakPeekShadow.animate()
                    .alpha(0.0f)
                    .setDuration(200L)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mSneakPeekShadow.setVisibility(View.GONE);
                        }
                    });
            mSneakPeekContainer.animate()
                    .translationY(ViewUtils.getScreenHeight(this))
                    .setDuration(200L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mSneakPeekContainer.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onDisplayShowtimes(final Movie movie) {
        startActivity(MovieShowtimesActivity.createIntent(getApplicationContext(), movie));
    }

    @Override
    public void onDisplayTrailer(final Movie movie) {
        startActivity(IxbetixPlayerActivity.createTrailerIntent(getApplicationContext(), movie));
    }

    /**
     * Requires a signed-in user, and passes whether the movie is already in the user's watch list.
     */
    @Override
    public void onAddToList(final Movie movie) {
        if (getIxbetixApi().getUser() != null) {
            startActivity(MovieUserCollectionListActivity.create(this, movie.id, movie.isInUserWatchList()));
        } else {
            DialogUtils.needLogin(this);
        }
    }

    /**
     * Opens the rating dialog with the movie's current user rating. Its results go to a
     * MovieRatingCallback bound to that movie.
     */
    @Override
    public void onRate(final Movie movie) {
        MovieRatingDialogFragment dialog = MovieRatingDialogFragment.newInstance(movie, movie.getUserRating(), true, false);
        dialog.setCancelable(true);
        dialog.setCallback(new MovieRatingCallback(movie));
        dialog.show(getSupportFragmentManager(), "fragment_dialog_rate");
    }

    /**
     * Errors while sharing are logged and swallowed, so a failed share leaves the page running.
     */
    @Override
    public void shareShowTime(final Movie movie, final Theater theater, final Showtime showTime) {
        try {
            ShareUtils.shareTheaterShowTime(this, movie, theater, showTime);
        } catch (Exception e) {
            Log.e("MainActivty", "Unable to share showtime", e);
        }
    }

    /**
     * A static class, so it holds no reference to the activity. It only updates the Movie it was
     * given or sends rating requests for it.
     */
    private static class MovieRatingCallback implements MovieRatingListener {

        private final Movie mMovie;

        MovieRatingCallback(final Movie movie) {
            mMovie = movie;
        }

        /**
         * Copies the seen rating, the emotion name and the comment onto the movie. A null emotion
         * leaves the stored emotion unchanged.
         */
        @Override
        public void onUpdateSeenRating(final float rating, final Emotion userEmotion, final String comment) {
            if (userEmotion != null) {
                mMovie.setMovieSeenUserEmotion(userEmotion.name);
            }
            mMovie.setUserRating(rating);
            mMovie.setSeenComment(comment);
        }

        /**
         * Looks up the emotion by name. A match saves an unseen rating with that emotion's id and
         * the comment; no match deletes the unseen rating. These requests are not added to
         * mCurrentCalls.
         */
        @Override
        public void onUpdateUnseenRating(final boolean active, final String emotion, final String comment, final boolean doReminder) {
            final Emotion userEmotion = IxbetixApi.getInstance().getEmotionProvider().getEmotion(emotion);
            if (userEmotion != null) {
                IxbetixApi.getInstance().getMovieRequest().setMovieRating(
                        mMovie.id,
                        "unseen",
                        null,
                        userEmotion.id,
                        comment,
                        null
                );
            } else {
                IxbetixApi.getInstance().getMovieRequest().deleteMovieRating(
                        mMovie.id,
                        "unseen",
                        null
                );
            }
        }
    }
}
