/*
 * Runs the trailer player and its cast helper under Robolectric, with StandIn started once. One
 * test sets the trailer version preference, builds the player for movie 2 and watches the pause
 * button's content description, which reads cd_pause while playing and cd_play once paused. The
 * other test sets the title preference and checks the title AppUtils puts on the cast item.
 */
package com.ixbetix.trailer;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.generic.utils.AppUtils;
import com.ixbetix.trailer.player.IxbetixPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrailerPlayerTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The player loads the movie's trailer in the preferred version, plays it, and pauses from its controls. */
    @Test
    public void theTrailerPlaysAndPauses() {
        // commit writes synchronously, so the preference is stored before the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_movie_trailer_version", true).commit();
        Movie movie = new Movie();
        movie.id = 2;
        movie.title = "Orbite basse";
        IxbetixPlayerActivity activity = Robolectric.buildActivity(IxbetixPlayerActivity.class,
                IxbetixPlayerActivity.createTrailerIntent(RuntimeEnvironment.getApplication(), movie)).setup().get();
        View pause = activity.findViewById(R.id.fpp_pause);
        // The content description carries the play state, and it reads cd_pause once playback has
        // started.
        StandIn.await(() -> activity.getString(R.string.cd_pause).contentEquals(pause.getContentDescription()));

        pause.performClick();
        // After the click the description switches to cd_play at once, so it is read without
        // waiting.
        assertEquals(activity.getString(R.string.cd_play), pause.getContentDescription().toString());
    }

    /** With the original-title preference on, the cast item carries the original title. */
    @Test
    public void theCastItemTakesTheOriginalTitleWhenPreferred() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_movie_title", true).commit();
        Movie movie = new Movie();
        movie.id = 2;
        movie.title = "Orbite basse";
        movie.originalTitle = "Low Orbit";
        // With the preference on, the item's title must be originalTitle rather than title.
        assertEquals("Low Orbit", AppUtils.buildCastMediaItem(RuntimeEnvironment.getApplication(), "trailer.mp4", movie).getTitle());
    }
}
