/*
 * Holds a page of notifications and a ticker list along with count, page and lastViewed. It is
 * mapped to JSON by field name, with last_viewed as the one renamed key, and passed through
 * parcels field by field.
 */
package com.ixbetix.api.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class NotificationList implements Parcelable, Paginable {
    public int count;
    public int page;

    @JsonField(name = "last_viewed")
    public long lastViewed;
    public List<Notification> notifications;
    public List<Notification> ticker;


    /**
     * Paging goes on while count is positive. A response with count 0, or with no count in its
     * JSON, reports no more pages.
     */
    @Override
    public boolean hasMore() {
        return count > 0;
    }

    public NotificationList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads the fields in exactly this order. Lists go through
        // writeTypedList, so a null list reads back as null.
        dest.writeInt(this.count);
        dest.writeInt(this.page);
        dest.writeLong(this.lastViewed);
        dest.writeTypedList(this.notifications);
        dest.writeTypedList(this.ticker);
    }

    protected NotificationList(Parcel in) {
        this.count = in.readInt();
        this.page = in.readInt();
        this.lastViewed = in.readLong();
        this.notifications = in.createTypedArrayList(Notification.CREATOR);
        this.ticker = in.createTypedArrayList(Notification.CREATOR);
    }

    public static final Parcelable.Creator<NotificationList> CREATOR = new Parcelable.Creator<NotificationList>() {
        @Override
        public NotificationList createFromParcel(Parcel source) {
            return new NotificationList(source);
        }

        @Override
        public NotificationList[] newArray(int size) {
            return new NotificationList[size];
        }
    };
}
