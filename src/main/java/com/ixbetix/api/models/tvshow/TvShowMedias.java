package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.trailer.Video;

import java.util.List;

/**
 * Media of a show, grouped into images, poster, screenshot and videos lists. Any of the four lists
 * may be null.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowMedias
        implements Parcelable
{

    public List<TvShowMedia> images;

    public List<TvShowMedia> poster;

    public List<TvShowMedia> screenshot;

    public List<Video> videos;

    public TvShowMedias() {
        super();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The four lists are written in a fixed order. The Parcel constructor must read them in the
     * same order, each with its own element type's CREATOR.
     */
    public void writeToParcel(Parcel p1, int p2) {
        p1.writeTypedList(this.images);
        p1.writeTypedList(this.poster);
        p1.writeTypedList(this.screenshot);
        p1.writeTypedList(this.videos);
        return;
    }

    public static final Parcelable.Creator<TvShowMedias> CREATOR = new Parcelable.Creator<TvShowMedias>() {
        public TvShowMedias createFromParcel(Parcel source) {
            return new TvShowMedias(source);
        }

        public TvShowMedias[] newArray(int size) {
            return new TvShowMedias[size];
        }
    };

    /**
     * Each list written as null comes back as null. The videos list uses Video.CREATOR, not
     * TvShowMedia.CREATOR.
     */
    protected TvShowMedias(Parcel p2)
    {
        this();
        this.images = p2.createTypedArrayList(TvShowMedia.CREATOR);
        this.poster = p2.createTypedArrayList(TvShowMedia.CREATOR);
        this.screenshot = p2.createTypedArrayList(TvShowMedia.CREATOR);
        this.videos = p2.createTypedArrayList(Video.CREATOR);
        return;
    }
}
