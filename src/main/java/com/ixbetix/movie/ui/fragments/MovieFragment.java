/*
 * Shows a movie's detail page. It starts from the movie given in the arguments and draws it at
 * once. It then fetches the full movie and, once that arrives, sends parallel requests for
 * showtimes, TV showtimes, related movies, collections, VOD products, friends' ratings and
 * comments, each filling its own section. Every call is kept in mCurrentCalls until either
 * callback removes it, and callbacks check mRoot before touching views. User actions such as
 * rating, emotions, the watchlist and comments mostly need a signed-in user, send a request, and
 * on success update mMovie and redraw through displayMovie.
 */
package com.ixbetix.movie.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixbetix.R;
import com.ixbetix.api.models.collection.CollectionList;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.comment.CommentList;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieTvShowtime;
import com.ixbetix.api.models.movie.RelatedMovies;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.ratings.UserRating;
import com.ixbetix.api.models.theater.UpcomingShowtimes;
import com.ixbetix.api.models.user.User;
import com.ixbetix.api.models.vod.VodList;
import com.ixbetix.comment.model.CommentSort;
import com.ixbetix.comment.ui.CommentItemView;
import com.ixbetix.comment.ui.CommentsActivity;
import com.ixbetix.comment.ui.SingleCommentActivity;
import com.ixbetix.generic.BaseFragment;
import com.ixbetix.generic.GenericLocationActionBarActivity;
import com.ixbetix.generic.adapter.MovieListAdapter;
import com.ixbetix.generic.utils.DialogUtils;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ShareUtils;
import com.ixbetix.generic.views.SmartRatingBar;
import com.ixbetix.generic.widgets.EmotionButton;
import com.ixbetix.generic.widgets.SmartViewPager;
import com.ixbetix.generic.widgets.SwipeBackLayout;
import com.ixbetix.movie.listeners.MovieHostCallback;
import com.ixbetix.movie.listeners.MovieRatingListener;
import com.ixbetix.movie.ui.activities.DetailedFeelingsActivity;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.movie.ui.dialogs.MovieRatingDialogFragment;
import com.ixbetix.movie.ui.dialogs.PressReviewsDialogFragment;
import com.ixbetix.movie.ui.views.MovieCollectionsView;
import com.ixbetix.movie.ui.views.MovieHeaderView;
import com.ixbetix.movie.ui.views.MovieRatingChartView;
import com.ixbetix.movie.ui.views.WatchlistChartView;
import com.ixbetix.movie.ui.views.MovieSynopsisShowtimesView;
import com.ixbetix.movie.ui.views.UsersFeelingView;
import com.ixbetix.trailer.player.IxbetixPlayerActivity;
import com.ixbetix.trailer.ui.TrailerView;
import com.ixbetix.user.profile.ui.CelebrityListAdapter;
import com.ixbetix.user.profile.ui.ProfileActivity;
import com.ixbetix.vod.products.ui.VodProductsView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of MovieActivity: the movie's header, synopsis and showtimes, rating and watchlist
 * actions, my friends' feelings, casting, related movies, comments, collections and where to
 * watch it.
 */
public class MovieFragment extends BaseFragment implements MovieHeaderView.Callback, TrailerView.PlayTrailerCallback,
        MovieRatingListener, MovieSynopsisShowtimesView.RefreshCallback, NestedScrollView.OnScrollChangeListener,
        CommentItemView.CommentItemListener {

    /**
     * Fields asked for the full movie; displayMovie draws casting from actors, the trailer block
     * from trailer, and the rating and emotion state from the user fields.
     */
    private static final String MOVIE_FIELDS = "original_title,covers,directors,actors,genres,user,rating,feelings,friends,countries,trailer";

    /**
     * The page's views are used only after onCreateView has bound the layout and until
     * onDestroyView unbinds it.
     */
    SwipeBackLayout mSwipeBackLayout;
    MovieHeaderView mMovieHeader;
    MovieSynopsisShowtimesView mSynopsisShowtimes;
    TextView mFeelingMore;
    TextView mActionText;
    TextView mAllComments;
    TextView mCastingSection;
    TextView mChartSection;
    TextView mCommentsSection;
    TextView mRelatedSection;
    TextView mFriendsFeelingSection;
    TextView mRatingText;
    TextView mAddCommentText;
    Button mWantWatchButton;
    Button mToggleWatchlist;
    Button mWriteModifyCommentButton;
    Button mAllFeelingsButton;
    TrailerView mTrailerView;
    NestedScrollView mScrollview;
    RecyclerView mCastingContainer;
    RecyclerView mRelatedContainer;
    LinearLayout mFeelingsContainer;
    LinearLayout mCommentsContainer;
    ProgressBar mCommentsLoading;
    FrameLayout mPressContainer;
    SmartRatingBar mMovieRatingBar;
    SmartViewPager mChartsPager;
    CirclePageIndicator mChartsIndicator;
    MovieCollectionsView mMovieCollectionsView;
    VodProductsView mVodProductsView;
    LinearLayout mComingSoonEmotions;
    EmotionButton mEmotionWantWatch;
    EmotionButton mEmotionCantWait;
    EmotionButton mEmotionHesitate;
    EmotionButton mEmotionNotWant;

    /**
     * Releases the view binding in onDestroyView.
     */
    private Unbinder mUnbinder;
    /**
     * Starts as the movie passed to newInstance and is replaced by the full movie from loadMovie.
     * Rating and watchlist actions also change it in place.
     */
    private Movie mMovie;
    /**
     * Stays null until a VOD answer arrives that has products.
     */
    private VodList mVodList;
    /**
     * Stays null until the related-movies answer arrives, and then holds in-theater, coming-soon
     * and classic movies in that order.
     */
    private List<Movie> mRelatedMovies;
    /**
     * Stays null when the activity does not implement MovieHostCallback, in which case scrolling
     * only moves the header parallax.
     */
    private MovieHostCallback mHost;

    public static MovieFragment newInstance(Movie movie) {
        MovieFragment fragment = new MovieFragment();
        Bundle bundle = new Bundle();
        // The movie goes in the fragment arguments under "movie", the key onCreate reads back, so
        // it is still there when the fragment is re-created.
        bundle.putParcelable("movie", movie);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MovieHostCallback) {
            mHost = (MovieHostCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been made by newInstance, which is what puts the "movie"
        // argument in place.
        mMovie = getArguments().getParcelable("movie");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_movie, container, false);
        mUnbinder = ButterKnife.bind(this, mRoot);

        mSwipeBackLayout.setScrollChild(mScrollview);
        mSwipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        mScrollview.setOnScrollChangeListener(this);
        mMovieHeader.setCallback(this);
        mSynopsisShowtimes.setCallback(this);
        mTrailerView.setCallback(this);
        mEmotionWantWatch.setCallback(this);
        mEmotionCantWait.setCallback(this);
        mEmotionHesitate.setCallback(this);
        mEmotionNotWant.setCallback(this);
        mCastingContainer.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRelatedContainer.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Only a change made by the user opens the rating dialog. The setRating call in
        // displayMovie is not from the user, so redrawing does not open the dialog again.
        mMovieRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser) {
                showRatingDialog(rating);
            }
        });

        // The page is drawn first with the movie it was given, so it is not empty while loadMovie
        // fetches the full one.
        displayMovie();
        loadMovie();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * GET movies/{id}; the rest of the page (showtimes, TV showtimes, related movies, collections,
     * VOD products, friends' feelings and comments) is asked once the movie is known.
     */
    private void loadMovie() {
        // Detail requests depend on the full movie. If this call fails, the page keeps showing the
        // movie it was opened with and no detail request is sent.
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovie(mMovie.id, MOVIE_FIELDS, new Callback<Movie>() {
            @Override
            public void onResponse(Call<Movie> call, Response<Movie> response) {
                mCurrentCalls.remove(call);
                // isAdded is checked along with mRoot, so an answer that arrives after the
                // fragment has left its activity is dropped.
                if (GeneralUtils.isValidResponse(response) && mRoot != null && isAdded()) {
                    mMovie = response.body();
                    displayMovie();
                    loadMovieDetails();
                }
            }

            @Override
            public void onFailure(Call<Movie> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        }));
    }

    private void loadMovieDetails() {
        // Assumes the host activity is a GenericLocationActionBarActivity. city is
        // "latitude,longitude", for example 48.85 and 2.35 give "48.85,2.35", or null when no
        // location is known yet.
        GenericLocationActionBarActivity host = (GenericLocationActionBarActivity) getActivity();
        String city = host != null && host.mLocation != null ? host.mLocation.getLatitude() + "," + host.mLocation.getLongitude() : null;
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getUpcomingShwotimes(mMovie.id, city, null, new Callback<UpcomingShowtimes>() {
            @Override
            public void onResponse(Call<UpcomingShowtimes> call, Response<UpcomingShowtimes> response) {
                mCurrentCalls.remove(call);
                if (mRoot == null || !isAdded()) return;
                if (GeneralUtils.isValidResponse(response)) {
                    // A null showtimes list counts as 0. The header's left buttons are updated
                    // after the count, since they follow it.
                    mMovieHeader.setShowtimesCount(response.body().showtimes != null ? response.body().showtimes.size() : 0);
                    mMovieHeader.updateLeftActionButtons();
                    mSynopsisShowtimes.setShowtimes(response.body(), host != null ? host.mLocation : null);
                } else {
                    // On an error answer, the showtimes block gets a title and a message chosen
                    // from the HTTP status code.
                    mSynopsisShowtimes.setEmptyShowtimes(getString(R.string.text_next_show), getString(getErrorMessage(response.code())));
                }
            }

            @Override
            public void onFailure(Call<UpcomingShowtimes> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        }));
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieTvShowtimes(mMovie.id, new Callback<MovieTvShowtime>() {
            @Override
            public void onResponse(Call<MovieTvShowtime> call, Response<MovieTvShowtime> response) {
                mCurrentCalls.remove(call);
                // Only the first TV showtime reaches the header, and hasShowtimes is checked
                // before get(0) is called.
                if (GeneralUtils.isValidResponse(response) && response.body().hasShowtimes() && mRoot != null) {
                    mMovieHeader.manageTvShowtime(response.body().showtimes.get(0));
                }
            }

            @Override
            public void onFailure(Call<MovieTvShowtime> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        }));
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getRelatedMovies(mMovie.id, null, null, "original_title,covers,rating,user", new Callback<RelatedMovies>() {
            @Override
            public void onResponse(Call<RelatedMovies> call, Response<RelatedMovies> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response) && mRoot != null) {
                    // The list is rebuilt on every answer, and groups that are null are skipped.
                    // The adapter is set even when the list is empty, while the section and list
                    // stay hidden.
                    mRelatedMovies = new ArrayList<>();
                    if (response.body().moviesInTheater != null) mRelatedMovies.addAll(response.body().moviesInTheater);
                    if (response.body().moviesComingSoon != null) mRelatedMovies.addAll(response.body().moviesComingSoon);
                    if (response.body().classics != null) mRelatedMovies.addAll(response.body().classics);
                    boolean hasRelated = !mRelatedMovies.isEmpty();
                    mRelatedSection.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
                    mRelatedContainer.setVisibility(hasRelated ? View.VISIBLE : View.GONE);
                    mRelatedContainer.setAdapter(new MovieListAdapter(mRelatedMovies, getResources().getColor(R.color.white), MovieActivity.TYPE_MOVIES_UNKNOWN));
                }
            }

            @Override
            public void onFailure(Call<RelatedMovies> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        }));
        // Asks for page 1 with up to 10 collections sorted by "popular". An empty list hides the
        // view; a null list leaves it as it was.
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieCollections(mMovie.id, 1, 10, "popular", null, new Callback<CollectionList>() {
            @Override
            public void onResponse(Call<CollectionList> call, Response<CollectionList> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response) && mRoot != null && response.body().collections != null) {
                    mMovieCollectionsView.setVisibility(response.body().collections.isEmpty() ? View.GONE : View.VISIBLE);
                    mMovieCollectionsView.setCollections(response.body().collections);
                }
            }

            @Override
            public void onFailure(Call<CollectionList> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        }));
        mCurrentCalls.add(getIxbetixApi().getVodRequest().getMovieVodProducts(mMovie.id, new Callback<VodList>() {
            @Override
            public void onResponse(Call<VodList> call, Response<VodList> response) {
                mCurrentCalls.remove(call);
                // mVodList is stored before manageVodProducts runs, so getVodList returns it from
                // then on. Without products, the view and mVodList stay untouched.
                if (GeneralUtils.isValidResponse(response) && mRoot != null && response.body().hasProducts()) {
                    mVodList = response.body();
                    mVodProductsView.setVisibility(View.VISIBLE);
                    mVodProductsView.displayVodProducts(mVodList, mMovie);
                    mMovieHeader.manageVodProducts();
                }
            }

            @Override
            public void onFailure(Call<VodList> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        }));
        // Friends' ratings are fetched only for a signed-in user. Their context is unseen before
        // the release and seen after it, and at most 10 are fetched.
        if (getIxbetixApi().getUser() != null) {
            String context = mMovie.comingSoon() ? MovieRating.CONTEXT_UNSEEN : MovieRating.CONTEXT_SEEN;
            mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieRatings(mMovie.id, 1, 10, context, "friends", new Callback<MovieRating>() {
                @Override
                public void onResponse(Call<MovieRating> call, Response<MovieRating> response) {
                    mCurrentCalls.remove(call);
                    if (GeneralUtils.isValidResponse(response) && mRoot != null) {
                        displayFriendsFeelings(response.body());
                    }
                }

                @Override
                public void onFailure(Call<MovieRating> call, Throwable t) {
                    mCurrentCalls.remove(call);
                }
            }));
        }
        // Comments load whether or not a user is signed in.
        loadComments();
    }

    /**
     * The first three comments of the movie's ratings, most liked first.
     */
    private void loadComments() {
        // The spinner is hidden again in both callbacks, but only while the page still has its
        // views.
        mCommentsLoading.setVisibility(View.VISIBLE);
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getComments(mMovie.id, 1, CommentSort.top.name(), "ratings", new Callback<CommentList>() {
            @Override
            public void onResponse(Call<CommentList> call, Response<CommentList> response) {
                mCurrentCalls.remove(call);
                if (mRoot == null) return;
                mCommentsLoading.setVisibility(View.GONE);
                // Old comment views are removed first, so a reload after a deletion or a new
                // rating does not repeat them.
                mCommentsContainer.removeAllViews();
                CommentList comments = GeneralUtils.isValidResponse(response) ? response.body() : null;
                boolean hasComments = comments != null && comments.list != null && !comments.list.isEmpty();
                mCommentsSection.setVisibility(hasComments ? View.VISIBLE : View.GONE);
                // The section title uses the total itemCount, and the "all comments" link appears
                // only above 3. For example, 5 comments show 3 items plus the link, while exactly
                // 3 show no link.
                mAllComments.setVisibility(hasComments && comments.itemCount > 3 ? View.VISIBLE : View.GONE);
                if (hasComments) {
                    mCommentsSection.setText(getResources().getQuantityString(R.plurals.comment_count, comments.itemCount, comments.itemCount));
                    // Shows at most the first 3 of the returned list, so a list of 2 shows both.
                    for (Comment comment : comments.list.subList(0, Math.min(3, comments.list.size()))) {
                        CommentItemView commentView = new CommentItemView(getContext());
                        commentView.setComment(MovieFragment.this, comment);
                        commentView.displayComment();
                        mCommentsContainer.addView(commentView);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommentList> call, Throwable t) {
                mCurrentCalls.remove(call);
                if (mRoot != null) mCommentsLoading.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * One avatar with its feeling per friend who rated the movie (or, before its release, said
     * whether they want to see it); tapping the block lists them all.
     */
    private void displayFriendsFeelings(MovieRating rating) {
        // Friends who saw the movie come first, then friends who have not. The section, the
        // avatars and the "more" link are shown or hidden together based on the combined list.
        List<UserRating> friends = new ArrayList<>();
        if (rating.seenRating != null && rating.seenRating.friends != null) friends.addAll(rating.seenRating.friends);
        if (rating.notSeenRating != null && rating.notSeenRating.friends != null) friends.addAll(rating.notSeenRating.friends);
        mFeelingsContainer.removeAllViews();
        for (UserRating friend : friends) {
            UsersFeelingView feelingView = new UsersFeelingView(getContext());
            feelingView.setUserRatingData(friend);
            mFeelingsContainer.addView(feelingView);
        }
        int visibility = friends.isEmpty() ? View.GONE : View.VISIBLE;
        mFriendsFeelingSection.setVisibility(visibility);
        mFeelingsContainer.setVisibility(visibility);
        mFeelingMore.setVisibility(visibility);
        mFriendsFeelingSection.setText(getResources().getQuantityString(R.plurals.movie_friends_feelings, friends.size(), friends.size()));
    }

    /**
     * Forgets the call once answered, and runs onSuccess after a successful answer while the page
     * still has its views.
     */
    private Callback<ResponseBody> onDone(Runnable onSuccess) {
        // A failed call only removes itself from mCurrentCalls. The caller's state changes only in
        // onSuccess, after a 2xx answer while mRoot is still set.
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (response.isSuccessful() && mRoot != null) onSuccess.run();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        };
    }

    /**
     * Fills the page from mMovie; it runs with the movie the list gave, then again with the full
     * movie.
     */
    private void displayMovie() {
        mMovieHeader.setMovie(mMovie);
        mMovieHeader.setMovieHeader(mPrefs);
        mMovieHeader.updateLeftActionButtons();
        mSynopsisShowtimes.setMovie(mMovie);
        // The trailer block shows when either the hasTrailers flag is set or the trailer list has
        // entries.
        if (mMovie.hasTrailers || (mMovie.trailer != null && !mMovie.trailer.isEmpty())) {
            mTrailerView.setVisibility(View.VISIBLE);
            mTrailerView.setTrailerData(mMovie);
        } else {
            mTrailerView.setVisibility(View.GONE);
        }

        boolean hasCasting = mMovie.actors != null && !mMovie.actors.isEmpty();
        mCastingSection.setVisibility(hasCasting ? View.VISIBLE : View.GONE);
        mCastingContainer.setVisibility(hasCasting ? View.VISIBLE : View.GONE);
        if (hasCasting) {
            // A new adapter is built each time displayMovie runs, once for the movie the page was
            // opened with and again for the full movie.
            CelebrityListAdapter castingAdapter = new CelebrityListAdapter(true);
            castingAdapter.addCelebrities(mMovie.actors);
            mCastingContainer.setAdapter(castingAdapter);
        }

        // Released movies are rated with stars; coming-soon ones get the four "want to see" emotions.
        boolean comingSoon = mMovie.comingSoon();
        mComingSoonEmotions.setVisibility(comingSoon ? View.VISIBLE : View.GONE);
        mMovieRatingBar.setVisibility(comingSoon ? View.GONE : View.VISIBLE);
        mMovieRatingBar.setRating(mMovie.getUserRating());
        // Each emotion button is selected only when its reference matches the user's unseen
        // emotion, ignoring case. When the user has no emotion, equalsIgnoreCase(null) is false,
        // so no button is selected.
        mEmotionWantWatch.setSelected(mEmotionWantWatch.getEmotionReference().equalsIgnoreCase(mMovie.getMovieNotSeenUserEmotion()));
        mEmotionCantWait.setSelected(mEmotionCantWait.getEmotionReference().equalsIgnoreCase(mMovie.getMovieNotSeenUserEmotion()));
        mEmotionHesitate.setSelected(mEmotionHesitate.getEmotionReference().equalsIgnoreCase(mMovie.getMovieNotSeenUserEmotion()));
        mEmotionNotWant.setSelected(mEmotionNotWant.getEmotionReference().equalsIgnoreCase(mMovie.getMovieNotSeenUserEmotion()));
        // A rating of 0 counts as not rated and shows the prompt. A rating of 3.5 fills
        // movie_rated with "3.5".
        mRatingText.setText(mMovie.getUserRating() != 0f ? getString(R.string.movie_rated, String.valueOf(mMovie.getUserRating())) : getString(R.string.rate_this_movie));
        // A comment that is null or only spaces counts as absent, so the button offers to write a
        // review instead of editing one.
        mWriteModifyCommentButton.setText(isBlank(mMovie.getSeenComment()) ? R.string.write_review : R.string.edit_review);
        mToggleWatchlist.setText(mMovie.isInUserWatchList() ? R.string.added_to_list : R.string.add_to_list);

        // The charts: stars of those who saw the movie, emotions of those who want to see it.
        MovieRatingChartView ratingChart = new MovieRatingChartView(getContext());
        // Both charts are rebuilt on every call and the pager gets a new adapter, so the rating
        // chart is always page 0 and the watchlist chart page 1.
        ratingChart.setMovieRating(mMovie.movieRating, this::onShowAllRatings);
        WatchlistChartView watchlistChart = new WatchlistChartView(getContext());
        watchlistChart.setComingSoonRating(mMovie.getEmotions(), this::onShowAllRatings);
        final View[] charts = {ratingChart, watchlistChart};
        mChartsPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return charts.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The prebuilt chart view is added and returned as its own key, which is why
                // isViewFromObject compares identity.
                container.addView(charts[position]);
                return charts[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The indicator is bound again to follow the new adapter.
        mChartsIndicator.setViewPager(mChartsPager);
    }

    /**
     * Shows the sign-in prompt when no user is signed in, and tells the caller to stop then.
     */
    private boolean needLogin() {
        // Returns false when a user is signed in. Otherwise it shows the sign-in prompt and
        // returns true, and callers stop there.
        if (getIxbetixApi().getUser() != null) return false;
        DialogUtils.needLogin(getActivity());
        return true;
    }

    private static boolean isBlank(String text) {
        // For example, null, "" and "   " count as blank, while " a " does not.
        return text == null || text.trim().isEmpty();
    }

    private void showRatingDialog(float rating) {
        if (needLogin()) {
            return;
        }
        // The rating comes from the stars or from the current user rating. The dialog reports back
        // to this fragment, which is its callback.
        MovieRatingDialogFragment dialogFragment = MovieRatingDialogFragment.newInstance(mMovie, rating, false, false);
        dialogFragment.setCancelable(true);
        dialogFragment.setCallback(this);
        dialogFragment.show(getChildFragmentManager(), "fragment_dialog_rate");
    }

    public boolean closePoster() {
        return false;
    }

    public List<Movie> getRelatedMovies() {
        return mRelatedMovies;
    }

    /** The page's movie: the one it was opened with, then the whole movie once loaded. */
    public Movie getMovie() {
        return mMovie;
    }

    void onShowFeelingDetails() {
        startActivity(DetailedFeelingsActivity.createIntent(getContext(), mMovie, DetailedFeelingsActivity.ListContext.FRIENDS));
    }

    void onShowAllRatings() {
        // Lists unseen feelings for a coming-soon movie and seen ratings otherwise, matching the
        // chart that was tapped.
        startActivity(DetailedFeelingsActivity.createIntent(getContext(), mMovie,
                mMovie.comingSoon() ? DetailedFeelingsActivity.ListContext.UNSEEN : DetailedFeelingsActivity.ListContext.SEEN));
    }

    void onShowComments() {
        startActivity(CommentsActivity.createIntent(getContext(), mMovie));
    }

    void onShowPressReviews() {
        PressReviewsDialogFragment.newInstance(mMovie.id).show(getChildFragmentManager(), "fragment_dialog_press");
    }

    void onAddOrEditComment() {
        showRatingDialog(mMovie.getUserRating());
    }

    void onGiveWatchlistEmotion() {
        onUpdateWatchlistEmotion();
    }

    void onToggleWatchlist() {
        if (needLogin()) {
            return;
        }
        // The request is the opposite of the current state. mMovie and the button label change
        // only after the server answers with success, so a failed call leaves the page as it was.
        final boolean add = !mMovie.isInUserWatchList();
        Callback<ResponseBody> callback = onDone(() -> {
            mMovie.setInUserWatchList(add);
            displayMovie();
        });
        mCurrentCalls.add(add ? getIxbetixApi().getUserRequest().addMovieToWatchlist(mMovie.id, callback)
                : getIxbetixApi().getUserRequest().removeMovieFromWatchlist(mMovie.id, callback));
    }

    @Override
    public VodList getVodList() {
        return mVodList;
    }

    @Override
    public void onPosterClick(ImageView poster) {
    }

    @Override
    public void onRateMovie() {
        showRatingDialog(mMovie.getUserRating());
    }

    @Override
    public void onScrollToRatings() {
        // Scrolls so that the top of the friends' feelings block reaches the top of the scroll
        // view.
        mScrollview.smoothScrollTo(0, mFeelingsContainer.getTop());
    }

    @Override
    public void onUpdateWatchlistEmotion() {
        if (needLogin()) {
            return;
        }
        // "no_emotion" is passed when the user has not yet picked an emotion.
        String emotion = mMovie.getMovieNotSeenUserEmotion() != null ? mMovie.getMovieNotSeenUserEmotion() : "no_emotion";
        WatchlistRatingDialogFragment dialogFragment = WatchlistRatingDialogFragment.newInstance(mMovie, emotion, false, false);
        dialogFragment.setCancelable(true);
        dialogFragment.setCallback(this);
        dialogFragment.show(getChildFragmentManager(), "fragment_dialog_rate");
    }

    @Override
    public void playTrailer(View v) {
        playTrailer(mMovie, v);
    }

    @Override
    public void playTrailer(Movie movie, View view) {
        startActivity(IxbetixPlayerActivity.createTrailerIntent(getContext(), movie));
    }

    @Override
    public void onRefreshLocation() {
        // Sends every detail request again with the activity's current location, including
        // friends' ratings and comments.
        loadMovieDetails();
    }

    @Override
    public void onUpdateSeenRating(float rating, Emotion emotion, String comment) {
        // Updates the movie locally without a request here. A null emotion keeps the previous one,
        // while the rating and comment are always replaced. Comments reload so the user's comment
        // appears among them.
        if (emotion != null) {
            mMovie.setMovieSeenUserEmotion(emotion.name);
        }
        mMovie.setUserRating(rating);
        mMovie.setSeenComment(comment);
        if (mRoot != null) {
            displayMovie();
            loadComments();
        }
    }

    @Override
    public void onUpdateUnseenRating(boolean doShare, String name, String comment, boolean isWatchlistPrivate) {
        if (needLogin()) {
            return;
        }
        Emotion emotion = getIxbetixApi().getEmotionProvider().getEmotion(name);
        Callback<ResponseBody> callback = onDone(() -> {
            // Uses the same test as the request below, so the emotion stored locally matches what
            // was sent, or becomes null after a delete.
            mMovie.setMovieNotSeenUserEmotion(emotion != null && (doShare || !isWatchlistPrivate) ? emotion.name : null);
            displayMovie();
        });
        // Without a known emotion the unseen rating is removed instead of set; a page button
        // (isWatchlistPrivate) tapped again (doShare false) removes it too.
        if (emotion != null && (doShare || !isWatchlistPrivate)) {
            mCurrentCalls.add(getIxbetixApi().getMovieRequest().setMovieRating(mMovie.id, "unseen", null, emotion.id, comment, callback));
        } else {
            mCurrentCalls.add(getIxbetixApi().getMovieRequest().deleteMovieRating(mMovie.id, "unseen", callback));
        }
        // Redraws right away with the state from before the answer; the success callback redraws
        // again with the new emotion.
        if (mRoot != null) {
            displayMovie();
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mHost != null) {
            float height = mMovieHeader.getHeight();
            // Progress is scrollY divided by the header height, capped at 1. For a 600 px header,
            // a scrollY of 300 gives 0.5 and 900 gives 1. A height of 0 before layout gives 0
            // instead of a division by zero.
            mHost.onScroll(mMovieHeader.getMovieTitle(), height > 0 ? Math.min(scrollY / height, 1f) : 0f);
        }
        // The header moves at half the scroll, so a scrollY of 300 shifts it by 150.
        mMovieHeader.onParallaxScrolled(scrollY / 2f);
    }

    @Override
    public void showProfile(User user) {
        startActivity(ProfileActivity.createIntent(getContext(), user));
    }

    @Override
    public void reply(Comment comment, boolean directReply) {
        if (!needLogin()) {
            // Replying needs a signed-in user; the comment page opens with the movie and the
            // comment id.
            startActivity(SingleCommentActivity.createIntent(getContext(), mMovie, comment.id, directReply));
        }
    }

    @Override
    public void plusOne(Comment comment) {
        // A comment whose plusOne is 0 is liked, and any other value unlikes it. Nothing on the
        // page changes when the call succeeds.
        mCurrentCalls.add(comment.plusOne == 0 ? getIxbetixApi().getMovieRequest().likeComment(mMovie.id, comment.id, onDone(() -> { }))
                : getIxbetixApi().getMovieRequest().dislikeComment(mMovie.id, comment.id, onDone(() -> { })));
    }

    @Override
    public void delete(CommentItemView viewItem) {
        // Deletion asks for confirmation first. After a successful delete, the comment list
        // reloads.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.dialog_delete_comment_text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.record_delete, (dialog, which) -> mCurrentCalls.add(getIxbetixApi().getMovieRequest()
                        .deleteComment(mMovie.id, viewItem.comment.id, onDone(this::loadComments))))
                .show();
    }

    /**
     * A comment on the page is the comment of a rating, so it is edited in the rating dialog.
     */
    @Override
    public void edit(Comment comment, TextView textView) {
        onAddOrEditComment();
    }

    @Override
    public void shareComment(Comment comment) {
        // Assumes the host activity is an AppCompatActivity.
        ShareUtils.shareCommentFromMovie((AppCompatActivity) getActivity(), comment, mMovie);
    }
}
