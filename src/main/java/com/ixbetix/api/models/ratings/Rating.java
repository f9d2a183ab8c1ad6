/*
 * Holds a rating summary of press and people counts, an average and a total, mapped to JSON and
 * passed through Android Parcels.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Rating implements Parcelable {

    public int press;
    public int people;
    public float average;

    @JsonField(name = "ratings_total")
    public int ratingsTotal;

    public Rating() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these four values back in this same order: press, people,
     * average, total.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.press);
        dest.writeInt(this.people);
        dest.writeFloat(this.average);
        dest.writeInt(this.ratingsTotal);
    }

    protected Rating(Parcel in) {
        this.press = in.readInt();
        this.people = in.readInt();
        this.average = in.readFloat();
        this.ratingsTotal = in.readInt();
    }

    /**
     * Required by the Parcelable framework to rebuild Rating instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Rating> CREATOR = new Parcelable.Creator<Rating>() {
        @Override
        public Rating createFromParcel(Parcel source) {
            return new Rating(source);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
}
