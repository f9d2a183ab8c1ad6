// Stand-in for the Cast framework (play-services-cast-framework cannot start under Robolectric: it
// needs the Play services Cast module): no Cast device is ever found, so no session starts.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    /** The Cast button shows only when a device is found; none is, so its item is hidden. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            item.setVisible(false);
        }
        return item;
    }
}
