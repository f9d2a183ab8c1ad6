/*
 * Holds two nullable text fields, quote and legend, that are filled from JSON by the Biography
 * mapper and passed between Android components as a Parcelable.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Biography implements Parcelable {

    public String quote;
    public String legend;

    public Biography(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional, so the order here (quote, then legend) must match the reads
        // in the Parcel constructor; if either side is reordered, the two strings are swapped.
        dest.writeString(quote);
        dest.writeString(legend);
    }

    public static final Parcelable.Creator<Biography> CREATOR = new Parcelable.Creator<Biography>() {
        @Override
        public Biography createFromParcel(Parcel source){
            return new Biography (source);
        }

        @Override
        public Biography[] newArray(int size) {
            return new Biography [size];
        }
    };

    protected Biography(Parcel in) {
        this.quote = in.readString();
        this.legend = in.readString();
    }
}
