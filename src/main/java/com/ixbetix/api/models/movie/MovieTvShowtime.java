/*
 * Wraps a list of TvShowtime entries filled from the "showtimes" JSON key and sent between Android
 * components as a Parcelable.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MovieTvShowtime implements Parcelable {

// ==Vars======================================================================

    public List<TvShowtime> showtimes;

// ==Constructors==============================================================

    public MovieTvShowtime() {
    }

// ==Public Methods============================================================

    public boolean hasShowtimes() {
        // Null and empty lists both count as having no showtimes, so callers need no separate null
        // check.
        return showtimes != null && !showtimes.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(showtimes);
    }

    protected MovieTvShowtime(Parcel in) {
        // Mirrors writeToParcel; a null list written there is read back as null.
        this.showtimes = in.createTypedArrayList(TvShowtime.CREATOR);
    }

    /**
     * The Parcelable contract needs this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<MovieTvShowtime> CREATOR = new Parcelable.Creator<MovieTvShowtime>() {
        @Override
        public MovieTvShowtime createFromParcel(Parcel source) {
            return new MovieTvShowtime(source);
        }

        @Override
        public MovieTvShowtime[] newArray(int size) {
            return new MovieTvShowtime[size];
        }
    };
}
