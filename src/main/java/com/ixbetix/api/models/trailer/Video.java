/*
 * Holds a video's id, format, duration and the movie it belongs to. The fields are filled from
 * JSON through their public names and passed between Android components through a Parcel.
 */
package com.ixbetix.api.models.trailer;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.movie.Movie;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Video implements Parcelable {

    public int id;

    public int format;

    public long duration;

    public Movie movie;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.format);
        dest.writeLong(this.duration);
        // writeParcelable stores the movie together with its class name, so the Parcel constructor
        // can rebuild it using Movie's class loader. The four reads there follow this write order.
        dest.writeParcelable(this.movie, flags);
    }

    public Video() {
    }

    protected Video(Parcel in) {
        this.id = in.readInt();
        this.format = in.readInt();
        this.duration = in.readLong();
        this.movie = in.readParcelable(Movie.class.getClassLoader());
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
