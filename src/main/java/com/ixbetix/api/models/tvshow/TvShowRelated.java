/*
 * Pairs a season with the show it belongs to. It is filled from the JSON keys season and serie and
 * carried across Android Parcels as two nested Parcelables.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowRelated
        implements Parcelable
{

    @JsonField(name = "season")
    public Season season;

    @JsonField(name = "serie")
    public TvShow tvShow;

    public TvShowRelated() {
        super();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The show is written before the season, the reverse of the field order, and the Parcel
        // constructor reads them in this same order.
        dest.writeParcelable(this.tvShow, flags);
        dest.writeParcelable(this.season, flags);
    }

    public static final Parcelable.Creator<TvShowRelated> CREATOR = new Parcelable.Creator<TvShowRelated>() {
        public TvShowRelated createFromParcel(Parcel source) {
            return new TvShowRelated(source);
        }

        public TvShowRelated[] newArray(int size) {
            return new TvShowRelated[size];
        }
    };

    protected TvShowRelated(Parcel in)
    {
        this();
        // Each class loader lets readParcelable find the class that was named in the parcel, and a
        // null part reads back as null.
        this.tvShow = in.readParcelable(TvShow.class.getClassLoader());
        this.season = in.readParcelable(Season.class.getClassLoader());
    }
}
