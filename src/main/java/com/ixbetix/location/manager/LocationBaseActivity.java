package com.ixbetix.location.manager;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that can ask for the user's location. {@link #getLocation()} starts a request; the
 * position arrives in {@link #onLocationChanged(Location)}, a refused permission or a failure in
 * {@link #onLocationFailed(int)}.
 */
public abstract class LocationBaseActivity extends AppCompatActivity {

    private LocationManager mLocationManager;

    /**
     * Read once, on the first location request.
     */
    public abstract LocationConfiguration getLocationConfiguration();

    public abstract void onLocationChanged(Location location);

    public abstract void onLocationFailed(int failType);

    public void getLocation() {
        if (mLocationManager == null) {
            mLocationManager = new LocationManager(this, getLocationConfiguration());
        }
        mLocationManager.get();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mLocationManager != null) {
            mLocationManager.onRequestPermissionsResult(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.onDestroy();
        }
        super.onDestroy();
    }
}
