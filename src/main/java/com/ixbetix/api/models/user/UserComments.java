/*
 * Holds ten per-category comment counters for a user. The LoganSquare mapper fills them from JSON
 * using the @JsonField keys, and the class travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * because a Parcel carries no field names.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UserComments implements Parcelable {

    @JsonField(name = "movie_comment") public int movieComment;
    @JsonField(name = "serie_comment") public int serieComment;
    @JsonField(name = "season_comment") public int seasonComment;
    @JsonField(name = "episode_comment") public int episodeComment;
    @JsonField(name = "person_comment") public int personComment;
    @JsonField(name = "media_movie_comment") public int mediaMovieComment;
    @JsonField(name = "media_serie_comment") public int mediaSerieComment;
    @JsonField(name = "media_season_comment") public int mediaSeasonComment;
    @JsonField(name = "media_episode_comment") public int mediaEpisodeComment;
    @JsonField(name = "media_person_comment") public int mediaPersonComment;

    /**
     * The mapper creates instances through this no-argument constructor before assigning fields.
     */
    public UserComments() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, serieComment first and mediaSerieComment last, differs from the
        // declaration order but matches the constructor below. Reordering one without the other
        // swaps values between counters.
        dest.writeInt(this.serieComment);
        dest.writeInt(this.mediaPersonComment);
        dest.writeInt(this.movieComment);
        dest.writeInt(this.mediaEpisodeComment);
        dest.writeInt(this.seasonComment);
        dest.writeInt(this.episodeComment);
        dest.writeInt(this.mediaMovieComment);
        dest.writeInt(this.mediaSeasonComment);
        dest.writeInt(this.personComment);
        dest.writeInt(this.mediaSerieComment);
    }

    /**
     * Reads the ten ints in the same sequence that writeToParcel wrote them.
     */
    protected UserComments(Parcel in) {
        this.serieComment = in.readInt();
        this.mediaPersonComment = in.readInt();
        this.movieComment = in.readInt();
        this.mediaEpisodeComment = in.readInt();
        this.seasonComment = in.readInt();
        this.episodeComment = in.readInt();
        this.mediaMovieComment = in.readInt();
        this.mediaSeasonComment = in.readInt();
        this.personComment = in.readInt();
        this.mediaSerieComment = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild UserComments from a Parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<UserComments> CREATOR = new Parcelable.Creator<UserComments>() {
        public UserComments createFromParcel(Parcel source) {
            return new UserComments(source);
        }

        public UserComments[] newArray(int size) {
            return new UserComments[size];
        }
    };
}
