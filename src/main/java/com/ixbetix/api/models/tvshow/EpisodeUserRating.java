/*
 * Holds whether the user checked an episode and the rating they gave. It is serialized to JSON by
 * its LoganSquare mapper and to parcels for transfer between Android components.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EpisodeUserRating implements Parcelable {
    public boolean check;
    public float rating;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false, and the constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.rating);
    }

    public EpisodeUserRating() {
    }

    protected EpisodeUserRating(Parcel in) {
        // Reads must follow the write order: the check byte first, then the rating float.
        this.check = in.readByte() != 0;
        this.rating = in.readFloat();
    }

    public static final Parcelable.Creator<EpisodeUserRating> CREATOR = new Parcelable.Creator<EpisodeUserRating>() {
        @Override
        public EpisodeUserRating createFromParcel(Parcel source) {
            return new EpisodeUserRating(source);
        }

        @Override
        public EpisodeUserRating[] newArray(int size) {
            return new EpisodeUserRating[size];
        }
    };
}
