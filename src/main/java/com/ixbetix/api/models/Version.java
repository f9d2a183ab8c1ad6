/*
 * Version record holding a version string and a mandatory flag, mapped to JSON through its
 * non-private fields and passable between Android components as a Parcelable.
 */
package com.ixbetix.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy =  JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Version implements Parcelable {

    public String version = "";

    public boolean mandatory = false;

    public Version() {}

    protected Version(Parcel in) {
        this.version = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, read in the same order
        // writeToParcel writes.
        this.mandatory = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeByte(mandatory ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
