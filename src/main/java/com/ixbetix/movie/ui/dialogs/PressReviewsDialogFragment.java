/*
 * Shows a movie's press reviews in a scrolling list. The movie id travels in the arguments bundle
 * and is read in onCreate. onCreateView builds the list with a fresh adapter and a divider, then
 * starts the reviews request and records the call in the inherited mCurrentCalls. The callback
 * removes that call, hides the progress bar, and either fills the adapter or shows the error
 * message. onActivityCreated reports a screen path built from the movie id.
 */
package com.ixbetix.movie.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.models.movie.Reviews;
import com.ixbetix.generic.BaseDialogFragment;
import com.ixbetix.generic.utils.GeneralUtils;
import com.ixbetix.generic.utils.DividerItemDecoration;
import com.ixbetix.movie.ui.adapters.ReviewAdapter;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PressReviewsDialogFragment extends BaseDialogFragment
{
    public static PressReviewsDialogFragment newInstance(int movieId)
    {
        PressReviewsDialogFragment fragment = new PressReviewsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("movie_id", movieId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read once in onCreate; used both for the reviews request and for the tracked screen path.
     */
    private int mMovieId;
    private ReviewAdapter mAdapter;

    @BindView(R.id.list_press_reviews)
    RecyclerView mList;

    @BindView(R.id.progress_press_reviews)
    ProgressBar mProgress;

    @BindView(R.id.list_press_error_message)
    TextView mErrorMessage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so mMovieId does not need reading
        // again.
        setRetainInstance(true);

        // Defaults to 0 when the argument is absent.
        mMovieId = getArguments().getInt("movie_id", 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setWindowAnimations(R.style.Animation_PressReviews);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRoot = inflater.inflate(R.layout.fragment_dialog_press_reviews, container, false);
        ButterKnife.bind(this, mRoot);


        // A new adapter is built each time the view is created, so the list starts empty until the
        // callback fills it.
        mAdapter = new ReviewAdapter();
        mList.setLayoutManager(new LinearLayoutManager(mRoot.getContext(), LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(mAdapter);
        mList.setHasFixedSize(false);
        DividerItemDecoration decoration = new DividerItemDecoration(mRoot.getContext(), 1);
        decoration.setDrawable(getResources().getDrawable(R.drawable.list_comment_divider));

        mList.addItemDecoration(decoration);

        // getMovieReviews takes the callback and returns the call, which is recorded in
        // mCurrentCalls; both callback paths remove it again.
        Call<Reviews> call = getIxbetixApi().getMovieRequest()
                .getMovieReviews(mMovieId, onMovieReviewsCallback());

        mCurrentCalls.add(call);

        return mRoot;
    }

    private Callback<Reviews> onMovieReviewsCallback()
    {
        return new Callback<Reviews>()
        {
            @Override
            public void onResponse(Call<Reviews> call, Response<Reviews> response)
            {
                mCurrentCalls.remove(call);

                mProgress.setVisibility(View.GONE);

                // Success needs a valid response with a non-null, non-empty reviews list; for
                // example a valid response whose list is empty takes the else branch and shows the
                // error text, the same as a network failure.
                if (GeneralUtils.isValidResponse(response) && (response.body().reviews != null) && (!response.body().reviews.isEmpty()))
                {
                    mAdapter.addPressReviews(response.body().reviews);
                    // A full refresh is signalled after the reviews are added so the list redraws.
                    mAdapter.notifyDataSetChanged();

                    mErrorMessage.setVisibility(View.GONE);
                }
                else
                {
                    mErrorMessage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Reviews> call, Throwable error)
            {
                // Any failure gives the same result as an empty list: the progress bar is hidden
                // and the error text shown.
                mCurrentCalls.remove(call);

                mProgress.setVisibility(View.GONE);
                mErrorMessage.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Without a dialog the fragment is embedded, so dialog mode is turned off before the
        // superclass call.
        if (getDialog() == null)
            setShowsDialog(false);

        super.onActivityCreated(savedInstanceState);

        IxbetixApp app = (IxbetixApp)(getActivity().getApplication());
        // For movie id 42 this reports "/films/42/presse/critiques"; the default locale decides
        // which digits %d uses.
        app.trackScreen(String.format(Locale.getDefault(), "/films/%d/presse/critiques", mMovieId));
    }
}
