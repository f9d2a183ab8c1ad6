/*
 * Model of a movie collection. LoganSquare fills it from JSON through its non-private fields and
 * writes it back the same way. Android passes it between components as a Parcelable. Fields
 * without @JsonField use their own names as JSON keys. The Parcel constructor must read values in
 * exactly the order writeToParcel writes them. Two getters turn the stored epoch-second timestamps
 * into French display strings.
 */
package com.ixbetix.api.models.collection;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.movie.Cover;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.user.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Collection implements Parcelable {
    /**
     * One formatter shared by both getters: day without padding, the full French month name, and a
     * four-digit year.
     */
    private static final SimpleDateFormat SDF_DATE_DEFAULT = new SimpleDateFormat("d MMMM yyyy", Locale.FRANCE);

    public int id;
    public String title;
    public String description;
    @JsonField(name = "creation_date")
    public long creationDate;
    @JsonField(name = "modification_date")
    public long modificationDate;
    public int hits;
    public Cover cover;
    @JsonField(name = "is_public")
    public boolean isPublic;
    public List<Movie> movies;
    public User user;
    public List<User> ratings;
    @JsonField(name = "ratings_count")
    public int ratingCount;
    @JsonField(name = "comments_count")
    public int commentCount;
    @JsonField(name = "movies_count")
    public int movieCount;

    /**
     * False is also what these fields keep when the JSON lacks their keys, since parse only
     * assigns fields that are present.
     */
    public boolean featured = false;
    @JsonField(name = "has_ranked")
    public boolean hasRanked = false;
    @JsonField(name = "movie_in_collection")
    public boolean movieInCollection = false;


    public Collection() {
    }

    /**
     * A Parcel holds no field names, so each read must match the position of its write in
     * writeToParcel. Moving one line on either side shifts every value after it.
     */
    protected Collection(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        creationDate = in.readLong();
        modificationDate = in.readLong();
        hits = in.readInt();
        // The class loader of the nested type is passed so the Parcel can find and create the
        // nested Parcelable.
        cover = in.readParcelable(Cover.class.getClassLoader());
        // Booleans travel as single bytes; any nonzero byte reads as true.
        isPublic = in.readByte() != 0;
        // createTypedArrayList gives back null when writeTypedList was given null, so a missing
        // list stays null rather than becoming empty.
        movies = in.createTypedArrayList(Movie.CREATOR);
        user = in.readParcelable(User.class.getClassLoader());
        ratings = in.createTypedArrayList(User.CREATOR);
        ratingCount = in.readInt();
        commentCount = in.readInt();
        movieCount = in.readInt();

        featured = in.readByte() != 0;
        hasRanked = in.readByte() != 0;
        movieInCollection = in.readByte() != 0;
    }


    /**
     * Seconds are multiplied by 1000 because Date takes milliseconds, so 90 becomes 90000 ms.
     * Unlike getModificationDate, a zero value is not special-cased and formats the epoch day
     * itself.
     */
    public String getCreationDate() {
        return SDF_DATE_DEFAULT.format(new Date(creationDate * 1000));
    }

    public String getModificationDate() {
        // Zero, which is also the value when the JSON had no modification_date, displays as "--"
        // instead of the epoch day.
        if (modificationDate == 0)
            return "--";
        return SDF_DATE_DEFAULT.format(new Date(modificationDate * 1000));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(creationDate);
        dest.writeLong(modificationDate);
        dest.writeInt(hits);
        dest.writeParcelable(cover, flags);
        dest.writeByte(isPublic ? (byte) 1 : (byte) 0);
        dest.writeTypedList(movies);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(ratings);
        dest.writeInt(ratingCount);
        dest.writeInt(commentCount);
        dest.writeInt(movieCount);

        dest.writeByte(featured ? (byte) 1 : (byte) 0);
        dest.writeByte(hasRanked ? (byte) 1 : (byte) 0);
        dest.writeByte(movieInCollection ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this static field by name when it rebuilds a Collection, including each
     * element that CollectionList reads back with readList.
     */
    public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            return new Collection(source);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
