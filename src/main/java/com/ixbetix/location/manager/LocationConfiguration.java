package com.ixbetix.location.manager;

import android.util.SparseArray;

/**
 * How a {@link LocationManager} asks for the location. Built with chained setters.
 */
public class LocationConfiguration {

    /**
     * Provider types given to {@link #setWaitPeriod(int, long)}.
     */
    public static final int PROVIDER_GOOGLE_PLAY_SERVICES = 1;
    public static final int PROVIDER_GPS = 2;
    public static final int PROVIDER_NETWORK = 3;

    private static final long DEFAULT_WAIT_PERIOD = 20000L;

    boolean keepTracking;
    float minAccuracy = Float.MAX_VALUE;
    private final SparseArray<Long> waitPeriods = new SparseArray<>();
    // Kept as given; this manager reads the platform providers only, without Play Services or
    // dialogs of its own.
    boolean askForGooglePlayServices;
    String gpsMessage;
    String rationalMessage;

    /**
     * With false, updates stop after the first location delivered.
     */
    public LocationConfiguration keepTracking(boolean keepTracking) {
        this.keepTracking = keepTracking;
        return this;
    }

    public LocationConfiguration askForGooglePlayServices(boolean askForGooglePlayServices) {
        this.askForGooglePlayServices = askForGooglePlayServices;
        return this;
    }

    /**
     * A last known location is used at once only when its accuracy, in meters, is within this.
     */
    public LocationConfiguration setMinAccuracy(float minAccuracy) {
        this.minAccuracy = minAccuracy;
        return this;
    }

    /**
     * How long, in milliseconds, to wait for a location from the provider type before failing.
     */
    public LocationConfiguration setWaitPeriod(int providerType, long milliseconds) {
        waitPeriods.put(providerType, milliseconds);
        return this;
    }

    public LocationConfiguration setGPSMessage(String gpsMessage) {
        this.gpsMessage = gpsMessage;
        return this;
    }

    public LocationConfiguration setRationalMessage(String rationalMessage) {
        this.rationalMessage = rationalMessage;
        return this;
    }

    long getWaitPeriod(int providerType) {
        return waitPeriods.get(providerType, DEFAULT_WAIT_PERIOD);
    }
}
