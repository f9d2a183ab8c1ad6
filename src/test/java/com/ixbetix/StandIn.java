package com.ixbetix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Test helper: the stand-in REST server, started once per JVM, with the app's base URL set to it. */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the server (once) and points the app's setting at it; call before the app is created. */
    public static synchronized StandInServer start() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("ixbetix.api.url", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive on it), up to 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
