/*
 * Holds a rating summary: counts and average, the current user's own rating, emotion and comment,
 * a friend's rating and emotion, nested emotion and rating details, and paged lists of user
 * ratings. Its mapper fills the members from JSON, and Android components pass it between them
 * through Parcel. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * NONPRIVATE_FIELDS maps every non-private field, and the annotations here set the JSON key names.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SeenRating implements Parcelable {

    @JsonField(name = "ratings_count")
    public int ratingsCount;
    @JsonField(name = "ratings")
    public RatingDetails ratings;
    @JsonField(name = "ratings_average")
    public float ratingsAverage;

    /* USER DETAILS */
    @JsonField(name = "user_rating")
    public float userRating;
    @JsonField(name = "user_emotion")
    public String userEmotion;
    @JsonField(name = "user_comment")
    public String userComment;

    /**
     * Filled from the friend_rating key, so the member name and the key differ.
     */
    @JsonField(name = "friend_rating")
    public float ownerRating;
    @JsonField(name = "friend_emotion")
    public String ownerEmotion;

    @JsonField(name = "emotions_count")
    public int emotionsCount;
    @JsonField(name = "emotions")
    public Feeling emotions;
    @JsonField(name = "users")
    public List<UserRating> users;
    @JsonField(name = "users_total")
    public int usersTotal;
    @JsonField(name = "friends")
    public List<UserRating> friends;
    @JsonField(name = "friends_total")
    public int friendsTotal;

    @JsonField(name = "page_num")
    public int pageNum;
    @JsonField(name = "page_total")
    public int pageTotal;

    /**
     * The JSON mapper needs this empty instance, which it creates before filling any fields.
     */
    public SeenRating() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the parcel layout. The Parcel constructor reads in the same
        // order, so adding or moving a field on one side only shifts every later read.
        dest.writeInt(this.ratingsCount);
        dest.writeParcelable(this.ratings, flags);
        dest.writeFloat(this.ratingsAverage);
        dest.writeFloat(this.userRating);
        dest.writeString(this.userEmotion);
        dest.writeString(this.userComment);
        dest.writeFloat(this.ownerRating);
        dest.writeString(this.ownerEmotion);
        dest.writeInt(this.emotionsCount);
        dest.writeParcelable(this.emotions, flags);
        // writeTypedList writes each element through UserRating.writeToParcel. A null list is
        // recorded as such, and createTypedArrayList gives null back.
        dest.writeTypedList(this.users);
        dest.writeInt(this.usersTotal);
        dest.writeTypedList(this.friends);
        dest.writeInt(this.friendsTotal);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.pageTotal);
    }

    protected SeenRating(Parcel in) {
        this.ratingsCount = in.readInt();
        // Nested parcelables are read with their own class loader so that their CREATOR can be
        // found.
        this.ratings = in.readParcelable(RatingDetails.class.getClassLoader());
        this.ratingsAverage = in.readFloat();
        this.userRating = in.readFloat();
        this.userEmotion = in.readString();
        this.userComment = in.readString();
        this.ownerRating = in.readFloat();
        this.ownerEmotion = in.readString();
        this.emotionsCount = in.readInt();
        this.emotions = in.readParcelable(Feeling.class.getClassLoader());
        this.users = in.createTypedArrayList(UserRating.CREATOR);
        this.usersTotal = in.readInt();
        this.friends = in.createTypedArrayList(UserRating.CREATOR);
        this.friendsTotal = in.readInt();
        this.pageNum = in.readInt();
        this.pageTotal = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<SeenRating> CREATOR = new Parcelable.Creator<SeenRating>() {
        @Override
        public SeenRating createFromParcel(Parcel source) {
            return new SeenRating(source);
        }

        @Override
        public SeenRating[] newArray(int size) {
            return new SeenRating[size];
        }
    };
}
