/*
 * Robolectric tests of rating from the movie page, plus static helpers that the other movie tests
 * share. page(int) opens a single movie and waits until its header, synopsis and the emotion list
 * from IxbetixApi are ready. page(activity) takes the page fragment, and dialog finds the rating
 * dialog that the page adds under the tag fragment_dialog_rate. The tests sign in, open that
 * dialog, then set a rating, pick an emotion or fetch a comment through CommentEditorActivity.
 * Each checks the result on the page or in the dialog. Signed out, the same button shows a login
 * alert instead of the dialog.
 */
package com.ixbetix.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.client.IxbetixApi;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.comment.ui.CommentEditorActivity;
import com.ixbetix.home.SplashActivity;
import com.ixbetix.movie.ui.activities.MovieActivity;
import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rating a movie from its page, and saying whether I want to see an unreleased one. */
@RunWith(RobolectricTestRunner.class)
public class MovieRatingTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void signOut() {
        StandIn.signOut();
    }

    /**
     * Waits for all three conditions so callers can use the synopsis view, the title and the
     * emotions right away; a test that opens a dialog needs the emotions.
     */
    static MovieActivity page(int id) {
        Intent intent = MovieActivity.createSingleMovieIntent(RuntimeEnvironment.getApplication(), new Movie(id, ""));
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        StandIn.await(() -> activity.findViewById(R.id.movie_synopsis_showtimes) != null
                && text(activity.findViewById(R.id.movie_header), R.id.movie_title).length() > 0
                && IxbetixApi.getInstance().getEmotionProvider().getEmotions() != null);
        return activity;
    }

    /** Clicks, then lets the main looper run (ButterKnife re-enables clicks through it). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the first fragment of the activity's support fragment manager, so the movie page
     * fragment has to be at index 0.
     */
    static Fragment page(MovieActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The dialog is added asynchronously after the click, so the tag is polled and then looked up
     * once more to return it.
     */
    static Fragment dialog(Fragment page) {
        StandIn.await(() -> page.getChildFragmentManager().findFragmentByTag("fragment_dialog_rate") != null);
        return page.getChildFragmentManager().findFragmentByTag("fragment_dialog_rate");
    }

    @Test
    public void rateWithEmotionAndCommentThenDelete() {
        StandIn.signIn("ana@example.com", "secret");
        MovieActivity activity = page(4);
        Fragment page = page(activity);
        click(page.getView().findViewById(R.id.movie_write_modify_comment));
        Fragment rating = dialog(page);
        View d = rating.getView();
        ((RatingBar) d.findViewById(R.id.dialog_rating_rating_bar)).setRating(3.5f);
        click(d.findViewById(R.id.dialog_rating_add_emotion_button));
        RecyclerView emotions = d.findViewById(R.id.dialog_rating_emotions_list);
        // The emotion list has to be laid out before its first row exists to be clicked.
        emotions.measure(0, 0);
        emotions.layout(0, 0, 1080, 1920);
        click(emotions.getChildAt(0));
        click(d.findViewById(R.id.dialog_rating_comment_text));
        // The editor is started for a result, and receiveResult feeds the "comment" extra back to
        // the activity, which then shows it in the dialog.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CommentEditorActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("comment", "Très beau."));
        assertEquals("Très beau.", text(d, R.id.dialog_rating_comment_text));
        click(d.findViewById(R.id.dialog_rating_validate));
        // The expected text is built from the same string resource with "3.5", so it matches the
        // page's formatting.
        String rated = activity.getString(R.string.movie_rated, "3.5");
        StandIn.await(() -> text(page.getView(), R.id.movie_modify_rating_text).equals(rated));

        click(page.getView().findViewById(R.id.movie_write_modify_comment));
        View again = dialog(page).getView();
        // Delete followed by validate removes the rating, and the page goes back to the "rate this
        // movie" text.
        click(again.findViewById(R.id.dialog_rating_delete));
        click(again.findViewById(R.id.dialog_rating_validate));
        String none = activity.getString(R.string.rate_this_movie);
        StandIn.await(() -> text(page.getView(), R.id.movie_modify_rating_text).equals(none));
    }

    /**
     * Dispatches a down at time 0 and an up at time 10, both at (1, 1), to the emotion's root
     * view, which is what these buttons react to.
     */
    static void tap(View emotionButton) {
        View root = emotionButton.findViewById(R.id.emotion_root);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void sayIWantToSeeAComingMovieThenTakeItBack() {
        StandIn.signIn("ana@example.com", "secret");
        MovieActivity activity = page(6);
        Fragment page = page(activity);
        // Movie 6 is the unreleased one, so the page offers the not-seen-yet button instead of a
        // rating.
        click(page.getView().findViewById(R.id.movie_button_not_seen_yet));
        View d = dialog(page).getView();
        tap(d.findViewById(R.id.emotion_button_hell_yeah));
        click(d.findViewById(R.id.dialog_rating_validate));
        // The dialog's choice shows on the page once the selected state of the page's own emotion
        // button turns true.
        StandIn.await(() -> page.getView().findViewById(R.id.emotion_button_hell_yeah).isSelected());

        // Tapping the chosen emotion on the page again removes it.
        tap(page.getView().findViewById(R.id.emotion_button_hell_yeah));
        StandIn.await(() -> !page.getView().findViewById(R.id.emotion_button_hell_yeah).isSelected());
    }

    @Test
    public void aCommentComesBackToTheWantToSeeDialog() {
        StandIn.signIn("ana@example.com", "secret");
        MovieActivity activity = page(6);
        Fragment page = page(activity);
        click(page.getView().findViewById(R.id.movie_button_not_seen_yet));
        View d = dialog(page).getView();
        click(d.findViewById(R.id.dialog_rating_comment_text));
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("comment", "Hâte de le voir."));
        assertEquals("Hâte de le voir.", text(d, R.id.dialog_rating_comment_text));
    }

    @Test
    public void signedOutRatingOffersTheLogin() {
        // No sign-in here; the @After sign-out of earlier tests leaves this one signed out.
        MovieActivity activity = page(4);
        click(page(activity).getView().findViewById(R.id.movie_write_modify_comment));
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Signed out, the click opens an AlertDialog, and no rating dialog fragment is added.
        assertEquals(null, page(activity).getChildFragmentManager().findFragmentByTag("fragment_dialog_rate"));
        // The alert's positive button leads to SplashActivity.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingDialogChecks() {
        StandIn.signIn("ana@example.com", "secret");
        MovieActivity activity = page(5);
        Fragment page = page(activity);
        click(page.getView().findViewById(R.id.movie_write_modify_comment));
        View d = dialog(page).getView();
        // Opened unrated, there is nothing to validate; a touch at zero counts as half a star.
        assertEquals(View.GONE, d.findViewById(R.id.dialog_rating_validate).getVisibility());
        RatingBar bar = d.findViewById(R.id.dialog_rating_rating_bar);
        bar.setRating(2f);
        bar.setRating(0f);
        assertEquals(0.5f, bar.getRating(), 0f);
        assertEquals("0.5/5", text(d, R.id.dialog_rating_text));
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_rating_validate).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.dialog_rating_delete).getVisibility());
    }
}
