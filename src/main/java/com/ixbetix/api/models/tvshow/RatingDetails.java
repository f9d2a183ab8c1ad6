/*
 * Holds the rating breakdown by star value, one UserRatingDetails per star from 1 to 5, read from
 * the JSON keys "1" to "5" and carried between Android components as a Parcelable. getMaxCount
 * finds the largest per-star total. writeToParcel and the parcel constructor move the five slots
 * in the same order, from one to five.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RatingDetails implements Parcelable {
    /**
     * The JSON keys are the digits themselves, so each field needs an explicit name.
     */
    @JsonField(name = "1")
    public UserRatingDetails one;
    @JsonField(name = "2")
    public UserRatingDetails two;
    @JsonField(name = "3")
    public UserRatingDetails three;
    @JsonField(name = "4")
    public UserRatingDetails four;
    @JsonField(name = "5")
    public UserRatingDetails five;

    /**
     * Nests Math.max to find the largest total among the five stars; for example, totals 3, 10, 7,
     * 2, 5 give 10. It reads the total of all five slots, so all of them must be set before
     * calling.
     */
    public int getMaxCount(){
        return Math.max(one.total, Math.max(two.total, Math.max(three.total, Math.max(four.total, five.total))));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each slot's class name before its data, so a null slot is written
        // as null and read back as null.
        dest.writeParcelable(this.one, flags);
        dest.writeParcelable(this.two, flags);
        dest.writeParcelable(this.three, flags);
        dest.writeParcelable(this.four, flags);
        dest.writeParcelable(this.five, flags);
    }

    public RatingDetails() {
    }

    protected RatingDetails(Parcel in) {
        // The class loader lets the parcel resolve UserRatingDetails by name. Reads run in the
        // same one-to-five order as the writes.
        this.one = in.readParcelable(UserRatingDetails.class.getClassLoader());
        this.two = in.readParcelable(UserRatingDetails.class.getClassLoader());
        this.three = in.readParcelable(UserRatingDetails.class.getClassLoader());
        this.four = in.readParcelable(UserRatingDetails.class.getClassLoader());
        this.five = in.readParcelable(UserRatingDetails.class.getClassLoader());
    }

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
