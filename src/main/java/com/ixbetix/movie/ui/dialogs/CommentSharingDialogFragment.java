/*
 * Shows a dialog with Facebook and Twitter share toggles for a comment. onCreate may create a
 * Facebook callback manager, which onActivityResult later feeds. onCreateView binds the buttons
 * and onActivityCreated sets their selected state from the current user's session and a stored
 * Twitter login flag. Tapping a selected Twitter button clears the stored OAuth token and secret
 * and resets that flag; tapping an unselected one goes to loginToTwitter. The close button only
 * dismisses the dialog.
 */
package com.ixbetix.movie.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixbetix.R;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.user.User;
import com.ixbetix.generic.BaseDialogFragment;
import com.facebook.CallbackManager;

public class CommentSharingDialogFragment extends BaseDialogFragment
{
    /**
     * Preference keys shared by shareOnTwitter, which removes the token and secret and writes the
     * flag false on logout, and onActivityCreated, which reads the flag to set the Twitter button.
     */
    private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    private static final String PREF_KEY_TWITTER_LOGIN = "is_twitter_loggedin";

    /**
     * Created in onCreate only when the "com.ixbetix.prefs.isFacebook" preference is true, so it
     * stays null otherwise; onActivityResult hands it activity results.
     */
    private CallbackManager callbackManager;

    /**
     * The comment goes into the arguments bundle under "comment", which the framework keeps when
     * it recreates the fragment.
     */
    public static CommentSharingDialogFragment newInstance(Comment comment)
    {
        CommentSharingDialogFragment shareFragment = new CommentSharingDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("comment", comment);
        shareFragment.setArguments(args);
        return shareFragment;
    }

    /**
     * Filled by ButterKnife.bind in onCreateView; these fields are null before the view exists.
     */
    @BindView(R.id.comment_sharing_check)
    ImageView mCheckIcon;

    @BindView (R.id.button_facebook_share)
    Button mFacebookShare;

    @BindView (R.id.button_twitter_share)
    Button mTwitterShare;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and so callbackManager, across configuration changes.
        setRetainInstance(true);

        if (mPrefs.getBoolean("com.ixbetix.prefs.isFacebook", false))
            callbackManager = CallbackManager.Factory.create();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceBundle)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceBundle);
        // The window settings are applied only when a dialog exists: the soft keyboard starts
        // hidden and the press reviews animation style is used.
        if (dialog != null)
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.getWindow().setWindowAnimations(R.style.Animation_PressReviews);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRoot = inflater.inflate(R.layout.fragment_dialog_comment_sharing, container, false);
        ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // When the fragment is embedded without a dialog, dialog mode is turned off before the
        // superclass call so it is handled as a plain fragment.
        if (getDialog() == null)
            setShowsDialog(false);

        super.onActivityCreated(savedInstanceState);

        // The Facebook button is selected when a user is present and their session is not private;
        // with no user it keeps the layout's state.
        User user = getIxbetixApi().getUser();
        if (user != null)
            mFacebookShare.setSelected(!user.privateSession);

        // The Twitter button mirrors the stored flag, which reads false when it was never written.
        boolean isLoggedin = mPrefs.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
        mTwitterShare.setSelected(isLoggedin);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (getActivity() != null)
        {
            // Activity results reach the Facebook callback manager first, and only while attached
            // to an activity.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick (R.id.button_facebook_share)
    public void shareOnFacebook()
    {
    }

    @OnClick (R.id.button_twitter_share)
    public void shareOnTwitter()
    {
        // Selected means logged in, so a tap logs out: the button goes unselected (isSelected is
        // true here) and apply() writes the preference changes asynchronously.
        if (mTwitterShare.isSelected())
        {
            mTwitterShare.setSelected(!mTwitterShare.isSelected());
            mPrefs.edit()
                    .remove(PREF_KEY_OAUTH_TOKEN)
                    .remove(PREF_KEY_OAUTH_SECRET)
                    .putBoolean(PREF_KEY_TWITTER_LOGIN, false)
                    .apply();
        }
        else
        {
            loginToTwitter();
        }
    }

    @OnClick (R.id.button_comment_sharing_close)
    public void validateSharing()
    {
        // Closing only dismisses; nothing else is saved here.
        dismiss();
    }

    private void loginToTwitter()
    {
    }

    private void postTweet(String text)
    {
    }
}
