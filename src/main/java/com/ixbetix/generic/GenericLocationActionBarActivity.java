/*
 * Base activity on the location manager that reads preferences, tracks Retrofit calls and handles
 * App Indexing, and also relays location results to a swappable LocationHelper. Results arriving
 * at onLocationChanged and onLocationFailed keep the last fix in mLocation. Each outcome is
 * forwarded to the helper's callback when one is set, and handleLocationFailure turns failure
 * codes into snackbar or toast messages.
 */
package com.ixbetix.generic;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.generic.utils.LocationHelper;
import com.ixbetix.generic.utils.ViewUtils;
import com.ixbetix.location.manager.LocationBaseActivity;
import com.ixbetix.location.manager.LocationConfiguration;
import com.ixbetix.location.manager.LocationManager;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class GenericLocationActionBarActivity extends LocationBaseActivity {

    public final List<Call> mCurrentCalls = new ArrayList<>();
    public SharedPreferences mPrefs;
    /**
     * Created in onCreate for this activity and replaceable through setLastLocationHelper; its
     * mCallback decides where results go.
     */
    public LocationHelper mLastLocationHelper;
    /**
     * Last fix received; it stays null until the first onLocationChanged call and is not cleared
     * on failure.
     */
    public Location mLocation;
    private GoogleApiClient mAppIndexingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mAppIndexingClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        mLastLocationHelper = new LocationHelper(this);
        LocationManager.setLogType(2);
    }

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Built anew on each call, with tracking turned off and Play Services requested; the GPS
        // and rationale texts are read from string resources, so they follow the current locale.
        return new LocationConfiguration()
                .keepTracking(false)
                .askForGooglePlayServices(true)
                .setMinAccuracy(200.0f)
                .setWaitPeriod(1, 5000L)
                .setWaitPeriod(2, 10000L)
                .setWaitPeriod(3, 5000L)
                .setGPSMessage(getString(R.string.permission_ask_location))
                .setRationalMessage(getString(R.string.permission_location_message));
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        // Without a callback on the helper the fix is only stored, not delivered.
        if (mLastLocationHelper.mCallback != null) {
            mLastLocationHelper.mCallback.onLocationFound(location);
        }
    }

    @Override
    public void onLocationFailed(int failType) {
        // Failures are forwarded as the raw fail type; nothing is stored.
        if (mLastLocationHelper.mCallback != null) {
            mLastLocationHelper.mCallback.onLocationError(failType);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds one fixed string entry only when the bundle is empty, so a non-null bundle reaching
        // the superclass is never empty.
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
        // Cancels each tracked call, then clears the list under the same lock.
        cancelAllCalls();
        synchronized (mCurrentCalls) {
            mCurrentCalls.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public IxbetixApi getIxbetixApi() {
        return IxbetixApi.getInstance();
    }

    /**
     * Cancels without removing entries; onDestroy clears the list afterwards.
     */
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

    protected Action getAppIndexingAction() {
        return null;
    }

    /**
     * Swapping the helper sends later location results to the new helper's callback.
     */
    public void setLastLocationHelper(LocationHelper location) {
        this.mLastLocationHelper = location;
    }

    protected void handleLocationFailure(int errorCode, View rootView) {
        // Codes 2 and 3 share the Play Services message. Codes not listed here, such as
        // FAIL_PERMISSION_DENIED, show nothing.
        switch (errorCode){
            case 2:
            case 3:
                ViewUtils.showSnackBarOrToast(rootView, getString(R.string.failed_location_play_services), "", null);
                break;
            case LocationManager.FAIL_NETWORK_NOT_AVAILABLE:
                ViewUtils.showSnackBarOrToast(rootView, getString(R.string.failed_location_no_network), "", null);
                break;
            case LocationManager.FAIL_TIMEOUT:
                ViewUtils.showSnackBarOrToast(rootView, getString(R.string.failed_location_timeout), "", null);
                break;
            case 6:
                ViewUtils.showSnackBarOrToast(rootView, getString(R.string.failed_location_default), "", null);
                break;
            case 7:
                ViewUtils.showSnackBarOrToast(rootView, getString(R.string.failed_location_settings), "", null);
                break;
        }
    }

    /**
     * A pair of methods matching the two outcomes forwarded above: a found fix, or a failure type
     * as received by onLocationFailed.
     */
    public interface LocationCallback {

        void onLocationFound(Location location);

        void onLocationError(int failType);

    }

}
