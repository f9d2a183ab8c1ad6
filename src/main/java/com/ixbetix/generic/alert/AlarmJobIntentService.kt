/*
 * Schedules, cancels and delivers reminders for a movie's TV showtime. A scheduling intent
 * enqueued through enqueueAlert reaches onHandleWork, which sets an exact wake-up alarm ten
 * minutes before the showtime. It also records the movie as JSON in the default shared preferences
 * under movie_alert_ plus its id. When the alarm fires, AlertReceiver turns the broadcast back
 * into work for this service with the notify action, and notifySession posts the notification and
 * drops the preference entry. That preference key is the shared record that hasAlarmScheduled
 * reads and that deleteMovieAlert needs before it cancels anything.
 */
package com.ixbetix.generic.alert

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bluelinelabs.logansquare.LoganSquare
import com.ixbetix.MainActivity
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.events.AlertChangedEvent
import com.ixbetix.generic.utils.hasMarshmallow
import com.ixbetix.generic.utils.hasOreo
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.text.ParseException

class AlarmJobIntentService : JobIntentService() {

    companion object {

        const val EXTRA_MOVIE = "com.ixbetix.extra.MOVIE"
        const val EXTRA_MOVIE_ID = "com.ixbetix.extra.MOVIE_ID"
        const val EXTRA_MOVIE_TITLE = "com.ixbetix.extra.MOVIE_TITLE"
        const val EXTRA_MOVIE_TV_DATE = "com.ixbetix.extra.MOVIE_TV_DATE"

        private const val ACTION_SCHEDULE_MOVIE = "com.ixbetix.action.ACTION_SCHEDULE_MOVIE"
        private const val ACTION_NOTIFY_MOVIE = "com.ixbetix.action.ACTION_NOTIFY_MOVIE"
        private const val ACTION_REMOVE_SCHEDULE = "com.ixbetix.action.ACTION_REMOVE_SCHEDULE"
        private const val ACTION_MOVIE = "ixbetix.action.MOVIE"

        /**
         * All work from this class is enqueued under this one job id.
         */
        private const val JOB_ID = 1000

        private const val TEN_MINUTES_MILLIS = 600000L

        @JvmStatic
        fun createNewAlertIntent(context: Context, movie: Movie): Intent {
            return Intent(ACTION_SCHEDULE_MOVIE, null, context, AlarmJobIntentService::class.java).putExtra(EXTRA_MOVIE, movie)
        }

        @JvmStatic
        fun createDeleteAlertIntent(context: Context, movie: Movie): Intent {
            return Intent(ACTION_REMOVE_SCHEDULE, null, context, AlarmJobIntentService::class.java).putExtra(EXTRA_MOVIE, movie)
        }


        @JvmStatic
        fun enqueueAlert(context: Context, work: Intent) {
            enqueueWork(context, AlarmJobIntentService::class.java, JOB_ID, work)
        }

        @JvmStatic
        fun hasAlarmScheduled(context: Context, movie: Movie): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context).contains("movie_alert_" + movie.id)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val action = intent.action

        var wrapper: Movie? = null
        try {
            // A failure to read the parcelable is printed and leaves the movie null, so the work
            // is dropped.
            wrapper = intent.getParcelableExtra(EXTRA_MOVIE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (wrapper == null) {
            return
        }

        if (ACTION_REMOVE_SCHEDULE == action) {
            deleteMovieAlert(wrapper)
            return
        }

        if (ACTION_NOTIFY_MOVIE == action) {
            notifySession(wrapper)
        } else if (ACTION_SCHEDULE_MOVIE == action) {
            scheduleAlarm(wrapper)
        }
    }

    private fun deleteMovieAlert(movie: Movie) {
        // Without the preference entry nothing is cancelled, even if an alarm is set.
        if (!hasAlarmScheduled(this, movie)) {
            return
        }

        val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The PendingIntent is rebuilt with the same receiver, action and request code, so it
        // matches the one given at scheduling and cancel removes that alarm.
        manager.cancel(getPendingIntent(movie))

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        preferences.edit()
                .remove("movie_alert_" + movie.id)
                .apply()

        EventBus.getDefault().post(AlertChangedEvent())
    }

    /**
     * Schedules an Alert Broadcast 10 minutes before the session showtime.
     *
     * @param movie The session related to the Intent.
     */
    private fun scheduleAlarm(movie: Movie) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (hasOreo()) {
            // The channel is created here, before any reminder is posted, because from Android O
            // on notifySession builds its notification on this same channel id.
            val channel = NotificationChannel("ixbetix_channel_prod", this.getString(R.string.ixbetix), NotificationManager.IMPORTANCE_DEFAULT)
            manager.createNotificationChannel(channel)
        }

        // Any reminder already shown for this movie is removed before a new one is scheduled.
        manager.cancel(movie.id)

        val now = System.currentTimeMillis()

        val showAt: Long
        try {
            showAt = Movie.SDF.parse(movie.tvShowtime.date).time
        } catch (e: ParseException) {
            e.printStackTrace()
            return
        }

        if (now > showAt) { // No alert once the showtime has passed.
            return
        }

        // For a showtime at 20:00 the alarm is set for 19:50. If now already falls inside those
        // ten minutes, notifyAt lies in the past and the alarm manager fires it at once.
        val notifyAt = showAt - TEN_MINUTES_MILLIS
        val intent = getPendingIntent(movie)

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // From Marshmallow on, the exact alarm may also fire while the device is idle. In both
        // cases RTC_WAKEUP uses wall-clock time and wakes the device.
        if (hasMarshmallow()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyAt, intent)
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, notifyAt, intent)
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)

        // The alarm stays set even if serialization fails. Only the preference record is then
        // missing, and with it the answer from hasAlarmScheduled.
        try {
            preferences.edit()
                    .putString("movie_alert_" + movie.id, LoganSquare.serialize(movie))
                    .apply()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        EventBus.getDefault().post(AlertChangedEvent())
    }

    /**
     * The request code is the movie id, so each movie has one alarm slot. FLAG_UPDATE_CURRENT
     * reuses a matching PendingIntent and replaces its extras with these. Only the id, title and
     * date travel, as plain extras, and AlertReceiver rebuilds a Movie from them.
     */
    private fun getPendingIntent(wrapper: Movie): PendingIntent {
        val notifyIntent = Intent(this, AlertReceiver::class.java)
        notifyIntent.action = ACTION_NOTIFY_MOVIE
        notifyIntent.putExtra(EXTRA_MOVIE_ID, wrapper.id)
        notifyIntent.putExtra(EXTRA_MOVIE_TITLE, wrapper.title)
        if (wrapper.tvShowtime != null) {
            notifyIntent.putExtra(EXTRA_MOVIE_TV_DATE, wrapper.tvShowtime.date)
        }
        return PendingIntent.getBroadcast(this, wrapper.id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun notifySession(wrapper: Movie) {
        val now = System.currentTimeMillis()

        val showAt: Long
        try {
            showAt = Movie.SDF.parse(wrapper.tvShowtime.date).time
        } catch (e: ParseException) {
            e.printStackTrace()
            return
        }

        // A notify that arrives after the showtime posts nothing and leaves its preference entry
        // in place.
        if (showAt < now) {
            return
        }

        val startingMovieDetailActivity = Intent(this, MainActivity::class.java)
        startingMovieDetailActivity.action = ACTION_MOVIE
        startingMovieDetailActivity.putExtra("movie_id", wrapper.id)
        startingMovieDetailActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Tapping the notification opens MainActivity with the movie id, clearing the activities
        // above it. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request
        // code.
        val pendingIntent = PendingIntent.getActivity(
                this, wrapper.id, startingMovieDetailActivity, PendingIntent.FLAG_CANCEL_CURRENT)

        // showAt - now + 59 seconds ( to aprox. to upper minute )
        var minutes = ((showAt - now + 59000).toInt()) / 60000

        // For example, 125 seconds to go gives (125000 + 59000) / 60000 = 3 minutes. With 0
        // seconds left the division gives 0, which is raised here to 1.
        if (minutes < 1) minutes = 1

        val message = getString(R.string.notif_reminder_title, wrapper.title, minutes)

        val builder = NotificationCompat.Builder(this, "ixbetix_channel_prod")
                .setContentTitle(wrapper.title as CharSequence?)
                .setColor(ContextCompat.getColor(this, R.color.accent_material_color))
                .setOnlyAlertOnce(true)
                .setContentText(getString(R.string.notif_starts_count, minutes) as CharSequence)
                .setSmallIcon(R.drawable.ic_notif)
                .setTicker(message as CharSequence)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setChannelId("ixbetix_channel_prod")
                .setPriority(NotificationCompat.PRIORITY_MAX)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id is the movie id, the same id that scheduleAlarm cancels before
        // rescheduling.
        manager.notify(wrapper.id, builder.build())

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Removing the entry marks the reminder as delivered, so hasAlarmScheduled turns false.
        preferences.edit()
                .remove("movie_alert_" + wrapper.id)
                .apply()
    }
}
