/*
 * Lets the user search movies and add one to a collection: either an existing collection passed in
 * the intent, or a new one created here from a title. Creating a collection only returns a ticket,
 * so the activity polls for the real id every two seconds for up to 30 attempts. A movie clicked
 * while polling is parked in mMovieWaiting and sent once the id arrives. Search results come in
 * pages of 20, with more pages loaded by a scroll listener. After a movie is added, the activity
 * ends with RESULT_OK and may first open CollectionMoviesActivity.
 */
package com.ixbetix.collections.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.models.Ticket;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.search.GlobalSearch;
import com.ixbetix.collections.adapters.MovieCollectionAdapter;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMovieActivity extends GenericActionBarActivity implements MovieCollectionAdapter.MovieCollectionListener {
    /**
     * Indices of the ViewFlipper children, so they must follow the child order of the flipper in
     * the layout.
     */
    private static final int VIEW_EMPTY = 0;
    private static final int VIEW_SEARCH = 1;
    private static final int VIEW_WAITING = 2;
    private static final int VIEW_ERROR = 3;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.viewflipper)
    ViewFlipper mViewFlipper;

    private MovieCollectionAdapter mAdapter;
    /**
     * Zero until the first search; search() sets it to 1 and each onLoadMore adds one.
     */
    private int mPage;
    private String mQuery;
    private Collection mCollection;
    /**
     * True from the first poll attempt until an id arrives or the 30 attempts run out;
     * onMovieClicked uses it to park clicks instead of failing them.
     */
    private boolean mCreatingCollection;
    /**
     * Only the latest movie clicked during polling is kept, because each click overwrites it.
     */
    private Movie mMovieWaiting;
    private boolean mCreatingMode;

    /**
     * Opens the screen for an existing collection, so onCreate skips creation.
     */
    public static Intent create(Context context, Collection collection) {
        Intent intent = new Intent(context, AddMovieActivity.class);
        intent.putExtra("collection", collection);
        intent.putExtra("creating", false);
        return intent;
    }

    /**
     * Opens the screen for a new collection; only the title is passed, and the collection is
     * created in onCreate.
     */
    public static Intent create(Context context, String title) {
        Intent intent = new Intent(context, AddMovieActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("creating", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_movie);
        ButterKnife.bind(this);

        mToolbar.setTitleTextColor(Color.parseColor("#383839"));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mCollection = getIntent().getParcelableExtra("collection");
        // Defaults to true when the extra is absent; the value is only forwarded to
        // CollectionMoviesActivity in nextAction.
        mCreatingMode = getIntent().getBooleanExtra("creating", true);
        if (mCollection != null) {
            setTitle(mCollection.title);

            // An empty collection first shows the empty view with its add button; otherwise search
            // is shown at once.
            if (mCollection.movieCount == 0) {
                mViewFlipper.setDisplayedChild(VIEW_EMPTY);
            } else {
                mViewFlipper.setDisplayedChild(VIEW_SEARCH);
            }

            ((IxbetixApp) getApplicationContext()).trackScreen("/collections/modification/recherche");
        } else {
            String title = getIntent().getStringExtra("title");
            setTitle(title);

            // Local placeholder whose id is filled in by retrieveCollectionId; until then
            // onMovieClicked treats an id of 0 as not created.
            mCollection = new Collection();
            mCollection.title = title;
            createCollection(title);

            ((IxbetixApp) getApplicationContext()).trackScreen("/collections/creation/films-vide");
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new MovieCollectionAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromWindow() {
        // The check skips cleanup if the views were never bound.
        if (mRecyclerView != null) {
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.clearOnChildAttachStateChangeListeners();
            mRecyclerView.setAdapter(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Any response that is not valid, or a failure, ends the flow here with mCreatingCollection
     * still false, so later clicks show the error view.
     */
    private void createCollection(final String title) {
        // Create collection
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest().create(title, null, null, null, true, new Callback<Ticket>() {
            @Override
            public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    String ticketId = response.body().ticketId;
                    // Polling starts at attempt 0.
                    retrieveCollectionId(ticketId, 0);
                }
            }

            @Override
            public void onFailure(Call<Ticket> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        }));
    }

    /**
     * Each attempt waits 2000 ms before asking for the object id, and invalid replies and failures
     * both retry with count + 1, so counts 0 to 29 give 30 attempts over about 60 seconds. When
     * they run out, the error view appears only if a movie is waiting.
     */
    private void retrieveCollectionId(final String ticketId, final int count) {
        if (count >= 30) {
            mCreatingCollection = false;
            if (mMovieWaiting != null) {
                mViewFlipper.setDisplayedChild(VIEW_ERROR);
            }
            return;
        }
        // Set before the delay so that clicks made during the wait are parked rather than
        // rejected.
        mCreatingCollection = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentCalls.add(getIxbetixApi().getAppRequest().getObjectId(ticketId, new Callback<Ticket>() {
                    @Override
                    public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                        mCurrentCalls.remove(call);
                        if (GeneralUtils.isValidResponse(response)) {
                            // The id must be stored before requestAddMovie, which reads
                            // mCollection.id.
                            mCollection.id = response.body().objectId;
                            if (mMovieWaiting != null) {
                                requestAddMovie(mMovieWaiting);
                            }
                            mCreatingCollection = false;
                        } else {
                            retrieveCollectionId(ticketId, count + 1);
                        }
                    }

                    @Override
                    public void onFailure(Call<Ticket> call, Throwable t) {
                        mCurrentCalls.remove(call);
                        retrieveCollectionId(ticketId, count + 1);
                    }
                }));
            }
        }, 2000);
    }

    /**
     * On success the local count is bumped and the screen moves on through nextAction; on any
     * error a snackbar is shown and the user stays on this screen.
     */
    private void requestAddMovie(Movie movie) {
        mCurrentCalls.add(getIxbetixApi().getCollectionRequest().addMovie(mCollection.id, movie.id, null, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    mCollection.movieCount++;
                    nextAction();
                } else {
                    Snackbar.make(mToolbar, R.string.add_movie_error, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mCurrentCalls.remove(call);
                Snackbar.make(mToolbar, R.string.add_movie_error, Snackbar.LENGTH_LONG).show();
            }
        }));
    }

    private void nextAction() {
        // getCallingActivity is non-null only when this screen was started for a result. If
        // CollectionMoviesActivity started it, returning RESULT_OK is enough; otherwise that
        // activity is opened for the collection before this one finishes.
        if (getCallingActivity() != null && getCallingActivity().getClassName().equals(CollectionMoviesActivity.class.getName())) {
            setResult(RESULT_OK);
            supportFinishAfterTransition();
        } else {
            startActivityForResult(CollectionMoviesActivity.create(this, mCollection, null, true, mCreatingMode, true), CollectionActivity.REQUEST_MOVIES_COLLECTION);
            setResult(RESULT_OK);
            supportFinishAfterTransition();
        }
    }

    private void requestMovies() {
        // Asks for page mPage of the current query, 20 results per page.
        mCurrentCalls.add(getIxbetixApi().getSearchRequest().moviesSearch(mQuery, mPage, 20, onSearchMoviesCallback()));
    }

    private Callback<GlobalSearch> onSearchMoviesCallback() {
        return new Callback<GlobalSearch>() {
            @Override
            public void onResponse(Call<GlobalSearch> call, Response<GlobalSearch> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    GlobalSearch globalSearch = response.body();
                    if (globalSearch.results != null && globalSearch.results.movies != null) {
                        // Page 1 means a new query, so old results are dropped; later pages
                        // append.
                        if (mPage == 1) {
                            mAdapter.clearMovies();
                        }
                        mAdapter.addMovies(globalSearch.results.movies);
                        mAdapter.notifyDataSetChanged();
                        // hasMore decides whether the listener may ask for another page; missing
                        // results, an invalid reply or a failure all stop paging.
                        mScrollListener.setHasMore(globalSearch.hasMore());
                    } else {
                        mScrollListener.setHasMore(false);
                    }
                } else {
                    mScrollListener.setHasMore(false);
                }
                // Loading is cleared on every outcome so the next scroll can trigger a load.
                mScrollListener.setLoading(false);
            }

            @Override
            public void onFailure(Call<GlobalSearch> call, Throwable t) {
                mCurrentCalls.remove(call);
                mScrollListener.setHasMore(false);
                mScrollListener.setLoading(false);
            }
        };
    }

    private final EndlessScrollListener mScrollListener = new EndlessScrollListener(20) {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Hides the keyboard as soon as the user starts dragging the result list.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                ViewUtils.hideKeyboard(getApplicationContext(), findViewById(android.R.id.content).getWindowToken());
            }
        }

        @Override
        public void onLoadMore() {
            mPage++;
            requestMovies();
            // The request is asynchronous, so marking loading after the call still happens before
            // its reply.
            mScrollListener.setLoading(true);
        }
    };

    @OnClick(R.id.button_empty)
    public void onAddMovieClick() {
        ((IxbetixApp) getApplicationContext()).trackScreen("/collections/creation/recherche");
        // Leaves the empty view for search and raises the keyboard for typing a query.
        mViewFlipper.setDisplayedChild(VIEW_SEARCH);
        ViewUtils.showKeyboard(getApplicationContext());
    }

    @Override
    public void search(String query) {
        // Pending requests are cancelled first, then paging restarts at page 1 so the callback
        // replaces the list.
        cancelAllCalls();
        mPage = 1;
        mQuery = query;
        requestMovies();
    }

    @Override
    public void onMovieClicked(Movie movie) {
        // Three cases. With id 0 and no polling, creation failed or polling ran out, so the error
        // view is shown. While polling, the waiting view is shown and the movie is parked.
        // Otherwise the movie is added at once.
        if (mCollection.id == 0 && !mCreatingCollection) {
            mViewFlipper.setDisplayedChild(VIEW_ERROR);
        } else if (mCreatingCollection) {
            mViewFlipper.setDisplayedChild(VIEW_WAITING);
            mMovieWaiting = movie;
        } else {
            requestAddMovie(movie);
        }
    }
}
