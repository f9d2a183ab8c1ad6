package com.ixbetix.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixbetix.MainActivity;
import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.movie.ui.activities.MovieActivity;
import com.ixbetix.trailer.player.IxbetixPlayerActivity;
import com.ixbetix.trailer.player.controls.ExpandedControlsActivity;
import com.ixbetix.trailer.ui.NextTrailerView;
import com.ixbetix.trailer.ui.TrailersActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** The trailers list from the cinema tab, the player, and casting, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class TrailerScreensTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void noCastSession() throws Exception {
        StandIn.settle();
        setSession(null);
    }

    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The cinema tab's "all trailers" page opens the list, which shows the latest trailers; play one or open its movie. */
    @Test
    public void theListFromTheCinemaTabPlaysOrOpensTheMovie() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("no_ad", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        StandIn.await(() -> main.findViewById(R.id.cinema_trailers_pager) != null
                && ((ViewPager) main.findViewById(R.id.cinema_trailers_pager)).getAdapter() != null);
        ViewPager pager = main.findViewById(R.id.cinema_trailers_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.findViewById(R.id.new_trailers_button).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(TrailersActivity.class.getName(), list.getComponent().getClassName());

        TrailersActivity activity = Robolectric.buildActivity(TrailersActivity.class, list).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_list);
        // The stand-in's six trailers fit the first page of 20.
        StandIn.await(() -> recycler.getAdapter().getItemCount() == 6 && recycler.getChildCount() > 0);

        recycler.getChildAt(0).findViewById(R.id.home_trailer_button).performClick();
        assertEquals(IxbetixPlayerActivity.class.getName(), next(activity));
        recycler.getChildAt(0).findViewById(R.id.home_trailer_title).performClick();
        assertEquals(MovieActivity.class.getName(), next(activity));
    }

    private static IxbetixPlayerActivity player(int movieId, boolean vost) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_movie_trailer_version", vost).commit();
        Movie movie = new Movie();
        movie.id = movieId;
        return Robolectric.buildActivity(IxbetixPlayerActivity.class,
                IxbetixPlayerActivity.createTrailerIntent(RuntimeEnvironment.getApplication(), movie)).setup().get();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** At the end of the trailer, the next trailers of the related movies show; one plays. */
    @Test
    public void theEndOffersTheNextTrailerWhichPlays() {
        IxbetixPlayerActivity activity = player(2, false);
        View pause = activity.findViewById(R.id.fpp_pause);
        StandIn.await(() -> activity.getString(R.string.cd_pause).contentEquals(pause.getContentDescription()));

        // The stand-in player decodes nothing, so it is told the end as ExoPlayer would.
        ViewGroup next = activity.findViewById(R.id.next_trailers_container);
        // This movie first, then "Nuit blanche à Lyon" (movie 4), in theaters with a shared genre and a trailer.
        // The related movies come in their own answer, maybe after the trailer's: the end is told until they are in.
        StandIn.await(() -> {
            activity.onPlayerStateChanged(false, Player.STATE_ENDED);
            return next.getChildCount() == 2;
        });
        tap(next.getChildAt(1).findViewById(R.id.next_trailer_root));
        assertEquals(View.GONE, next.getVisibility());
        StandIn.await(() -> activity.getString(R.string.cd_pause).contentEquals(pause.getContentDescription()));
    }

    /** A movie without a trailer says so and shows its cover (the shutter) instead of playing. */
    @Test
    public void withoutATrailerItSaysSo() {
        IxbetixPlayerActivity activity = player(5, false);
        String none = activity.getString(R.string.no_trailer);
        StandIn.await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fpp_shutter).getVisibility());
    }

    /** The VO/VF choice: the preference sends the VOST version (trailer 5), else the VF one (trailer 1). */
    @Test
    @Config(shadows = PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void thePreferencePicksTheVersion() throws Exception {
        assertTrue(cast(true).contains("trailer_5_"));
        assertTrue(cast(false).contains("trailer_1_"));
    }

    /** Plays movie 2's trailer with a connected Cast session and returns the address the device got. */
    private static String cast(boolean vost) throws Exception {
        CastSession session = setSession(true);
        player(2, vost);
        StandIn.await(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        return session.getRemoteMediaClient().getMediaInfo().getContentId();
    }

    /** With a connected Cast session, the trailer goes to the remote media client, and the expanded controls open. */
    @Test
    @Config(shadows = PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void aConnectedCastSessionGetsTheTrailer() throws Exception {
        CastSession session = setSession(true);
        IxbetixPlayerActivity activity = player(2, false);
        StandIn.await(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        assertTrue(session.getRemoteMediaClient().getMediaInfo().getContentId().contains("trailer_1_"));
        assertTrue(session.getRemoteMediaClient().isPlaying());
        assertEquals(ExpandedControlsActivity.class.getName(), next(activity));
    }

    /** Play services present, as on a phone (Robolectric has no Play services package). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    /** The Cast stand-in finds no device by itself; the test connects one as a Cast device would. */
    private static CastSession setSession(Boolean connected) throws Exception {
        SessionManager manager = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager();
        CastSession session = null;
        if (connected != null) {
            Constructor<CastSession> make = CastSession.class.getDeclaredConstructor();
            make.setAccessible(true);
            session = make.newInstance();
            Field on = CastSession.class.getDeclaredField("connected");
            on.setAccessible(true);
            on.set(session, connected);
        }
        Field current = SessionManager.class.getDeclaredField("currentCastSession");
        current.setAccessible(true);
        current.set(manager, session);
        return session;
    }
}
