/*
 * Holds one page of a TV show's subscribers: page counters, subscriber and friend totals, a user
 * flag and the list of users. Fields without @JsonField, such as user and users, are still mapped
 * under their own names because the class picks up every non-private field. It reports paging
 * through Paginable and can be passed between Android components as a Parcelable.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;
import com.ixbetix.api.models.user.User;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowSubscribers implements Parcelable, Paginable {
    public boolean user;

    @JsonField(name = "subscribers_total")
    public int subscribersTotal;

    @JsonField(name = "friends_total")
    public int friendsTotal;

    @JsonField(name = "page_num")
    public int page;

    @JsonField(name = "page_total")
    public int total;

    @JsonField(name = "page_size")
    public int size;

    public List<User> users;

    /**
     * If current page < total pages.
     *
     * @return boolean
     */
    @Override
    public boolean hasMore() {
        // For page 2 with total 3 this is true. On page 3, or when neither field is set and both
        // are 0, it is false.
        return total > page;
    }

    public TvShowSubscribers() {
        // Required by the JSON mapper.
    }

    // *****************************************************************************************************************
    //                                           Parcelable implementation
    // *****************************************************************************************************************

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor must read back exactly.
     * Reordering only one side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.user ? (byte) 1 : (byte) 0);
        dest.writeInt(this.subscribersTotal);
        dest.writeInt(this.friendsTotal);
        dest.writeInt(this.page);
        dest.writeInt(this.total);
        dest.writeInt(this.size);
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null.
        dest.writeTypedList(this.users);
    }

    protected TvShowSubscribers(Parcel in) {
        this.user = in.readByte() != 0;
        this.subscribersTotal = in.readInt();
        this.friendsTotal = in.readInt();
        this.page = in.readInt();
        this.total = in.readInt();
        this.size = in.readInt();
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    /**
     * Used by Parcel to rebuild instances through the protected Parcel constructor and to allocate
     * typed arrays.
     */
    public static final Creator<TvShowSubscribers> CREATOR = new Creator<TvShowSubscribers>() {
        @Override
        public TvShowSubscribers createFromParcel(Parcel source) {
            return new TvShowSubscribers(source);
        }

        @Override
        public TvShowSubscribers[] newArray(int size) {
            return new TvShowSubscribers[size];
        }
    };
}
