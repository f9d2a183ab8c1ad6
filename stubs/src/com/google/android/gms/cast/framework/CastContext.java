// Stand-in for the Cast framework (play-services-cast-framework cannot start under Robolectric: it
// needs the Play services Cast module): no Cast device is ever found, so no session starts.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.KeyEvent;

public class CastContext {

    private static CastContext sharedInstance;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** With no session there is no Cast volume to change, so the key is left to the activity. */
    public boolean onDispatchVolumeKeyEvent(KeyEvent event) {
        return false;
    }
}
