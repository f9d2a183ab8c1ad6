/*
 * Holds a viewing time as days, hours, minutes and seconds plus a total string, filled from JSON
 * by the companion mapper and passed through an Android Parcel. calculateTotalTime ignores the
 * days, hours and minutes fields and splits the seconds field alone into a French phrase. The
 * Parcel is written and read in the same order: seconds, minutes, hours, days, total.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class WatchStats implements Parcelable
{
    @JsonField(name = "days")
    public int days;
    @JsonField(name = "hours")
    public long hours;
    @JsonField(name = "minutes")
    public long minutes;
    @JsonField(name = "seconds")
    public long seconds;
    @JsonField(name = "total")
    public String total;

    /**
     * Each unit is what is left after the larger units are taken out: seconds = 90061 gives days
     * 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1 and seconds 90061 - 86400 - 3600 - 60 =
     * 1, so "1 jours 1 heures 1 minutes 1 secondes".
     */
    public String calculateTotalTime()
    {
        // The locals days, hours and minutes shadow the fields of the same names, and every step
        // starts again from the field seconds.
        int days = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds);
        hours -= TimeUnit.DAYS.toHours(days);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        minutes = minutes - TimeUnit.DAYS.toMinutes(days) - TimeUnit.HOURS.toMinutes(hours);
        long secondes = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.DAYS.toSeconds(
                days) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);
        // Locale.getDefault only changes how the digits are formatted; the French words are fixed.
        return String.format(Locale.getDefault(), "%d jours %d heures %d minutes %d secondes",
                days, hours, minutes, secondes);
    }

    public static final Creator<WatchStats> CREATOR = new Creator<WatchStats>()
    {
        @Override
        public WatchStats createFromParcel(Parcel source)
        {
            return new WatchStats(source);
        }

        @Override
        public WatchStats[] newArray(int size)
        {
            return new WatchStats[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel constructor must read values in exactly this order and with the same types;
        // changing one side alone shifts every later field.
        dest.writeLong(this.seconds);
        dest.writeLong(this.minutes);
        dest.writeLong(this.hours);
        dest.writeInt(this.days);
        dest.writeString(this.total);
    }

    public WatchStats()
    {
    }

    /**
     * Reads in writeToParcel's order: seconds, minutes, hours, days, total.
     */
    protected WatchStats(Parcel in)
    {
        this.seconds = in.readLong();
        this.minutes = in.readLong();
        this.hours = in.readLong();
        this.days = in.readInt();
        this.total = in.readString();
    }
}
