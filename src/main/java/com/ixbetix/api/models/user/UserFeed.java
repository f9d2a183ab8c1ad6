/*
 * Represents one page of activity notifications together with the user they belong to. The
 * generated mapper fills it from JSON, and it is carried between Android components as a
 * Parcelable. hasMore bases paging on whether count is positive.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;
import com.ixbetix.api.models.notification.Notification;

import java.util.List;

/**
 * A page containing a list of activities.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UserFeed implements Parcelable, Paginable {

    public User user;
    public List<Notification> activities;
    public int count;
    public int page;

    public UserFeed() {}

    @Override
    public boolean hasMore() {
        // Any positive count reports more pages. A count of 0 or below, including a feed that was
        // never filled, reports none.
        return count > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor: count, page, user, activities.
        dest.writeInt(this.count);
        dest.writeInt(this.page);
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(activities);
    }

    protected UserFeed(Parcel in) {
        this.count = in.readInt();
        this.page = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        // Notification.CREATOR rebuilds each element that writeTypedList wrote.
        this.activities = in.createTypedArrayList(Notification.CREATOR);
    }

    public static final Parcelable.Creator<UserFeed> CREATOR = new Parcelable.Creator<UserFeed>() {
        public UserFeed createFromParcel(Parcel source) {
            return new UserFeed(source);
        }

        public UserFeed[] newArray(int size) {
            return new UserFeed[size];
        }
    };
}
