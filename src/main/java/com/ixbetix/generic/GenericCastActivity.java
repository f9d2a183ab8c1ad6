/*
 * Base activity for Google Cast. It enables the up button and loads the default preferences. When
 * Play Services are present, it also gets the shared CastContext and its SessionManager and
 * registers a session listener; if that setup throws, both are nulled, and the cast paths below
 * check for null and skip. The listener is added in onResume and removed in onPause. Volume keys
 * go to the cast context first, and session events either rebuild the options menu or show toasts.
 */
package com.ixbetix.generic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixbetix.R;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.trailer.player.SessionListener;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import java.lang.ref.WeakReference;

public abstract class GenericCastActivity extends AppCompatActivity {

    private static final String TAG = "GenericCastActivity";
    protected SharedPreferences mPrefs;
    protected CastContext mCastContext;
    protected SessionManager mSessionManager;
    protected MenuItem mediaRouteMenuItem;
    /**
     * Replaced on each setupVideoCastListener call and dropped in onDestroy.
     */
    private SessionListener<CastSession> mSessionManagerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar _actionBar = getSupportActionBar();
        if (_actionBar != null) {
            _actionBar.setHomeButtonEnabled(true);
            _actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Cast is set up only with Play Services; otherwise mCastContext stays null and the class
        // acts as a plain AppCompatActivity with an up button.
        if (ViewUtils.hasPlayServices(getApplicationContext())) {
            try {
                mCastContext = CastContext.getSharedInstance(getApplicationContext());
                mSessionManager = mCastContext.getSessionManager();
                // Setup cast session listener
                setupVideoCastListener();
            } catch (Exception e) {
                // Any failure while getting the cast context or the session manager leaves both
                // null, so later lifecycle methods skip cast work instead of failing.
                mCastContext = null;
                mSessionManager = null;
            }
        }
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cast context gets the key first for receiver volume control; if it does not consume
        // the event, normal dispatch runs.
        return (mCastContext != null && mCastContext.onDispatchVolumeKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the removal in onPause, so the listener is registered again each time the
        // activity resumes.
        if (ViewUtils.hasPlayServices(this) && mCastContext != null) {
            mSessionManager.addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    @Override
    protected void onPause() {
        if (mCastContext != null) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the listener and manager references; onPause, which always runs before onDestroy,
        // has already unregistered the listener.
        mSessionManagerListener = null;
        mSessionManager = null;
        super.onDestroy();
    }

    /**
     * Replaces the cast session listener and registers the new one with the session manager.
     */
    protected void setupVideoCastListener() {
        // Removing the old listener first keeps a replaced instance from staying registered
        // alongside the new one.
        if (mSessionManagerListener != null && mSessionManager != null) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        mSessionManagerListener = new CastSessionListener(this);
        if (mSessionManager != null) {
            mSessionManager.addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Holds the activity weakly so the shared cast context, which outlives any one activity, does
     * not keep a finished activity in memory; each callback returns early once the activity is
     * gone.
     */
    private static class CastSessionListener extends SessionListener<CastSession> {

        private final WeakReference<GenericCastActivity> mGenericCastActivity;

        CastSessionListener(GenericCastActivity activity) {
            mGenericCastActivity = new WeakReference<>(activity);
        }

        @Override
        public void onSessionStarted(final CastSession session, final String sessionId) {
            final GenericCastActivity activity = mGenericCastActivity.get();
            if (activity == null) return;
            Log.d(TAG, "onApplicationLaunched() is reached");
            // Invalidating the options menu makes it be recreated now that a session has started.
            activity.supportInvalidateOptionsMenu();
        }

        @Override
        public void onSessionStartFailed(final CastSession session, final int errorCode) {
            final GenericCastActivity activity = mGenericCastActivity.get();
            if (activity == null)
                return;

            // Every other code gets the generic launch failure message.
            switch (errorCode) {
                case CastStatusCodes.TIMEOUT:
                    Log.d(TAG, "onApplicationConnectionFailed(): failed due to: ERROR_TIMEOUT");
                    Toast.makeText(activity, R.string.failed_app_launch_timeout, Toast.LENGTH_LONG).show();
                    break;
                case CastStatusCodes.APPLICATION_NOT_FOUND:
                    Log.d(TAG, "onApplicationConnectionFailed(): failed due to: ERROR_APPLICATION_NOT_FOUND");
                    Toast.makeText(activity, R.string.failed_to_find_app, Toast.LENGTH_LONG).show();
                    break;
                default:
                    Log.d(TAG, "onApplicationConnectionFailed(): failed due to: error code=" + errorCode);
                    Toast.makeText(activity, R.string.failed_to_launch_app, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void onSessionEnded(final CastSession session, final int errorCode) {
            final GenericCastActivity activity = mGenericCastActivity.get();
            if (activity == null) return;
            Log.d(TAG, "onDisconnected() is reached");
            // The menu is recreated again after the session ends.
            activity.supportInvalidateOptionsMenu();
        }

        @Override
        public void onSessionSuspended(final CastSession session, final int errorCode) {
            final GenericCastActivity activity = mGenericCastActivity.get();
            if (activity == null)
                return;
            // A suspended session only gets a toast; the menu is not invalidated here.
            Toast.makeText(activity, R.string.connection_temp_lost, Toast.LENGTH_LONG).show();
        }
    }

}
