/*
 * A MovieList whose hasMore also reports more pages when the last movie's daysApartForTVMovie is 6
 * or less, and which ignores offset paging. Parceling and JSON reuse the parent's fields
 * unchanged.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MovieTvList extends MovieList {
    public MovieTvList() {
    }

    @Override
    public boolean hasMore() {
        boolean hasMore = false;

        // An empty or null list, or a null last entry, throws in here; the catch then leaves the
        // result false.
        try {
            if (pageNum>0) {

                // The page test runs first, so the last movie is read only once the pages are used
                // up. For example, pageCount 3 and pageNum 3 with a last movie whose
                // daysApartForTVMovie is 4 still give true.
                if (pageCount > pageNum || movies.get(movies.size() - 1).daysApartForTVMovie() <= 6) {
                    hasMore = true;
                }
            } else {
                if (pageCount > page || movies.get(movies.size() - 1).daysApartForTVMovie() <= 6) {
                    hasMore = true;
                }
            }
        }
        catch (Exception e) {
            // no last movie to check, so no more pages
        }
        return hasMore;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected MovieTvList(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its own CREATOR lets a Parcel rebuild a MovieTvList rather than a plain MovieList.
     */
    public static final Parcelable.Creator<MovieTvList> CREATOR = new Parcelable.Creator<MovieTvList>() {
        @Override
        public MovieTvList createFromParcel(Parcel source) {
            return new MovieTvList(source);
        }

        @Override
        public MovieTvList[] newArray(int size) {
            return new MovieTvList[size];
        }
    };
}
