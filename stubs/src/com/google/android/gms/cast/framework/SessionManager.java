// Stand-in for the Cast framework (play-services-cast-framework cannot start under Robolectric: it
// needs the Play services Cast module): no Cast device is ever found, so no session starts.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/** Keeps its listeners; as no device is found, there is never a current session to tell them of. */
public class SessionManager {

    private final List<SessionManagerListener<?>> listeners = new ArrayList<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }
}
