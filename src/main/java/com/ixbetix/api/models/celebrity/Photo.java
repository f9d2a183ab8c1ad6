/*
 * Holds a photo's numeric id and its file string. The fields are filled from JSON through their
 * public names and flattened into a Parcel to pass between Android components.
 */
package com.ixbetix.api.models.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Photo implements Parcelable {

    public int id;

    public String file;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.file);
    }

    public Photo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, id then file. Reordering either
     * side would misalign every later value.
     */
    protected Photo(Parcel in) {
        this.id = in.readInt();
        this.file = in.readString();
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
