/*
 * Opens the VOD platform settings as a signed-in member and toggles one platform on and then off.
 * After each toggle it waits for a VodSettingsChangedEvent and checks the subscription flag the
 * server returns. A registered EventBus subscriber counts the events, and serverPlatform reads the
 * platform list back to see the server's state.
 */
package com.ixbetix.user.settings.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.vod.VodPlatform;
import com.ixbetix.api.models.vod.VodPlatformList;
import com.ixbetix.user.settings.events.VodSettingsChangedEvent;
import com.ixbetix.user.settings.vod.ui.VodSettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class VodSettingsActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    public static class Changes {
        int count;

        @Subscribe
        public void onVodSettingsChanged(VodSettingsChangedEvent event) {
            count++;
        }
    }

    /** Ticking a platform subscribes to it on the server and tells the TV tab; unticking undoes it. */
    @Test
    public void tickingAPlatformSubscribesToItAndTellsTheTvTab() {
        StandIn.signIn("bruno@example.com", "secret2");
        Changes changes = new Changes();
        EventBus.getDefault().register(changes);
        VodSettingsActivity activity = Robolectric.buildActivity(VodSettingsActivity.class,
                VodSettingsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.vod_settings_list);
        // Waits until all 6 platforms are listed and position 2 has a bound holder to click.
        StandIn.await(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(2) != null);

        RecyclerView.ViewHolder flixPlus = list.findViewHolderForAdapterPosition(2);
        // The name check pins which platform the click acts on, since the test then reads the
        // platform with id 2.
        assertEquals("FlixPlus", ((TextView) flixPlus.itemView.findViewById(R.id.vod_platform_name)).getText().toString());
        CheckBox box = flixPlus.itemView.findViewById(R.id.vod_platform_checkbox);
        box.performClick();
        // Waiting for the event count makes each toggle finish before the server is read. The
        // count goes from 1 to 2, so unticking posts an event as well.
        StandIn.await(() -> changes.count == 1);
        assertTrue(serverPlatform(2).userSubscribed);

        box.performClick();
        StandIn.await(() -> changes.count == 2);
        assertFalse(serverPlatform(2).userSubscribed);
        EventBus.getDefault().unregister(changes);
    }

    /**
     * Fetches the whole platform list and picks one by id; findFirst().get() throws if no platform
     * has that id.
     */
    private static VodPlatform serverPlatform(int id) {
        AtomicReference<VodPlatformList> list = new AtomicReference<>();
        IxbetixApi.getInstance().getVodRequest().getVodPlatforms(new Callback<VodPlatformList>() {
            @Override
            public void onResponse(Call<VodPlatformList> call, Response<VodPlatformList> response) {
                list.set(response.body());
            }

            @Override
            public void onFailure(Call<VodPlatformList> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        StandIn.await(() -> list.get() != null);
        return list.get().platforms.stream().filter(p -> p.id == id).findFirst().get();
    }
}
