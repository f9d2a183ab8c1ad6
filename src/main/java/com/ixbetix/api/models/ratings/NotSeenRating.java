/*
 * Holds one page of emotion ratings: the overall emotion counts, the current user's emotion and
 * comment, and lists of user and friend ratings with their totals and page numbers. The
 * LoganSquare annotations drive the JSON mapper for this class, and Parcelable lets an instance
 * travel through an Android Parcel. writeToParcel and the Parcel constructor must read and write
 * the same fields in the same order.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class NotSeenRating implements Parcelable {

    @JsonField(name = "emotions")
    public RatingEmotions emotions;

    @JsonField(name = "emotions_count")
    public int emotionsCount;

    @JsonField(name = "friends")
    public List<UserRating> friends;

    @JsonField(name = "friends_total")
    public int friendsTotal;

    /**
     * The Java name differs from the JSON key, so the mapper reads and writes "friend_emotion" for
     * this field.
     */
    @JsonField(name = "friend_emotion")
    public String ownerEmotion;

    @JsonField(name = "page_num")
    public int pageNum;

    @JsonField(name = "page_total")
    public int pageTotal;

    @JsonField(name = "user_comment")
    public String userComment;

    @JsonField(name = "user_emotion")
    public String userEmotion;

    @JsonField(name = "users")
    public List<UserRating> users;

    @JsonField(name = "users_total")
    public int usersTotal;

    /**
     * The JSON mapper builds instances with this no-argument constructor before it fills the
     * fields.
     */
    public NotSeenRating() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores values without names, so the Parcel constructor must read them in exactly
     * this order; swapping usersTotal and friends here alone would misread every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.emotionsCount);
        dest.writeParcelable(this.emotions, flags);
        dest.writeString(this.userEmotion);
        dest.writeString(this.ownerEmotion);
        dest.writeString(this.userComment);
        // A null list is written with a -1 marker, and createTypedArrayList turns that back into
        // null, so null survives the round trip.
        dest.writeTypedList(this.users);
        dest.writeInt(this.usersTotal);
        dest.writeTypedList(this.friends);
        dest.writeInt(this.friendsTotal);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.pageTotal);
    }

    protected NotSeenRating(Parcel in) {
        this.emotionsCount = in.readInt();
        // RatingEmotions' class loader is used to find the class of the nested Parcelable when it
        // is read back.
        this.emotions = in.readParcelable(RatingEmotions.class.getClassLoader());
        this.userEmotion = in.readString();
        this.ownerEmotion = in.readString();
        this.userComment = in.readString();
        this.users = in.createTypedArrayList(UserRating.CREATOR);
        this.usersTotal = in.readInt();
        this.friends = in.createTypedArrayList(UserRating.CREATOR);
        this.friendsTotal = in.readInt();
        this.pageNum = in.readInt();
        this.pageTotal = in.readInt();
    }

    /**
     * The Android Parcelable framework looks up this static CREATOR to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<NotSeenRating> CREATOR = new Parcelable.Creator<NotSeenRating>() {
        @Override
        public NotSeenRating createFromParcel(Parcel source) {
            return new NotSeenRating(source);
        }

        @Override
        public NotSeenRating[] newArray(int size) {
            return new NotSeenRating[size];
        }
    };
}
