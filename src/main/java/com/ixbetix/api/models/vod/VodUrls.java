/*
 * Holds the web, iOS and Android links of a VOD product, filled from JSON keys of the same names
 * and passed between Android components as a Parcelable.
 */
package com.ixbetix.api.models.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VodUrls implements Parcelable {

    public String web;

    public String ios;

    public String android;

    public VodUrls() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order web, ios, android, and the Parcel constructor reads them back in
        // that same order; any of the strings may be null.
        dest.writeString(this.web);
        dest.writeString(this.ios);
        dest.writeString(this.android);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected VodUrls(Parcel in) {
        this.web = in.readString();
        this.ios = in.readString();
        this.android = in.readString();
    }

    public static final Parcelable.Creator<VodUrls> CREATOR = new Parcelable.Creator<VodUrls>() {
        @Override
        public VodUrls createFromParcel(Parcel source) {
            return new VodUrls(source);
        }

        @Override
        public VodUrls[] newArray(int size) {
            return new VodUrls[size];
        }
    };
}
