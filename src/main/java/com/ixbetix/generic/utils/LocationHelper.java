/*
 * Forwards location requests to a LocationBaseActivity and keeps the requester's callback in a
 * public field.
 */
package com.ixbetix.generic.utils;

import com.ixbetix.generic.GenericLocationActionBarActivity;
import com.ixbetix.location.manager.LocationBaseActivity;

/**
 *  Requests the user location through a {@link LocationBaseActivity} and keeps the callback to notify.
 */
public class LocationHelper {

    public final static String sDefaultLocation = "48.857107,2.351307";
    public GenericLocationActionBarActivity.LocationCallback mCallback;

    private final LocationBaseActivity mActivity;

    public LocationHelper(LocationBaseActivity activity) {
        mActivity = activity;
    }

    public void setLocationCallback(GenericLocationActionBarActivity.LocationCallback callback) {
        mCallback = callback;
    }

    public void getLocation(GenericLocationActionBarActivity.LocationCallback callback) {
        // Each request overwrites any earlier callback, so only the latest requester is kept.
        mCallback = callback;
        mActivity.getLocation();
    }
}
