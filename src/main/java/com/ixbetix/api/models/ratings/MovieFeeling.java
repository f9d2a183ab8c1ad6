/*
 * Holds the counts and user lists for one feeling: a total, a flag, friend and user lists, a
 * friend count and a feeling label. The lists start empty so merge can append without a null
 * check. The Parcel constructor reads fields in the same order that writeToParcel writes them.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.user.User;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MovieFeeling implements Parcelable {

    public int total = 0;

    public boolean user = false;

    public List<User> friends = new ArrayList<>();

    @JsonField(name = "friends_count")
    public int friendsCount = 0;

    public List<User> users = new ArrayList<>();

    public String feeling;

    public MovieFeeling() {
    }

    protected MovieFeeling(Parcel in) {
        this.total = in.readInt();
        // The flag is stored as a single byte, and 1 means true.
        this.user = in.readByte() != 0;
        // createTypedArrayList rebuilds each element through User.CREATOR, and a list written as
        // null comes back null.
        this.friends = in.createTypedArrayList(User.CREATOR);
        this.feeling = in.readString();
        this.friendsCount = in.readInt();
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    /**
     * Folds other into this and returns this for chaining: counts add up (totals 3 and 2 give 5),
     * and the flag is true if either one is. Each friend from other is given the passed feeling
     * before it is appended, so those same User objects inside other change too. other.friends,
     * other.users and this.users must be non-null, and the JSON mapper sets them to null when the
     * value is not an array.
     */
    public MovieFeeling merge(MovieFeeling other, String feeling) {
        total += other.total;
        friendsCount += other.friendsCount;
        user |= other.user;

        for (User friend : other.friends) {
            friend.feeling = feeling;
            friends.add(friend);
        }
        users.addAll(other.users);

        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // Must stay in step with the readByte check in the Parcel constructor.
        dest.writeByte(this.user ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.friends);
        dest.writeString(this.feeling);
        dest.writeInt(this.friendsCount);
        dest.writeTypedList(this.users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MovieFeeling> CREATOR = new Parcelable.Creator<MovieFeeling>() {
        @Override
        public MovieFeeling createFromParcel(Parcel source) {
            return new MovieFeeling(source);
        }

        @Override
        public MovieFeeling[] newArray(int size) {
            return new MovieFeeling[size];
        }
    };
}
