/*
 * Models a page of ratings data: the average and several totals, a star breakdown, the users who
 * checked, the users' individual ratings, and the page number, page total and page size. It is
 * filled from JSON by its mapper and moved between Android components as a Parcelable. hasMore
 * reports whether a further page exists.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;
import com.ixbetix.api.models.ratings.UserRating;
import com.ixbetix.api.models.user.User;

import java.util.List;

/**
 * NONPRIVATE_FIELDS maps average, ratings, checks and users by their own names; the other fields
 * carry explicit JSON names because their keys differ.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Ratings implements Parcelable, Paginable {
    public float average;
    @JsonField(name = "ratings_total")
    public int ratingTotal;
    @JsonField(name = "friends_total")
    public int friendRatingCount;
    @JsonField(name = "users_total")
    public int usersTotal;
    public RatingDetails ratings;

    @JsonField(name = "checks_total")
    public int checksTotal;
    public List<User> checks;
    public List<UserRating> users;
    @JsonField(name = "page_num")
    public int page;
    @JsonField(name = "page_total")
    public int total;
    @JsonField(name = "page_size")
    public int size;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is average, ratingTotal, friendRatingCount, usersTotal, ratings, page,
        // total, size, checksTotal, checks, users, and the constructor must read in exactly this
        // order.
        dest.writeFloat(this.average);
        dest.writeInt(this.ratingTotal);
        dest.writeInt(this.friendRatingCount);
        dest.writeInt(this.usersTotal);
        // A null breakdown is written as null and read back as null.
        dest.writeParcelable(this.ratings, flags);
        dest.writeInt(this.page);
        dest.writeInt(this.total);
        dest.writeInt(this.size);
        dest.writeInt(this.checksTotal);
        dest.writeTypedList(checks);
        dest.writeTypedList(users);
    }

    public Ratings() {
    }

    protected Ratings(Parcel in) {
        this.average = in.readFloat();
        this.ratingTotal = in.readInt();
        this.friendRatingCount = in.readInt();
        this.usersTotal = in.readInt();
        // RatingDetails' class loader is passed so the nested parcelable can be resolved by name.
        this.ratings = in.readParcelable(RatingDetails.class.getClassLoader());
        this.page = in.readInt();
        this.total = in.readInt();
        this.size = in.readInt();
        this.checksTotal = in.readInt();
        // Each list is rebuilt with its element type's CREATOR, and a list written as null reads
        // back as null.
        this.checks = in.createTypedArrayList(User.CREATOR);
        this.users = in.createTypedArrayList(UserRating.CREATOR);
    }

    public static final Parcelable.Creator<Ratings> CREATOR = new Parcelable.Creator<Ratings>() {
        @Override
        public Ratings createFromParcel(Parcel source) {
            return new Ratings(source);
        }

        @Override
        public Ratings[] newArray(int size) {
            return new Ratings[size];
        }
    };

    @Override
    public boolean hasMore() {
        // More pages exist while the page number is below the page total. For example, page 3 with
        // a total of 4 gives true, and page 4 with a total of 4 gives false.
        return total > page;
    }
}
