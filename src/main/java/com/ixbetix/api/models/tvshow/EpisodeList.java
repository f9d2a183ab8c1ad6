/*
 * Models one page of an episode listing: the episodes, a total episode count, and the page number,
 * page total and page size. It is filled from JSON by its mapper and carried across Android
 * components as a Parcelable. hasMore, from Paginable, compares the current page with the page
 * total.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EpisodeList implements Parcelable, Paginable {
    /**
     * Only these four fields need explicit JSON names; under NONPRIVATE_FIELDS, episodes maps by
     * its own name.
     */
    @JsonField(name = "episode_total")
    public int episodeTotalCount;
    public List<Episode> episodes;

    @JsonField(name = "page_num")
    public int page;
    @JsonField(name = "page_total")
    public int total;
    @JsonField(name = "page_size")
    public int size;

    public EpisodeList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below must read in this same order: page, total, size,
        // episodeTotalCount, episodes.
        dest.writeInt(this.page);
        dest.writeInt(this.total);
        dest.writeInt(this.size);
        dest.writeInt(episodeTotalCount);
        dest.writeTypedList(episodes);
    }

    protected EpisodeList(Parcel in) {
        this.page = in.readInt();
        this.total = in.readInt();
        this.size = in.readInt();
        this.episodeTotalCount = in.readInt();
        this.episodes = in.createTypedArrayList(Episode.CREATOR);
    }

    public static final Parcelable.Creator<EpisodeList> CREATOR = new Parcelable.Creator<EpisodeList>() {
        @Override
        public EpisodeList createFromParcel(Parcel source) {
            return new EpisodeList(source);
        }

        @Override
        public EpisodeList[] newArray(int size) {
            return new EpisodeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean hasMore() {
        // True while the page number is below the page total. For example, page 2 with a total of
        // 5 gives true, and page 5 of 5 gives false.
        return this.total > this.page;
    }
}
