/*
 * Carries a page of users, held in list for friends or in followers for followers, together with
 * its paging counters. The generated JSON mapper fills it, and it is passed between Android
 * components as a Parcelable. hasMore compares the current page number with a page count or total
 * to decide whether another page can be requested.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

/**
 * An object containing a list of users.
 * <p/>
 * This class is used for:
 * <ul>
 *     <li>Friends list</li>
 *     <li>Followers list</li>
 * </ul>
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UserList implements Parcelable, Paginable {

    public int id;
    public String name;
    public int size;

    /**
     * pageNum is the current page number; hasMore treats 0 or a negative value as unknown.
     */
    @JsonField(name = "page_num") public int pageNum;
    @JsonField(name = "page_total") public int pageTotal;
    @JsonField(name = "page_count") public int pageCount;

    public List<User> followers;
    @JsonField(name = "friends") public List<User> list;

    public UserList() {}

    @Override
    public boolean hasMore() {
        // Without a positive page number there is nothing to compare, so it reports no more pages.
        if (pageNum <= 0) {
            return false;
        }
        // page_count takes precedence over page_total when present
        if (pageCount > 0) {
            // Example: pageNum 2 with pageCount 3 gives true, and pageNum 3 with pageCount 3 gives
            // false; in both cases pageTotal is never consulted.
            return pageCount > pageNum;
        }
        // Reached only when pageCount is 0 or negative. Example: pageNum 1 with pageTotal 4 gives
        // true, and pageTotal 0 gives false.
        return pageTotal > pageNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads the fields back in this same order, with list before
        // followers; changing one side alone corrupts every later field.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.pageTotal);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.size);
        dest.writeTypedList(this.list);
        dest.writeTypedList(this.followers);
    }

    protected UserList(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.pageNum = in.readInt();
        this.pageTotal = in.readInt();
        this.pageCount = in.readInt();
        this.size = in.readInt();
        // User.CREATOR rebuilds each user that writeTypedList wrote.
        this.list = in.createTypedArrayList(User.CREATOR);
        this.followers = in.createTypedArrayList(User.CREATOR);
    }

    public static final Parcelable.Creator<UserList> CREATOR = new Parcelable.Creator<UserList>() {
        public UserList createFromParcel(Parcel source) {
            return new UserList(source);
        }

        public UserList[] newArray(int size) {
            return new UserList[size];
        }
    };
}
