/*
 * Exercises the movie-showtimes and theater screens end to end. Helpers build each activity from
 * its createIntent, set or deny a location through Robolectric's LocationManager shadow, and read
 * rows out of view containers by type. Tests wait on StandIn until the expected rows or texts
 * appear, then check what the screen starts next: a theater page, a geo or chooser intent, or a
 * calendar insert. The favourite tests sign in, click the button, listen on the default EventBus
 * for FavoriteChangedEvent, and open a fresh page to read the state back; every test is signed out
 * afterwards.
 */
package com.ixbetix.theater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.location.manager.constants.LocationPermissions;
import com.ixbetix.generic.views.MenuSectionView;
import com.ixbetix.theater.ui.MovieShowtimeView;
import com.ixbetix.theater.ui.MovieShowtimesActivity;
import com.ixbetix.theater.ui.ShowtimeListView;
import com.ixbetix.theater.ui.TheaterActivity;
import com.ixbetix.theater.ui.TheaterHeaderView;
import com.ixbetix.theater.ui.TheaterItemView;

import com.ixbetix.generic.events.FavoriteChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A movie's showtimes near me, and a theater's page, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class TheaterScreensTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Grants permission first, then posts a GPS fix stamped with the current time through the
     * LocationManager shadow. Tests call this before building the activity, so the fix is already
     * set when the screen starts.
     */
    private static void locateAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LocationPermissions.LOCATION_PERMISSIONS);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * setup runs the activity through create, start and resume before the test reads its views;
     * the title is built from the id, so 4 gives Film 4.
     */
    private static MovieShowtimesActivity showtimes(int movieId) {
        Movie movie = new Movie();
        movie.id = movieId;
        movie.title = "Film " + movieId;
        return Robolectric.buildActivity(MovieShowtimesActivity.class,
                MovieShowtimesActivity.createIntent(RuntimeEnvironment.getApplication(), movie)).setup().get();
    }

    /**
     * Returns only direct children that are instances of type, in layout order. Nested views are
     * not searched, and an empty list comes back when none match.
     */
    private static <T extends View> List<T> children(ViewGroup group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) found.add(type.cast(group.getChildAt(i)));
        }
        return found;
    }

    private static List<TheaterItemView> theaters(MovieShowtimesActivity activity) {
        return children(activity.findViewById(R.id.movie_weekly_showtimes_container), TheaterItemView.class);
    }

    private static String name(TheaterItemView item) {
        return ((TextView) item.findViewById(R.id.theater_name)).getText().toString();
    }

    /**
     * Moves today by whole calendar days in the default time zone and keeps the time of day, so
     * inDays(3) is three days from now.
     */
    private static java.util.Date inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /** In Lyon, the one theater within 30 km that shows the movie today; it opens its page. */
    @Test
    public void showtimesNearMeOpenTheTheater() {
        // Lyon coordinates; for movie 4 the screen must list exactly one theater there.
        locateAt(45.7578, 4.832);
        MovieShowtimesActivity activity = showtimes(4);
        StandIn.await(() -> !theaters(activity).isEmpty());
        assertEquals(1, theaters(activity).size());
        assertEquals("Cinéma Lumière Bellecour", name(theaters(activity).get(0)));

        // Clicking the row must start TheaterActivity, which is read from the next started intent.
        theaters(activity).get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TheaterActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A showtime goes to the calendar for the movie's length plus a quarter of an hour, here a length in whole hours. */
    @Test
    public void showtimeNearMeToCalendarForTheMoviesLength() {
        locateAt(45.7578, 4.832);
        Movie movie = new Movie();
        movie.id = 4;
        movie.title = "Nuit blanche à Lyon";
        // With a length of 2h plus the quarter hour, the expected span is (2 × 60 + 15) = 135
        // minutes, which is 8,100,000 ms.
        movie.duration = "2h";
        MovieShowtimesActivity activity = Robolectric.buildActivity(MovieShowtimesActivity.class,
                MovieShowtimesActivity.createIntent(RuntimeEnvironment.getApplication(), movie)).setup().get();
        ViewGroup container = activity.findViewById(R.id.movie_weekly_showtimes_container);
        StandIn.await(() -> !children(container, ShowtimeListView.class).isEmpty());
        // Takes the first time of the first day's list and picks menu position 0, the calendar
        // item.
        pick(((ViewGroup) children(container, ShowtimeListView.class).get(0).findViewById(R.id.vf_show_container)).getChildAt(0), 0);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        // Only end minus begin is compared, so the check does not depend on which showtime or day
        // was picked.
        assertEquals((2 * 60 + 15) * 60_000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    /** Without a location, the fallback city (Paris); a day with no showtime, then one with. */
    @Test
    public void withoutLocationTheFallbackCityAndAnotherDay() {
        // With permission denied, the screen uses its fallback city instead of a position.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LocationPermissions.LOCATION_PERMISSIONS);
        // Movie 6 opens in three days in two Paris theaters.
        MovieShowtimesActivity activity = showtimes(6);
        TextView empty = activity.findViewById(R.id.empty_text);
        // Today's load must end with the empty text shown and no theater rows.
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(theaters(activity).isEmpty());

        // onDateSelected is called directly rather than through the day picker. The later day must
        // bring two rows and hide the empty text again.
        activity.onDateSelected(inDays(3));
        StandIn.await(() -> theaters(activity).size() == 2);
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** The theater's page, its movies' showtimes for today, and another day. */
    @Test
    public void theaterPageShowsItsMoviesShowtimes() {
        TheaterActivity activity = theater(501);
        ViewGroup container = activity.findViewById(R.id.theater_container);
        // Movies 1 and 2 play at 501 today; 6 opens in three days.
        StandIn.await(() -> children(container, MovieShowtimeView.class).size() == 2);
        // A non-empty caption shows that the header has received the theater's details.
        StandIn.await(() -> ((TextView) activity.findViewById(R.id.theater_header).findViewById(R.id.theater_caption)).length() > 0);

        activity.onDateSelected(inDays(3));
        // The row count moves from two to three after the day change.
        StandIn.await(() -> children(container, MovieShowtimeView.class).size() == 3);
        // The header and the day selector stay; the previous day's rows and divider go.
        assertEquals(1, children(container, MenuSectionView.class).size());
        // The header must stay the first child after the day's rows are replaced.
        assertTrue(container.getChildAt(0) instanceof TheaterHeaderView);
    }

    @Test
    public void aThreeDShowingSaysSo() {
        // Bastille (502) shows Orbite basse (2) in 3D, its other movies not.
        TheaterActivity activity = theater(502);
        ViewGroup container = activity.findViewById(R.id.theater_container);
        // Counts the rows whose 3D label is visible, and exactly one such row must appear.
        StandIn.await(() -> children(container, MovieShowtimeView.class).stream()
                .filter(row -> row.findViewById(R.id.text_three_d).getVisibility() == View.VISIBLE).count() == 1);
    }

    /**
     * Package-private so TheaterRulesTest can reuse it. The name is built from the id, so 501
     * gives Cinéma 501. createIntent is reached through Companion because TheaterActivity declares
     * it in a companion object.
     */
    static TheaterActivity theater(int id) {
        Theater theater = new Theater();
        theater.id = id;
        theater.name = "Cinéma " + id;
        return Robolectric.buildActivity(TheaterActivity.class,
                TheaterActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), theater)).setup().get();
    }

    /** Add the theater to my favourites and remove it again; a new page reads each state from the server. */
    @Test
    public void favouriteToggleReachesTheServer() {
        // Signing in comes first, because while signed out the button only asks to log in.
        StandIn.signIn("ana@example.com", "secret");
        // The test turns the favourite on, then off, then opens a fresh page that must read
        // add_fav again. toggle returns its before argument, so each assertion checks the starting
        // state.
        assertEquals(R.string.add_fav, toggle(502, R.string.add_fav));
        assertEquals(R.string.del_fav, toggle(502, R.string.del_fav));
        favourite(502, R.string.add_fav);
    }

    /** Waits for the page's button to show the given state, clicks it, and returns the state a new page shows. */
    private static int toggle(int id, int before) {
        // favourite waits until the page shows before, so the click always starts from a known
        // state.
        TextView fave = favourite(id, before);
        Heard heard = new Heard();
        // The listener is registered before the click so the event for this change is not missed,
        // and unregistered afterwards so later clicks do not reach it.
        EventBus.getDefault().register(heard);
        fave.performClick();
        // The expected text flips at once on the click, from add_fav to del_fav or back, before
        // the server has answered.
        int after = before == R.string.add_fav ? R.string.del_fav : R.string.add_fav;
        assertEquals(fave.getContext().getString(after), fave.getText().toString());
        StandIn.await(() -> heard.changed);
        EventBus.getDefault().unregister(heard);
        // A new page is built so the state is read from the server, not from the text this page
        // kept.
        favourite(id, after);
        return before;
    }

    public static class Heard {
        boolean changed;

        @Subscribe
        public void on(FavoriteChangedEvent event) {
            changed = true;
        }
    }

    /**
     * Waits for both the caption and the wanted button text, so the button is not read before the
     * page has loaded.
     */
    private static TextView favourite(int id, int state) {
        TheaterActivity activity = theater(id);
        TextView fave = activity.findViewById(R.id.theater_add_favorite);
        StandIn.await(() -> ((TextView) activity.findViewById(R.id.theater_caption)).length() > 0
                && activity.getString(state).contentEquals(fave.getText()));
        return fave;
    }

    /** Directions (a geo: intent after the confirmation) and sharing the theater. */
    @Test
    public void directionsAndShare() {
        TheaterActivity activity = theater(503);
        View address = activity.findViewById(R.id.theater_header).findViewById(R.id.theater_address);
        StandIn.await(() -> ((TextView) activity.findViewById(R.id.theater_caption)).length() > 0);
        // Tapping the address asks for confirmation, and only the positive button leads on. The
        // main looper is idled so the geo intent has been started before it is read.
        address.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals("geo", geo.getData().getScheme());

        // The share menu item must start a chooser.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    /** Opens a showtime's menu (popupmenu_show: calendar, share) and picks its item at the position. */
    public static void pick(View time, int position) {
        // Clicks the time and idles the main looper so the popup is shown. The latest popup's
        // content is either the ListView itself or a group that holds one, and in that case the
        // first ListView found is used.
        time.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content : children((ViewGroup) content, ListView.class).get(0);
        // performItemClick gets the row view, its position, and the position again as the id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** A showtime's menu adds it to the calendar or shares it. */
    @Test
    public void showtimeToCalendarOrShare() {
        TheaterActivity activity = theater(504);
        ViewGroup container = activity.findViewById(R.id.theater_container);
        StandIn.await(() -> !children(container, MovieShowtimeView.class).isEmpty());
        // Movie 3 at 504 plays at 20:15 (and 13:00); any time of the day will do for the menu.
        View time = ((ViewGroup) children(container, MovieShowtimeView.class).get(0).findViewById(R.id.vf_show_container)).getChildAt(0);
        pick(time, 0);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());

        pick(time, 1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share chooser must carry extras, not an empty bundle.
        assertFalse(share.getExtras().isEmpty());
    }

    /** The showtimes screen saves its views' state beside its own showtimes and day. */
    @Test
    public void savedStateHoldsTheViewsToo() {
        locateAt(45.7578, 4.832);
        Movie movie = new Movie();
        movie.id = 4;
        Bundle state = new Bundle();
        // The state is saved right after setup without waiting for any load, so saved_selected_day
        // and the framework's view hierarchy key must both be written by then.
        Robolectric.buildActivity(MovieShowtimesActivity.class,
                MovieShowtimesActivity.createIntent(RuntimeEnvironment.getApplication(), movie)).setup().saveInstanceState(state);
        assertTrue(state.containsKey("saved_selected_day"));
        assertTrue(state.containsKey("android:viewHierarchyState"));
    }
}
