/*
 * Model of one show season, filled from JSON by its mapper and passed between Android components
 * as a Parcelable. Derived getters read the nested user, ratings and related objects and return 0,
 * false or an empty string when these are null. Both setters create the user object if it does not
 * exist yet.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.ratings.Rating;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Season implements Parcelable {
    public int id;
    @JsonField(name = "season_number")
    public int seasonNumber;
    public String cover;
    public String poster;
    @JsonField(name = "serie_id")
    public int tvShowId;
    @JsonField(name = "episodes_total")
    public int episodeTotal;
    public boolean started;
    public SeasonUserDetails user;
    public Rating ratings;
    public TvShowRelated related;
    public List<Episode> episodes;
    public List<Celebrity> actors;
    public TvShowMedias medias;

    public Season() {
    }

    /**
     * Returns 0 when there are no user details, so an unrated season looks the same as a season
     * without user data.
     */
    public float getUserRating() {
        return user != null ? user.rating : 0;
    }

    /**
     * A newly created SeasonUserDetails starts its other values at false and 0.
     */
    public void setUserRating(float rating) {
        if (user == null) {
            user = new SeasonUserDetails();
        }
        user.rating = rating;
    }

    public float getSeasonRating() {
        return ratings != null ? ratings.average : 0;
    }

    public int getRatingTotal() {
        return ratings != null ? ratings.ratingsTotal : 0;
    }

    public String getTvShowTitle() {
        return related != null && related.tvShow != null ? related.tvShow.title : "";
    }

    /**
     * Reads related.tvShow.id, not the tvShowId field filled from serie_id, so it returns 0 when
     * related or its show is null even if tvShowId is set.
     */
    public int getTvShowId() {
        return related != null && related.tvShow != null ? related.tvShow.id : 0;
    }

    public boolean hasSeenAllEpisodes() {
        return user != null && user.hasSeenAllEpisodes;
    }

    public int getEpisodeCheckCount() {
        return user != null ? user.episodeCheckCount : 0;
    }

    public void setEpisodeCheckCount(int episodeCheckCount) {
        if (this.user == null) {
            this.user = new SeasonUserDetails();
        }
        this.user.episodeCheckCount = episodeCheckCount;
    }

    public boolean hasActors() {
        return this.actors != null && !this.actors.isEmpty();
    }

    public boolean hasEpisodes() {
        return this.episodes != null && !this.episodes.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this write order must exactly match the read order in
        // Season(Parcel); a new field goes in the same position in both.
        dest.writeInt(this.id);
        dest.writeInt(this.seasonNumber);
        dest.writeString(this.cover);
        dest.writeString(this.poster);
        dest.writeInt(this.tvShowId);
        dest.writeInt(this.episodeTotal);
        // started is sent as one byte, 1 or 0, which the constructor reads back as nonzero.
        dest.writeByte(this.started ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.ratings, flags);
        dest.writeParcelable(this.related, flags);
        // A null list is written as a marker, so createTypedArrayList later returns null rather
        // than an empty list.
        dest.writeTypedList(this.episodes);
        dest.writeTypedList(this.actors);
        dest.writeParcelable(this.medias, flags);
    }

    protected Season(Parcel in) {
        this.id = in.readInt();
        this.seasonNumber = in.readInt();
        this.cover = in.readString();
        this.poster = in.readString();
        this.tvShowId = in.readInt();
        this.episodeTotal = in.readInt();
        this.started = in.readByte() != 0;
        // Passing each nested type's class loader lets the Parcel locate that Parcelable class
        // while it reads.
        this.user = in.readParcelable(SeasonUserDetails.class.getClassLoader());
        this.ratings = in.readParcelable(Rating.class.getClassLoader());
        this.related = in.readParcelable(TvShowRelated.class.getClassLoader());
        this.episodes = in.createTypedArrayList(Episode.CREATOR);
        this.actors = in.createTypedArrayList(Celebrity.CREATOR);
        this.medias = in.readParcelable(TvShowMedias.class.getClassLoader());
    }

    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel source) {
            return new Season(source);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}
