/*
 * Holds one matching record for a showtime, with a channel id, a program id and a type string. It
 * is read from JSON and copied across Android parcels.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvMatching implements Parcelable {
    /**
     * Molotov matching type
     */
    public static final String TYPE_MOLOTOV = "molotov";

    /**
     * Plurimedia matching type
     */
    public static final String TYPE_PLURIMEDIA = "plurimedia";

    public int id;

    @JsonField(name = "channel_id")
    public int channelId;

    @JsonField(name = "program_id")
    public int programId;


    /**
     * TvShowtime.getMolotovMatching compares this against TYPE_MOLOTOV without regard to case. Any
     * other string is kept as it came.
     */
    public String type;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, type, channelId, programId. The Parcel constructor below must read in
        // this same order or the values shift.
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeInt(this.channelId);
        dest.writeInt(this.programId);
    }

    public TvMatching() {
    }

    protected TvMatching(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.channelId = in.readInt();
        this.programId = in.readInt();
    }

    public static final Parcelable.Creator<TvMatching> CREATOR = new Parcelable.Creator<TvMatching>() {
        @Override
        public TvMatching createFromParcel(Parcel source) {
            return new TvMatching(source);
        }

        @Override
        public TvMatching[] newArray(int size) {
            return new TvMatching[size];
        }
    };
}
