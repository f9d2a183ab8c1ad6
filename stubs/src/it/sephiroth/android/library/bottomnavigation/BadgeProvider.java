// Stand-in for the Sephiroth bottom navigation's badge provider (see BottomNavigation): shows or
// removes the dot on the item with the given menu id.
package it.sephiroth.android.library.bottomnavigation;

import android.view.View;

public class BadgeProvider {

    private final BottomNavigation navigation;

    BadgeProvider(BottomNavigation navigation) {
        this.navigation = navigation;
    }

    public void show(int itemId) {
        View badge = navigation.findItemBadge(itemId);
        if (badge != null) {
            badge.setVisibility(View.VISIBLE);
        }
    }

    public void remove(int itemId) {
        View badge = navigation.findItemBadge(itemId);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }
}
