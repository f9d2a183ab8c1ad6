/*
 * Holds a from/to pair of strings that CalendarPeriod$$JsonObjectMapper reads from JSON, and that
 * can be passed between Android components as a Parcelable.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CalendarPeriod implements Parcelable {

    public String from;
    public String to;

    public CalendarPeriod() {
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, from then to; changing one
     * order without the other swaps the values.
     */
    protected CalendarPeriod(Parcel in) {
        from = in.readString();
        to = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeString(to);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalendarPeriod> CREATOR = new Creator<CalendarPeriod>() {
        @Override
        public CalendarPeriod createFromParcel(Parcel in) {
            return new CalendarPeriod(in);
        }

        @Override
        public CalendarPeriod[] newArray(int size) {
            return new CalendarPeriod[size];
        }
    };

}
