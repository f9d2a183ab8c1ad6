/*
 * Stand-in for io.fabric.sdk.android:fabric (not served): only the start call the app makes. It
 * starts nothing; the kits given to it stay inert.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
