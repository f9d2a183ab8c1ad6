/*
 * Holds a TV show count, a count of checked episodes, a count of unseen episodes and a nested
 * WatchStats for seen durations, mapped to snake_case JSON keys. As a Parcelable it writes the
 * three ints and then the nested object, and the Parcel constructor reads them back in that order.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowStats implements Parcelable {

    @JsonField(name = "series_count")
    public int tvShowCount;
    @JsonField(name = "episodes_checked")
    public int episodeCheckedCount;
    @JsonField(name = "unseen_episodes_count")
    public int unseenEpisodeCount;
    @JsonField(name = "seen_duration")
    public WatchStats durations;

    public TvShowStats(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints come before the nested Parcelable; the constructor must read them in this
        // same order, or the values shift between fields.
        dest.writeInt(tvShowCount);
        dest.writeInt(episodeCheckedCount);
        dest.writeInt(unseenEpisodeCount);
        dest.writeParcelable(durations, flags);
    }

    public static final Parcelable.Creator<TvShowStats> CREATOR = new Parcelable.Creator<TvShowStats>() {
        @Override
        public TvShowStats createFromParcel(Parcel source){
            return new TvShowStats (source);
        }

        @Override
        public TvShowStats[] newArray(int size) {
            return new TvShowStats [size];
        }
    };

    protected TvShowStats(Parcel in) {
        this.tvShowCount = in.readInt();
        this.episodeCheckedCount = in.readInt();
        this.unseenEpisodeCount = in.readInt();
        // WatchStats' own class loader is passed so the nested Parcelable can be found; a null
        // written by writeParcelable comes back as null.
        this.durations = in.readParcelable(WatchStats.class.getClassLoader());
    }
}
