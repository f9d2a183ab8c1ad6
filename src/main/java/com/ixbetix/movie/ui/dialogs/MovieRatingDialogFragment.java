/*
 * Shows a dialog for rating a seen movie out of five, where the user can pick an emotion, write a
 * comment, delete an existing rating, or switch to the watchlist dialog. Setup reads the movie and
 * flags from the arguments in onCreate, then fills the views in onViewCreated. The emotion button
 * swaps the rating views for an animated emotion list, and mShowEmotions records which way the
 * next tap goes. Validate sends a set or delete request through the inherited API, tracks the call
 * in mCurrentCalls, and reports the result to the MovieRatingListener before the dialog dismisses.
 * EventBus delivers emotion choices from the list, but only while the fragment is started.
 */
package com.ixbetix.movie.ui.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetix.IxbetixApp;
import com.ixbetix.ImageLoader;
import com.ixbetix.R;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.generic.BaseDialogFragment;
import com.ixbetix.generic.utils.DividerItemDecoration;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.movie.items.EmotionSelectedEvent;
import com.ixbetix.movie.listeners.MovieRatingListener;
import com.ixbetix.movie.ui.adapters.EmotionAdapter;
import com.ixbetix.movie.ui.fragments.WatchlistRatingDialogFragment;

import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rating bar listener is attached at the very end of onViewCreated, after the initial rating
 * has been set.
 */
public class MovieRatingDialogFragment extends BaseDialogFragment implements RatingBar.OnRatingBarChangeListener {

    /**
     * Duration in milliseconds for every animation here; doubled to 400 ms for the delayed opening
     * of the emotion list.
     */
    private static final int ANIMATION_DURATION = 200;

    @BindView(R.id.dialog_rating_container) LinearLayout mContainer;
    @BindView(R.id.dialog_rating_movie_title) TextView mMovieTitle;
    @BindView(R.id.dialog_rating_rating_bar) RatingBar mMovieRatingBar;
    @BindView(R.id.dialog_rating_text) TextView mMovieRatingText;
    @BindView(R.id.dialog_rating_add_emotion_button) FrameLayout mEmotionButton;
    @BindView(R.id.dialog_rating_add_emotion_icon) ImageView mEmotionIcon;
    @BindView(R.id.dialog_rating_add_emotion_indicator) ImageView mEmotionIndicator;
    @BindView(R.id.dialog_rating_add_emotion_text) TextView mEmotionText;
    @BindView(R.id.dialog_rating_emotions_list) RecyclerView mEmotionList;
    @BindView(R.id.dialog_rating_comment_text) TextView mCommentText;
    @BindView(R.id.dialog_rating_comment_scrollview) ScrollView mCommentScrollView;
    @BindView(R.id.dialog_rating_validate) Button mValidate;
    @BindView(R.id.dialog_rating_delete) TextView mDeleteButton;
    @BindView(R.id.dialog_rating_delete_message) TextView mDeleteMessage;
    @BindView(R.id.dialog_rating_cancel) Button mCancel;
    @BindView(R.id.dialog_rating_cancel_divider) View mCancelDivider;
    @BindView(R.id.comingsoon_button_not_seen_yet) Button mNotYetSeen;

    /**
     * True means the list is closed, so the next onAddEmotion call opens it; false means it is
     * open, so the next call collapses it.
     */
    private boolean mShowEmotions = true;
    private EmotionAdapter mAdapter;
    /**
     * The currently chosen emotion, or null for none; only its id is sent with the rating, and
     * null is sent when there is none.
     */
    private Emotion mEmotion;
    private MovieRatingListener mCallback;
    /**
     * Rating in steps the bar allows; 0 means nothing is rated, and validating with 0 outside
     * delete mode only shows a toast.
     */
    private float mNewRating;
    /**
     * Set by the delete button and cleared by cancel; it makes validate send a delete request
     * instead of a rating.
     */
    private boolean mDeleteMode = false;
    private Movie mMovie;
    private boolean mIsFromList;
    private boolean mDirectToEmotions;

    /**
     * Argument keys written here must match the ones read in onCreate; a new instance must go
     * through this method, because onCreate reads getArguments() without a null check.
     */
    public static MovieRatingDialogFragment newInstance(Movie movie, float newRating, boolean isFromList, boolean directToEmotions) {
        MovieRatingDialogFragment movieDialogFragment = new MovieRatingDialogFragment();
        Bundle b = new Bundle();
        b.putParcelable("movie", movie);
        b.putFloat("new_rating", newRating);
        b.putBoolean("from_list", isFromList);
        b.putBoolean("direct_to_emotion", directToEmotions);
        movieDialogFragment.setArguments(b);
        return movieDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and theme are set in onCreate so they apply before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Rating);
        mMovie = getArguments().getParcelable("movie");
        // Defaults apply if a key is missing: rating 0 and both flags false.
        mNewRating = getArguments().getFloat("new_rating", 0);
        mIsFromList = getArguments().getBoolean("from_list", false);
        mDirectToEmotions = getArguments().getBoolean("direct_to_emotion", false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window's soft input is set to hidden, so no keyboard opens with the dialog.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.getWindow().setWindowAnimations(R.style.Animation_RateDialog);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot is a field inherited from the base fragment; ButterKnife binds every @BindView
        // field against it.
        mRoot = inflater.inflate(R.layout.fragment_dialog_movie_rating, container, false);
        ButterKnife.bind(this, mRoot);

        // The list starts fully transparent, so the alpha animation from 0 to 1 in hideRatingViews
        // fades it in.
        mEmotionList.animate().alpha(0).setDuration(0);

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The preference flag picks which title variant getOriginalTitle returns;
        // displayDeleteDialog uses the same lookup when it restores the title.
        mMovieTitle.setText(mMovie.getOriginalTitle(mPrefs.getBoolean("pref_key_movie_title", false)));
        mMovieRatingBar.setRating(mNewRating);
        // A stored emotion name is resolved to an Emotion so the button shows its label in bold
        // and its icon; a name the provider does not know leaves mEmotion null.
        if (!TextUtils.isEmpty(mMovie.getMovieSeenUserEmotion())) {
            mEmotion = getIxbetixApi().getEmotionProvider().getEmotion(mMovie.getMovieSeenUserEmotion());
            if (mEmotion != null) {
                mEmotionText.setText(mEmotion.me);
                mEmotionText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                ImageLoader.with(this).load(getIxbetixApi().getImageBuilder().getEmotionImageUrl(mEmotion.id, 166)).into(mEmotionIcon);
            }
        }

        // The preference layout (the not-seen-yet button, with rating text, validate, comment and
        // emotion button hidden) appears only when the movie has no saved rating and the dialog
        // was opened from a list.
        updateVisibleElements(mMovie.getUserRating() == 0.0f && mIsFromList);

        // String.valueOf gives "3.0" for 3f, which becomes "3", while 3.5f stays "3.5";
        // onRatingChanged repeats the same formatting.
        String rating = String.valueOf(mNewRating);
        if (rating.endsWith(".0")) {
            rating = rating.replace(".0", "");
        }

        // With a saved rating, the text uses the movie_rating_me string with the score and shows
        // the delete button; otherwise it shows only "n/5".
        if (mMovie.getUserRating() > 0.0f) {
            mMovieRatingText.setText(getString(R.string.movie_rating_me, String.format("%s/5 - ", rating)));
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mMovieRatingText.setText(String.format("%s/5", rating));
            mDeleteButton.setVisibility(View.GONE);
        }

        mAdapter = new EmotionAdapter();
        mEmotionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mEmotionList.setAdapter(mAdapter);
        mEmotionList.setHasFixedSize(false);

        // Dividers are inset on the left by movieRatingEmotionDividerMargin only.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1);
        itemDecoration.setMargins(getResources().getDimensionPixelSize(R.dimen.movieRatingEmotionDividerMargin), 0, 0, 0);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_comment_divider));
        mEmotionList.addItemDecoration(itemDecoration);

        // Only emotions whose feelingType equals 1 are listed; a null array or a detached fragment
        // leaves the list empty.
        Emotion[] connectedEmotions = getIxbetixApi().getEmotionProvider().getEmotions();
        if (isAdded() && connectedEmotions != null) {
            for (Emotion emotion : connectedEmotions) {
                if (emotion.feelingType == 1) {
                    mAdapter.addEmotion(emotion);
                }
            }
        }

        // The adapter compares its items against the emotion name string, not an Emotion object.
        mAdapter.setUserEmotion(mMovie.getMovieSeenUserEmotion());
        mAdapter.notifyDataSetChanged();

        // These three lines run after updateVisibleElements and win over it: with no saved rating
        // and no new rating, the emotion button, comment area and validate button are all hidden.
        mEmotionButton.setVisibility(mMovie.getUserRating() == 0.0f && mNewRating == 0f ? View.GONE : View.VISIBLE);
        mCommentScrollView.setVisibility(mMovie.getUserRating() == 0.0f && mNewRating == 0f ? View.GONE : View.VISIBLE);
        mValidate.setVisibility(mMovie.getUserRating() == 0.0f && mNewRating == 0f ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mMovie.getSeenComment())) {
            mCommentText.setText(mMovie.getSeenComment());
        }

        // The list opens 400 ms after setup, because hideRatingViews computes its offsets from
        // getTop and getBottom, which hold real values only after layout.
        if (mDirectToEmotions) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAddEmotion(mEmotionButton);
                }
            }, ANIMATION_DURATION*2);
        }

        // Registering last keeps the earlier setRating from firing onRatingChanged, which would
        // turn a 0 into 0.5 and undo the preference layout.
        mMovieRatingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // If there is no dialog, for example when the fragment is embedded, showsDialog is turned
        // off before super runs, so the base class does not try to put the view into a dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        ((IxbetixApp) getActivity().getApplication()).trackScreen(String.format(Locale.getDefault(), "/films/%d/critique", mMovie.id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // COMMENT_WRITTEN is the request code used by onWriteComment.
        if (requestCode == CommentEditorActivity.COMMENT_WRITTEN && resultCode == Activity.RESULT_OK) {
            // The edited comment comes back in the "comment" extra; an empty string is still
            // written, so the user can clear the comment.
            final String comment = data.getExtras().getString("comment", "");
            if (comment != null) {
                mCommentText.setText(comment);
                // The scroll view's child is relaid out so the area resizes to the new text.
                mCommentScrollView.updateViewLayout(mCommentText, mCommentText.getLayoutParams());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so emotion events are handled only while the
        // fragment is started, when its views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Network callbacks check mCallback for null, so responses that arrive after detach skip
        // notification and tracking.
        mCallback = null;
        super.onDetach();
    }

    @OnClick(R.id.dialog_rating_add_emotion_button)
    public void onAddEmotion(View v) {
        // Tapping again during an animation is blocked; both branches turn the button back on when
        // their animation ends.
        v.setEnabled(false);

        if (mShowEmotions) {
            mShowEmotions = false;

            hideRatingViews();
        } else {
            mShowEmotions = true;

            // A circular reveal run backwards, with radius going from the list width to 0 centred
            // on the bottom-right corner, shrinks the list away.
            int radius = mEmotionList.getWidth();
            Animator animator = ViewAnimationUtils.createCircularReveal(mEmotionList,
                    mEmotionList.getWidth(),
                    mEmotionList.getHeight(),
                    radius,
                    0);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Alpha goes back to 0, so the next opening fades in again.
                    mEmotionList.setVisibility(View.GONE);
                    mEmotionList.animate().alpha(0).setDuration(0);

                    // The button may still be translated after the list opens, so it slides back
                    // to 0.
                    mEmotionButton.animate()
                            .translationY(0)
                            .setDuration(ANIMATION_DURATION)
                            .setInterpolator(new DecelerateInterpolator())
                            .withLayer();

                    showRatingViews();
                    mEmotionButton.setEnabled(true);
                }
            });

            animator.setDuration(ANIMATION_DURATION);
            animator.start();
        }
    }

    @OnClick(R.id.dialog_rating_validate)
    public void onValidateMovieRating() {
        // The dialog window is made invisible instead of dismissed, so the views stay valid until
        // the response callback reads the comment text and then dismisses.
        if (mDeleteMode) {
            mValidate.setEnabled(false);
            mNewRating = 0;
            mEmotion = null;
            if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getDecorView() != null) {
                getDialog().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
            // The call is held in mCurrentCalls while it runs, and both callbacks remove it.
            mCurrentCalls.add(getIxbetixApi().getMovieRequest()
                    .deleteMovieRating(mMovie.id, "seen", new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            mCurrentCalls.remove(call);
                            if (GeneralUtils.isValidResponse(response)) {
                                if (mCallback != null) {
                                    // A deletion is reported as rating 0 with no emotion, along
                                    // with whatever comment text is still shown.
                                    mCallback.onUpdateSeenRating(0f, null, mCommentText.getText().toString());
                                    IxbetixApp app = (IxbetixApp) getActivity().getApplicationContext();
                                    app.trackEvent(
                                            getString(R.string.event_cat_reviews),
                                            getString(R.string.event_action_reviews_movie_deleted),
                                            String.valueOf(mMovie.id));
                                }
                            }
                            // dismiss can throw if the fragment state is already saved or it is
                            // detached; the exception is swallowed so the callback finishes.
                            try {
                                dismiss();
                            } catch (Exception ignore) {}
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            mCurrentCalls.remove(call);
                            try {
                                dismiss();
                            } catch (Exception ignore) {}
                        }
                    }));
        } else {
            // A rating of 0 is refused, so a rating cannot be set without a score.
            if (mNewRating != 0) {
                mValidate.setEnabled(false);
                if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getDecorView() != null) {
                    getDialog().getWindow().getDecorView().setVisibility(View.INVISIBLE);
                }
                // An empty comment is sent as null instead of an empty string.
                final String comment = TextUtils.isEmpty(mCommentText.getText().toString()) ? null : mCommentText.getText().toString();
                mCurrentCalls.add(getIxbetixApi().getMovieRequest()
                        .setMovieRating(mMovie.id, "seen",
                                mNewRating, mEmotion != null ? mEmotion.id : null, comment,
                                onAddMovieRating()));
            } else {
                Toast.makeText(getActivity(), R.string.toast_zero_rating, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.dialog_rating_comment_text)
    public void onWriteComment() {
        if (getActivity() != null) {
            // The editor opens with the shown title and the current comment, or "" when there is
            // none; its result comes back to onActivityResult under the COMMENT_WRITTEN request
            // code.
            startActivityForResult(CommentEditorActivity
                    .createIntent(getActivity(), mMovieTitle.getText().toString(), TextUtils.isEmpty(mCommentText.getText()) ? "" : mCommentText.getText().toString(), null,
                            0), CommentEditorActivity.COMMENT_WRITTEN);
        }
    }

    @OnClick(R.id.dialog_rating_delete)
    public void onDeleteRating() {
        // This only switches the layout; nothing is deleted until validate is pressed in this
        // mode.
        mDeleteMode = true;
        displayDeleteDialog(true);
    }

    @OnClick(R.id.dialog_rating_cancel)
    public void onCancel() {
        mDeleteMode = false;
        displayDeleteDialog(false);
    }

    @OnClick(R.id.comingsoon_button_not_seen_yet)
    public void onNotSeenMovie() {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Hands over to the watchlist dialog with the "no_emotion" value and this dialog's
            // callback, so the same listener gets its result, then closes this dialog.
            WatchlistRatingDialogFragment movieDialogFragment = WatchlistRatingDialogFragment.newInstance(mMovie, "no_emotion", mIsFromList, false);
            movieDialogFragment.setCancelable(true);
            movieDialogFragment.setCallback(mCallback);
            movieDialogFragment.show(fm, "fragment_dialog_watchlist");
            try {
                dismiss();
            } catch (Exception ignore) {}
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of 0 is raised to 0.5, so once the user touches the bar the lowest possible
        // value is 0.5, and the bar is set to match.
        mNewRating = rating != 0.0 ? rating : 0.5f;
        mMovieRatingBar.setRating(mNewRating);
        String ratingString = String.valueOf(mNewRating);
        if (ratingString.endsWith(".0")) {
            ratingString = ratingString.replace(".0", "");
        }
        // Same text and delete-button rule as in onViewCreated, driven by whether a rating was
        // already saved and not by the new value.
        if (mMovie.getUserRating() > 0.0f) {
            mMovieRatingText.setText(getString(R.string.movie_rating_me, String.format("%s/5 - ", ratingString)));
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mMovieRatingText.setText(String.format("%s/5", ratingString));
            mDeleteButton.setVisibility(View.GONE);
        }
        // After any rating change the full rating controls show and the not-seen-yet button hides.
        updateVisibleElements(false);
    }

    /**
     * Builds the callback for setMovieRating; on a valid response it notifies the listener and
     * logs one of four events, chosen by whether an emotion and a comment are present.
     */
    private Callback<ResponseBody> onAddMovieRating() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mCurrentCalls.remove(call);
                if (GeneralUtils.isValidResponse(response)) {
                    if (mCallback != null) {
                        // mNewRating, mEmotion and the comment are read when the response arrives,
                        // not when the request was sent.
                        mCallback.onUpdateSeenRating(mNewRating, mEmotion, mCommentText.getText().toString());
                        String comment = mCommentText.getText().toString();
                        // The four branches cover every emotion and comment combination; with an
                        // emotion the label joins rating and id, so 4.5 with emotion id 7 gives
                        // "4.5-7".
                        if (mEmotion != null && !TextUtils.isEmpty(comment)) {
                            IxbetixApp app = (IxbetixApp) getActivity().getApplicationContext();
                            app.trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_movie_added_with_comment_with_emotion),
                                    String.valueOf(mNewRating) + "-" + mEmotion.id,
                                    mMovie.id);
                        } else if (mEmotion == null && !TextUtils.isEmpty(comment)) {
                            IxbetixApp app = (IxbetixApp) getActivity().getApplicationContext();
                            app.trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_movie_added_with_comment),
                                    String.valueOf(mNewRating),
                                    mMovie.id);
                        } else if (mEmotion != null && TextUtils.isEmpty(comment)) {
                            IxbetixApp app = (IxbetixApp) getActivity().getApplicationContext();
                            app.trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_movie_added_no_comment_with_emotion),
                                    String.valueOf(mNewRating) + "-" + mEmotion.id,
                                    mMovie.id);
                        } else if (mEmotion == null && TextUtils.isEmpty(comment)) {
                            IxbetixApp app = (IxbetixApp) getActivity().getApplicationContext();
                            app.trackEvent(
                                    getString(R.string.event_cat_reviews),
                                    getString(R.string.event_action_reviews_movie_added_no_comment),
                                    String.valueOf(mNewRating),
                                    mMovie.id);
                        }
                    }
                } else {
                    // The toast needs an attached context, so it is skipped after detach.
                    if (isAdded()) {
                        Toast.makeText(getContext(), R.string.toast_error_rating, Toast.LENGTH_SHORT).show();
                    }
                }
                try {
                    dismiss();
                } catch (Exception ignore) {}
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mCurrentCalls.remove(call);
                if (isAdded()) {
                    Toast.makeText(getContext(), R.string.toast_error_rating, Toast.LENGTH_SHORT).show();
                }
                // Validate is turned back on before the dialog is dismissed anyway.
                mValidate.setEnabled(true);
                try {
                    dismiss();
                } catch (Exception ignore) {}
            }
        };
    }

    /**
     * Opens the emotion list: the title, rating bar and container slide up by their own bottom,
     * validate slides down, and the comment area slides down by its top, while the button and list
     * move up together and the list fades in.
     */
    private void hideRatingViews() {
        mValidate.animate().translationY(ViewUtils.px(getActivity(), 56.0)).setDuration(ANIMATION_DURATION)
                .withLayer().setInterpolator(new DecelerateInterpolator());
        mCommentScrollView.animate().translationY(mCommentScrollView.getTop()).setDuration(ANIMATION_DURATION)
                .withLayer().setInterpolator(new DecelerateInterpolator());
        mMovieTitle.animate().translationY(-mMovieTitle.getBottom()).setDuration(ANIMATION_DURATION)
                .withLayer().setInterpolator(new DecelerateInterpolator());
        mMovieRatingBar.animate().translationY(-mMovieRatingBar.getBottom()).setDuration(ANIMATION_DURATION)
                .withLayer().setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The rating bar is made invisible at once instead of fading;
                        // showRatingViews animates its alpha back to 1.
                        mMovieRatingBar.setAlpha(0);
                    }
                });
        mContainer.animate().translationY(-mContainer.getBottom()).setDuration(ANIMATION_DURATION).withLayer()
                .setInterpolator(new DecelerateInterpolator());

        // The end offset, minus the button's bottom plus ViewUtils.px(56.0), leaves the button's
        // bottom edge that far below the top of its parent.
        final ObjectAnimator buttonAnimator = ObjectAnimator.ofFloat(mEmotionButton, View.TRANSLATION_Y, 0, -mEmotionButton.getBottom() + ViewUtils.px(getActivity(), 56.0));
        buttonAnimator.setInterpolator(new DecelerateInterpolator());

        final ObjectAnimator listAlpha = ObjectAnimator.ofFloat(mEmotionList, View.ALPHA, 0, 1);
        listAlpha.setInterpolator(new DecelerateInterpolator());
        // The list uses the button's offset, so both move as one block.
        final ObjectAnimator listAnimator = ObjectAnimator.ofFloat(mEmotionList, View.TRANSLATION_Y, 0, -mEmotionButton.getBottom() + ViewUtils.px(getActivity(), 56.0));
        listAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(buttonAnimator, listAlpha, listAnimator);
        set.setDuration(ANIMATION_DURATION);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The button is raised while it moves; showRatingViews puts its elevation back to
                // 0.
                mEmotionButton.setElevation(4);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the other views are GONE, the layout itself puts the button and list at the
                // top, so their translations are reset to 0 to keep them from being offset twice.
                mEmotionList.setVisibility(View.VISIBLE);
                mEmotionButton.setTranslationY(0);
                mEmotionList.setTranslationY(0);
                mValidate.setVisibility(View.GONE);
                mCommentScrollView.setVisibility(View.GONE);
                mMovieTitle.setVisibility(View.GONE);
                mMovieRatingBar.setVisibility(View.GONE);
                mContainer.setVisibility(View.GONE);
                mEmotionButton.setEnabled(true);
            }
        });
        set.start();

        // The indicator turns 180 degrees to show the list is open; showRatingViews turns it back
        // to 0.
        mEmotionIndicator.animate().rotation(180).setDuration(ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator()).withLayer();
    }

    /**
     * Reverses hideRatingViews: each view is made VISIBLE when its animation starts and slides
     * back to translation 0, and the button label shows the chosen emotion or the add prompt.
     */
    private void showRatingViews() {
        mEmotionButton.setElevation(0);
        mEmotionText.setPadding(0, 0, 0, 0);
        if (mEmotion != null) {
            mEmotionText.setText(mEmotion.me);
            mEmotionText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        } else {
            mEmotionText.setText(R.string.add_emotion);
            mEmotionText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        }

        // The icon scale goes back to 1.
        mEmotionIcon.animate().scaleY(1.0f).scaleX(1.0f).setDuration(ANIMATION_DURATION).withLayer();
        mValidate.animate().translationY(0).setDuration(ANIMATION_DURATION)
                .withLayer().setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
            @Override
            public void run() {
                mValidate.setVisibility(View.VISIBLE);
            }
        });
        mCommentScrollView.animate().translationY(0).setDuration(ANIMATION_DURATION)
                .withLayer().setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
            @Override
            public void run() {
                mCommentScrollView.setVisibility(View.VISIBLE);
            }
        });
        mContainer.animate().translationY(0).setDuration(ANIMATION_DURATION).withLayer()
                .setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
            @Override
            public void run() {
                mContainer.setVisibility(View.VISIBLE);
            }
        });
        mMovieRatingBar.animate().alpha(1).translationY(0).setDuration(ANIMATION_DURATION).withLayer()
                .setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
            @Override
            public void run() {
                mMovieRatingBar.setVisibility(View.VISIBLE);
            }
        });
        mMovieTitle.animate().translationY(0).setDuration(ANIMATION_DURATION).withLayer()
                .setInterpolator(new DecelerateInterpolator()).withStartAction(new Runnable() {
            @Override
            public void run() {
                mMovieTitle.setVisibility(View.VISIBLE);
            }
        });

        mEmotionIndicator.animate().rotation(0).translationX(0).withLayer().setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Switches between the normal layout and the delete confirmation, which shows the cancel
     * button, divider and message and turns validate into a delete button under a deletion title;
     * it does nothing when the fragment is detached.
     */
    private void displayDeleteDialog(boolean displayDeleteDialog) {
        if (isAdded()) {
            mEmotionIcon.setVisibility(displayDeleteDialog ? View.GONE : View.VISIBLE);
            mCommentScrollView.setVisibility(displayDeleteDialog ? View.GONE : View.VISIBLE);
            mMovieRatingBar.setVisibility(displayDeleteDialog ? View.GONE : View.VISIBLE);
            mContainer.setVisibility(displayDeleteDialog ? View.GONE : View.VISIBLE);
            mEmotionButton.setVisibility(displayDeleteDialog ? View.GONE : View.VISIBLE);
            mEmotionIndicator.setVisibility(displayDeleteDialog ? View.GONE : View.VISIBLE);
            mCancel.setVisibility(displayDeleteDialog ? View.VISIBLE : View.GONE);
            mDeleteMessage.setVisibility(displayDeleteDialog ? View.VISIBLE : View.GONE);
            mCancelDivider.setVisibility(displayDeleteDialog ? View.VISIBLE : View.GONE);
            // The not-seen-yet button is only changed for dialogs opened from a list.
            if (mIsFromList) {
                mNotYetSeen.setVisibility(displayDeleteDialog ? View.GONE : View.VISIBLE);
            }
            mValidate.setBackgroundResource(displayDeleteDialog ? R.drawable.btn_delete_rating : R.drawable.btn_validate_rating);
            mValidate.setText(displayDeleteDialog ? R.string.record_delete : R.string.validate);
            mMovieTitle.setText(displayDeleteDialog ? getString(R.string.movie_rating_deletion_title) : mMovie.getOriginalTitle(mPrefs.getBoolean("pref_key_movie_title", false)));
        }
    }

    /**
     * True shows only the not-seen-yet choice; false shows validate, comment, emotion button and
     * rating text.
     */
    private void updateVisibleElements(boolean isDisplayPreference) {
        mNotYetSeen.setVisibility(isDisplayPreference ? View.VISIBLE : View.GONE);
        mValidate.setVisibility(isDisplayPreference ? View.GONE : View.VISIBLE);
        mCommentScrollView.setVisibility(isDisplayPreference ? View.GONE : View.VISIBLE);
        mEmotionButton.setVisibility(isDisplayPreference ? View.GONE : View.VISIBLE);
        mMovieRatingText.setVisibility(isDisplayPreference ? View.GONE : View.VISIBLE);
    }

    /**
     * The listener is not kept in the arguments, so the host must set it after each creation;
     * network callbacks skip notification while it is null.
     */
    public void setCallback(MovieRatingListener callback) {
        mCallback = callback;
    }

    @Subscribe
    public void onSelectionRatingEmotion(EmotionSelectedEvent event) {
        Emotion selectedEmotion = event.emotion;
        // Selecting the already selected emotion clears it
        if (mEmotion != null && selectedEmotion.id == mEmotion.id) {
            mMovie.setMovieSeenUserEmotion("no_emotion");
            mEmotion = null;
            mEmotionIcon.setImageResource(R.drawable.ic_want_watch_inactive);
            mEmotionText.setText(R.string.add_emotion);
        } else {
            mEmotion = selectedEmotion;
            mMovie.setMovieSeenUserEmotion(mEmotion.name);
            mEmotionText.setText(mEmotion.me);
            mEmotionText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            ImageLoader.with(this).load(getIxbetixApi().getImageBuilder().getEmotionImageUrl(mEmotion.id, 166)).into(mEmotionIcon);
        }
        // The list is open when an emotion can be picked, so mShowEmotions is false here, and this
        // call runs the collapse animation.
        onAddEmotion(mEmotionButton);
        // The adapter is refreshed with the new emotion name, so the highlight is right the next
        // time the list opens.
        mAdapter.setUserEmotion(mMovie.getMovieSeenUserEmotion());
        mAdapter.notifyDataSetChanged();
    }

}
