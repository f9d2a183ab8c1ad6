/*
 * Checks two rules of TvShowActivity under Robolectric. Tapping follow while signed out shows a
 * dialog and leaves the button label as it was. Opening a show id that is not known finishes the
 * activity with an error toast. TvShowActivityTest.open builds the page for the known show, while
 * the unknown case builds its activity from the companion newIntent.
 */
package com.ixbetix.tvshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.tvshow.ui.TvShowActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The show page's rules: signed out, following asks to sign in; an unknown show closes the page. */
@RunWith(RobolectricTestRunner.class)
public class TvShowRulesTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void signedOutFollowingAsksToSignInAndChangesNothing() {
        TvShowActivity activity = TvShowActivityTest.open(201);
        // The label is captured before the click, so the later comparison proves the click changed
        // nothing; the last assertion ties that unchanged label to the subscribe string.
        String before = ((TextView) activity.findViewById(R.id.tvs_rate_subscribe_btn)).getText().toString();
        activity.findViewById(R.id.tvs_rate_subscribe_btn).performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        // The negative button declines signing in, and the label check after it expects no change
        // from that path.
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(before, ((TextView) activity.findViewById(R.id.tvs_rate_subscribe_btn)).getText().toString());
        assertEquals(activity.getString(R.string.tvs_subscribe), before);
    }

    @Test
    public void anUnknownShowClosesItsPage() {
        TvShow show = new TvShow();
        show.id = 999;
        // setup() takes the activity through create, start and resume, which is where the show
        // load begins.
        TvShowActivity activity = Robolectric.buildActivity(TvShowActivity.class,
                TvShowActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), show)).setup().get();
        // The activity finishes only after the failed load comes back, so the test waits on
        // isFinishing instead of asserting at once.
        StandIn.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.toast_error), ShadowToast.getTextOfLatestToast());
    }
}
