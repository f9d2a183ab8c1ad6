/*
 * Describes one user's relation to a TV show: subscribed and archived flags, a rating, counts of
 * seen episodes and episodes to watch, and the next episode. rating has no @JsonField, but it is
 * still read and written as rating because every non-private field is picked up. The Parcelable
 * part copies the same six fields so the object can move between Android components.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowUserDetails implements Parcelable {
    @JsonField(name = "is_subscriber")
    public boolean isSubscriber;

    @JsonField(name = "is_archived")
    public boolean isArchived;

    public float rating;

    @JsonField(name = "seen_episodes_count")
    public int seenEpisodesCount;

    @JsonField(name = "episode_to_watch")
    public int unseenEpisodesCount;

    @JsonField(name = "next_episode")
    public Episode nextEpisode;

    public TvShowUserDetails() {
        // Required by the JSON mapper.
    }

    // *****************************************************************************************************************
    //                                           Parcelable implementation
    // *****************************************************************************************************************

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor. Each flag takes one
     * byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isSubscriber ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isArchived ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.rating);
        dest.writeInt(this.seenEpisodesCount);
        dest.writeInt(this.unseenEpisodesCount);
        // writeParcelable records the class name first, so a null nextEpisode is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.nextEpisode, flags);
    }

    protected TvShowUserDetails(Parcel in) {
        this.isSubscriber = in.readByte() != 0;
        this.isArchived = in.readByte() != 0;
        this.rating = in.readFloat();
        this.seenEpisodesCount = in.readInt();
        this.unseenEpisodesCount = in.readInt();
        // Episode's class loader is passed so the nested Parcelable's class can be resolved when
        // unparcelling.
        this.nextEpisode = in.readParcelable(Episode.class.getClassLoader());
    }

    public static final Creator<TvShowUserDetails> CREATOR = new Creator<TvShowUserDetails>() {
        @Override
        public TvShowUserDetails createFromParcel(Parcel source) {
            return new TvShowUserDetails(source);
        }

        @Override
        public TvShowUserDetails[] newArray(int size) {
            return new TvShowUserDetails[size];
        }
    };
}
