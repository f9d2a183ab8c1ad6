/*
 * Holds a list of Channel objects filled from the "channels" JSON key and sent between Android
 * components as a Parcelable.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ChannelList implements Parcelable{
    @JsonField(name = "channels")
    public List<Channel> channels;

    public ChannelList() {
    }

    protected ChannelList(Parcel in) {
        // Reads the list that writeToParcel wrote; a null list written there comes back as null,
        // not as an empty list.
        channels = in.createTypedArrayList(Channel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(channels);
    }

    /**
     * The Parcelable contract needs this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ChannelList> CREATOR = new Creator<ChannelList>() {
        @Override
        public ChannelList createFromParcel(Parcel in) {
            return new ChannelList(in);
        }

        @Override
        public ChannelList[] newArray(int size) {
            return new ChannelList[size];
        }
    };
}
