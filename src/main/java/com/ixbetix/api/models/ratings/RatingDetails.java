/*
 * Holds a star-rating breakdown: counts for one to five stars, a total count and an average. It
 * offers the largest count, an average that falls back to a weighted mean, and the counts as an
 * array. The class is mapped to JSON by annotations and passed through Parcels.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RatingDetails implements Parcelable {

    @JsonField(name = "1")
    public int one;

    @JsonField(name = "2")
    public int two;

    @JsonField(name = "3")
    public int three;

    @JsonField(name = "4")
    public int four;

    @JsonField(name = "5")
    public int five;

    @JsonField(name = "ratings_count")
    public int total;

    @JsonField(name = "ratings_average")
    public float average;

    /**
     * Largest of the five star counts; for counts 3, 0, 7, 2, 1 it returns 7.
     */
    public int getMaxCount() {
        return Math.max(one, Math.max(two, Math.max(three, Math.max(four, five))));
    }

    public float getAverage() {
        return average;
    }

    /**
     * The divisor is the argument, not the total field. A count of 0 returns 0. A nonzero stored
     * average is returned as is. Otherwise the weighted mean is used: with one=1, five=3 and a
     * count of 4, it gives (1 + 15) / 4 = 4.0.
     */
    public float getAverage(float ratings_count) {
        if (ratings_count == 0) return 0;
        return average == 0 ? (float) (one + two * 2 + three * 3 + four * 4 + five * 5) / ratings_count : average;
    }

    /**
     * Index 0 holds the one-star count and index 4 the five-star count.
     */
    public int[] toArray() {
        return new int[]{one, two, three, four, five};
    }

    public RatingDetails() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these in the same order; the average goes last as a float.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.one);
        dest.writeInt(this.two);
        dest.writeInt(this.three);
        dest.writeInt(this.four);
        dest.writeInt(this.five);
        dest.writeInt(this.total);
        dest.writeFloat(this.average);
    }

    protected RatingDetails(Parcel in) {
        this.one = in.readInt();
        this.two = in.readInt();
        this.three = in.readInt();
        this.four = in.readInt();
        this.five = in.readInt();
        this.total = in.readInt();
        this.average = in.readFloat();
    }

    /**
     * Used by the Parcelable framework to rebuild RatingDetails from a Parcel.
     */
    public static final Parcelable.Creator<RatingDetails> CREATOR = new Parcelable.Creator<RatingDetails>() {
        @Override
        public RatingDetails createFromParcel(Parcel source) {
            return new RatingDetails(source);
        }

        @Override
        public RatingDetails[] newArray(int size) {
            return new RatingDetails[size];
        }
    };
}
