/*
 * Receives the alarm broadcast set by AlarmJobIntentService and hands the reminder back to that
 * service as queued work with the same action. It uses a full parcelable Movie if one is present.
 * Otherwise it rebuilds one from the id, title and date extras, where a missing id becomes 0.
 */
package com.ixbetix.generic.alert

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.movie.TvShowtime

class AlertReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val wrapper: Movie
        if (intent.hasExtra(AlarmJobIntentService.EXTRA_MOVIE)) {
            wrapper = intent.getParcelableExtra(AlarmJobIntentService.EXTRA_MOVIE)
        } else {
            wrapper = Movie()
            wrapper.id = intent.getIntExtra(AlarmJobIntentService.EXTRA_MOVIE_ID, 0)
            wrapper.title = intent.getStringExtra(AlarmJobIntentService.EXTRA_MOVIE_TITLE)
            wrapper.tvShowtime = TvShowtime()
            wrapper.tvShowtime.date = intent.getStringExtra(AlarmJobIntentService.EXTRA_MOVIE_TV_DATE)
        }

        val serviceIntent = Intent(intent.action, null, context, AlarmJobIntentService::class.java)
        serviceIntent.putExtra(AlarmJobIntentService.EXTRA_MOVIE, wrapper)
        AlarmJobIntentService.enqueueAlert(context, serviceIntent)
    }
}
