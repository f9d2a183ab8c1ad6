/*
 * Walks one season's screen under Robolectric as a signed-in member: it checks the last episode
 * together with those before it, opens an episode's rating dialog, and rates the season. Results
 * are read back from the server through held(), which uses SeasonPresenterTest.fetch. The test
 * ends by unchecking the episodes and deleting the rating, so the season returns to its starting
 * state for later runs.
 */
package com.ixbetix.season;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.tvshow.Season;
import com.ixbetix.season.ui.SeasonActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.ResponseBody;

/** A season's episodes (Station Vega, season 1: 408-410, none seen by bruno); check one with the previous ones; rate the season. */
@RunWith(RobolectricTestRunner.class)
public class SeasonActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Reads season id's current state from the server with the "user" parameter, so per-user
     * fields such as checks and rating are included.
     */
    private static Season held(int id) {
        return SeasonPresenterTest.<Season>fetch(cb -> IxbetixApi.getInstance().getSeasonRequest().getSeason(id, "user", cb));
    }

    /** The list's row at a position, scrolled into view. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void checkingTheLastEpisodeWithThePreviousOnesAndRatingTheSeason() {
        StandIn.signIn("bruno@example.com", "secret2");
        // Only the id is set; the activity loads the rest of the season itself.
        Season season = new Season();
        season.id = 303;
        SeasonActivity activity = Robolectric.buildActivity(SeasonActivity.class,
                SeasonActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), season)).setup().get();
        RecyclerView episodes = activity.findViewById(R.id.season_recyclerview);
        // The header and three episodes.
        StandIn.await(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 4);

        // Checking the last row, position 3, brings up a question dialog; accepting it should mark
        // all three episodes as checked on the server, not just the one.
        item(episodes, 3).findViewById(R.id.season_episode_check).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> held(303).episodes.stream().allMatch(e -> e.isEpisodeChecked()));

        // The episode's rating, opened from the season, is titled with the show.
        item(episodes, 1).findViewById(R.id.season_episode_user_rating).performClick();
        // Idling the main looper lets the dialog fragment's transaction run, so the lookup by tag
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment rating = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_episode_rating");
        assertEquals("Station Vega", ((TextView) rating.getDialog().findViewById(R.id.dialog_episode_rating_title)).getText().toString());
        rating.dismiss();

        activity.findViewById(R.id.season_rating_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_season_rating"))
                .getDialog().getWindow().getDecorView();
        RatingBar stars = dialog.findViewById(R.id.dialog_rating_bar);
        // The rating listener is called directly, with fromUser true, as if the member had set 3
        // stars.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3f, true);
        dialog.findViewById(R.id.dialog_rating_validate).performClick();
        StandIn.await(() -> held(303).getUserRating() == 3f);

        // Leave the server as it was.
        for (int id = 408; id <= 410; id++) {
            int episode = id;
            SeasonPresenterTest.<ResponseBody>fetch(cb -> IxbetixApi.getInstance().getUserRequest().uncheckEpisode(episode, cb));
        }
        SeasonPresenterTest.<ResponseBody>fetch(cb -> IxbetixApi.getInstance().getSeasonRequest().deleteRating(303, cb));
        // 0 is read as the season having no rating after the delete.
        assertTrue(held(303).episodes.stream().noneMatch(e -> e.isEpisodeChecked()));
        assertEquals(0f, held(303).getUserRating(), 0f);
    }
}
