/*
 * Groups the fine and coarse location permissions that a location request checks for and asks for
 * together.
 */
package com.ixbetix.location.manager.constants;

import android.Manifest;

/**
 * The permissions a location request needs.
 */
public final class LocationPermissions {

    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private LocationPermissions() {
    }
}
