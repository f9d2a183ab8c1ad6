/*
 * Holds a show's media as three TvShowMedia lists and one list of videos, each left null when the
 * JSON lacks it. No field carries a JsonField annotation, so the NONPRIVATE_FIELDS policy maps
 * each public field under its own name. As a Parcelable, the bundle can pass between Android
 * components.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.trailer.Video;

import java.util.List;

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

    public void writeToParcel(Parcel dest, int flags) {
        // The four lists are written in this order and read back in the same order. A null list
        // reads back as null rather than as an empty list.
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.poster);
        dest.writeTypedList(this.screenshot);
        dest.writeTypedList(this.videos);
    }

    public static final Parcelable.Creator<TvShowMedias> CREATOR = new Parcelable.Creator<TvShowMedias>() {
        public TvShowMedias createFromParcel(Parcel source) {
            return new TvShowMedias(source);
        }

        public TvShowMedias[] newArray(int size) {
            return new TvShowMedias[size];
        }
    };

    protected TvShowMedias(Parcel in)
    {
        this();
        this.images = in.createTypedArrayList(TvShowMedia.CREATOR);
        this.poster = in.createTypedArrayList(TvShowMedia.CREATOR);
        this.screenshot = in.createTypedArrayList(TvShowMedia.CREATOR);
        this.videos = in.createTypedArrayList(Video.CREATOR);
    }
}
