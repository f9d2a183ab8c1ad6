/*
 * Holds one page of a show listing: paging numbers, genre and filter details, and the shows
 * themselves. It is filled from JSON by the generated mapper and passed between Android components
 * as a Parcelable. hasMore compares two of the paging numbers to tell whether another page
 * follows.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowList
        implements Parcelable, Paginable
{

    /**
     * The current page number, which hasMore compares with total.
     */
    @JsonField(name = "page_num")
    public int page;

    /**
     * The number of pages, read from page_total. It is not the number of shows, which is held in
     * tvShowTotalCount.
     */
    @JsonField(name = "page_total")
    public int total;

    @JsonField(name = "page_size")
    public int size;

    @JsonField(name = "serie_total")
    public int tvShowTotalCount;

    @JsonField(name = "genre_id")
    public int genreId;

    @JsonField(name = "genre_name")
    public String genreName;

    public String period;

    public String filter;

    @JsonField(name = "series")
    public List<TvShow> tvShows;

    public TvShowList() {
        super();
    }

    /**
     * Returns true while the current page is below the page count. Page 2 with total 5 gives true,
     * page 5 with total 5 gives false, and a default object with both values at 0 gives false.
     */
    public boolean hasMore() {
        return this.total > this.page;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the Parcel layout. The Parcel constructor reads back the same nine
     * values in the same sequence, so both sides must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.total);
        dest.writeInt(this.size);
        dest.writeInt(this.tvShowTotalCount);
        dest.writeInt(this.genreId);
        dest.writeString(this.genreName);
        dest.writeString(this.period);
        dest.writeString(this.filter);
        dest.writeTypedList(this.tvShows);
    }

    public static final Parcelable.Creator<TvShowList> CREATOR = new Parcelable.Creator<TvShowList>() {
        public TvShowList createFromParcel(Parcel source) {
            return new TvShowList(source);
        }

        public TvShowList[] newArray(int size) {
            return new TvShowList[size];
        }
    };

    /**
     * Reached through CREATOR.createFromParcel, it must read the same types in the order
     * writeToParcel wrote them.
     */
    protected TvShowList(Parcel in)
    {
        this();
        this.page = in.readInt();
        this.total = in.readInt();
        this.size = in.readInt();
        this.tvShowTotalCount = in.readInt();
        this.genreId = in.readInt();
        this.genreName = in.readString();
        this.period = in.readString();
        this.filter = in.readString();
        this.tvShows = in.createTypedArrayList(TvShow.CREATOR);
    }
}
