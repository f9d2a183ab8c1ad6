/*
 * Robolectric tests for LocationBaseActivity, in which a small subclass records whatever the base
 * class hands back: a position or a failure code. One test grants the location permissions, calls
 * getLocation, pushes a GPS fix through the shadow LocationManager and runs the main looper so the
 * fix reaches onLocationChanged. The other test denies the permissions and checks that getLocation
 * asks for them with the library's request code. It then answers that request with a denial and
 * expects onLocationFailed to get FAIL_PERMISSION_DENIED.
 */
package com.ixbetix.location.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.ixbetix.location.manager.constants.LocationPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationBaseActivityTest {

    /**
     * Records the base class's callbacks in fields; a field still null after a test means its
     * callback never ran.
     */
    public static class PlaceActivity extends LocationBaseActivity {
        Location found;
        /**
         * Boxed Integer, so null can mean "never failed" apart from any real fail code, including
         * 0.
         */
        Integer failed;

        @Override
        public LocationConfiguration getLocationConfiguration() {
            // One-shot configuration, since tracking is off; the wait-period arguments are passed
            // to setWaitPeriod unchanged.
            return new LocationConfiguration().keepTracking(false).setWaitPeriod(2, 5000L);
        }

        @Override
        public void onLocationChanged(Location location) {
            found = location;
        }

        @Override
        public void onLocationFailed(int failType) {
            failed = failType;
        }
    }

    @Test
    public void grantedPermissionHandsThePositionToTheSubclass() {
        PlaceActivity activity = Robolectric.buildActivity(PlaceActivity.class).setup().get();
        // Permissions are granted before getLocation, because getLocation checks them when it
        // runs.
        shadowOf(activity.getApplication()).grantPermissions(LocationPermissions.LOCATION_PERMISSIONS);

        activity.getLocation();
        Location paris = new Location(android.location.LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.857107);
        paris.setLongitude(2.351307);
        paris.setTime(System.currentTimeMillis());
        // simulateLocation only reaches listeners that are already registered, so it has to come
        // after getLocation.
        shadowOf((android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(paris);
        // The fix may be delivered through the main looper, so the looper is drained before the
        // fields are read.
        ShadowLooper.idleMainLooper();

        // The coordinates are compared with a tolerance of 1e-6 degrees.
        assertEquals(48.857107, activity.found.getLatitude(), 1e-6);
        assertEquals(2.351307, activity.found.getLongitude(), 1e-6);
        assertNull(activity.failed);
    }

    @Test
    public void refusedPermissionIsHandedToTheSubclass() {
        PlaceActivity activity = Robolectric.buildActivity(PlaceActivity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(LocationPermissions.LOCATION_PERMISSIONS);

        activity.getLocation();
        // Robolectric records the permission request without answering it, so the test checks the
        // request code and then replies itself.
        assertEquals(LocationManager.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(LocationManager.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertNull(activity.found);
        assertEquals(Integer.valueOf(LocationManager.FAIL_PERMISSION_DENIED), activity.failed);
    }
}
