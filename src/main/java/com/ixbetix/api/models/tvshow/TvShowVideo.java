/*
 * Holds one video attached to a TV show: its id, title, author, media type, thumbnail and url,
 * duration text, short description and created_at timestamp. Fields without @JsonField are mapped
 * under their own names because all non-private fields are picked up. The Parcelable part lets a
 * video move between Android components and be carried inside the typed list of TvShowVideos.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowVideo implements Parcelable {
    public int id;

    public String title;

    public String author;

    @JsonField(name = "media_type")
    public int mediaType;

    public String thumbnail;

    public String url;

    public String duration;

    @JsonField(name = "short_description")
    public String shortDescription;

    @JsonField(name = "created_at")
    public long timestamp;

    public TvShowVideo() {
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
     * Nine fields are written in a fixed order. The Parcel constructor must read them in the same
     * order and with the same types, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeString accepts null, and readString returns it as null, so missing text survives
        // the round trip.
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeInt(this.mediaType);
        dest.writeString(this.thumbnail);
        dest.writeString(this.url);
        dest.writeString(this.duration);
        dest.writeString(this.shortDescription);
        // The timestamp is written as a long so the full 64-bit value is preserved.
        dest.writeLong(this.timestamp);
    }

    protected TvShowVideo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.author = in.readString();
        this.mediaType = in.readInt();
        this.thumbnail = in.readString();
        this.url = in.readString();
        this.duration = in.readString();
        this.shortDescription = in.readString();
        this.timestamp = in.readLong();
    }

    /**
     * TvShowVideos passes this creator to createTypedArrayList to rebuild each video in its list.
     */
    public static final Creator<TvShowVideo> CREATOR = new Creator<TvShowVideo>() {
        @Override
        public TvShowVideo createFromParcel(Parcel source) {
            return new TvShowVideo(source);
        }

        @Override
        public TvShowVideo[] newArray(int size) {
            return new TvShowVideo[size];
        }
    };
}
