/*
 * Follows a TV reminder through TvActivity. The bell on tomorrow's movie 8 is clicked, the queued
 * JobIntentService work is run by hand, and the movie_alert_8 preference and a scheduled alarm are
 * checked. Firing that alarm and running the new work posts notification 8, whose content intent
 * opens movie 8, and clears the preference. A later click sets the reminder again, and one
 * confirmed in a dialog removes both the preference and the alarm. KeptJobs captures the enqueued
 * work so runJobs can replay it through AlarmJobIntentService.
 */
package com.ixbetix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixbetix.R;
import com.ixbetix.StandIn;
import com.ixbetix.generic.alert.AlarmJobIntentService;
import com.ixbetix.movie.ui.adapters.MovieAdapter;
import com.ixbetix.movie.ui.views.PrimaryMovieView;
import com.ixbetix.tv.ui.TvActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

/** A reminder set from the TV program's bell, its alarm fired into a notification, then removed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TvRemindersTest.KeptJobs.class)
public class TvRemindersTest {

    /** Robolectric's job scheduler drops enqueued work; this one keeps it so the test runs it as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class KeptJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static and shared by every class that installs this shadow, in enqueue order. runJobs
         * and TvRulesTest drain it by polling.
         */
        static final Deque<Intent> WORK = new ArrayDeque<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Records the work's intent before delegating, so the superclass still does its own
            // handling and the returned result is unchanged.
            WORK.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static void runJobs() throws Exception {
        // onHandleWork is protected in JobIntentService, so reflection with setAccessible is how
        // each captured intent is delivered to a freshly set up AlarmJobIntentService.
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // Idling first lets main-looper tasks queued by the click run and enqueue their work
        // before the deque is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Work enqueued while another item is handled is appended to the same deque, so a loop
        // until empty picks it up. The assertion rejects work aimed at any other component.
        while (!KeptJobs.WORK.isEmpty()) {
            Intent work = KeptJobs.WORK.poll();
            assertEquals(AlarmJobIntentService.class.getName(), work.getComponent().getClassName());
            handle.invoke(Robolectric.setupService(AlarmJobIntentService.class), work);
        }
        // Idling again lets anything the service posted to the main looper run before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Tomorrow's tab; "La Maison des Quatre Vents" (8) airs at 22:40. Returns its bell. */
    private static View tomorrowsBell(TvActivity activity) {
        ViewPager pager = activity.findViewById(R.id.home_tv_pager);
        pager.setCurrentItem(1);
        // instantiateItem gives page 1's fragment, so its own view and adapter are searched and
        // not another day's.
        androidx.fragment.app.Fragment day = (androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 1);
        StandIn.await(() -> day.getView() != null && adapter(day).getItemCount() > 0);
        RecyclerView list = day.getView().findViewById(R.id.recycler_list);
        int position = 0;
        while (adapter(day).getMovies().get(position).id != 8) position++;
        list.scrollToPosition(position);
        // Measuring and laying out at a fixed 1080 by 1920 size binds the scrolled-to row, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The bell's id depends on the row's view: primary_movie_record for a PrimaryMovieView,
        // movie_tile_action_button for any other.
        return item.findViewById(item instanceof PrimaryMovieView ? R.id.primary_movie_record : R.id.movie_tile_action_button);
    }

    private static MovieAdapter adapter(androidx.fragment.app.Fragment day) {
        return (MovieAdapter) ((RecyclerView) day.getView().findViewById(R.id.recycler_list)).getAdapter();
    }

    @Test
    public void aReminderSetsAnAlarmThatNotifiesThenIsRemoved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class,
                TvActivity.Companion.createIntent(app, TvActivity.TYPE_ALL)).setup().get();
        View bell = tomorrowsBell(activity);
        bell.performClick();
        runJobs();

        // A stored key made of movie_alert_ and the movie id marks the reminder as set.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("movie_alert_8"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);

        // The alarm fires: the receiver hands the movie to the service, which notifies.
        alarms.fireAlarm(alarm);
        runJobs();
        // The notification is looked up by id 8, the movie's id.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertNotNull(shown);
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("ixbetix.action.MOVIE", opens.getAction());
        assertEquals(8, opens.getIntExtra("movie_id", 0));
        // Firing clears the stored reminder, so the next bell click sets it again rather than
        // opening the removal dialog.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("movie_alert_8"));

        // Set again, then removed through the bell's confirmation.
        bell.performClick();
        runJobs();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("movie_alert_8"));
        bell.performClick();
        // With the reminder set, the click opens a confirmation AlertDialog. Its positive button
        // removes the reminder once the queued work runs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runJobs();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("movie_alert_8"));
        // Removal cancels the alarm too, so none is left scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
