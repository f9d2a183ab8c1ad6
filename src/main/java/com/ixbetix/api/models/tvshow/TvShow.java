/*
 * Holds one TV show as received from the API, plus helpers that read or lazily fill user-specific
 * state. Other helpers turn the first-air date into a year, a coming-soon flag or a French display
 * string. The JSON mapper fills the public fields, and Android Parcels copy them field by field,
 * with writing and reading kept in the same order. User getters return 0, false or null when there
 * are no user details, while the user setters create those details on first use.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.movie.Channel;
import com.ixbetix.api.models.movie.Genre;
import com.ixbetix.api.models.ratings.Rating;
import com.ixbetix.api.models.trailer.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * NONPRIVATE_FIELDS makes every non-private field take part in JSON mapping. Each is keyed by its
 * own name unless a JsonField annotation gives another.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TvShow implements Parcelable {

    /**
     * All three patterns use the French locale, so month names formatted by SDF_DATE_DEFAULT come
     * out in French.
     */
    public static final SimpleDateFormat SDF_RELEASE = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
    /**
     * convertDate tries this pattern only after SDF_RELEASE fails to parse the date.
     */
    private static final SimpleDateFormat SDF_RELEASE_BIS = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRANCE);
    public static final SimpleDateFormat SDF_DATE_DEFAULT = new SimpleDateFormat("d MMMM yyyy", Locale.FRANCE);

    public int id;
    public String title;
    @JsonField(name = "original_title")
    public String originalTitle;
    public String cover;
    public String poster;
    @JsonField(name = "seasons_total")
    public int seasonsTotal;
    @JsonField(name = "episodes_total")
    public int episodesTotal;
    @JsonField(name = "date_first_aired")
    public String dateFirstAired;
    @JsonField(name = "next_episode")
    public Episode nextEpisode;
    public TvShowUserDetails user;
    @JsonField(name = "tv_status")
    public boolean tvStatus;
    public Channel channel;
    @JsonField(name = "subscribers_total")
    public int subscribersTotal;
    @JsonField(name = "comments_total")
    public int commentsTotal;
    public int runtime;
    public String synopsis;
    public Rating ratings;

    public List<Genre> genres;
    public List<Season> seasons;
    public List<Video> videos;
    public List<Celebrity> directors;
    public List<Celebrity> actors;
    @JsonField(name = "related_series")
    public List<TvShow> relatedTvShows;
    public TvShowMedias medias;

    public TvShow() {
    }

    // Utils

    public void setUserRating(float userRating) {
        // Creates empty user details first, so a rating can be set on a show that arrived without
        // them. setEpisodeToSee, subscribe and archive create them the same way.
        if (this.user == null) {
            this.user = new TvShowUserDetails();
        }
        this.user.rating = userRating;
    }

    public String getOriginalTitle(boolean preferOriginal) {
        // Falls back to title when originalTitle is null or empty. Otherwise originalTitle wins if
        // preferOriginal is set or the default locale names its language "English": an en-US
        // device gets originalTitle, and a fr-FR device, which reports "français", gets title.
        if (TextUtils.isEmpty(originalTitle)) {
            return title;
        }

        final String lang = Locale.getDefault().getDisplayLanguage();
        return (preferOriginal || lang.equalsIgnoreCase("English")) ? originalTitle : title;
    }

    public int releasedYear() {
        // Returns -1 for a null, empty or unparseable date, and "2011-04-17" gives 2011. The year
        // is read in the default time zone, the same zone the parser used.
        if (dateFirstAired == null) {
            return -1;
        }
        final Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(SDF_RELEASE.parse(dateFirstAired));
        } catch (ParseException e) {
            return -1;
        }
        return cal.get(Calendar.YEAR);
    }

    public boolean comingSoon() {
        // A show with no first-air date counts as coming soon, and one whose date cannot be parsed
        // does not. The parsed date is midnight in the default time zone, so on the air date
        // itself the result is already false.
        if (TextUtils.isEmpty(dateFirstAired))
            return true;
        try {
            long dateFromSDF = SDF_RELEASE.parse(dateFirstAired).getTime();
            return System.currentTimeMillis() < dateFromSDF;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getDuration() {
        // A nonzero runtime is boxed and printed, so 45 gives "45", while 0 gives "--".
        return String.valueOf(runtime != 0 ? runtime : "--");
    }

    public boolean hasActors() {
        return actors != null && !actors.isEmpty();
    }

    public boolean hasDirectors() {
        return directors != null && !directors.isEmpty();
    }

    public boolean hasGenres() {
        return genres != null && !genres.isEmpty();
    }

    public float getTvShowRating() {
        return (ratings != null) ? ratings.average : 0f;
    }

    public int getRatingTotal() {
        return (ratings != null) ? ratings.ratingsTotal : 0;
    }

    public float getUserRating() {
        return (user != null) ? user.rating : 0f;
    }

    public Episode getNextEpisodeToSee() {
        return user != null ? user.nextEpisode : null;
    }

    public void setEpisodeToSee(final Episode episodeToSee) {
        if (user == null) {
            user = new TvShowUserDetails();
        }

        user.nextEpisode = episodeToSee;
    }

    public boolean isUserSubscribed() {
        return user != null && user.isSubscriber;
    }

    public void subscribe(final boolean isSubscriber) {
        if (user == null) {
            user = new TvShowUserDetails();
        }

        user.isSubscriber = isSubscriber;
    }

    public boolean isArchived() {
        return user != null && user.isArchived;
    }

    public void archive(final boolean archive) {
        if (user == null) {
            user = new TvShowUserDetails();
        }

        user.isArchived = archive;
    }

    public int getSeenEpisodesCount() {
        return user != null ? user.seenEpisodesCount : 0;
    }

    public int getUnseenEpisodesCount() {
        return user != null ? user.unseenEpisodesCount : 0;
    }

    public boolean isLastSeasonRunning() {
        // True only when tv_status is set and a next episode is known.
        return tvStatus && nextEpisode != null;
    }

    public String convertDate() {
        // Reformats the date for display, so "2011-04-17" becomes "17 avril 2011". An empty date,
        // or one that neither pattern can parse, gives an empty string.
        if (TextUtils.isEmpty(dateFirstAired)) return "";
        try {
            return SDF_DATE_DEFAULT.format(SDF_RELEASE.parse(dateFirstAired));
        } catch (Exception e) {
            try {
                return SDF_DATE_DEFAULT.format(SDF_RELEASE_BIS.parse(dateFirstAired));
            } catch (Exception e2) {
                e2.printStackTrace();
                return "";
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout and must match the reading constructor
        // exactly. writeTypedList also records null lists, so they read back as null.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.originalTitle);
        dest.writeString(this.cover);
        dest.writeString(this.poster);
        dest.writeInt(this.seasonsTotal);
        dest.writeInt(this.episodesTotal);
        dest.writeString(this.dateFirstAired);
        dest.writeParcelable(this.nextEpisode, flags);
        dest.writeParcelable(this.user, flags);
        // tvStatus travels as the byte 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.tvStatus ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.channel, flags);
        dest.writeInt(this.subscribersTotal);
        dest.writeInt(this.commentsTotal);
        dest.writeInt(this.runtime);
        dest.writeString(this.synopsis);
        dest.writeParcelable(this.ratings, flags);
        dest.writeTypedList(this.genres);
        dest.writeTypedList(this.seasons);
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.directors);
        dest.writeTypedList(this.actors);
        dest.writeTypedList(this.relatedTvShows);
        dest.writeParcelable(this.medias, flags);
    }

    protected TvShow(Parcel in) {
        // Reads fields in the exact order writeToParcel wrote them. A mismatch would shift every
        // later value into the wrong field.
        this.id = in.readInt();
        this.title = in.readString();
        this.originalTitle = in.readString();
        this.cover = in.readString();
        this.poster = in.readString();
        this.seasonsTotal = in.readInt();
        this.episodesTotal = in.readInt();
        this.dateFirstAired = in.readString();
        this.nextEpisode = in.readParcelable(Episode.class.getClassLoader());
        this.user = in.readParcelable(TvShowUserDetails.class.getClassLoader());
        this.tvStatus = in.readByte() != 0;
        this.channel = in.readParcelable(Channel.class.getClassLoader());
        this.subscribersTotal = in.readInt();
        this.commentsTotal = in.readInt();
        this.runtime = in.readInt();
        this.synopsis = in.readString();
        this.ratings = in.readParcelable(Rating.class.getClassLoader());
        this.genres = in.createTypedArrayList(Genre.CREATOR);
        this.seasons = in.createTypedArrayList(Season.CREATOR);
        this.videos = in.createTypedArrayList(Video.CREATOR);
        this.directors = in.createTypedArrayList(Celebrity.CREATOR);
        this.actors = in.createTypedArrayList(Celebrity.CREATOR);
        // Related shows are rebuilt through this class's own CREATOR, recursing once per nesting
        // level.
        this.relatedTvShows = in.createTypedArrayList(TvShow.CREATOR);
        this.medias = in.readParcelable(TvShowMedias.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild TvShow instances and arrays from a Parcel, and the constructor
     * uses it for related shows.
     */
    public static final Parcelable.Creator<TvShow> CREATOR = new Parcelable.Creator<TvShow>() {
        public TvShow createFromParcel(Parcel source) {
            return new TvShow(source);
        }

        public TvShow[] newArray(int size) {
            return new TvShow[size];
        }
    };
}
