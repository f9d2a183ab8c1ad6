/*
 * Drives TvShowActivity for show 201 as a signed-in user and checks each action against the server
 * by fetching the show again. The actions are toggling follow off and back on, rating four stars
 * through the dialog the page's rating bar opens, checking the next episode, and opening
 * TvShowDetailsActivity. Afterwards the check on episode 405 and the rating are undone, so the
 * server holds the show as it was. A second test drives UserAdapter directly and checks that the
 * row count its observer is told about matches getItemCount.
 */
package com.ixbetix.tvshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.user.User;
import com.ixbetix.season.SeasonPresenterTest;
import com.ixbetix.tvshow.ui.TvShowActivity;
import com.ixbetix.tvshow.ui.TvShowDetailsActivity;
import com.ixbetix.tvshow.ui.UserAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A show's page (Brigade Canal, 201, followed by ana, who saw up to 404): follow, rate, check the next episode. */
@RunWith(RobolectricTestRunner.class)
public class TvShowActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Requests the show through getTvShow with null as the second argument on every call, so await
     * conditions read the server's current state and not the activity's copy.
     */
    static TvShow held(int id) {
        return SeasonPresenterTest.<TvShow>fetch(callback -> IxbetixApi.getInstance().getTvShowRequest().getTvShow(id, null, callback));
    }

    /**
     * Only the id is set on the TvShow passed in. open returns once the title TextView has any
     * text, so callers can read the page's views.
     */
    static TvShowActivity open(int id) {
        TvShow show = new TvShow();
        show.id = id;
        TvShowActivity activity = Robolectric.buildActivity(TvShowActivity.class,
                TvShowActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), show)).setup().get();
        TextView title = activity.findViewById(R.id.tv_show_title);
        StandIn.await(() -> title.getText().length() > 0);
        return activity;
    }

    /**
     * Casts to TextView, so id must name a TextView; it is also used to read the follow button's
     * label.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theShowPageFollowsRatesAndChecksTheNextEpisode() {
        StandIn.signIn("ana@example.com", "secret");
        TvShowActivity activity = open(201);
        assertEquals("Brigade Canal", text(activity, R.id.tv_show_title));

        // Follow: ana follows it; unfollow, then follow again.
        View follow = activity.findViewById(R.id.tvs_rate_subscribe_btn);
        follow.performClick();
        // The user already follows the show, so the first click unfollows and the button returns
        // to the subscribe label.
        StandIn.await(() -> !held(201).isUserSubscribed());
        assertEquals(activity.getString(R.string.tvs_subscribe), text(activity, R.id.tvs_rate_subscribe_btn));
        follow.performClick();
        StandIn.await(() -> held(201).isUserSubscribed());

        // Rate: four stars through the show's rating dialog, then deleted.
        RatingBar stars = activity.findViewById(R.id.tvs_rating_bar);
        // The page's bar opens the rating dialog. Idling lets the DialogFragment be added, so
        // findFragmentByTag finds it under fragment_dialog_tvshow_rating.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_tvshow_rating"))
                .getDialog().getWindow().getDecorView();
        RatingBar dialogStars = dialog.findViewById(R.id.dialog_rating_bar);
        // The dialog's own bar is driven with the same 4 stars, then validate sends the rating.
        dialogStars.getOnRatingBarChangeListener().onRatingChanged(dialogStars, 4f, true);
        dialog.findViewById(R.id.dialog_rating_validate).performClick();
        StandIn.await(() -> held(201).getUserRating() == 4f);

        // The next episode is 405; checking it moves the card to 406.
        String next = text(activity, R.id.tvs_next_episode_title);
        activity.findViewById(R.id.tvs_next_episode_check_btn).performClick();
        // The wait is on the card's title changing, which covers the page refresh, and the server
        // is then asked which episode is next.
        StandIn.await(() -> !next.equals(text(activity, R.id.tvs_next_episode_title)));
        assertEquals(406, held(201).getNextEpisodeToSee().id);

        // The full details.
        activity.findViewById(R.id.tvs_details_button).performClick();
        assertEquals(TvShowDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Leave the server as it was.
        SeasonPresenterTest.<okhttp3.ResponseBody>fetch(callback -> IxbetixApi.getInstance().getUserRequest().uncheckEpisode(405, callback));
        SeasonPresenterTest.<okhttp3.ResponseBody>fetch(callback -> IxbetixApi.getInstance().getTvShowRequest().deleteRating(201, callback));
        // A rating of 0 or less together with following still on matches the show as it was before
        // the actions.
        assertFalse(held(201).getUserRating() > 0);
        assertTrue(held(201).isUserSubscribed());
    }

    /** Following past a full first page of subscribers brings the "+N" item, and the list is told of each row. */
    @Test
    public void followingPastAFullPageNotifiesTheMoreItem() {
        StandIn.signIn("ana@example.com", "secret");
        // Twenty users are built with the ids u0 to u19 and passed to the adapter with the count
        // 20.
        List<User> users = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            User user = new User();
            user.id = "u" + i;
            users.add(user);
        }
        UserAdapter adapter = new UserAdapter(users, 20, IxbetixApi.getInstance());
        // A one-element array lets the anonymous observer update the total, since captured locals
        // must be effectively final. It starts at getItemCount, so notified inserts and removals
        // keep it in step.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[0] -= count;
            }
        });
        adapter.addConnectedUser();
        // Adding the connected user brings the count to 22. The observer total equal to it shows
        // every inserted row was notified.
        assertEquals(22, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), rows[0]);
        adapter.removeConnectedUser();
        // After removal the totals must match again, so every row removed, the +N item included,
        // is notified as well.
        assertEquals(adapter.getItemCount(), rows[0]);
    }
}
