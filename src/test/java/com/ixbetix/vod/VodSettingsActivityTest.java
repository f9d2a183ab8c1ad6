/*
 * Signs in, opens MainActivity, switches to the TV tab and reads its subscribed-platform line. It
 * then follows the manage button into VodSettingsActivity, built from the recorded intent. Each
 * tick or untick there is awaited in the TV tab's text, with both activities alive at once.
 */
package com.ixbetix.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.user.settings.vod.ui.VodSettingsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking my streaming platforms from the TV tab's "manage"; the tab then shows them. */
@RunWith(RobolectricTestRunner.class)
public class VodSettingsActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        // Runs after each test, whether it passes or fails, so the sign-in made in the test does
        // not carry over.
        StandIn.settle();
        StandIn.signOut();
    }

    @Test
    public void aSubscribedPlatformShowsOnTheTvTab() {
        StandIn.signIn("ana@example.com", "secret");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("no_ad", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // As in HomeTabsTest, the cinema tab's answers are let in before the TV tab replaces it.
        StandIn.await(() -> home.findViewById(R.id.cinema_trailers_section) != null
                && home.findViewById(R.id.cinema_trailers_section).isShown());
        home.findViewById(R.id.action_tv).performClick();
        // The switch to the TV tab adds its fragment later, so the tag is awaited before the
        // fragment is looked up.
        StandIn.await(() -> home.getSupportFragmentManager().findFragmentByTag("tv_fragment") != null);
        Fragment tv = home.getSupportFragmentManager().findFragmentByTag("tv_fragment");
        TextView mine = tv.getView().findViewById(R.id.home_tv_services_sub);
        // No subscription yet: every subscription or replay platform.
        StandIn.await(() -> "FlixPlus, Replay Neuf, VidéoThèque".equals(mine.getText().toString()));

        tv.getView().findViewById(R.id.home_tv_services_settings_btn).performClick();
        // The shadow only records this intent; the settings screen is then built by hand from the
        // same intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VodSettingsActivity.class.getName(), opened.getComponent().getClassName());
        VodSettingsActivity settings = Robolectric.buildActivity(VodSettingsActivity.class, opened).setup().get();
        RecyclerView platforms = settings.findViewById(R.id.vod_settings_list);
        // The six rows include the section row.
        StandIn.await(() -> platforms.getChildCount() == 6);

        // Row 0 is the section; FlixPlus (2) is row 2.
        platforms.getChildAt(2).findViewById(R.id.vod_platform_checkbox).performClick();
        StandIn.await(() -> "FlixPlus".equals(mine.getText().toString()));

        // Unticking brings back the full listing seen before any subscription.
        platforms.getChildAt(2).findViewById(R.id.vod_platform_checkbox).performClick();
        StandIn.await(() -> "FlixPlus, Replay Neuf, VidéoThèque".equals(mine.getText().toString()));
    }
}
