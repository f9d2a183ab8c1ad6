/*
 * Opens the TV channel settings screen as a signed-in member and ticks one channel. It then checks
 * the title counter, the subscription held by the server and the event posted when the screen is
 * validated. A registered EventBus subscriber counts program-change events, and serverChannel
 * reads the channel list back to see the server's state.
 */
package com.ixbetix.user.settings.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Channel;
import com.ixbetix.api.models.movie.ChannelList;
import com.ixbetix.user.settings.channels.ui.TvChannelsSettingsActivity;
import com.ixbetix.user.settings.events.TvProgramSettingsChangedEvent;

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
public class TvChannelsSettingsActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    public static class Changes {
        int count;

        @Subscribe
        public void onTvProgramChanged(TvProgramSettingsChangedEvent event) {
            count++;
        }
    }

    /** Ticking a channel subscribes to it on the server; leaving tells the TV program to reload. */
    @Test
    public void tickingAChannelSubscribesToIt() {
        StandIn.signIn("chloe@example.com", "secret3");
        Changes changes = new Changes();
        EventBus.getDefault().register(changes);
        TvChannelsSettingsActivity activity = Robolectric.buildActivity(TvChannelsSettingsActivity.class,
                TvChannelsSettingsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.channels_list);
        // Waits until all 4 channels are listed and position 2 has a bound holder, which the click
        // below needs.
        StandIn.await(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(activity.getString(R.string.tv_channels_count, "0/4"), activity.getTitle().toString());

        ((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.channel_checkbox)).performClick();
        // The title counter changes right after the click, before the server answers, so the
        // server state is awaited separately.
        assertEquals(activity.getString(R.string.tv_channels_count, "1/4"), activity.getTitle().toString());
        // The row at position 2 is expected to be the channel with id 3.
        StandIn.await(() -> serverChannel(3).userSubscribed);

        activity.findViewById(R.id.button_validate).performClick();
        // Validating posts exactly one change event and finishes the activity.
        assertEquals(1, changes.count);
        assertTrue(activity.isFinishing());
        EventBus.getDefault().unregister(changes);
    }

    /**
     * Fetches the whole channel list and picks one by id; findFirst().get() throws if no channel
     * has that id.
     */
    private static Channel serverChannel(int id) {
        AtomicReference<ChannelList> list = new AtomicReference<>();
        IxbetixApi.getInstance().getTvRequest().getTvChannels(new Callback<ChannelList>() {
            @Override
            public void onResponse(Call<ChannelList> call, Response<ChannelList> response) {
                list.set(response.body());
            }

            @Override
            public void onFailure(Call<ChannelList> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        StandIn.await(() -> list.get() != null);
        return list.get().channels.stream().filter(c -> c.id == id).findFirst().get();
    }
}
