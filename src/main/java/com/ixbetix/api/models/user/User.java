/*
 * Holds one user's profile, counters, flags and nested rating, comment and movie objects, filled
 * from JSON through User$$JsonObjectMapper and passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle fields in exactly the same sequence and
 * with the same types, since a Parcel carries no field names. Several getters derive values: they
 * fall back to 0 or null when nested objects are absent, merge the paired follower and following
 * counters by taking the maximum, and treat a friend as followed.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.ratings.Feeling;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.ratings.RatingEmotions;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class User implements Parcelable {

    /**
     * Android calls this to rebuild a User, or allocate an array of them, from a Parcel written by
     * writeToParcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    public String id;
    public String name;
    public String fbuid;
    public String email;
    public String feeling;
    public int feelingsCount;
    public int commentsCount;
    public int theatersCount;
    public int celebritiesCount;
    public int seriesCount;
    public int collectionsCount;
    public int collectionsLikedCount;
    /**
     * Raw flag from JSON or a Parcel; isFollowing() gives the combined answer that also counts
     * isFriend.
     */
    public boolean isFollowing;

    @JsonField(name = "first_name")
    public String firstName;

    @JsonField(name = "last_name")
    public String lastName;

    @JsonField(name = "is_follower")
    public boolean isFollower = false;

    @JsonField(name = "is_friend")
    public boolean isFriend = false;

    @JsonField(name = "opt_out_partners")
    public boolean optOutPartners = false;

    /**
     * followers and followerCount, like following and followingCount below, come from two
     * different JSON keys; getFollowers and getFollowing report the larger of each pair.
     */
    @JsonField(name = "followers_count")
    public int followers;

    @JsonField(name = "friends_count")
    public int following;

    @JsonField(name = "register_date")
    public long registerDate;

    @JsonField(name = "private_session")
    public boolean privateSession;

    @JsonField(name = "opt_out")
    public boolean optOut;

    public Biography biography;

    @JsonField(name = "last_movie_liked")
    public Movie lastMovieLiked;

    @JsonField(name = "last_movie_wanttosee")
    public Movie lastMovieWantWatch;

    @JsonField(name = "last_movie_loved")
    public Movie lastMovieLoved;

    public MovieRating ratings;
    public Feeling feelings;
    public RatingEmotions watchlist;
    public UserComments comments;

    @JsonField(name = "full_name")
    public String fullName;

    @JsonField(name = "watchlist_count")
    public int watchListCount;

    @JsonField(name = "followers")
    public int followerCount;

    @JsonField(name = "following")
    public int followingCount;

    @JsonField(name = "has_accepted_terms")
    public boolean hasAccepterTerms;

    @JsonField(name = "acceptance_date")
    public long acceptanceDate;

    @JsonField(name = "optin_email")
    public boolean hasOptinEmail;

    @JsonField(name = "optin_data")
    public boolean hasOptinData;

    /**
     * Used by the JSON mapper, which fills the fields after construction.
     */
    public User() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding, removing or reordering a
     * field in one method but not the other shifts every later read onto the wrong bytes. Booleans
     * travel as one byte each, and any nonzero byte reads as true. Nested Parcelables are read
     * with their own class's loader.
     */
    protected User(Parcel in) {
        id = in.readString();
        fbuid = in.readString();
        name = in.readString();
        registerDate = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        feeling = in.readString();
        feelings = in.readParcelable(Feeling.class.getClassLoader());
        feelingsCount = in.readInt();
        commentsCount = in.readInt();
        comments = in.readParcelable(UserComments.class.getClassLoader());
        following = in.readInt();
        followers = in.readInt();
        theatersCount = in.readInt();
        celebritiesCount = in.readInt();
        seriesCount = in.readInt();
        collectionsCount = in.readInt();
        collectionsLikedCount = in.readInt();
        biography = in.readParcelable(Biography.class.getClassLoader());
        privateSession = in.readByte() != 0;
        optOut = in.readByte() != 0;
        optOutPartners = in.readByte() != 0;
        isFriend = in.readByte() != 0;
        isFollower = in.readByte() != 0;
        isFollowing = in.readByte() != 0;
        lastMovieLiked = in.readParcelable(Movie.class.getClassLoader());
        lastMovieWantWatch = in.readParcelable(Movie.class.getClassLoader());
        lastMovieLoved = in.readParcelable(Movie.class.getClassLoader());
        ratings = in.readParcelable(MovieRating.class.getClassLoader());
        watchlist = in.readParcelable(RatingEmotions.class.getClassLoader());
        watchListCount = in.readInt();
        fullName = in.readString();
        followerCount = in.readInt();
        followingCount = in.readInt();
        hasAccepterTerms = in.readByte() != 0;
        acceptanceDate = in.readLong();
        hasOptinEmail = in.readByte() != 0;
        hasOptinData = in.readByte() != 0;
    }

    /**
     * Total seen-ratings count, or 0 when ratings or its seenRating part is missing.
     */
    public int getRatingCount() {
        if (ratings != null && ratings.seenRating != null) {
            return ratings.seenRating.ratingsCount;
        }
        return 0;
    }

    /**
     * Returns the entry at position in the array built by ratings.seenRating.ratings.toArray();
     * position must be a valid index of that array or an ArrayIndexOutOfBoundsException is thrown.
     * Returns 0 when any link in that chain is null.
     */
    public int getRatingCount(int position) {
        if (ratings != null && ratings.seenRating != null && ratings.seenRating.ratings != null) {
            return ratings.seenRating.ratings.toArray()[position];
        }
        return 0;
    }

    /**
     * Reads the five count of the seen ratings, or 0 when any link in the chain is null.
     */
    public int getBestMoviesCount() {
        if (ratings != null && ratings.seenRating != null && ratings.seenRating.ratings != null) {
            return ratings.seenRating.ratings.five;
        }
        return 0;
    }

    public int getMovieCommentsCount() {
        if (comments != null) {
            return comments.movieComment;
        }
        return 0;
    }

    /**
     * A nonzero count also proves ratings and seenRating are non-null, since getRatingCount
     * returns 0 when either is missing, so only the innermost ratings object needs its own check.
     * getAverage is therefore never called with a count of 0, and the count is passed to it as a
     * float.
     */
    public float getAverageRating() {
        float count = getRatingCount();
        if (count != 0 && ratings.seenRating.ratings != null) {
            return ratings.seenRating.ratings.getAverage(count);
        }
        return 0;
    }

    /**
     * Example: followerCount 12 and followers 0 give 12, whichever of the two keys the JSON
     * filled.
     */
    public int getFollowers() {
        return Math.max(followerCount, followers);
    }

    public int getFollowing() {
        return Math.max(followingCount, following);
    }

    /**
     * A friend counts as followed: the isFollowing field false with isFriend true returns true.
     * The JSON mapper writes "is_following" from this method.
     */
    public boolean isFollowing() {
        return isFollowing || isFriend;
    }

    /**
     * A null reference and a Movie whose id is 0 both count as no movie.
     */
    public boolean hasLastMovieLiked() {
        return lastMovieLiked != null && lastMovieLiked.id != 0;
    }

    /**
     * Returns the file of the first cover only when hasLastMovieLiked passes and the cover list
     * has at least one entry; otherwise null.
     */
    public String getLastMovieLikedCover() {
        if (hasLastMovieLiked() && lastMovieLiked.covers != null && !lastMovieLiked.covers.isEmpty()) {
            return lastMovieLiked.covers.get(0).file;
        }
        return null;
    }

    public boolean hasLastMovieWantWatch() {
        return lastMovieWantWatch != null && lastMovieWantWatch.id != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them and passes flags on to each
     * nested Parcelable. The raw isFollowing field is written here, not the isFollowing() result,
     * so a parcel round trip keeps isFollowing and isFriend separate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fbuid);
        dest.writeString(name);
        dest.writeLong(registerDate);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(feeling);
        dest.writeParcelable(feelings, flags);
        dest.writeInt(feelingsCount);
        dest.writeInt(commentsCount);
        dest.writeParcelable(comments, flags);
        dest.writeInt(following);
        dest.writeInt(followers);
        dest.writeInt(theatersCount);
        dest.writeInt(celebritiesCount);
        dest.writeInt(seriesCount);
        dest.writeInt(collectionsCount);
        dest.writeInt(collectionsLikedCount);
        dest.writeParcelable(biography, flags);
        dest.writeByte((byte) (privateSession ? 1 : 0));
        dest.writeByte((byte) (optOut ? 1 : 0));
        dest.writeByte((byte) (optOutPartners ? 1 : 0));
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeByte((byte) (isFollower ? 1 : 0));
        dest.writeByte((byte) (isFollowing ? 1 : 0));
        dest.writeParcelable(lastMovieLiked, flags);
        dest.writeParcelable(lastMovieWantWatch, flags);
        dest.writeParcelable(lastMovieLoved, flags);
        dest.writeParcelable(ratings, flags);
        dest.writeParcelable(watchlist, flags);
        dest.writeInt(watchListCount);
        dest.writeString(fullName);
        dest.writeInt(followerCount);
        dest.writeInt(followingCount);
        dest.writeByte((byte) (hasAccepterTerms ? 1 : 0));
        dest.writeLong(acceptanceDate);
        dest.writeByte((byte) (hasOptinEmail ? 1 : 0));
        dest.writeByte((byte) (hasOptinData ? 1 : 0));
    }
}
