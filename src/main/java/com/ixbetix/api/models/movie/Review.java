/*
 * Holds one review in public fields that the JSON mapper fills and that are copied across Android
 * parcels. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order. CREATOR is how the platform rebuilds instances.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Public fields without an annotation are mapped under their own names, so id, rating, review and
 * link use those JSON keys.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Review implements Parcelable {


    public int id;

    @JsonField(name = "movie_id")
    public int movieId;


    public int rating;


    public String review;

    public String link;

    @JsonField(name = "reviewer_id")
    public int reviewerId;

    @JsonField(name = "reviewer_name")
    public String reviewerName;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as movieId, id, rating, reviewerId, then reviewerName, link and review. The
        // constructor reads them back by position, so swapping two lines scrambles the values.
        dest.writeInt(this.movieId);
        dest.writeInt(this.id);
        dest.writeInt(this.rating);
        dest.writeInt(this.reviewerId);
        dest.writeString(this.reviewerName);
        dest.writeString(this.link);
        dest.writeString(this.review);
    }

    public Review() {
    }

    protected Review(Parcel in) {
        this.movieId = in.readInt();
        this.id = in.readInt();
        this.rating = in.readInt();
        this.reviewerId = in.readInt();
        this.reviewerName = in.readString();
        this.link = in.readString();
        this.review = in.readString();
    }

    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            return new Review(source);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
