/*
 * Signs in, ticks the second channel row in TvChannelsSettingsActivity, and waits until the server
 * reports channel 2 subscribed, with the title counting 1/4. A TvActivity opened afterwards must
 * list only movie 9. A second click on the same box unsubscribes, and the @After hook signs out.
 */
package com.ixbetix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.ChannelList;
import com.ixbetix.movie.ui.adapters.MovieAdapter;
import com.ixbetix.season.SeasonPresenterTest;
import com.ixbetix.tv.ui.TvActivity;
import com.ixbetix.user.settings.channels.ui.TvChannelsSettingsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing my TV channels, held by the server, narrows the TV program to them. */
@RunWith(RobolectricTestRunner.class)
public class TvChannelsSettingsTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Makes a fresh getTvChannels request on every call, so inside an await condition it reads the
     * server's current userSubscribed flag for that id.
     */
    private static boolean subscribed(int channel) {
        ChannelList list = SeasonPresenterTest.fetch(callback -> IxbetixApi.getInstance().getTvRequest().getTvChannels(callback));
        return list.channels.stream().anyMatch(c -> c.id == channel && c.userSubscribed);
    }

    /**
     * Uses getChildAt, so index is a laid-out row position and is valid only after the list has
     * drawn that many rows.
     */
    private static CheckBox box(TvChannelsSettingsActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.channels_list);
        return list.getChildAt(index).findViewById(R.id.channel_checkbox);
    }

    @Test
    public void subscribingAChannelNarrowsTheProgram() {
        StandIn.signIn("ana@example.com", "secret");
        Application app = RuntimeEnvironment.getApplication();
        TvChannelsSettingsActivity settings = Robolectric.buildActivity(TvChannelsSettingsActivity.class,
                TvChannelsSettingsActivity.createIntent(app)).setup().get();
        RecyclerView list = settings.findViewById(R.id.channels_list);
        // All four rows must be laid out before box(settings, 1) can reach the second one.
        StandIn.await(() -> list.getChildCount() == 4);

        // Télé Deux (2), whose only movie today is "9" at 20:55.
        box(settings, 1).performClick();
        StandIn.await(() -> subscribed(2));
        // The title format takes the subscribed-over-total string: one channel of the four.
        assertEquals(settings.getString(R.string.tv_channels_count, "1/4"), settings.getTitle().toString());

        TvActivity tv = Robolectric.buildActivity(TvActivity.class,
                TvActivity.Companion.createIntent(app, TvActivity.TYPE_ALL)).setup().get();
        RecyclerView today = tv.findViewById(R.id.recycler_list);
        StandIn.await(() -> today.getAdapter().getItemCount() > 0);
        MovieAdapter movies = (MovieAdapter) today.getAdapter();
        // allMatch on id 9 checks that every listed movie comes from the one subscribed channel.
        assertTrue(movies.getMovies().stream().allMatch(m -> m.id == 9));

        // Clicking the same box again toggles the subscription off, and waiting for it leaves
        // channel 2 unsubscribed for later runs.
        box(settings, 1).performClick();
        StandIn.await(() -> !subscribed(2));
    }
}
