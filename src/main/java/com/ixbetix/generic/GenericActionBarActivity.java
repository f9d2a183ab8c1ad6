/*
 * Base action-bar activity that reads the default shared preferences, holds the Retrofit calls to
 * cancel on destroy, and manages an App Indexing client. startAppIndexing connects the client and
 * starts the action a subclass returns from getAppIndexingAction, and onStop ends that action and
 * disconnects; with the default null action neither step does anything.
 */
package com.ixbetix.generic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class GenericActionBarActivity extends AppCompatActivity {

    /**
     * Public and guarded by its own monitor; cancelAllCalls cancels the entries but keeps them,
     * and onDestroy then clears the list.
     */
    public final List<Call> mCurrentCalls = new ArrayList<>();
    protected SharedPreferences mPrefs;
    private GoogleApiClient mAppIndexingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mAppIndexingClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds one fixed string entry only when the bundle is empty, so a non-null bundle handed
        // to the superclass is never empty.
        if (outState != null && outState.isEmpty()) {
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // App Indexing
        if (mAppIndexingClient.isConnected()) {
            Action action = getAppIndexingAction();
            if (action != null) {
                AppIndex.AppIndexApi.end(mAppIndexingClient, action);
                mAppIndexingClient.disconnect();
            }
        }

    }

    @Override
    protected void onDestroy() {
        cancelAllCalls();
        synchronized (mCurrentCalls) {
            mCurrentCalls.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow finishes the activity, running any shared-element return
        // transition, and the event is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public IxbetixApi getIxbetixApi() {
        return IxbetixApi.getInstance();
    }

    protected void cancelAllCalls() {
        synchronized (mCurrentCalls) {
            for (Call call : mCurrentCalls) {
                call.cancel();
            }
        }
    }

    protected void startAppIndexing() {
        Action action = getAppIndexingAction();
        if (action != null) {
            // Connect our client before starting the action
            mAppIndexingClient.connect();
            AppIndex.AppIndexApi.start(mAppIndexingClient, action);
        }
    }

    /**
     * Returns null here, which leaves app indexing off; an override supplies the action used by
     * both startAppIndexing and onStop.
     */
    protected Action getAppIndexingAction() {
        return null;
    }

    /**
     * 501 gives error_500, 400 with id 0 gives list_error, and 400 with a nonzero id keeps that
     * id.
     */
    protected int getErrorMessage(int errorCode, int messageResourceId) {
        if (errorCode >= 500) {
            messageResourceId = R.string.error_500;
        } else if (messageResourceId == 0){
            messageResourceId = R.string.list_error;
        }
        return messageResourceId;
    }

}
