package com.ixbetix.location.manager.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks shared by the location screens.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True when every given permission is granted; a single missing one is enough to return false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
