/*
 * Holds one page of a TV show's videos, with the page number, page count, page size and overall
 * video total. It reports whether more pages follow through Paginable and can be passed between
 * Android components as a Parcelable. The videos list is mapped under its own name because every
 * non-private field is picked up.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowVideos implements Parcelable, Paginable {
    public List<TvShowVideo> videos;

    @JsonField(name = "page_num")
    public int page;

    @JsonField(name = "page_total")
    public int total;

    @JsonField(name = "page_size")
    public int size;

    @JsonField(name = "video_total")
    public int videoTotalCount;

    public TvShowVideos() {
        // Required by the JSON mapper.
    }

    /**
     * If current page < total pages.
     *
     * @return boolean
     */
    @Override
    public boolean hasMore() {
        // With page 1 and total 4 this is true. With page 4 and total 4, or with both left at 0,
        // it is false.
        return total > page;
    }

    // *****************************************************************************************************************
    //                                           Parcelable implementation
    // *****************************************************************************************************************

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four counters and the list are written in the same order the Parcel constructor reads
     * them. Changing only one side corrupts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.total);
        dest.writeInt(this.size);
        dest.writeInt(this.videoTotalCount);
        // A null list is written as length -1 and comes back null, so an absent list stays
        // distinct from an empty one.
        dest.writeTypedList(this.videos);
    }

    protected TvShowVideos(Parcel in) {
        this.page = in.readInt();
        this.total = in.readInt();
        this.size = in.readInt();
        this.videoTotalCount = in.readInt();
        this.videos = in.createTypedArrayList(TvShowVideo.CREATOR);
    }

    public static final Creator<TvShowVideos> CREATOR = new Creator<TvShowVideos>() {
        @Override
        public TvShowVideos createFromParcel(Parcel source) {
            return new TvShowVideos(source);
        }

        @Override
        public TvShowVideos[] newArray(int size) {
            return new TvShowVideos[size];
        }
    };
}
