/*
 * Gets a location, or a stream of them, for a LocationBaseActivity from the platform's GPS or
 * network provider. get checks the permission and either asks for it, continuing in
 * onRequestPermissionsResult, or goes straight to requestLocation. requestLocation hands over a
 * stored fix when it is accurate enough; otherwise it listens on the main thread and posts a
 * timeout. The first fix cancels the timeout and, unless keepTracking is set, stops listening,
 * while the timeout stops listening and reports FAIL_TIMEOUT. mListening and the posted mTimeout
 * are the shared state that stopListening clears.
 */
package com.ixbetix.location.manager;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.ixbetix.location.manager.constants.LocationPermissions;
import com.ixbetix.location.manager.utils.PermissionUtils;

/**
 * Gets the location for a {@link LocationBaseActivity} from the platform's location providers:
 * asks for the permission when it is missing, then hands the position, or the reason it could
 * not be had, to the activity's onLocationChanged / onLocationFailed.
 */
public class LocationManager {

    /**
     * Fail types given to onLocationFailed.
     */
    public static final int FAIL_PERMISSION_DENIED = 1;
    public static final int FAIL_NETWORK_NOT_AVAILABLE = 4;
    public static final int FAIL_TIMEOUT = 5;

    /**
     * Only results carrying this code are handled in onRequestPermissionsResult, so the activity's
     * other permission requests need other codes.
     */
    public static final int PERMISSION_REQUEST_CODE = 23;

    private static final String TAG = "LocationManager";
    /**
     * Static, so the level set here applies to every instance at once.
     */
    private static int sLogType = 0;

    private final LocationBaseActivity mActivity;
    private final LocationConfiguration mConfiguration;
    private final android.location.LocationManager mProviders;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mListening;

    /**
     * Runs on the main looper once the provider's wait period passes without a fix.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            stopListening();
            fail(FAIL_TIMEOUT);
        }
    };

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only the first fix is timed. With keepTracking, later updates keep arriving with no
            // timeout left.
            mHandler.removeCallbacks(mTimeout);
            if (!mConfiguration.keepTracking) {
                stopListening();
            }
            mActivity.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationManager(LocationBaseActivity activity, LocationConfiguration configuration) {
        mActivity = activity;
        mConfiguration = configuration;
        mProviders = (android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    /**
     * 0 logs nothing; 1 logs failures; 2 also logs each request.
     */
    public static void setLogType(int logType) {
        sLogType = logType;
    }

    /**
     * Without the permission, it is asked for and the request goes on in onRequestPermissionsResult.
     */
    public void get() {
        if (PermissionUtils.hasPermissions(mActivity, LocationPermissions.LOCATION_PERMISSIONS)) {
            requestLocation();
        } else {
            ActivityCompat.requestPermissions(mActivity, LocationPermissions.LOCATION_PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Permissions are checked again rather than read from the grant results, so the outcome
        // depends only on what is granted now.
        if (PermissionUtils.hasPermissions(mActivity, LocationPermissions.LOCATION_PERMISSIONS)) {
            requestLocation();
        } else {
            fail(FAIL_PERMISSION_DENIED);
        }
    }

    public void onDestroy() {
        // Takes the listener off the provider and removes the pending timeout, so neither stays
        // registered after the activity is gone.
        stopListening();
    }

    @SuppressWarnings("MissingPermission")
    private void requestLocation() {
        // GPS first, the network when GPS is off.
        String provider;
        int providerType;
        if (mProviders.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            provider = android.location.LocationManager.GPS_PROVIDER;
            providerType = LocationConfiguration.PROVIDER_GPS;
        } else if (mProviders.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            provider = android.location.LocationManager.NETWORK_PROVIDER;
            providerType = LocationConfiguration.PROVIDER_NETWORK;
        } else {
            // Neither provider is enabled, so the failure is reported at once and nothing is
            // registered.
            fail(FAIL_NETWORK_NOT_AVAILABLE);
            return;
        }

        Location last = mProviders.getLastKnownLocation(provider);
        // The stored fix is used only when all three hold: it exists, its accuracy is within
        // minAccuracy (any accuracy passes by default, since the limit is Float.MAX_VALUE), and
        // tracking is off. For example, a 35 m fix is delivered at once when minAccuracy is 50,
        // but with 20 a fresh fix is requested.
        if (last != null && last.getAccuracy() <= mConfiguration.minAccuracy && !mConfiguration.keepTracking) {
            mActivity.onLocationChanged(last);
            return;
        }

        if (sLogType >= 2) {
            Log.d(TAG, "Asking " + provider + " for the location");
        }
        // Clears an earlier registration and its timeout, so a second get neither registers the
        // listener twice nor leaves an old timeout that would fail the new request.
        stopListening();
        // A 0 ms interval and 0 m distance pass on every update the provider gives, and the main
        // looper delivers them on the main thread.
        mProviders.requestLocationUpdates(provider, 0L, 0f, mListener, Looper.getMainLooper());
        mListening = true;
        // The wait depends on the chosen provider: 20000 ms unless setWaitPeriod set a value for
        // that provider type.
        mHandler.postDelayed(mTimeout, mConfiguration.getWaitPeriod(providerType));
    }

    private void stopListening() {
        mHandler.removeCallbacks(mTimeout);
        if (mListening) {
            mProviders.removeUpdates(mListener);
            mListening = false;
        }
    }

    private void fail(int failType) {
        if (sLogType >= 1) {
            Log.w(TAG, "Location failed: " + failType);
        }
        mActivity.onLocationFailed(failType);
    }
}
