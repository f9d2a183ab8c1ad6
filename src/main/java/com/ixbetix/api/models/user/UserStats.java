package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Stats for the user account.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UserStats implements Parcelable {

    /**
     * Account stats grouped by area. Any group can be null when the response lacks it, so every
     * getter falls back to 0.
     */
    @JsonField(name = "id") public int id;
    @JsonField(name = "name") public String name;
    @JsonField(name = "collections") public CollectionStats collections;
    @JsonField(name = "critics") public CriticsStats critics;
    @JsonField(name = "movies") public MoviesStats movies;
    @JsonField(name = "series") public TvShowStats series;

    public UserStats() {}

    /**
     * Obtains the average of the user movie ratings.
     *
     * @return The average of the user movie ratings.
     */
    public float getAverageRating() {
        // Gives 0 when movies or its ratings are missing, which cannot be told apart from a real
        // zero average.
        return movies == null || movies.ratings == null ? 0 : movies.ratings.average;
    }

    /**
     * Obtains the number of critics by the user.
     *
     * @return The number of critics by the user.
     */
    public int getCriticsCount() {
        return critics == null ? 0 : critics.critics;
    }

    /**
     * Obtains the number of 5 star ratings by the user.
     *
     * @return The number of 5 star ratings by the user.
     */
    public int getBestMoviesCount() {
        // Returns the same value as getMovieCountRatingFive.
        return movies == null || movies.ratings == null ? 0 : movies.ratings.five;
    }

    /**
     * Obtains the number of ratings by the user.
     *
     * @return The number of ratings by the user.
     */
    public int getRatingCount() {
        return movies == null || movies.ratings == null ? 0 : movies.ratings.total;
    }

    /**
     * Obtains the number of watchlist entries by the user.
     *
     * @return The number of watchlist entries by the user.
     */
    public int getWatchlistCount() {
        // Needs only movies, not its ratings.
        return this.movies == null ? 0 : this.movies.watchlistCount;
    }

    /**
     * Obtains the number of TV shows saved.
     *
     * @return The number of TV shows saved.
     */
    public int getTvShowCount() {
        return series == null ? 0 : series.tvShowCount;
    }

    /**
     * Per-star counts, one getter for each of one to five stars. Each gives 0 when movies or its
     * ratings are missing.
     */
    public int getMovieCountRatingOne() {
        return movies == null || movies.ratings == null ? 0 : movies.ratings.one;
    }

    public int getMovieCountRatingTwo() {
        return movies == null || movies.ratings == null ? 0 : movies.ratings.two;
    }

    public int getMovieCountRatingThree() {
        return movies == null || movies.ratings == null ? 0 : movies.ratings.three;
    }

    public int getMovieCountRatingFour() {
        return movies == null || movies.ratings == null ? 0 : movies.ratings.four;
    }

    public int getMovieCountRatingFive() {
        return movies == null || movies.ratings == null ? 0 : movies.ratings.five;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. The nested groups go through
        // writeParcelable, so a null group is restored as null.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.collections, flags);
        dest.writeParcelable(this.critics, flags);
        dest.writeParcelable(this.movies, flags);
        dest.writeParcelable(this.series, flags);
    }

    protected UserStats(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Each group is read with its own class's loader, so its Parcelable type can be resolved.
        this.collections = in.readParcelable(CollectionStats.class.getClassLoader());
        this.critics = in.readParcelable(CriticsStats.class.getClassLoader());
        this.movies = in.readParcelable(MoviesStats.class.getClassLoader());
        this.series = in.readParcelable(TvShowStats.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserStats> CREATOR = new Parcelable.Creator<UserStats>() {
        public UserStats createFromParcel(Parcel source) {
            return new UserStats(source);
        }

        public UserStats[] newArray(int size) {
            return new UserStats[size];
        }
    };
}
