/*
 * Holds a channel's id, name, country and whether the user subscribes to it. The fields are mapped
 * from JSON by field name, using user_subscribe for the flag, and written into a Parcel to pass
 * between Android components.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Channel implements Parcelable {

    public int id;

    public String name;

    public String country;

    @JsonField(name = "user_subscribe")
    public boolean userSubscribed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.country);
        // The flag is stored as byte 1 or 0, and the Parcel constructor turns any non-zero byte
        // back into true. Its four reads must follow this same write order.
        dest.writeByte(this.userSubscribed ? (byte) 1 : (byte) 0);
    }

    public Channel() {
    }

    protected Channel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.country = in.readString();
        this.userSubscribed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
