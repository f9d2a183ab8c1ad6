/*
 * Checks rules behind the showtimes and theater screens on activities built by Robolectric: typing
 * a place into the location field, tapping the favourite button while signed out, and a favourite
 * the server refuses. StandIn is started once for the class and signed out after each test, so a
 * sign-in does not carry into the next test. Theater pages come from TheaterScreensTest.theater
 * through a static import.
 */
package com.ixbetix.theater;

import static com.ixbetix.theater.TheaterScreensTest.theater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.location.manager.constants.LocationPermissions;
import com.ixbetix.theater.ui.MovieShowtimesActivity;
import com.ixbetix.theater.ui.TheaterActivity;
import com.ixbetix.theater.ui.TheaterItemView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The rules under the showtimes and theater screens: the search text, the favourite without an account, a refused favourite. */
@RunWith(RobolectricTestRunner.class)
public class TheaterRulesTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Counts only the TheaterItemView children of the weekly showtimes container and skips other
     * rows placed there, so 0 means no theater rows rather than an empty container.
     */
    private static int theaters(MovieShowtimesActivity activity) {
        ViewGroup container = activity.findViewById(R.id.movie_weekly_showtimes_container);
        int n = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TheaterItemView) n++;
        }
        return n;
    }

    /** Three letters or more search that place instead of my position: "Vincennes" keeps one of movie 2's five theaters. */
    @Test
    public void aTypedPlaceReplacesThePosition() {
        // Location permission is denied so the screen has no device position, and only a typed
        // place can change what it shows.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LocationPermissions.LOCATION_PERMISSIONS);
        Movie movie = new Movie();
        movie.id = 2;
        MovieShowtimesActivity activity = Robolectric.buildActivity(MovieShowtimesActivity.class,
                MovieShowtimesActivity.createIntent(RuntimeEnvironment.getApplication(), movie)).setup().get();
        // This first wait sets the baseline count that the shorter text must leave unchanged.
        StandIn.await(() -> theaters(activity) == 4);

        EditText place = activity.findViewById(R.id.location);
        // Two letters is one short of the minimum, so the assertion below expects the count to
        // stay at four.
        place.setText("Vi");
        StandIn.await(() -> true);
        assertEquals(4, theaters(activity));
        place.setText("Vincennes");
        StandIn.await(() -> theaters(activity) == 1);
    }

    /** Signed out, the favourite button asks to log in and changes nothing. */
    @Test
    public void signedOutTheFavouriteAsksToLogIn() {
        // No one is signed in here, because signOut runs after every test.
        TheaterActivity activity = theater(501);
        TextView fave = activity.findViewById(R.id.theater_add_favorite);
        fave.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button still reads add_fav, so the click changed no state while the dialog is up.
        assertEquals(activity.getString(R.string.add_fav), fave.getText().toString());
        // The negative button dismisses the dialog so it does not stay open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** A favourite the server refuses (no such theater) puts the button back. */
    @Test
    public void aRefusedFavouriteIsUndone() {
        StandIn.signIn("ana@example.com", "secret");
        // Id 999 is the theater used for the refusal case.
        TheaterActivity activity = theater(999);
        TextView fave = activity.findViewById(R.id.theater_add_favorite);
        fave.performClick();
        // The button flips to del_fav at once, before any answer comes back; the wait below
        // expects it to return to add_fav after the refusal.
        assertEquals(activity.getString(R.string.del_fav), fave.getText().toString());
        StandIn.await(() -> activity.getString(R.string.add_fav).contentEquals(fave.getText()));
    }
}
