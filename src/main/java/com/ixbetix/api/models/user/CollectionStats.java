/*
 * Carries five integer counts and maps them to snake_case JSON keys through @JsonField. It is
 * passed between Android components as a Parcelable by writing the five ints in a fixed order.
 * CREATOR hands the Parcel to the protected constructor, which reads the ints back in that same
 * order.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CollectionStats implements Parcelable {

    @JsonField(name="collections_count")
    public int collectionsCount;
    @JsonField(name="ratings_count")
    public int ratingsCount;
    @JsonField(name="hits_count")
    public int hitsCount;
    @JsonField(name="movies_count")
    public int moviesCount;
    @JsonField(name="comments_count")
    public int commentsCount;

    public CollectionStats(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order collections, ratings, hits, movies, comments must match the Parcel constructor
        // exactly; because every field is an int, swapping two lines on one side would exchange
        // values with no error.
        dest.writeInt(collectionsCount);
        dest.writeInt(ratingsCount);
        dest.writeInt(hitsCount);
        dest.writeInt(moviesCount);
        dest.writeInt(commentsCount);
    }

    public static final Parcelable.Creator<CollectionStats> CREATOR = new Parcelable.Creator<CollectionStats>() {
        @Override
        public CollectionStats createFromParcel(Parcel source){
            return new CollectionStats (source);
        }

        @Override
        public CollectionStats[] newArray(int size) {
            return new CollectionStats [size];
        }
    };

    /**
     * Reads the values in the same sequence writeToParcel used.
     */
    protected CollectionStats(Parcel in) {
        this.collectionsCount = in.readInt();
        this.ratingsCount = in.readInt();
        this.hitsCount = in.readInt();
        this.moviesCount = in.readInt();
        this.commentsCount = in.readInt();
    }
}
