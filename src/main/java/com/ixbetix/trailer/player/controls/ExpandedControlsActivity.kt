/*
 * Adds the menu from menu_controller to the Cast expanded controller screen and wires its media
 * route item as the Cast button.
 */
package com.ixbetix.trailer.player.controls

import android.view.Menu
import com.ixbetix.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

class ExpandedControlsActivity : ExpandedControllerActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        // Always returns true so the menu is shown, whatever the superclass call returned.
        return true
    }

}
