/*
 * Builds an ACTION_EDIT intent on the calendar events URI that pre-fills a showtime event. The
 * begin time comes from parsing the showtime's date string, and the end time is derived from the
 * movie's duration text. The title combines movie, weekday, short time and theater, and the event
 * also carries the synopsis, the theater address and busy availability.
 */
package com.ixbetix.generic.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.ixbetix.R;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.theater.Showtime;
import com.ixbetix.api.models.theater.Theater;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarHelper {

    /**
     * A single shared formatter whose pattern ends in a numeric zone offset, used by every parse
     * in this class.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE);

    public static Intent create(Context context, Movie movie, Theater theater, Showtime showtime) {
        Date date = getDate(showtime.date);
        if (date == null) return null;

        return new Intent(Intent.ACTION_EDIT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, getEndTime(movie.duration, date))
                .putExtra(CalendarContract.Events.TITLE, getShowtimeTitle(context, movie, theater, showtime))
                .putExtra(CalendarContract.Events.DESCRIPTION, movie.synopsis)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, theater.name + " " + theater.getFullAddress())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
    }

    private static long getEndTime(String duration, Date date) {
        // With no duration the event lasts a default two hours (7200000 ms).
        if (TextUtils.isEmpty(duration)) return date.getTime() + 7200000;

        long durationHour;
        long durationMinute;
        // The text before "h" is read as hours and the text after as minutes. For example, "1h45"
        // gives start + 3600000 + (45+15)*60000, which is start plus two hours. "2h" splits into
        // one part, so minutes are 0, and any unparsable part falls back to two hours.
        String[] split = duration.split("h");
        try {
            durationHour = Long.parseLong(split[0]);
            durationMinute = split.length > 1 ? Long.parseLong(split[1]) : 0L;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return date.getTime() + 7200000;
        }

        // movie duration plus 15 extra minutes
        return date.getTime() + durationHour * 3600000L + (durationMinute + 15L) * 60000L;
    }

    private static String getShowtimeTitle(Context context, Movie movie, Theater theater, Showtime showtime) {
        Calendar calendar = Calendar.getInstance();
        // The date string is parsed again here, and a failed parse yields the current time.
        calendar.setTime(getDate(showtime.date));

        // The full weekday name in the device's default locale.
        String value = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.LONG, Locale.getDefault());

        return context.getString(R.string.calendar_title_showtime, movie.title,
                value, DateFormat.getTimeInstance(DateFormat.SHORT)
                        .format(getDate(showtime.date)), theater.name);
    }

    private static Date getDate(String date) {
        try {
            return SDF.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the current time instead of null, so a bad string produces an event at
            // "now".
            return new Date();
        }
    }
}
