/*
 * Holds a celebrity's photos and their total count; the mapper fills it from JSON, and it moves
 * between Android components as a Parcelable.
 */
package com.ixbetix.api.models.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Represent the photo list
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PhotoList implements Parcelable {

    public int total;

    //Photos for a celebrity
    public List<Photo> photos;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // A presence byte comes before the list so that a null photos list reads back as null
        // instead of as an empty one.
        if (this.photos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.photos);
        }
    }

    public PhotoList() {
    }

    protected PhotoList(Parcel in) {
        this.total = in.readInt();
        if (in.readByte() == 1) {
            this.photos = new ArrayList<Photo>();
            // Elements are read with Photo's class loader so that the elements written by
            // writeList can be rebuilt as their own class.
            in.readList(this.photos, Photo.class.getClassLoader());
        } else {
            this.photos = null;
        }
    }

    public static final Parcelable.Creator<PhotoList> CREATOR = new Parcelable.Creator<PhotoList>() {
        @Override
        public PhotoList createFromParcel(Parcel source) {
            return new PhotoList(source);
        }

        @Override
        public PhotoList[] newArray(int size) {
            return new PhotoList[size];
        }
    };
}
