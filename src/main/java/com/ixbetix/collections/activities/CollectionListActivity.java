/*
 * Shows a paged list of movie collections fetched through the app API in pages of 20, filtered by
 * a period and sorted "popular" for TYPE_POPULAR or "new" for any other type. onCreate reads the
 * type and period from the launching Intent, then wires the toolbar, the list, pull-to-refresh and
 * a filter panel that slides in from the bottom edge of the screen. onRefresh, onApplyFilter and
 * the endless scroll listener's onLoadMore send requests, each with a callback from
 * onCollectionsCallback that drops its response unless mPage and mPeriod still match the request.
 * Scrolling fades in the toolbar background, status bar tint and title together.
 */
package com.ixbetix.collections.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.collections.adapters.CollectionListAdapter;
import com.ixbetix.collections.model.PeriodOption;
import com.ixbetix.collections.views.CollectionFiltersView;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.events.CollectionClickEvent;
import com.ixbetix.generic.utils.AlphaForegroundColorSpan;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.search.ui.SearchableActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionListActivity extends GenericActionBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        CollectionFiltersView.FilterCallback, SwipeBackLayout.SwipeBackListener {

    /**
     * Passed as the "collection_type" extra. Only TYPE_POPULAR is treated specially: it sends sort
     * "popular" and tracks "populaires", while every other value sends "new" and tracks
     * "recentes".
     */
    public static final int TYPE_POPULAR = 0;
    public static final int TYPE_RECENT = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_RATED = 3;

    /**
     * The extra keys here must match the ones onCreate reads. The period is read back with
     * getSerializableExtra and cast to PeriodOption.
     */
    public static Intent createIntent(Context context, int collectionType, PeriodOption option) {
        return new Intent(context, CollectionListActivity.class)
                .putExtra("collection_type", collectionType)
                .putExtra("period", option);
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.list_loading)
    ProgressBar mLoadingView;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.fab_new_collection)
    FloatingActionButton mAddCollectionFab;

    @BindView(R.id.collection_list_filter_swipe_layout)
    SwipeBackLayout mSwipeBackLayout;
    @BindView(R.id.collection_list_filters)
    CollectionFiltersView mFiltersView;

    /* Transparency effect */
    private final AlphaForegroundColorSpan mAlphaNameSpan = new AlphaForegroundColorSpan(Color.WHITE);
    /**
     * The toolbar's own background, whose alpha updateActionBarTransparency changes as the list
     * scrolls.
     */
    private Drawable mToolbarBackground;
    private SystemBarTintManager mSystemBarTintManager;

    private String mTitle;
    private CollectionListAdapter mAdapter;
    private List<Collection> mCollections;

    /**
     * One-based page number of the latest request. Each callback compares the page it was made for
     * against this value.
     */
    private int mPage = 1;
    private int mCollectionType;
    private PeriodOption mPeriod = PeriodOption.month;

    /**
     * Shared by the list and the fade logic: onLoadMore pages forward and onScrolled drives the
     * toolbar fade.
     */
    private final EndlessScrollListener mScrollListener = new EndlessScrollListener(20) {
        @Override
        public void onLoadMore() {
            // Incremented before the request so the callback captures the new page. onFailure
            // steps it back if the load fails.
            mPage++; // next page
            mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
                    .getCollections(mPage, 20, mPeriod.name(), mCollectionType == TYPE_POPULAR ? "popular" : "new", "movie.covers", onCollectionsCallback()));
            // Stays true until a callback clears it.
            mScrollListener.setLoading(true);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Pixels scrolled from the top; onListScroll turns this into the fade ratio.
            int offset = recyclerView.computeVerticalScrollOffset();
            onListScroll(offset);
        }
    };

    @Override
    protected void onCreate(Bundle savedBundle) {

        // Called before super.onCreate so the slide-in animation applies to this activity's entry.
        overridePendingTransition(R.anim.anim_slide_right_in, 0);
        super.onCreate(savedBundle);

        setContentView(R.layout.activity_collection_list);
        ButterKnife.bind(this);

        mCollections = new ArrayList<>();
        mCollectionType = getIntent().getIntExtra("collection_type", TYPE_POPULAR);
        // Replaces the field's default month value with whatever the Intent carried.
        mPeriod = (PeriodOption) getIntent().getSerializableExtra("period");
        mTitle = getActivityTitle();

        // configure toolbar
        mToolbarBackground = mToolbar.getBackground();
        // Left empty because onUpdateTitle sets a spanned title whose alpha follows the scroll.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_home_up);
        setSupportActionBar(mToolbar);

        // The status bar is made transparent, so the toolbar is pushed below it by the top inset.
        // The insets are consumed so they are not applied again further down.
        ViewCompat.setOnApplyWindowInsetsListener(mToolbar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The cast requires the toolbar's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToolbar.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                mToolbar.setLayoutParams(params);
                return insets.consumeSystemWindowInsets();
            }
        });

        // configure transparent status bar
        mSystemBarTintManager = new SystemBarTintManager(this);
        mSystemBarTintManager.setStatusBarTintEnabled(true);
        mSystemBarTintManager.setStatusBarTintColor(getResources().getColor(R.color.primary_dark_color));
        // Everything starts fully transparent, which matches a scroll offset of 0.
        mSystemBarTintManager.setStatusBarAlpha(0.f);
        updateActionBarTransparency(0.f);
        onUpdateTitle(mTitle, 0.f);

        // Swipe Back
        mSwipeBackLayout.setFinishActivity(false);
        // Drags that start inside the filters' scroll view are handled by that scroll view first.
        mSwipeBackLayout.setScrollChild(mFiltersView.getScrollView());
        mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mSwipeBackLayout.setOnSwipeBackListener(this);
        // Starts the filter panel one screen height below its resting place; displayFilters
        // animates between that offset and 0.
        mSwipeBackLayout.setTranslationY(ViewUtils.getScreenHeight(this));

        // filters
        mFiltersView.setCallback(this);

        // configure the list view
        mEmptyText.setTextColor(getResources().getColor(R.color.silverGrey));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mAdapter = new CollectionListAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setHasFixedSize(true);

        DividerItemDecoration horizontalDividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        horizontalDividerItemDecoration.setDrawable(getApplicationContext().getResources().getDrawable(R.drawable.list_movies_horizontal_divider));
        mRecyclerView.addItemDecoration(horizontalDividerItemDecoration);

        // refresh
        mRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color);
        mRefreshLayout.setProgressViewOffset(false, ViewUtils.px(this, 48.0), ViewUtils.px(this, 96.0));
        mRefreshLayout.setOnRefreshListener(this);

        // fab
        mAddCollectionFab.setVisibility(getIxbetixApi().getUser() == null ? View.GONE : View.VISIBLE);

        // Shows the period from the Intent in the filter panel.
        mFiltersView.setFilter(mPeriod);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onOpenCollection receives events only
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter and scroll listener from the RecyclerView during teardown.
        mRecyclerView.setAdapter(null);
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mSystemBarTintManager = null;
        super.onDestroy();
    }

    /*
     * Parent Overrides
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collection_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Leaves with the slide-out that mirrors the slide-in from onCreate.
                supportFinishAfterTransition();
                overridePendingTransition(0, R.anim.anim_slide_right_out);
                return true;

            case R.id.action_filter:
                // Toggles the panel: it opens when the swipe layout is not currently shown and
                // closes otherwise.
                displayFilters(!mSwipeBackLayout.isShown());
                return true;

            case R.id.action_search:
                startActivity(SearchableActivity.createCollectionSearch(this));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CREATE_COLLECTION is the request code that onCreateNewCollection uses.
        if (requestCode == CollectionActivity.REQUEST_CREATE_COLLECTION
                && resultCode == RESULT_OK && data != null) {
            // When receiving the intent of CommentEditorActivity
            String comment = data.getExtras().getString("comment", null);
            if (!TextUtils.isEmpty(comment)) {
                // An empty or missing comment does nothing.
                startActivity(AddMovieActivity.create(getApplicationContext(), comment));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter panel first; only a second press leaves the activity.
        if (mFiltersView.isShown()) {
            displayFilters(false);
            return;
        }
        super.onBackPressed();
        overridePendingTransition(0, R.anim.anim_slide_right_out);
    }

    /*
     * View Callbacks
     */

    @OnClick(R.id.fab_new_collection)
    public void onCreateNewCollection() {
        // The request code must stay REQUEST_CREATE_COLLECTION to match onActivityResult.
        startActivityForResult(CommentEditorActivity.createIntentNewCollection(getApplicationContext()), CollectionActivity.REQUEST_CREATE_COLLECTION);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the callback clear the current list before adding results, so
        // a refresh replaces the list instead of appending.
        mPage = 1;
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
                .getCollections(mPage, 20, mPeriod.name(), mCollectionType == TYPE_POPULAR ? "popular" : "new", "movie.covers", onCollectionsCallback()));
    }

    /*
     * Swipe back callbacks
     */

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
    }

    @Override
    public void onCloseFrame() {
        // Called when the panel is swiped away; setFinishActivity(false) keeps the swipe from
        // closing the activity.
        displayFilters(false);
    }

    /*
     * FiltersView callback
     */

    @Override
    public void onApplyFilter(PeriodOption period) {
        displayFilters(false);
        // The period changes before the new request, so any pending response for the old period
        // fails the callback's check and is dropped.
        mPeriod = period;
        ((IxbetixApp) getApplicationContext()).trackScreen(
                String.format("/collections/%s/%s",
                        mCollectionType == TYPE_POPULAR ? "populaires" : "recentes",
                        GeneralUtils.normalizeString(mPeriod.getPeriod())));
        mPage = 1;
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest()
                .getCollections(mPage, 20, mPeriod.name(), mCollectionType == TYPE_POPULAR ? "popular" : "new", "movie.covers", onCollectionsCallback()));
    }

    /*
     * EventBus
     */

    @Subscribe
    public void onOpenCollection(final CollectionClickEvent event) {
        // Opens the collection carried by the clicked event.
        startActivity(CollectionActivity.newIntent(this, event.collection));
    }


    /*
     * Private Methods
     */

    private Callback<CollectionList> onCollectionsCallback() {
        // Each request gets its own callback. The page and period it was made for are kept so a
        // response that no longer matches the current state is ignored.
        final int page = mPage;
        // Captured together with the page so a callback can tell whether its request is still the
        // current one.
        final PeriodOption period = mPeriod;
        return new Callback<CollectionList>() {
            @Override
            public void onResponse(Call<CollectionList> call, Response<CollectionList> response) {
                // Removed from mCurrentCalls even when the response is stale.
                mCurrentCalls.remove(call);
                // Example: page 3 is loading and the user pulls to refresh, setting mPage to 1.
                // When page 3 arrives, 3 != 1, so it is ignored and cannot append to the fresh
                // list.
                if (page != mPage || period != mPeriod) return;

                // common setup
                if (mPage == 1) {
                    // On the first page, the spinner, loading view and empty text are cleared and
                    // old data is dropped from both mCollections and the adapter. mCollections
                    // must stay in step with the adapter because the empty-text checks below read
                    // it.
                    mRefreshLayout.setRefreshing(false);
                    mLoadingView.setVisibility(View.GONE);
                    mEmptyText.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mCollections.clear();
                    mAdapter.clearCollections();
                }

                if (GeneralUtils.isValidResponse(response)) {
                    CollectionList collectionList = response.body();
                    if (collectionList.collections != null && !collectionList.collections.isEmpty()) {
                        mCollections.addAll(collectionList.collections);
                        mAdapter.addCollections(collectionList.collections);
                        mAdapter.notifyDataSetChanged();
                        // The response body decides whether more pages may be loaded.
                        mScrollListener.setHasMore(collectionList.hasMore());

                        mScrollListener.setLoading(false);
                    } else {
                        // An empty page stops further loading. The empty message appears only if
                        // nothing was loaded before.
                        mScrollListener.setHasMore(false);
                        if (mCollections.isEmpty()) {
                            mEmptyText.setText(R.string.list_no_collection);
                            mEmptyText.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    mScrollListener.setHasMore(false);
                    if (mCollections.isEmpty()) {
                        // A null response falls back to code 400 when picking the error message.
                        mEmptyText.setText(getErrorMessage(response != null ? response.code() : 400, R.string.list_error));
                        mEmptyText.setVisibility(View.VISIBLE);
                    }
                }
                // Stop progress indicator
                mScrollListener.setLoading(false);
            }

            @Override
            public void onFailure(Call<CollectionList> call, Throwable t) {
                mCurrentCalls.remove(call);
                if (page != mPage || period != mPeriod) return;
                // Steps back so the next scroll retries the same page. For example, if page 3
                // fails, mPage becomes 2 and the next onLoadMore asks for 3 again. Page 1 stays at
                // 1.
                if (mPage > 1) mPage--;
                mScrollListener.setLoading(false);

                // Stops every progress indicator and shows the message for code 400.
                mRefreshLayout.setRefreshing(false);
                mLoadingView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyText.setText(getErrorMessage(400, R.string.list_error));
                mEmptyText.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Only popular and recent have their own string resource. Any other type falls back to the
     * literal "Collections".
     */
    private String getActivityTitle() {
        switch (mCollectionType) {
            case TYPE_POPULAR:
                return getString(R.string.popular_collections);

            case TYPE_RECENT:
                return getString(R.string.newest_collections);
        }
        return "Collections";
    }

    /*
     * Transparency Management
     */

    private void updateActionBarTransparency(float scrollRatio) {
        // Maps a ratio from 0 to 1 onto alpha 0–255; for example 0.5 gives 127 after truncation.
        // mutate keeps the alpha change from affecting other users of the same drawable state.
        int newAlpha = (int) (scrollRatio * 255);
        mToolbarBackground.mutate().setAlpha(newAlpha);
    }

    /*
     * Animation Callbacks
     */

    private void onUpdateTitle(String title, float transparency) {
        // The title is rebuilt on every call so the reused span's new alpha takes effect.
        SpannableString s = new SpannableString(title);
        mAlphaNameSpan.setAlpha(transparency);
        s.setSpan(mAlphaNameSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolbar.setTitle(s);
    }

    private void onListScroll(int offset) {
        final float MAX_TRANSPARENCY_POSITION = ViewUtils.px(getApplicationContext(), 200.0);
        // The ratio is the absolute offset divided by MAX_TRANSPARENCY_POSITION, capped at 1. An
        // offset of half that distance gives 0.5, and anything past it stays fully opaque.
        float alpha = Math.abs(offset) / MAX_TRANSPARENCY_POSITION;
        alpha = Math.min(alpha, 1.f);
        updateActionBarTransparency(alpha);
        // The status bar tint and the title fade with the same ratio as the toolbar background.
        mSystemBarTintManager.setStatusBarAlpha(alpha);
        onUpdateTitle(mTitle, alpha);
    }

    /**
     * Both directions animate over 200 ms with deceleration. Showing makes the panel visible and
     * hides the fab at the start, so the slide-up is seen. Hiding waits until the panel is back
     * off-screen to set it GONE and show the fab again.
     */
    private void displayFilters(boolean visible) {
        if (visible) {
            mSwipeBackLayout.animate()
                    .translationY(0.f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            mAddCollectionFab.hide();
                            mSwipeBackLayout.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            mSwipeBackLayout.animate()
                    .translationY(ViewUtils.getScreenHeight(this))
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeBackLayout.setVisibility(View.GONE);
                            mAddCollectionFab.show();
                        }
                    });
        }
    }
}
