/*
 * Stand-in for com.crashlytics.sdk.android:crashlytics (not served): crash reporting off. The
 * calls the app makes are accepted and the messages and exceptions go nowhere.
 */
package com.crashlytics.android;

public class Crashlytics {

    public static void log(String message) {
    }

    public static void log(int priority, String tag, String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
