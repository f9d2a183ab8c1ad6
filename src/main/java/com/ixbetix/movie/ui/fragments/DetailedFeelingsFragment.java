/*
 * Shows a paged list of ratings for one movie, picked by the list context passed in the arguments:
 * seen, unseen or friends. onViewCreated sends the first request, and the scroll listener raises
 * mPage and repeats the same kind of request for each later page. The ratings callbacks append
 * feeling rows, section titles and user rating rows to one adapter, then set the listener's
 * hasMore and loading flags. Row actions (delete, edit, like, share, reply, profile) come back
 * through mUserRatingCallback; an edit goes out to an editor activity and its result returns
 * through onActivityResult. Every request is added to mCurrentCalls and removed again in its own
 * callback.
 */
package com.ixbetix.movie.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.client.EmotionProvider;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.ratings.UserRating;
import com.ixbetix.api.models.user.User;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.comment.ui.SingleCommentActivity;
import com.ixbetix.generic.BaseFragment;
import com.ixbetix.generic.GenericActionBarActivity;
import com.ixbetix.generic.adapter.ViewBinder;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ShareUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.generic.widgets.EndlessScrollListener;
import com.ixbetix.movie.ui.activities.DetailedFeelingsActivity;
import com.ixbetix.movie.ui.adapters.DetailedFeelingsAdapter;
import com.ixbetix.movie.ui.adapters.DividerItemDecoration;
import com.ixbetix.movie.ui.adapters.FeelingItemAdapter;
import com.ixbetix.movie.ui.adapters.SectionItemAdapter;
import com.ixbetix.movie.ui.adapters.UserRatingItemAdapter;
import com.ixbetix.user.profile.ui.ProfileActivity;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be built through newInstance: onCreate reads the "movie" argument and onViewCreated reads
 * "list_context", so a fragment created without those arguments fails when it reads them.
 */
public class DetailedFeelingsFragment extends BaseFragment {

    /**
     * Loading view that stays visible until the first response arrives, or until a failure that
     * was not a cancellation.
     */
    @BindView(R.id.list_loading)
    View mListLoading;

    @BindView(R.id.rating_container)
    RecyclerView mRatingContainer;

    /**
     * Kept as a field so onDetach can remove the exact decoration instance that onCreateView
     * added.
     */
    private DividerItemDecoration mDividerItemDecoration;

    /* Models */
    private Movie mMovie;

    /* Adapter */
    private DetailedFeelingsAdapter mAdapter;

    /* Friends context */
    private String mFriendContext = "seen";
    /**
     * One-based page number. Page 1 is the only page that adds the feeling and section rows.
     * onLoadMore raises it before each request, a failure lowers it again (never below 1), and the
     * friends path resets it to 1 when it switches context.
     */
    private int mPage = 1;

    /* Handles infinity scroll */
    private final EndlessScrollListener mScrollListener = new EndlessScrollListener(20) {
        @Override
        public void onLoadMore() {
            // Raised before the fetch because the fetch methods read mPage when they build the
            // request. Example: page 1 has loaded, a scroll asks for page 2, and if that fails
            // onFailure steps back to 1, so the next scroll asks for page 2 again.
            mPage++;
            // Uses the same context dispatch as onViewCreated, so every later page is of the same
            // kind as the first.
            if (DetailedFeelingsActivity.ListContext.SEEN.equals(mListContext)) {
                fetchRatingsWithContext("seen");
            } else if (DetailedFeelingsActivity.ListContext.UNSEEN.equals(mListContext)) {
                fetchRatingsWithContext("unseen");
            } else if (DetailedFeelingsActivity.ListContext.FRIENDS.equals(mListContext)) {
                // The friends path sends mFriendContext rather than the list context, so once it
                // has switched this keeps loading unseen friend pages.
                fetchFriendRatings();
            }
            // Marked loading after the request is queued. Both ratings callbacks reset this to
            // false on a valid response and on a failure.
            mScrollListener.setLoading(true);
        }
    };

    // details context
    private DetailedFeelingsActivity.ListContext mListContext;

    /* Emotion provider */
    private EmotionProvider mEmotionProvider;

    /* Hold the comment to edit */
    private Comment mCommentEdit;
    /**
     * Both are set by edit() just before the editor opens; triggerMovieEdit and its retry
     * snackbars read them when they run, so they always refer to the last row that started an
     * edit.
     */
    private UserRatingItemAdapter mCommentEditItem;


    /**
     * The keys "movie" and "list_context" must match the ones read in onCreate and onViewCreated;
     * the movie travels as a Parcelable and the context as a Serializable.
     */
    public static DetailedFeelingsFragment newInstance(Movie movie, DetailedFeelingsActivity.ListContext context) {
        DetailedFeelingsFragment fragment = new DetailedFeelingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("movie", movie);
        bundle.putSerializable("list_context", context);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request below uses mMovie.id, so the movie has to be present before the first
        // fetch in onViewCreated.
        mMovie = getArguments().getParcelable("movie");
        // The emotion provider is only used to decide whether a not-seen rating counts as an
        // intention when choosing which tracking event to send.
        mEmotionProvider = IxbetixApi.getInstance().getEmotionProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_detailed_feelings, container, false);
        // The @BindView fields are null until this bind runs against the inflated root.
        ButterKnife.bind(this, mRoot);
        mRatingContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; the ratings callbacks add every row.
        mAdapter = new DetailedFeelingsAdapter(new ArrayList<ViewBinder>());
        mRatingContainer.setAdapter(mAdapter);
        mDividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_search));
        mRatingContainer.addItemDecoration(mDividerItemDecoration);
        // mScrollListener is a final field, so it is the same instance for the whole life of the
        // fragment; onDetach clears it from the list.
        mRatingContainer.addOnScrollListener(mScrollListener);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mListContext is set here before the first request, and onLoadMore reads it again for
        // every later page.
        mListContext = (DetailedFeelingsActivity.ListContext) getArguments().getSerializable("list_context");
        // SEEN asks for "seen" ratings, UNSEEN for "unseen", and FRIENDS starts the friends list
        // with mFriendContext at "seen".
        if (DetailedFeelingsActivity.ListContext.SEEN.equals(mListContext)) {
            fetchRatingsWithContext("seen");
        } else if (DetailedFeelingsActivity.ListContext.UNSEEN.equals(mListContext)) {
            fetchRatingsWithContext("unseen");
        } else if (DetailedFeelingsActivity.ListContext.FRIENDS.equals(mListContext)) {
            fetchFriendRatings();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // COMMENT_WRITTEN is the request code edit() passes to startActivityForResult; both must stay equal or
        // edited text is never sent.
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN) {
            if (resultCode == Activity.RESULT_OK) {
                // The edited text comes back under the "comment" extra, falls back to an empty
                // string, and is sent as it is.
                String comment = data.getExtras().getString("comment", "");
                triggerMovieEdit(comment);
            }
        }

        // super runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        // Release scroll listeners for this view
        mRatingContainer.clearOnScrollListeners();

        // Remove item decorator
        mRatingContainer.removeItemDecoration(mDividerItemDecoration);

        // Remove state listeners
        mRatingContainer.clearOnChildAttachStateChangeListeners();

        // Remove adapters
        mRatingContainer.setAdapter(null);

        super.onDetach();
    }

    /**
     * Sends the edited text for mCommentEdit. On a valid response it updates the comment model and
     * the row and then refreshes the whole adapter. On an invalid response or a failure it shows a
     * retry snackbar whose action calls this method again with the same text, and a retry can be
     * asked for any number of times.
     */
    private void triggerMovieEdit(final String comment) {
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().editComment(mMovie.id, mCommentEdit.id, comment, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    // Only responses (isResponse true) are tracked. A seen rating above 0 sends
                    // the movie comment edited event. Otherwise, a not-seen emotion the provider
                    // knows sends the intention comment edited event. Anything else sends nothing;
                    // for example, userRating 0 together with an unknown emotion sends no event.
                    if (mCommentEdit.isResponse) { // is a response
                        if (mCommentEdit.ratings != null && mCommentEdit.ratings.seenRating != null &&
                                mCommentEdit.ratings.seenRating.userRating > 0f) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_movie_comment_edited),
                                    String.valueOf(mCommentEdit.id),
                                    mMovie.id
                            );
                        } else if (mCommentEdit.ratings != null && mCommentEdit.ratings.notSeenRating != null &&
                                mEmotionProvider.getEmotion(mCommentEdit.ratings.notSeenRating.userEmotion) != null) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_intention_comment_edited),
                                    String.valueOf(mCommentEdit.id),
                                    mMovie.id
                            );
                        }
                    }
                    // Local state changes only after the server accepts the edit; delete, by
                    // contrast, clears the row before it sends its request.
                    mCommentEdit.comment = comment;
                    mCommentEditItem.addComment(comment);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The snackbar is anchored to the root of the row being edited.
                    ViewUtils.showSnackBar(mCommentEditItem.getRoot(), getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            triggerMovieEdit(comment);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                mCurrentCalls.remove(call);

                ViewUtils.showSnackBar(mCommentEditItem.getRoot(), getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        triggerMovieEdit(comment);
                    }
                });
            }
        }));
    }

    /**
     * One callback is shared by every UserRatingItemAdapter row built in the ratings callbacks.
     */
    private final UserRatingItemAdapter.UserRatingCallback mUserRatingCallback = new UserRatingItemAdapter.UserRatingCallback() {
        @Override
        public void delete(final UserRatingItemAdapter item, final View root) {
            // Asks for confirmation first; cancelling only dismisses the dialog, and no request is
            // sent.
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.dialog_delete_comment_text)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.record_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            // The comment is taken from the row when the user confirms, so its
                            // text can be put back if the delete does not go through.
                            triggerMovieDelete(item, root, item.getComment());
                        }
                    }).create().show();
        }

        @Override
        public void edit(Comment comment, UserRatingItemAdapter item) {
            // Stored before the editor starts, because the result reaches onActivityResult without
            // any reference to the comment or the row.
            mCommentEdit = comment;
            mCommentEditItem = item;
            // The editor gets the movie title and the current text; the request code is the one
            // onActivityResult checks.
            startActivityForResult(CommentEditorActivity.createIntent(getActivity(), mMovie.title, comment.comment), CommentEditorActivity.COMMENT_WRITTEN);
        }

        @Override
        public void showProfile(User user) {
            startActivity(ProfileActivity.createIntent(getActivity(), user));
        }

        @Override
        public void shareComment(Comment comment) {
            // Sharing and tracking are skipped when either the movie or the comment is null.
            if (mMovie != null && comment != null) {
                ShareUtils.shareCommentFromMovie((GenericActionBarActivity) getActivity(), comment, mMovie);
                // track action
                if (!comment.isResponse) { // is a comment
                    if (comment.ratings != null && comment.ratings.seenRating != null &&
                            comment.ratings.seenRating.userRating > 0f) {
                        ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                            getString(R.string.event_cat_reviews),
                            getString(R.string.event_action_reviews_movie_share),
                            String.valueOf(comment.id),
                            comment.object.id);
                    } else if (comment.ratings != null && comment.ratings.notSeenRating != null &&
                            mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                        ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                getString(R.string.event_cat_reviews),
                                getString(R.string.event_action_reviews_intention_share),
                                String.valueOf(comment.id),
                                comment.object.id);
                    }
                } else {
                    if (comment.ratings != null && comment.ratings.seenRating != null &&
                            comment.ratings.seenRating.userRating > 0f) {
                        ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                            getString(R.string.event_cat_reviews),
                            getString(R.string.event_action_reviews_movie_comment_share),
                            String.valueOf(comment.id),
                            comment.object.id);
                    } else if (comment.ratings != null && comment.ratings.notSeenRating != null &&
                            mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                        ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                            getString(R.string.event_cat_reviews),
                            getString(R.string.event_action_reviews_intention_comment_share),
                            String.valueOf(comment.id),
                            comment.object.id);
                    }
                }
            }
        }

        @Override
        public void onUserRatingLiked(Comment comment, int ratingId, boolean vote) {
            if (mMovie != null) {
                // vote true sends a like and false sends a dislike. The request goes out before
                // tracking, and its callback ignores the result.
                if (vote) {
                    mCurrentCalls.add(getIxbetixApi().getMovieRequest().likeComment(
                            mMovie.id, ratingId, onToggleLikeCommentCallback()));
                } else {
                    mCurrentCalls.add(getIxbetixApi().getMovieRequest().dislikeComment(
                            mMovie.id, ratingId, onToggleLikeCommentCallback()));
                }
                // The event is chosen in three steps: vote picks liked or disliked, isResponse
                // picks the plain or the comment variant, and the rating shape picks movie or
                // intention. Example: vote false, isResponse true, no seen rating and a known
                // not-seen emotion sends intention_comment_disliked.
                if (vote) {
                    if (!comment.isResponse) { // is a comment
                        if (comment.ratings != null && comment.ratings.seenRating != null &&
                                comment.ratings.seenRating.userRating > 0f) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                getString(R.string.event_cat_reviews),
                                getString(R.string.event_action_reviews_movie_liked),
                                String.valueOf(ratingId),
                                comment.object.id);
                        } else if (comment.ratings != null && comment.ratings.notSeenRating != null &&
                                mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_intention_liked),
                                    String.valueOf(ratingId),
                                    comment.object.id);
                        }
                    } else {
                        if (comment.ratings != null && comment.ratings.seenRating != null &&
                                comment.ratings.seenRating.userRating > 0f) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                getString(R.string.event_cat_reviews),
                                getString(R.string.event_action_reviews_movie_comment_liked),
                                String.valueOf(ratingId),
                                comment.object.id);
                        } else if (comment.ratings != null && comment.ratings.notSeenRating != null &&
                                mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_intention_comment_liked),
                                    String.valueOf(ratingId),
                                    comment.object.id);
                        }
                    }
                } else {
                    if (!comment.isResponse) { // is a comment
                        if (comment.ratings != null && comment.ratings.seenRating != null &&
                                comment.ratings.seenRating.userRating > 0f) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_movie_disliked),
                                    String.valueOf(ratingId),
                                    comment.object.id);
                        } else if (comment.ratings != null && comment.ratings.notSeenRating != null &&
                                mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_intention_disliked),
                                    String.valueOf(ratingId),
                                    comment.object.id);
                        }
                    } else {
                        if (comment.ratings != null && comment.ratings.seenRating != null &&
                                comment.ratings.seenRating.userRating > 0f) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_movie_comment_disliked),
                                    String.valueOf(ratingId),
                                    comment.object.id);
                        } else if (comment.ratings != null && comment.ratings.notSeenRating != null &&
                                mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_intention_comment_disliked),
                                    String.valueOf(ratingId),
                                    comment.object.id);
                        }
                    }
                }
            }
        }

        @Override
        public void onReply(int ratingId, boolean isEmotion) {
            // Opens the single-comment screen with the rating id and the emotion flag; nothing
            // happens when the movie is null.
            if (mMovie != null) {
                startActivity(SingleCommentActivity.createIntent(getActivity(), mMovie, ratingId, isEmotion));
            }
        }
    };


    /**
     * Asks for the current mPage in the given context with the "users,summary" include;
     * onMovieRatingsCallback handles the result.
     */
    private void fetchRatingsWithContext(String context) {
        // Try fetching new ratings based on context
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieRatings(
                mMovie.id, mPage, 20, context, "users,summary", onMovieRatingsCallback()
        ));
    }

    /**
     * Each request gets a new callback instance; all of them share the fragment's adapter, page
     * and listener state.
     */
    private Callback<MovieRating> onMovieRatingsCallback() {
        return new Callback<MovieRating>() {
            @Override
            public void onResponse(Call<MovieRating> call, Response<MovieRating> response) {
                mCurrentCalls.remove(call);
                // The loading view is hidden before the validity check, so any response, valid or
                // not, removes it.
                mListLoading.setVisibility(View.GONE);
                // isAdded guards the getString calls below, which need the fragment to be
                // attached.
                if (GeneralUtils.isValidResponse(response) && isAdded()) {
                    MovieRating movieRating = response.body();

                    // Header rows are added for page 1 only; later pages append nothing but user
                    // rows.
                    if (mPage == 1) {
                        // All seen feelings
                        if (movieRating.seenRating != null && movieRating.seenRating.emotions != null) {
                            allFeelings(movieRating.seenRating.emotions.love, "love");
                            allFeelings(movieRating.seenRating.emotions.like, "like");
                            allFeelings(movieRating.seenRating.emotions.laugh_watching, "laugh_watching");
                            allFeelings(movieRating.seenRating.emotions.not_like_so_much, "not_like_so_much");
                            allFeelings(movieRating.seenRating.emotions.not_like, "not_like");
                            allFeelings(movieRating.seenRating.emotions.fall_asleep_watching, "fall_asleep_watching");
                            allFeelings(movieRating.seenRating.emotions.hate, "hate");
                            allFeelings(movieRating.seenRating.emotions.bored, "bored");
                            allFeelings(movieRating.seenRating.emotions.scared, "scared");
                            allFeelings(movieRating.seenRating.emotions.cry, "cry");
                            allFeelings(movieRating.seenRating.emotions.wtf, "wtf");
                            allFeelings(movieRating.seenRating.emotions.disappointed, "disappointed");
                            allFeelings(movieRating.seenRating.emotions.not_understand, "not_understand");
                            allFeelings(movieRating.seenRating.emotions.shocked, "shocked");
                            allFeelings(movieRating.seenRating.emotions.puke, "puke");
                            allFeelings(movieRating.seenRating.emotions.in_the_stars, "in_the_stars");
                            allFeelings(movieRating.seenRating.emotions.feel_good, "feel_good");
                            allFeelings(movieRating.seenRating.emotions.hallucinate, "hallucinate");
                            allFeelings(movieRating.seenRating.emotions.shaken, "shaken");
                            allFeelings(movieRating.seenRating.emotions.awesome, "awesome");
                            allFeelings(movieRating.seenRating.emotions.brainfucked, "brainfucked");

                            // Add comment title
                            mAdapter.addItem(new SectionItemAdapter(getString(R.string.movie_all_comments, movieRating.seenRating.usersTotal)));
                            mAdapter.notifyDataSetChanged();
                        }

                        // All not watching feelings
                        if (movieRating.notSeenRating != null && movieRating.notSeenRating.emotions != null) {
                            allFeelings(movieRating.notSeenRating.emotions.wantToSee, "want_to_see");
                            allFeelings(movieRating.notSeenRating.emotions.cantWaitToWatch, "cant_wait_to_watch");
                            allFeelings(movieRating.notSeenRating.emotions.hesitateToWatch, "hesitate_to_watch");
                            allFeelings(movieRating.notSeenRating.emotions.notWantToSee, "not_want_to_see");

                            mAdapter.addItem(new SectionItemAdapter(getString(R.string.movie_all_comments, movieRating.notSeenRating.usersTotal)));
                        }
                    }

                    // Within a page, seen users are appended before not-seen users.
                    if (movieRating.seenRating != null && movieRating.seenRating.users != null && movieRating.seenRating.users.size() > 0) {
                        for (UserRating userRating : movieRating.seenRating.users) {
                            mAdapter.addItem(new UserRatingItemAdapter(userRating, mUserRatingCallback));
                        }
                    }

                    if (movieRating.notSeenRating != null && movieRating.notSeenRating.users != null && movieRating.notSeenRating.users.size() > 0) {
                        for (UserRating userRating : movieRating.notSeenRating.users) {
                            mAdapter.addItem(new UserRatingItemAdapter(userRating, mUserRatingCallback));
                        }
                    }

                    // Handle infinity scroll
                    mScrollListener.setHasMore(movieRating.hasMore());
                    mScrollListener.setLoading(false);

                    // The adapter is refreshed once, after all of this page's rows have been
                    // added.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<MovieRating> call, Throwable t) {
                // A failed ratings request steps the page back and clears loading so the page can
                // be asked for again; only a real failure hides the loading view.
                mCurrentCalls.remove(call);
                // The step back matches the increment in onLoadMore; page 1 stays at 1.
                if (mPage > 1) {
                    mPage--;
                }
                mScrollListener.setLoading(false);
                if (!call.isCanceled()) {
                    mListLoading.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Sends the current mFriendContext with the "friends" include; the callback reads the friends
     * lists rather than the users lists.
     */
    private void fetchFriendRatings() {
        mCurrentCalls.add(getIxbetixApi().getMovieRequest().getMovieRatings(
                mMovie.id, mPage, 20, mFriendContext, "friends", onFriendRatingCallback()));
    }

    private Callback<MovieRating> onFriendRatingCallback() {
        return new Callback<MovieRating>() {
            @Override
            public void onResponse(Call<MovieRating> call, Response<MovieRating> response) {
                mCurrentCalls.remove(call);
                mListLoading.setVisibility(View.GONE);
                // This path adds only user rows, with no feeling or section rows, and seen friends
                // come before not-seen friends within a page.
                if (GeneralUtils.isValidResponse(response)) {
                    MovieRating movieRating = response.body();

                    if (movieRating.seenRating != null && movieRating.seenRating.friends != null && movieRating.seenRating.friends.size() > 0) {
                        for (UserRating userRating : movieRating.seenRating.friends) {
                            mAdapter.addItem(new UserRatingItemAdapter(userRating, mUserRatingCallback));
                        }
                    }

                    if (movieRating.notSeenRating != null && movieRating.notSeenRating.friends != null && movieRating.notSeenRating.friends.size() > 0) {
                        for (UserRating userRating : movieRating.notSeenRating.friends) {
                            mAdapter.addItem(new UserRatingItemAdapter(userRating, mUserRatingCallback));
                        }
                    }

                    // Handle infinity scroll
                    mScrollListener.setHasMore(movieRating.hasMore());
                    mScrollListener.setLoading(false);

                    mAdapter.notifyDataSetChanged();

                    // Seen friends are listed first; once the server reports no more of them, the
                    // list switches to unseen friends for good and fetches them at once from page
                    // 1, so both sets fill one continuous list. The switch never goes back to seen.
                    if (mFriendContext.equals("seen") && !movieRating.hasMore()) {
                        mFriendContext = "unseen";
                        mPage = 1;
                        fetchFriendRatings();
                    }
                }
            }

            @Override
            public void onFailure(Call<MovieRating> call, Throwable throwable) {
                // When the page is stepped back, mFriendContext is left unchanged, so after the
                // switch a repeated request stays on unseen friends.
                mCurrentCalls.remove(call);
                if (mPage > 1) {
                    mPage--;
                }
                mScrollListener.setLoading(false);
                if (!call.isCanceled()) {
                    mListLoading.setVisibility(View.GONE);
                }
            }
        };
    }

    /*
     * Add feeling item
     */
    private void allFeelings(int total, String feeling) {
        // A count of 0 adds no row. Example: love 0 adds nothing, while like 12 adds
        // FeelingItemAdapter(12, "like").
        if (total == 0) return;
        mAdapter.addItem(new FeelingItemAdapter(total, feeling));
    }


    /*
     * Trigger movie comment delete
     */
    private void triggerMovieDelete(final UserRatingItemAdapter item, final View root, final Comment comment) {
        // The row is cleared and redrawn before the request is sent. On an invalid response or a
        // failure the old text is put back and a retry snackbar runs the whole delete again, which
        // clears the row again first.
        item.removeComment();
        mAdapter.notifyDataSetChanged();

        mCurrentCalls.add(getIxbetixApi().getMovieRequest().deleteComment(mMovie.id, comment.id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    // Only responses are tracked, using the same choice as edit: a seen rating
                    // above 0 first, then a not-seen emotion the provider knows.
                    if (comment.isResponse) { // is a response
                        if (comment.ratings != null && comment.ratings.seenRating != null &&
                                comment.ratings.seenRating.userRating > 0f) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_movie_comment_deleted),
                                    String.valueOf(comment.id),
                                    comment.object.id);
                        } else if (comment.ratings != null && comment.ratings.notSeenRating != null &&
                                mEmotionProvider.getEmotion(comment.ratings.notSeenRating.userEmotion) != null) {
                            ((IxbetixApp) getActivity().getApplicationContext()).trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_intention_comment_deleted),
                                    String.valueOf(comment.id),
                                    comment.object.id);
                        }
                    }
                } else {
                    // The text restored here is the one captured when the user confirmed the
                    // delete.
                    item.addComment(comment.comment);
                    mAdapter.notifyDataSetChanged();
                    ViewUtils.showSnackBar(root, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            triggerMovieDelete(item, root, comment);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                mCurrentCalls.remove(call);
                item.addComment(comment.comment);
                mAdapter.notifyDataSetChanged();
                ViewUtils.showSnackBar(root, getString(R.string.error_action), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        triggerMovieDelete(item, root, comment);
                    }
                });
            }
        }));
    }


    /**
     * Removes the call from mCurrentCalls and nothing else; a like or dislike changes nothing in
     * the list, whatever its outcome.
     */
    private Callback<ResponseBody> onToggleLikeCommentCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mCurrentCalls.remove(call);
            }
        };
    }

}
