/*
 * Shows each rating dialog in a bare AppCompatActivity, drives its RatingBar listener and buttons
 * directly, and records every callback as a string in calls. The show dialog sends a rating picked
 * down to 0 as 0.5, and sends a delete followed by validate as one deletion. A season dialog
 * validated with no rating calls nothing and is dismissed. The episode dialog's delete on an
 * unrated but checked episode calls onUncheckEpisode.
 */
package com.ixbetix.tvshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.ixbetix.R;
import com.ixbetix.api.models.ratings.Emotion;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.Season;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.episode.ui.EpisodeActionListener;
import com.ixbetix.episode.ui.EpisodeRatingDialog;
import com.ixbetix.season.ui.SeasonRatingDialog;
import com.ixbetix.season.ui.SeasonRatingListener;
import com.ixbetix.tvshow.ui.TvShowRatingCallback;
import com.ixbetix.tvshow.ui.TvShowRatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The checks the show, season and episode rating dialogs make before calling back. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogsTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list
     * and compares the whole sequence of calls.
     */
    private final List<String> calls = new ArrayList<>();

    private View show(DialogFragment dialog) {
        // Each call builds its own host activity, so two dialogs shown in one test share no
        // fragment manager.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "dialog");
        // DialogFragment.show commits its transaction asynchronously. Idling the main looper lets
        // the dialog be created, so getDialog is not null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static void pick(View dialog, float stars) {
        RatingBar bar = dialog.findViewById(R.id.dialog_rating_bar);
        // Calls the bar's listener with fromUser set to true, as a touch would, so the dialog's
        // own reaction to the change runs.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void aClearedShowRatingIsSentAsHalfAStarAndADeletionAsADeletion() {
        TvShow tvShow = new TvShow();
        TvShowRatingCallback callback = new TvShowRatingCallback() {
            @Override
            public void onRateTvShow(TvShow show, float rating, Emotion emotion, String comment) {
                calls.add("rate " + rating);
            }

            @Override
            public void onDeleteTvShowRating(TvShow show) {
                calls.add("delete");
            }
        };
        // The dialog starts from a rating of 3, so picking 0 is a change away from an existing
        // rating.
        TvShowRatingDialog rate = TvShowRatingDialog.Companion.newInstance(tvShow, 3f);
        rate.setCallback(callback);
        View view = show(rate);
        pick(view, 0f);
        view.findViewById(R.id.dialog_rating_validate).performClick();

        TvShowRatingDialog delete = TvShowRatingDialog.Companion.newInstance(tvShow, 3f);
        delete.setCallback(callback);
        view = show(delete);
        view.findViewById(R.id.dialog_rating_delete).performClick();
        // The delete click makes the confirmation message visible before validate is clicked.
        assertEquals(View.VISIBLE, view.findViewById(R.id.dialog_rating_delete_message).getVisibility());
        view.findViewById(R.id.dialog_rating_validate).performClick();
        // Exactly two calls, in order: the pick of 0 then validate sends 0.5, and the delete path
        // sends one deletion.
        assertEquals(List.of("rate 0.5", "delete"), calls);
    }

    @Test
    public void aSeasonDialogLeftWithoutRatingCallsNothing() {
        // With a starting rating of 0 and no pick, validate has nothing to send.
        SeasonRatingDialog dialog = SeasonRatingDialog.Companion.newInstance(new Season(), 0f);
        dialog.setCallback(new SeasonRatingListener() {
            @Override
            public void onRateSeason(Season season, float rating) {
                calls.add("rate " + rating);
            }

            @Override
            public void onDeleteSeasonRating(Season season) {
                calls.add("delete");
            }
        });
        View view = show(dialog);
        view.findViewById(R.id.dialog_rating_validate).performClick();
        // Idling lets the dismissal finish. getDialog then returns null because the DialogFragment
        // has been torn down.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), calls);
        assertNull(dialog.getDialog());
    }

    @Test
    public void deletingAnUnratedEpisodeUnchecksIt() {
        Episode episode = new Episode();
        // The episode is checked but the dialog gets 0 as its rating, so delete has no rating to
        // remove and unchecks the episode.
        episode.check(true);
        EpisodeRatingDialog dialog = EpisodeRatingDialog.Companion.newInstance(episode, 0f);
        dialog.setCallback(new EpisodeActionListener() {
            @Override
            public void onUncheckEpisode(Episode e) {
                calls.add("uncheck");
            }

            @Override
            public void onRateEpisode(Episode e, float rating, Emotion emotion, String comment) {
                calls.add("rate " + rating);
            }

            @Override
            public void onDeleteEpisodeRating(Episode e) {
                calls.add("delete");
            }
        });
        View view = show(dialog);
        view.findViewById(R.id.dialog_rating_delete).performClick();
        assertEquals(List.of("uncheck"), calls);
        // Passes if the dialog is no longer added, has no Dialog, or is not showing, so any of
        // these ways of closing is accepted.
        assertFalse(dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
