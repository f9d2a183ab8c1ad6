package com.ixbetix.api.client;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

// Writes HTTP log lines to logcat
final class OkHttpLogger implements HttpLoggingInterceptor.Logger {
    /**
     * Sends each HTTP log line to logcat at debug level with the tag "OkHttp".
     */
    @Override
    public void log(String message) {
        Log.d("OkHttp", message);
    }
}
