/*
 * Holds a list of episodes, their total count and a period, read from JSON by the generated mapper
 * and copied across Android Parcels. The NONPRIVATE_FIELDS policy turns every public field into a
 * JSON key, so only episodesTotal needs an explicit name.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowCalendar
        implements Parcelable
{

    @JsonField(name = "episodes_total")
    public int episodesTotal;

    public CalendarPeriod period;

    public List<Episode> episodes;

    public TvShowCalendar() {
        super();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The layout is int, period, list, and the Parcel constructor reads them back in exactly
        // this sequence.
        dest.writeInt(this.episodesTotal);
        // A null period or a null episode list survives the trip and reads back as null.
        dest.writeParcelable(this.period, flags);
        dest.writeTypedList(this.episodes);
    }

    public static final Parcelable.Creator<TvShowCalendar> CREATOR = new Parcelable.Creator<TvShowCalendar>() {
        public TvShowCalendar createFromParcel(Parcel source) {
            return new TvShowCalendar(source);
        }

        public TvShowCalendar[] newArray(int size) {
            return new TvShowCalendar[size];
        }
    };

    protected TvShowCalendar(Parcel in)
    {
        this();
        this.episodesTotal = in.readInt();
        // The class loader lets readParcelable find the CalendarPeriod class that writeParcelable
        // named in the parcel.
        this.period = in.readParcelable(CalendarPeriod.class.getClassLoader());
        this.episodes = in.createTypedArrayList(Episode.CREATOR);
    }
}
