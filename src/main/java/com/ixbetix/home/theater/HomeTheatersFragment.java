/*
 * Shows a home list of movie theaters: the signed-in user's favorites followed by theaters near
 * the device, or theater search results once the query has three or more characters. Loading
 * starts in onViewCreated through checkLocationPermission, which either resolves a location first
 * or loads at once with no location. fetchTheaters and onTheatersCallback chain two requests,
 * favorites then nearby, using mFavoritesPending to know which one answered. Every request goes
 * into mCurrentCalls, which refresh and search cancel before starting new work. EventBus events
 * received between onStart and onStop trigger reloads, permission follow-ups and keyboard hiding.
 */
package com.ixbetix.home.theater;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetix.IxbetixApp;
import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.api.models.search.GlobalSearch;
import com.ixbetix.api.models.search.SearchResult;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.theater.TheaterList;
import com.ixbetix.generic.BaseFragment;
import com.ixbetix.generic.GenericLocationActionBarActivity;
import com.ixbetix.generic.adapter.ViewBinder;
import com.ixbetix.generic.events.FavoriteChangedEvent;
import com.ixbetix.generic.events.AskArgs;
import com.ixbetix.generic.events.TheaterSelectedEvent;
import com.ixbetix.generic.events.UserChangedEvent;
import com.ixbetix.generic.utils.LocationHelper;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.location.manager.constants.LocationPermissions;
import com.ixbetix.location.manager.utils.PermissionUtils;
import com.ixbetix.search.ui.SectionDividerItem;
import com.ixbetix.search.ui.TheaterListItem;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own IME action listener for the search key and as the swipe-to-refresh listener.
 */
public class HomeTheatersFragment extends BaseFragment implements TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.list_loading)
    ProgressBar mListLoading;

    @BindView(R.id.empty_text)
    TextView mLoadingText;

    @BindView(R.id.clear_search_theaters)
    ImageButton mClearSearch;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.home_theaters_container)
    RecyclerView mTheatersContainer;

    @BindView(R.id.theater_search_input)
    AppCompatEditText mTheaterSearchField;

    @BindView(R.id.search_theaters_container)
    FrameLayout mSearchContainer;

    private LocationHelper mLastLocationHelper;
    /**
     * Null whenever no location is available; nearby requests then fall back to a fixed query and
     * rows are built without a position.
     */
    private Location mLocation;
    private TheaterAdapter mTheatersAdapter;
    private Snackbar mSnackBar;
    /**
     * Remembers the last scroll direction so the snackbar is shown or dismissed once per direction
     * change, not on every scroll event.
     */
    private boolean mScrollDown = true;
    private TheaterItemDecoration mDividerItemDecoration;
    /**
     * Set when location permission is still missing after the user was already asked; the next
     * non-empty list response then inserts a LocationPermissionItem row.
     */
    private boolean mAddLocationView = false;
    /**
     * Keeps the permission row from being inserted twice across the favorites and nearby
     * responses; onRefresh clears it.
     */
    private boolean mLocationViewAdded = false;
    /**
     * True while the favorites request is pending and the nearby request has not been made yet.
     */
    private boolean mFavoritesPending = false;

    public static HomeTheatersFragment newInstance() {
        return new HomeTheatersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mRoot is assigned here and then used as the source for ButterKnife.bind, so the bound
        // fields are non-null from this point until the view is destroyed.
        mRoot = inflater.inflate(R.layout.fragment_home_theaters, container, false);
        ButterKnife.bind(this, mRoot);

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The clear button stays disabled until the text watcher sees a query longer than two
        // characters.
        mClearSearch.setEnabled(false);

        mTheatersContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        mTheatersAdapter = new TheaterAdapter();
        mTheatersContainer.setAdapter(mTheatersAdapter);

        mDividerItemDecoration = new TheaterItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_search));
        mTheatersContainer.addItemDecoration(mDividerItemDecoration);

        mTheatersContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ViewUtils.hideKeyboard(getContext(), mTheaterSearchField.getWindowToken());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Hide the snackbar while scrolling down, show it again when scrolling up
                if (mSnackBar != null) {

                    // Example: the first event with dy > 0 sets mScrollDown to false and dismisses
                    // the snackbar; further downward events do nothing until an event with dy < 0
                    // shows it again.
                    if (dy < 0 && !mScrollDown) {
                        mScrollDown = true;
                        if (!mSnackBar.isShown()) {
                            mSnackBar.show();
                        }
                    } else if (dy > 0 && mScrollDown) {
                        mScrollDown = false;
                        if (mSnackBar.isShown()) {
                            mSnackBar.dismiss();
                        }
                    }
                }
            }
        });

        // Casting to MainActivity means this fragment must be hosted by that activity, or a
        // ClassCastException is thrown.
        int insetTop = ((MainActivity) getActivity()).getInsetTop();

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mSearchContainer.getLayoutParams();
        // Places the search bar directly below the action bar and the top inset.
        layoutParams.topMargin = ViewUtils.getActionBarHeight(getContext()) + insetTop;
        mSearchContainer.setLayoutParams(layoutParams);

        // The list's top padding is the search bar's top margin plus another 48 units, so the
        // first row starts below that area.
        mTheatersContainer.setPaddingRelative(0, insetTop + ViewUtils.getActionBarHeight(getContext()) + ViewUtils.px(getContext(), 48.0), 0, 0);

        mRefreshLayout.setColorSchemeResources(R.color.primary_color, R.color.accent_material_color);
        mRefreshLayout.setProgressViewOffset(false, ViewUtils.px(getActivity(), 104.0), ViewUtils.px(getActivity(), 168.0));

        mRefreshLayout.setOnRefreshListener(this);

        mTheaterSearchField.setOnEditorActionListener(this);

        mTheaterSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text reloads the default list. One or two characters do nothing.
                // From the third character on, every edit starts a new search. Example: typing
                // "abc" searches at "c", and typing "d" cancels that call and searches "abcd".
                if (TextUtils.isEmpty(s)) {
                    mClearSearch.setEnabled(false);
                    onRefresh();
                } else if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    mClearSearch.setEnabled(true);
                    searchTheaters(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts the first load, with or without a location.
        checkLocationPermission();

        ((IxbetixApp) getActivity().getApplication()).trackScreen("/seances");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creates the location helper and hands it to the host, which must be a
        // GenericLocationActionBarActivity. requestLocation does nothing until this has run.
        mLastLocationHelper = new LocationHelper(((GenericLocationActionBarActivity) getActivity()));
        ((GenericLocationActionBarActivity) getActivity()).setLastLocationHelper(mLastLocationHelper);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribers touch views, so events are only received while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter, the scroll listener and the decoration from the RecyclerView.
        // onViewCreated attaches fresh ones when the view is recreated.
        mTheatersContainer.setAdapter(null);
        mTheatersContainer.clearOnScrollListeners();
        mTheatersContainer.removeItemDecoration(mDividerItemDecoration);
        super.onDestroyView();
    }

    private void checkLocationPermission() {

        if (getActivity() == null) {
            return;
        }

        // With permission granted, loading waits for the location result; the other branches load
        // at once with mLocation null.
        if (PermissionUtils.hasPermissions(getActivity(), LocationPermissions.LOCATION_PERMISSIONS)) {

            requestLocation();

        } else {

            // The "asked" flag is set when the user tapped the snackbar action earlier. If
            // permission is still missing, the prompt becomes a row in the list instead of the
            // snackbar.
            if (mPrefs.getBoolean("com.ixbetix.location.asked", false)) {
                mAddLocationView = true;
                mLocation = null;
                fetchTheaters();
            } else {
                mLocation = null;
                fetchTheaters();

                // The snackbar stays up until its action is tapped. Tapping it stores the flag and
                // asks for a location, which then reloads the list.
                mSnackBar = ViewUtils.showInfiniteSnackBar(mTheatersContainer, getString(R.string.permission_ask_location), getString(R.string.activate), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nulling the field stops the scroll listener from showing the snackbar
                        // again.
                        mSnackBar = null;
                        mPrefs.edit().putBoolean("com.ixbetix.location.asked", true).apply();
                        requestLocation();
                    }
                });
            }
        }
    }

    private void requestLocation() {

        if (mLastLocationHelper != null) {

            // Both outcomes clear the list, show the spinner and reload. Only a found location
            // drops the permission row for later responses; an error leaves mAddLocationView
            // unchanged.
            mLastLocationHelper.getLocation(new GenericLocationActionBarActivity.LocationCallback() {
                @Override
                public void onLocationFound(Location location) {
                    mAddLocationView = false;
                    mLocation = location;
                    mTheatersAdapter.clear();
                    mTheatersAdapter.notifyDataSetChanged();
                    mLoadingText.setVisibility(View.GONE);
                    mListLoading.setVisibility(View.VISIBLE);
                    fetchTheaters();
                }

                @Override
                public void onLocationError(int errorCode) {
                    mLocation = null;
                    mTheatersAdapter.clear();
                    mTheatersAdapter.notifyDataSetChanged();
                    mLoadingText.setVisibility(View.GONE);
                    mListLoading.setVisibility(View.VISIBLE);
                    fetchTheaters();
                }
            });

        }
    }

    private void fetchTheaters() {
        // A signed-in user gets favorites first, and mFavoritesPending makes the callback follow
        // up with the nearby request. Anonymous users go straight to nearby theaters.
        if (getIxbetixApi().getUser() != null) {
            mFavoritesPending = true;
            mCurrentCalls.add(getIxbetixApi().getUserRequest().getFavoriteTheaters(onTheatersCallback()));
        } else {
            fetchNearbyTheaters();
        }
    }

    /**
     * A single callback serves both requests. It tells them apart by getListType: 0 holds
     * favorites, 1 holds nearby theaters. Rows are appended, so nearby rows land under the
     * favorites.
     */
    private Callback<TheaterList> onTheatersCallback() {
        return new Callback<TheaterList>() {
            @Override
            public void onResponse(Call<TheaterList> call, Response<TheaterList> response) {

                // Removing the finished call keeps the cancel loops from touching completed
                // requests.
                mCurrentCalls.remove(call);

                mRefreshLayout.setRefreshing(false);
                mLoadingText.setVisibility(View.GONE);
                mListLoading.setVisibility(View.GONE);

                // If favorites came back invalid or empty, the code still moves on to nearby
                // theaters. An empty nearby result shows the empty message only when nothing is
                // listed yet. Example: with favorites shown and no nearby results, the favorites
                // stay and no message appears.
                if (!isAdded() || !GeneralUtils.isValidResponse(response) || response.body().getList() == null || response.body().getList().isEmpty()) {

                    if (isAdded() && mFavoritesPending) {
                        fetchNearbyTheaters();
                    } else if (isAdded() && mTheatersAdapter.getItemCount() == 0) {
                        mTheatersAdapter.clear();
                        mTheatersAdapter.notifyDataSetChanged();
                        mRefreshLayout.setRefreshing(false);
                        mListLoading.setVisibility(View.GONE);
                        mLoadingText.setVisibility(View.VISIBLE);
                        mLoadingText.setText(R.string.list_empty_theater);
                    }

                } else {

                    TheaterList theaters = response.body();
                    List<ViewBinder> listItems = new ArrayList<>();

                    // Favorite theaters of the user, followed by the nearby ones
                    if (theaters.getListType() == 0 && theaters.getList().size() > 0) {

                        // The permission row goes above the first section that arrives, and only
                        // once per refresh.
                        if (mAddLocationView && !mLocationViewAdded) {
                            mLocationViewAdded = true;
                            listItems.add(new LocationPermissionItem());
                        }

                        for (Theater theater : theaters.getList()) {
                            // Flags each theater as belonging to the user before it becomes a row.
                            theater.user = true;
                            listItems.add(new TheaterListItem(theater, mLocation));
                        }

                        mTheatersAdapter.addItemAdapters(listItems);
                        mTheatersAdapter.notifyDataSetChanged();

                        // Requesting nearby theaters only after favorites are appended keeps
                        // favorites above the nearby section.
                        fetchNearbyTheaters();
                    }

                    if (theaters.getListType() == 1 && theaters.getList().size() > 0) {

                        // The nearby section always opens with an upper-cased header row, followed
                        // by the permission row if one is still due.
                        listItems.add(new SectionDividerItem(getString(R.string.section_title_theaters_around_me).toUpperCase()));

                        if (mAddLocationView && !mLocationViewAdded) {
                            mLocationViewAdded = true;
                            listItems.add(new LocationPermissionItem());
                        }

                        for (Theater theater : theaters.getList()) {
                            listItems.add(new TheaterListItem(theater, mLocation));
                        }

                        mTheatersAdapter.addItemAdapters(listItems);
                        mTheatersAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<TheaterList> call, Throwable t) {

                mCurrentCalls.remove(call);

                // Calls cancelled by refresh or search are ignored, so they neither start the
                // nearby request nor show an error. A failed favorites call still falls through to
                // nearby theaters.
                if (isAdded() && !call.isCanceled() && mFavoritesPending) {
                    fetchNearbyTheaters();
                } else if (isAdded() && !call.isCanceled() && mTheatersAdapter.getItemCount() == 0) {
                    mTheatersAdapter.clear();
                    mTheatersAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    mListLoading.setVisibility(View.GONE);
                    mLoadingText.setVisibility(View.VISIBLE);
                    mLoadingText.setText(getErrorMessage(404));
                }
            }
        };
    }

    private void fetchNearbyTheaters() {

        // Clearing the flag first means the nearby response can never trigger another nearby
        // request.
        mFavoritesPending = false;

        // Without a location, zero coordinates are sent along with the fixed "Paris" string. With
        // a location, its coordinates are sent and null goes in that slot.
        if (mLocation == null) {
            mCurrentCalls.add(getIxbetixApi().getTheaterRequest().getNearbyTheaters(0.0, 0.0, "Paris", onTheatersCallback()));
        } else {
            mCurrentCalls.add(getIxbetixApi().getTheaterRequest().getNearbyTheaters(mLocation.getLatitude(), mLocation.getLongitude(), null, onTheatersCallback()));
        }
    }

    private void searchTheaters(String query) {

        ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(getString(R.string.event_cat_theaters), getString(R.string.event_action_theaters_searched), query);

        // Cancels every pending request, including default-list loads and earlier searches, so
        // their late results cannot mix into the search results.
        for (Call call : mCurrentCalls) {
            call.cancel();
        }

        mCurrentCalls.add(getIxbetixApi().getSearchRequest().theatersSearch(query, null, null, onTheaterSearchCallback()));
    }

    /**
     * Unlike the theater callback, this one replaces the list instead of appending. An empty
     * result shows the no-results text and an invalid response shows the error text.
     */
    private Callback<GlobalSearch> onTheaterSearchCallback() {
        return new Callback<GlobalSearch>() {
            @Override
            public void onResponse(Call<GlobalSearch> call, Response<GlobalSearch> response) {

                mCurrentCalls.remove(call);

                mRefreshLayout.setRefreshing(false);
                mLoadingText.setVisibility(View.GONE);
                mListLoading.setVisibility(View.GONE);

                if (GeneralUtils.isValidResponse(response)) {

                    SearchResult results = response.body().results;

                    if (results != null && results.theaters != null && !results.theaters.isEmpty()) {

                        List<ViewBinder> listItems = new ArrayList<>();

                        // Clears the rows left by the default list or an earlier search before
                        // adding the results.
                        mTheatersAdapter.clear();

                        for (Theater theater : results.theaters) {
                            listItems.add(new TheaterListItem(theater, mLocation));
                        }

                        mTheatersAdapter.addItemAdapters(listItems);
                        mTheatersAdapter.notifyDataSetChanged();

                    } else if (isAdded()) {
                        mTheatersAdapter.clear();
                        mTheatersAdapter.notifyDataSetChanged();
                        mLoadingText.setVisibility(View.VISIBLE);
                        mLoadingText.setText(R.string.search_result_empty);
                    }

                } else if (isAdded()) {
                    mTheatersAdapter.clear();
                    mTheatersAdapter.notifyDataSetChanged();
                    mLoadingText.setVisibility(View.VISIBLE);
                    mLoadingText.setText(R.string.list_error);
                }
            }

            @Override
            public void onFailure(Call<GlobalSearch> call, Throwable t) {

                mCurrentCalls.remove(call);

                // A cancelled search stays silent. A real failure shows an error only if the list
                // is empty.
                if (isAdded() && !call.isCanceled()) {
                    if (mTheatersAdapter.getItemCount() == 0) {
                        mTheatersAdapter.clear();
                        mTheatersAdapter.notifyDataSetChanged();
                        mRefreshLayout.setRefreshing(false);
                        mListLoading.setVisibility(View.GONE);
                        mLoadingText.setVisibility(View.VISIBLE);
                        mLoadingText.setText(getErrorMessage(404));
                    }
                }
            }
        };
    }

    @Override
    public void onRefresh() {

        // Resetting this lets the permission row be inserted again into the rebuilt list.
        // mLocation is kept from before.
        mLocationViewAdded = false;

        // Reached from swipe-to-refresh, from an emptied search field, and from the user and
        // favorite events.
        for (Call call : mCurrentCalls) {
            call.cancel();
        }

        mTheatersAdapter.clear();
        mTheatersAdapter.notifyDataSetChanged();
        mLoadingText.setVisibility(View.GONE);
        mListLoading.setVisibility(View.VISIBLE);

        fetchTheaters();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key searches any non-empty text, even one or two characters that the text
        // watcher ignores. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(mTheaterSearchField.getText())) {
            searchTheaters(mTheaterSearchField.getText().toString());
            ViewUtils.hideKeyboard(getActivity(), v.getWindowToken());
            return true;
        }
        return false;
    }

    @OnClick(R.id.clear_search_theaters)
    public void onClearSearch() {
        // Setting empty text fires the text watcher, which disables this button and calls
        // onRefresh.
        mTheaterSearchField.setText("");
        ViewUtils.hideKeyboard(getContext(), mTheaterSearchField.getWindowToken());
    }

    @Subscribe
    public void onUserChanged(UserChangedEvent event) {
        onRefresh();
    }

    @Subscribe
    public void onFavoriteTheaterChanged(FavoriteChangedEvent event) {
        onRefresh();
    }

    @Subscribe
    public void onOpenTheater(TheaterSelectedEvent event) { ViewUtils.hideKeyboard(getContext(), mTheaterSearchField.getWindowToken());
    }

    @Subscribe
    public void onPermissionAsked(AskArgs event) {
        // A positive answer requests a location, which reloads the list once it resolves. A
        // negative one only removes the permission row.
        if (event.getAsk()) {
            requestLocation();
        } else {
            mTheatersAdapter.removeLocationItem();
        }
    }
}
