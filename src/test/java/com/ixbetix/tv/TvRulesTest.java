/*
 * Checks two rules with Robolectric. The day tab six ahead shows the list_empty_tv text, and
 * AlertUtils.addAlert for a movie that started thirty minutes ago leaves no stored reminder and no
 * scheduled alarm. The class installs the KeptJobs shadow from TvRemindersTest and drains the same
 * static WORK deque, calling onHandleWork on AlarmJobIntentService through reflection.
 */
package com.ixbetix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.TvShowtime;
import com.ixbetix.generic.alert.AlarmJobIntentService;
import com.ixbetix.generic.utils.AlertUtils;
import com.ixbetix.tv.ui.TvActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** The rules the TV program and its reminders rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TvRemindersTest.KeptJobs.class)
public class TvRulesTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void aDayWithoutMoviesSaysSo() {
        TvActivity activity = Robolectric.buildActivity(TvActivity.class,
                TvActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), TvActivity.TYPE_ALL)).setup().get();
        ViewPager pager = activity.findViewById(R.id.home_tv_pager);
        // Nothing airs in six days.
        pager.setCurrentItem(6);
        // instantiateItem gives page 6's fragment, so the check reads that day's empty_text and
        // not one on a neighbouring page.
        Fragment day = (Fragment) pager.getAdapter().instantiateItem(pager, 6);
        // The wait needs the view to exist, the empty text to be visible, and the text to be
        // non-empty before the string is compared.
        StandIn.await(() -> day.getView() != null && day.getView().findViewById(R.id.empty_text).getVisibility() == View.VISIBLE
                && ((TextView) day.getView().findViewById(R.id.empty_text)).length() > 0);
        assertEquals(activity.getString(R.string.list_empty_tv),
                ((TextView) day.getView().findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void aMovieAlreadyOnTheAirGetsNoReminder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the id, title and showtime date are set. The date is formatted with Movie.SDF from
        // now minus 30 * 60000 ms, which is thirty minutes.
        Movie movie = new Movie();
        movie.id = 10;
        movie.title = "Les Petits Géants";
        movie.tvShowtime = new TvShowtime();
        // It started half an hour ago.
        movie.tvShowtime.date = Movie.SDF.format(new Date(System.currentTimeMillis() - 30 * 60000));

        // Whatever work addAlert enqueues is captured by KeptJobs and handled in the loop below.
        AlertUtils.addAlert(app, movie, null);
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // Unlike TvRemindersTest.runJobs, this loop does not idle the main looper first; it polls
        // and handles work until the deque is empty, including work added along the way.
        while (!TvRemindersTest.KeptJobs.WORK.isEmpty()) {
            handle.invoke(Robolectric.setupService(AlarmJobIntentService.class), TvRemindersTest.KeptJobs.WORK.poll());
        }
        // Neither the movie_alert_10 key nor any alarm remains, so a start time already past
        // yields no reminder.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("movie_alert_10"));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
