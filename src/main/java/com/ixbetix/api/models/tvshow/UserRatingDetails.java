/*
 * Holds rating information for a show: a total, a user flag and a list of users. All three public
 * fields are mapped under their own names because every non-private field is picked up. The
 * Parcelable part lets the object move between Android components.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.user.User;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UserRatingDetails implements Parcelable {
    public int total;

    public boolean user;

    public List<User> users;

    public UserRatingDetails() {
        // Required by the JSON mapper.
    }

    // *****************************************************************************************************************
    //                                           Parcelable implementation
    // *****************************************************************************************************************

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeByte(this.user ? (byte) 1 : (byte) 0);
        // A null list is written as length -1 and is rebuilt as null by createTypedArrayList with
        // User.CREATOR.
        dest.writeTypedList(this.users);
    }

    protected UserRatingDetails(Parcel in) {
        this.total = in.readInt();
        this.user = in.readByte() != 0;
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<UserRatingDetails> CREATOR = new Creator<UserRatingDetails>() {
        @Override
        public UserRatingDetails createFromParcel(Parcel source) {
            return new UserRatingDetails(source);
        }

        @Override
        public UserRatingDetails[] newArray(int size) {
            return new UserRatingDetails[size];
        }
    };
}
