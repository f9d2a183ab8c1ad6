/*
 * Holds a single media item with a file reference, an id and an order number, built by the JSON
 * mapper and moved through Android Parcels.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowMedia
        implements Parcelable
{

    public String file;

    public int id;

    @JsonField(name = "order_num")
    public int orderNum;

    public TvShowMedia() {
        super();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is id, file, orderNum, which differs from the field declaration order.
        // The Parcel constructor reads in this same layout, so the two must stay in step.
        dest.writeInt(this.id);
        dest.writeString(this.file);
        dest.writeInt(this.orderNum);
    }

    public static final Parcelable.Creator<TvShowMedia> CREATOR = new Parcelable.Creator<TvShowMedia>() {
        public TvShowMedia createFromParcel(Parcel source) {
            return new TvShowMedia(source);
        }

        public TvShowMedia[] newArray(int size) {
            return new TvShowMedia[size];
        }
    };

    protected TvShowMedia(Parcel in)
    {
        this();
        // Reading any field out of turn would misread every value after it, because a Parcel
        // stores values by position, not by name.
        this.id = in.readInt();
        this.file = in.readString();
        this.orderNum = in.readInt();
    }
}
