package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

/**
 * One page of shows, optionally tied to a genre, period or filter, with paging counters read from
 * the page_num, page_total and page_size keys.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShowList
        implements Parcelable, Paginable
{

    @JsonField(name = "page_num")
    public int page;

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
     * True while page_num is below page_total. Page 2 of 5 has more and page 5 of 5 does not. Both
     * default to 0, so a list that was never filled reports no more pages.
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
    public void writeToParcel(Parcel p1, int p2) {
        p1.writeInt(this.page);
        p1.writeInt(this.total);
        p1.writeInt(this.size);
        p1.writeInt(this.tvShowTotalCount);
        p1.writeInt(this.genreId);
        p1.writeString(this.genreName);
        p1.writeString(this.period);
        p1.writeString(this.filter);
        p1.writeTypedList(this.tvShows);
        return;
    }

    public static final Parcelable.Creator<TvShowList> CREATOR = new Parcelable.Creator<TvShowList>() {
        public TvShowList createFromParcel(Parcel source) {
            return new TvShowList(source);
        }

        public TvShowList[] newArray(int size) {
            return new TvShowList[size];
        }
    };

    protected TvShowList(Parcel p4)
    {
        this();
        this.page = p4.readInt();
        this.total = p4.readInt();
        this.size = p4.readInt();
        this.tvShowTotalCount = p4.readInt();
        this.genreId = p4.readInt();
        this.genreName = p4.readString();
        this.period = p4.readString();
        this.filter = p4.readString();
        this.tvShows = p4.createTypedArrayList(TvShow.CREATOR);
        return;
    }
}
