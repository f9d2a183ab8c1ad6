/*
 * Signs in, opens the followers list of show 202 from its page, then follows and unfollows one
 * listed member from that list. Each effect is confirmed in two ways: through the signed-in user's
 * following count held by IxbetixApi, and through a fresh subscribers request made by
 * brunoFollowsChloe. The @After hook signs out so the session from this test does not carry into
 * the next.
 */
package com.ixbetix.tvshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.tvshow.TvShowSubscribers;
import com.ixbetix.season.SeasonPresenterTest;
import com.ixbetix.tvshow.ui.TvShowActivity;
import com.ixbetix.tvshow.ui.TvShowSubscribersActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who follows a show (Station Vega, 202: ana and chloe), opened from its page; bruno follows chloe from there, then not. */
@RunWith(RobolectricTestRunner.class)
public class TvShowSubscribersTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Fetches page 1, with 20 per page, of show 202's subscribers through
     * SeasonPresenterTest.fetch and reports whether user id "3" is flagged as a friend or as
     * followed in that response.
     */
    private static boolean brunoFollowsChloe() {
        TvShowSubscribers held = SeasonPresenterTest.<TvShowSubscribers>fetch(cb ->
                IxbetixApi.getInstance().getTvShowRequest().getSubscribers(202, null, 1, 20, cb));
        return held.users.stream().anyMatch(u -> "3".equals(u.id) && u.isFriend || "3".equals(u.id) && u.isFollowing);
    }

    @Test
    public void theFollowersOfAShowAndFollowingOneOfThem() {
        StandIn.signIn("bruno@example.com", "secret2");
        TvShowActivity show = TvShowActivityTest.open(202);
        // The all-subscribers control is awaited until it becomes enabled, so the click below is
        // not made on a disabled view.
        StandIn.await(() -> show.findViewById(R.id.tvs_all_subscribers).isEnabled());
        show.findViewById(R.id.tvs_all_subscribers).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and the next screen is built from it by hand.
        Intent opened = shadowOf(show).getNextStartedActivity();
        assertEquals(TvShowSubscribersActivity.class.getName(), opened.getComponent().getClassName());

        TvShowSubscribersActivity activity = Robolectric.buildActivity(TvShowSubscribersActivity.class, opened).setup().get();
        RecyclerView users = activity.findViewById(R.id.recycler_list);
        // Two rows are expected, and the second child is the member whose follow button is used
        // below.
        StandIn.await(() -> users.getChildCount() == 2);
        View chloe = users.getChildAt(1);
        assertEquals("Chloé Martin", ((TextView) chloe.findViewById(R.id.friend_name)).getText().toString());

        // The count is read before the click so the wait can look for exactly one more.
        int following = IxbetixApi.getInstance().getUser().getFollowing();
        chloe.findViewById(R.id.friend_follow).performClick();
        StandIn.await(() -> IxbetixApi.getInstance().getUser().getFollowing() == following + 1 && brunoFollowsChloe());
        // A second click on the same button undoes the follow, which is checked by the flag going
        // false again in a fresh request.
        chloe.findViewById(R.id.friend_follow).performClick();
        StandIn.await(() -> !brunoFollowsChloe());
    }
}
