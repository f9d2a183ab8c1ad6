/*
 * Holds a cover's id, file and type, filled from JSON through its public fields and passed between
 * Android components through a Parcel.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Cover implements Parcelable {

    public int id;

    public String file;

    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.file);
        dest.writeString(this.type);
    }

    public Cover() {
    }

    /**
     * Reads id, file and type in exactly the order writeToParcel wrote them. A new field has to be
     * added at the same position on both sides.
     */
    protected Cover(Parcel in) {
        this.id = in.readInt();
        this.file = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<Cover> CREATOR = new Parcelable.Creator<Cover>() {
        @Override
        public Cover createFromParcel(Parcel source) {
            return new Cover(source);
        }

        @Override
        public Cover[] newArray(int size) {
            return new Cover[size];
        }
    };
}
