/*
 * Shows a collection's movies one page at a time and lets its owner change them. onCreate reads
 * the collection, sort and mode from the intent, and handing the sort to the filter view triggers
 * onApplyFilter. onApplyFilter resets the page and the list and calls requestMovies, and the
 * scroll listener asks for each further page. Adapter callbacks send each removal, reorder or
 * quote edit to the server. Results from AddMovieActivity and the quote editor reload or patch the
 * list, and mRequestGeneration ties each page response to the filter it was requested under.
 */
package com.ixbetix.collections.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ixbetix.R;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.api.models.user.User;
import com.ixbetix.collections.adapters.DraggableMovieAdapter;
import com.ixbetix.collections.drag.DragStartListener;
import com.ixbetix.collections.drag.DragSwipeCallback;
import com.ixbetix.collections.model.SortOption;
import com.ixbetix.collections.views.CollectionMoviesFiltersView;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.views.FloatingButton;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.ui.activities.MovieActivity;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All the movies of a collection, in the chosen sort. In edit mode the owner drags a movie to
 * reorder it (each drop saves its 1-based order), removes movies and adds more with the fab;
 * otherwise the owner edits a movie's quote. Any change sets RESULT_OK so the caller reloads.
 */
public class CollectionMoviesActivity extends GenericActionBarActivity implements DraggableMovieAdapter.MovieActionListener,
        DragStartListener, CollectionMoviesFiltersView.FilterCallback {

    /**
     * Page size sent with each request; half of it, 10, is also given to the scroll listener.
     */
    private static final int SIZE = 20;
    /**
     * Request codes that let onActivityResult tell a result from AddMovieActivity apart from one
     * from the quote editor.
     */
    private static final int REQUEST_ADD_MOVIES = 90;
    private static final int REQUEST_MOVIE_EXPLANATION = 95;

    /**
     * A null sort means the owner's order. creating opens the new collection on validation;
     * fromAdd (started by AddMovieActivity) changes nothing here.
     */
    public static Intent create(Context context, Collection collection, SortOption sort, boolean editMode,
                                boolean creating, boolean fromAdd) {
        return new Intent(context, CollectionMoviesActivity.class)
                .putExtra("collection", collection)
                .putExtra("sort", sort)
                .putExtra("edit_mode", editMode)
                .putExtra("creating", creating);
    }

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.recycler_list) RecyclerView mRecyclerView;
    @BindView(R.id.button_validate) FloatingButton mButtonValidate;
    @BindView(R.id.fab) FloatingActionButton mFab;
    @BindView(R.id.collection_comment_filter_swipe_layout) SwipeBackLayout mFilterSwipeLayout;
    @BindView(R.id.collection_movies_filter_view) CollectionMoviesFiltersView mMoviesFiltersView;

    private Collection mCollection;
    private SortOption mSort;
    private boolean mEditMode;
    private boolean mCreating;
    /**
     * The 1-based page of the next request. onApplyFilter resets it to 1, and each scroll load
     * advances it.
     */
    private int mPage = 1;
    /**
     * Bumped on every filter change. Each request captures the value it started with and drops its
     * response when the two differ.
     */
    private int mRequestGeneration;
    private DraggableMovieAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * The movie whose quote is open in the editor, along with its adapter position. Both are kept
     * until the editor's result arrives in onActivityResult.
     */
    private Movie mMovieEditing;
    private int mMovieEditingPosition;

    /**
     * Increments the page before requesting, so the first scroll load after a reset asks for page
     * 2.
     */
    private final EndlessScrollListener mScrollListener = new EndlessScrollListener(SIZE / 2) {
        @Override
        public void onLoadMore() {
            mPage++;
            requestMovies();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_movies);
        ButterKnife.bind(this);

        // The collection extra must be present, since its id, title and user are used throughout.
        mCollection = getIntent().getParcelableExtra("collection");
        mSort = (SortOption) getIntent().getSerializableExtra("sort");
        mEditMode = getIntent().getBooleanExtra("edit_mode", false);
        mCreating = getIntent().getBooleanExtra("creating", false);
        // Dragging only means something in the owner's order.
        if (mSort == null || mEditMode) {
            mSort = SortOption.user_sort;
        }

        User user = getIxbetixApi().getUser();
        // Ownership compares the signed-in user's id with the owner's id, ignoring case. With no
        // signed-in user or no owner it is false, which hides the fab.
        boolean isOwner = user != null && mCollection.user != null && mCollection.user.id.equalsIgnoreCase(user.id);

        mToolbar.setTitle(mCollection.title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter starts empty and requestMovies fills it page by page. The touch helper built
        // on it is what onStartDrag uses to begin a drag.
        mAdapter = new DraggableMovieAdapter(this, this, mEditMode, isOwner, mCollection.user, new ArrayList<Movie>());
        mItemTouchHelper = new ItemTouchHelper(new DragSwipeCallback(mAdapter));
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mAdapter);

        // Validation is offered in edit mode, and adding movies also requires ownership.
        mButtonValidate.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        mFab.setVisibility(mEditMode && isOwner ? View.VISIBLE : View.GONE);

        // setFilter reports the sort to onApplyFilter, which loads the first page.
        mFilterSwipeLayout.setScrollChild(mMoviesFiltersView.getScrollView());
        // The callback has to be set before setFilter; otherwise the initial sort would not reach
        // onApplyFilter and no page would load.
        mMoviesFiltersView.setCallback(this);
        mMoviesFiltersView.setFilter(mSort);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Movies were added, so the caller is marked for reload and the list starts again from
        // page 1 with the current sort.
        if (requestCode == REQUEST_ADD_MOVIES && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            onApplyFilter(mSort);
        }
        // The editor returns the new quote under "comment". It is shown in the adapter at once and
        // then saved with no order.
        if (requestCode == REQUEST_MOVIE_EXPLANATION && resultCode == RESULT_OK && data != null && mMovieEditing != null) {
            mMovieEditing.explanation = data.getStringExtra("comment");
            mAdapter.movieChanged(mMovieEditing, mMovieEditingPosition);
            editMovie(mMovieEditing, mMovieEditing.explanation, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.button_validate)
    public void onValidate() {
        // RESULT_OK is set before finishing so the caller reloads. When the collection was just
        // created, its page is opened first.
        setResult(RESULT_OK);
        if (mCreating) {
            startActivity(CollectionActivity.newIntent(this, mCollection));
        }
        supportFinishAfterTransition();
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        startActivityForResult(AddMovieActivity.create(this, mCollection), REQUEST_ADD_MOVIES);
    }

    @Override
    public void onApplyFilter(SortOption filter) {
        // Resets paging and empties the list before the first request. The generation bump makes
        // any page still in flight for the previous sort be ignored.
        mSort = filter;
        mPage = 1;
        mRequestGeneration++;
        mAdapter.clearMovies();
        mAdapter.notifyDataSetChanged();
        requestMovies();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onMovieClicked(Movie movie) {
        startActivity(MovieActivity.createSingleMovieIntent(getApplicationContext(), movie));
    }

    @Override
    public void onMovieEdit(Movie movie, int position) {
        mMovieEditing = movie;
        mMovieEditingPosition = position;
        startActivityForResult(CommentEditorActivity.createIntent(getApplicationContext(),
                getString(R.string.collection_movie_quote, movie.title), movie.explanation,
                getString(R.string.hint_movie_quote), 0), REQUEST_MOVIE_EXPLANATION);
    }

    @Override
    public void onMovieRemoved(final Movie movie, final int position) {
        // The result is set before the call completes, so the caller reloads even if the delete
        // fails.
        setResult(RESULT_OK);
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest().deleteMovie(mCollection.id, movie.id,
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        mCurrentCalls.remove(call);
                        // On success only the local movieCount drops. An invalid response is
                        // handled exactly like a network failure, so the movie is re-added and the
                        // snackbar shown.
                        if (GeneralUtils.isValidResponse(response)) {
                            mCollection.movieCount--;
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mCurrentCalls.remove(call);
                        // The movie goes back where it was.
                        mAdapter.addMovie(movie, Math.min(position, mAdapter.getItemCount()));
                        Snackbar.make(mRecyclerView, R.string.error_action, Snackbar.LENGTH_LONG).show();
                    }
                }));
    }

    @Override
    public void onMoviesReordered(Movie movie, int position) {
        // Only moves made in edit mode are saved. The adapter's 0-based position becomes a 1-based
        // order, so a movie dropped at position 0 is saved with order 1.
        if (mEditMode && movie != null) {
            setResult(RESULT_OK);
            editMovie(movie, null, position + 1);
        }
    }

    /**
     * Sends one change for a movie, either a new explanation or a new order; each caller passes
     * null for the value it leaves alone. Errors only show a snackbar, and the local list is not
     * rolled back.
     */
    private void editMovie(Movie movie, String explanation, Integer order) {
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest().editMovie(mCollection.id, movie.id, explanation, order,
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        mCurrentCalls.remove(call);
                        if (!GeneralUtils.isValidResponse(response)) {
                            Snackbar.make(mRecyclerView, R.string.error_action, Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mCurrentCalls.remove(call);
                        Snackbar.make(mRecyclerView, R.string.error_action, Snackbar.LENGTH_LONG).show();
                    }
                }));
    }

    private void requestMovies() {
        // Flags the listener as loading until the response or the failure clears it.
        mScrollListener.setLoading(true);
        // Captured now so that a response arriving after onApplyFilter has bumped
        // mRequestGeneration is seen as stale. For example, page 2 of one sort finishing after a
        // switch to another sort is dropped.
        final int generation = mRequestGeneration;
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest().getCollectionMovies(mCollection.id, mPage, SIZE,
                "movie.original_title,movie.covers,movie.release_date,movie.rating,explanation",
                mSort == SortOption.user_sort ? null : mSort.name(), null,
                new Callback<MovieList>() {
                    @Override
                    public void onResponse(Call<MovieList> call, Response<MovieList> response) {
                        mCurrentCalls.remove(call);
                        // A stale response returns before touching the adapter or the listener,
                        // since the newer request now owns both.
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        if (GeneralUtils.isValidResponse(response)) {
                            mAdapter.addMovies(response.body().movies);
                            mAdapter.notifyDataSetChanged();
                            // The body's hasMore decides whether scrolling loads another page, and
                            // an invalid response stops paging.
                            mScrollListener.setHasMore(response.body().hasMore());
                        } else {
                            mScrollListener.setHasMore(false);
                        }
                        mScrollListener.setLoading(false);
                    }

                    @Override
                    public void onFailure(Call<MovieList> call, Throwable t) {
                        mCurrentCalls.remove(call);
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        // A failed load turns paging off and clears the loading flag.
                        mScrollListener.setHasMore(false);
                        mScrollListener.setLoading(false);
                    }
                }));
    }
}
