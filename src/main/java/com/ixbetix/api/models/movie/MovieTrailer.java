/*
 * Wraps the list of videos for a movie's trailers. It is filled from JSON and passed between
 * Android components by writing each Video into a Parcel.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.trailer.Video;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MovieTrailer implements Parcelable {

    public List<Video> videos;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores the count and then each Video through its own writeToParcel. The
        // Parcel constructor rebuilds them with Video.CREATOR, and a null list comes back as null.
        dest.writeTypedList(this.videos);
    }

    public MovieTrailer() {
    }

    protected MovieTrailer(Parcel in) {
        this.videos = in.createTypedArrayList(Video.CREATOR);
    }

    public static final Parcelable.Creator<MovieTrailer> CREATOR = new Parcelable.Creator<MovieTrailer>() {
        @Override
        public MovieTrailer createFromParcel(Parcel source) {
            return new MovieTrailer(source);
        }

        @Override
        public MovieTrailer[] newArray(int size) {
            return new MovieTrailer[size];
        }
    };
}
