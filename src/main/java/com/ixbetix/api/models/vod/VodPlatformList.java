/*
 * Holds one set of video platforms with the count stored under the JSON key platforms_total, and
 * can be passed between Android components as a Parcelable.
 */
package com.ixbetix.api.models.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VodPlatformList implements Parcelable {

    /**
     * Read from and written to the JSON key platforms; it is null when that key is absent or not
     * an array.
     */
    public List<VodPlatform> platforms;

    @JsonField(name = "platforms_total")
    public int total;

    public VodPlatformList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads total first and then the list, so both methods must keep
        // this order.
        dest.writeInt(this.total);
        dest.writeTypedList(this.platforms);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected VodPlatformList(Parcel in) {
        this.total = in.readInt();
        // Gives null when a null list was written.
        this.platforms = in.createTypedArrayList(VodPlatform.CREATOR);
    }

    public static final Parcelable.Creator<VodPlatformList> CREATOR = new Parcelable.Creator<VodPlatformList>() {
        @Override
        public VodPlatformList createFromParcel(Parcel source) {
            return new VodPlatformList(source);
        }

        @Override
        public VodPlatformList[] newArray(int size) {
            return new VodPlatformList[size];
        }
    };
}
