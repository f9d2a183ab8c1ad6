/*
 * Groups a ratings breakdown, a watch-duration breakdown and a watchlist count, read from JSON by
 * the MoviesStats mapper. It travels between Android components as a Parcelable that nests the two
 * sub-objects in the Parcel around the int.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.ratings.RatingDetails;

@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MoviesStats implements Parcelable {

    @JsonField(name = "ratings")
    public RatingDetails ratings;
    @JsonField(name = "watchlist_count")
    public int watchlistCount;
    @JsonField(name = "movies_duration")
    public WatchStats watchDurations;

    public MoviesStats (){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null object and records it as null, so readParcelable later
        // returns null; the order ratings, count, durations must match the constructor.
        dest.writeParcelable(this.ratings, flags);
        dest.writeInt(this.watchlistCount);
        dest.writeParcelable(this.watchDurations, flags);
    }

    public static final Parcelable.Creator<MoviesStats> CREATOR = new Parcelable.Creator<MoviesStats>() {
        @Override
        public MoviesStats createFromParcel(Parcel source){
            return new MoviesStats (source);
        }

        @Override
        public MoviesStats[] newArray(int size) {
            return new MoviesStats [size];
        }
    };

    protected MoviesStats(Parcel in) {
        // Each nested value is read with its own class's loader, so the Parcel can resolve and
        // rebuild the right Parcelable type.
        this.ratings = in.readParcelable(RatingDetails.class.getClassLoader());
        this.watchlistCount = in.readInt();
        this.watchDurations = in.readParcelable(WatchStats.class.getClassLoader());
    }
}
