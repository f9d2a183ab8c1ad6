// Stand-in for the Cast framework (play-services-cast-framework cannot start under Robolectric: it
// needs the Play services Cast module): no Cast device is ever found, so no session starts.
package com.google.android.gms.cast.framework.media.widget;

import androidx.appcompat.app.AppCompatActivity;

/** The full-screen remote control of a Cast session; with no session it shows an empty screen. */
public class ExpandedControllerActivity extends AppCompatActivity {
}
