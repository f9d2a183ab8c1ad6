/*
 * Holds two counts and a list of users, read from JSON by its LoganSquare mapper and passed
 * between Android components as a Parcelable. The parcel constructor reads values in exactly the
 * order writeToParcel writes them: total, friendsTotal, then the typed user list.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.user.User;

import java.util.List;

/**
 * NONPRIVATE_FIELDS maps total and users to keys of the same name, so only friendsTotal needs an
 * explicit name.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EpisodeChecks implements Parcelable {
    public int total;
    public List<User> users;

    @JsonField(name = "friends_total")
    public int friendsTotal;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without matching the constructor below would swap the two ints.
        dest.writeInt(this.total);
        dest.writeInt(this.friendsTotal);
        dest.writeTypedList(users);
    }

    public EpisodeChecks() {
    }

    protected EpisodeChecks(Parcel in) {
        this.total = in.readInt();
        this.friendsTotal = in.readInt();
        // A list written as null by writeTypedList reads back as null here.
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    public static final Parcelable.Creator<EpisodeChecks> CREATOR = new Parcelable.Creator<EpisodeChecks>() {
        @Override
        public EpisodeChecks createFromParcel(Parcel source) {
            return new EpisodeChecks(source);
        }

        @Override
        public EpisodeChecks[] newArray(int size) {
            return new EpisodeChecks[size];
        }
    };
}
