/*
 * Holds per-user season state: a rating, a seen-all flag and a checked-episode count. It is
 * carried through JSON by its mapper and through a Parcel by the methods below.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SeasonUserDetails implements Parcelable {
    public float rating;
    @JsonField(name = "has_seen_all_episodes")
    public boolean hasSeenAllEpisodes;
    @JsonField(name = "episode_check_count")
    public int episodeCheckCount;

    public SeasonUserDetails() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order float, byte, int must match the constructor below, and the boolean travels as
        // 1 or 0.
        dest.writeFloat(this.rating);
        dest.writeByte(this.hasSeenAllEpisodes ? (byte) 1 : (byte) 0);
        dest.writeInt(this.episodeCheckCount);
    }

    protected SeasonUserDetails(Parcel in) {
        this.rating = in.readFloat();
        // Any nonzero byte reads back as true, matching the 1 written for true.
        this.hasSeenAllEpisodes = in.readByte() != 0;
        this.episodeCheckCount = in.readInt();
    }

    public static final Creator<SeasonUserDetails> CREATOR = new Creator<SeasonUserDetails>() {
        @Override
        public SeasonUserDetails createFromParcel(Parcel source) {
            return new SeasonUserDetails(source);
        }

        @Override
        public SeasonUserDetails[] newArray(int size) {
            return new SeasonUserDetails[size];
        }
    };
}
