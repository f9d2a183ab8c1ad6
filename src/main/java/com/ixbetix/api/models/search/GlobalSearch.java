/*
 * Holds one page of a global search: the query, its type, paging counters and a single nested
 * SearchResult. It is filled from JSON through its mapper, passed between Android components as a
 * Parcelable, and reports through hasMore whether another page exists.
 */
package com.ixbetix.api.models.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GlobalSearch implements Parcelable, Paginable {

    public String type;
    public String query;
    @JsonField(name = "page_count")
    public int pageCount;
    @JsonField(name = "page_num")
    public int pageNum;
    public int count;
    public SearchResult results;

    public GlobalSearch() {}

    @Override
    public boolean hasMore() {
        // pageNum 2 with pageCount 5 gives true, pageNum 5 with pageCount 5 gives false, and
        // pageNum 0, as in an unset object, always gives false.
        return pageNum > 0 && pageCount > pageNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel is positional, so the protected constructor must read these values in exactly
        // this order and with the same types.
        dest.writeString(this.type);
        dest.writeString(this.query);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.count);
        dest.writeParcelable(this.results, flags);
    }

    protected GlobalSearch(Parcel in) {
        this.type = in.readString();
        this.query = in.readString();
        this.pageCount = in.readInt();
        this.pageNum = in.readInt();
        this.count = in.readInt();
        this.results = in.readParcelable(SearchResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<GlobalSearch> CREATOR = new Parcelable.Creator<GlobalSearch>() {
        public GlobalSearch createFromParcel(Parcel source) {
            return new GlobalSearch(source);
        }

        public GlobalSearch[] newArray(int size) {
            return new GlobalSearch[size];
        }
    };
}
