/*
 * Holds one TV showtime with its channel, a date string and its matching records, read from JSON
 * and copied across Android parcels. getMolotovMatching searches those records for the Molotov
 * one.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowtime implements Parcelable {


    public int id;


    public Channel channel;


    public String date;


    public List<TvMatching> matching;

    /**
     * get the molotov object
     *
     * @return the first matching of type molotov, or null
     */
    public TvMatching getMolotovMatching() {
        // A missing or empty list gives null, the same result as a list with no Molotov entry.
        if (matching == null || matching.isEmpty()) {
            return null;
        }
        for (TvMatching match : matching) {
            // Null entries and null types are skipped, and the test ignores case, so "Molotov"
            // also matches. The first match in list order wins.
            if (match != null && match.type != null && match.type.equalsIgnoreCase(TvMatching.TYPE_MOLOTOV)) {
                return match;
            }
        }
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.channel, flags);
        dest.writeString(this.date);
        // writeTypedList marks a null list, and createTypedArrayList turns that mark back into
        // null, so null and empty lists stay distinct across a parcel.
        dest.writeTypedList(this.matching);
    }

    public TvShowtime() {
    }

    protected TvShowtime(Parcel in) {
        this.id = in.readInt();
        this.channel = in.readParcelable(Channel.class.getClassLoader());
        this.date = in.readString();
        this.matching = in.createTypedArrayList(TvMatching.CREATOR);
    }

    public static final Parcelable.Creator<TvShowtime> CREATOR = new Parcelable.Creator<TvShowtime>() {
        @Override
        public TvShowtime createFromParcel(Parcel source) {
            return new TvShowtime(source);
        }

        @Override
        public TvShowtime[] newArray(int size) {
            return new TvShowtime[size];
        }
    };
}
