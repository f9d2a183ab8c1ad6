/*
 * Pairs a seen rating and a not-seen rating with a watchlist flag, and tells callers through
 * Paginable whether more pages exist. The Parcel constructor and writeToParcel use the same order:
 * notSeenRating, then seenRating, then the flag byte.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MovieRating implements Parcelable, Paginable {

    public static final String CONTEXT_SEEN = "seen";
    public static final String CONTEXT_UNSEEN = "unseen";
    public static final String CONTEXT_FRIENDS = "friends";

    @JsonField(name = "not_seen")
    public NotSeenRating notSeenRating;

    @JsonField(name = "seen")
    public SeenRating seenRating;

    @JsonField(name = "user_watchlist")
    public boolean userWatchlist;

    public MovieRating() {
    }

    protected MovieRating(Parcel in) {
        this.notSeenRating = in.readParcelable(NotSeenRating.class.getClassLoader());
        this.seenRating = in.readParcelable(SeenRating.class.getClassLoader());
        // A nonzero byte means true, matching the 1 or 0 written by writeToParcel.
        this.userWatchlist = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.notSeenRating, flags);
        dest.writeParcelable(this.seenRating, flags);
        dest.writeByte((byte) (this.userWatchlist ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MovieRating> CREATOR = new Parcelable.Creator<MovieRating>() {
        @Override
        public MovieRating createFromParcel(Parcel source) {
            return new MovieRating(source);
        }

        @Override
        public MovieRating[] newArray(int size) {
            return new MovieRating[size];
        }
    };

    @Override
    public boolean hasMore() {
        // seenRating wins: when it is present, only its page numbers count, even if notSeenRating
        // has more pages. For example, seen page 2 of 2 together with not-seen page 1 of 3 gives
        // false. With neither rating present, the result is false.
        return seenRating != null ?
                seenRating.pageNum < seenRating.pageTotal :
                notSeenRating != null && notSeenRating.pageNum < notSeenRating.pageTotal;

    }
}
