/*
 * Holds one episode of a TV show, with public fields filled from JSON by Episode$$JsonObjectMapper
 * and passed between Android components as a Parcelable. The accessors give null-safe views of the
 * nested objects: they return 0, false, an empty string or null when a nested part is missing, and
 * the rating, check and show setters create that part on first use. The date methods read
 * firstAiredDate with a date-only pattern and fall back to a date-and-time pattern, all in a
 * French locale.
 */
package com.ixbetix.api.models.tvshow;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.ratings.Rating;
import com.ixbetix.api.models.user.User;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Episode implements Parcelable {

    /**
     * getReleaseDateInMillis, isComingSoon and convertDate share these patterns and try
     * SDF_RELEASE first. DateFormat.parse(String) may stop before the end of the text, so a value
     * with a trailing time is normally read by the first pattern as midnight of that day in the
     * default time zone.
     */
    private static final SimpleDateFormat SDF_RELEASE = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
    private static final SimpleDateFormat SDF_RELEASE_BIS = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.FRANCE);
    /**
     * Formats the day without zero padding, then the full month name in French, then a four-digit
     * year.
     */
    public static final SimpleDateFormat SDF_DATE_DEFAULT = new SimpleDateFormat("d MMMM yyyy", Locale.FRANCE);

    public int id;
    public String title;
    @JsonField(name = "season_id")
    public int seasonId;
    @JsonField(name = "season_number")
    public int seasonNumber;
    @JsonField(name = "episode_number")
    public int episodeNumber;
    @JsonField(name = "episode_code")
    public String episodeCode;
    @JsonField(name = "episode_index")
    public int episodeIndex;
    @JsonField(name = "date_first_aired")
    public String firstAiredDate;
    public String thumbnail;
    @JsonField(name = "original_title")
    public String originalTitle;
    @JsonField(name = "short_description")
    public String shortDescription;
    public String synopsis;
    public int runtime;
    @JsonField(name = "user")
    public EpisodeUserRating user;
    public EpisodeChecks checks;
    public Rating ratings;
    public TvShowRelated related;
    public TvShowMedias medias;
    @JsonField(name = "serie")
    public TvShow tvShow;
    public List<Celebrity> directors;
    public List<Celebrity> actors;
    public List<Celebrity> writers;

    public Episode() {
    }

    /**
     * With anyway true, any non-empty original title is returned. Otherwise it is returned only
     * when the default locale's language name, shown in that same locale, reads English; for other
     * languages title is returned. A null or empty originalTitle always gives title, which may
     * itself be null.
     */
    public String getOriginalTitle(boolean anyway) {
        if (TextUtils.isEmpty(originalTitle)) {
            return title;
        }
        else {
            if (anyway) {
                return originalTitle;
            }
            else if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("English")) {
                return originalTitle;
            }
            else {
                return title;
            }
        }
    }

    public String getEpisodeCode() {
        // Only a null or empty episodeCode is replaced. Padding adds one zero below 10, so season
        // 3, episode 12 becomes S03E12, and season 12, episode 5 becomes S12E05.
        if (TextUtils.isEmpty(episodeCode)) {
            // Build a code such as S01E02 from the season and episode numbers
            String code = (seasonNumber < 10 ? "S0" : "S") + seasonNumber;
            String number = (episodeNumber < 10 ? "E0" : "E") + episodeNumber;
            return String.format(Locale.getDefault(), "%s%s", code, number);
        }
        return episodeCode;
    }

    public float getEpisodeRating() {
        if (ratings != null) {
            return ratings.average;
        }
        else {
            return 0;
        }
    }

    public int getRatingTotal() {
        if (ratings != null) {
            return ratings.ratingsTotal;
        }
        else {
            return 0;
        }
    }

    public float getUserRating() {
        if (user != null) {
            return user.rating;
        }
        else {
            return 0;
        }
    }

    /**
     * Creates an empty EpisodeUserRating on first use, so afterwards user is non-null and
     * serialize writes a user object; check does the same for the checked flag.
     */
    public void setUserRating(float rating) {
        if (user == null) {
            user = new EpisodeUserRating();
        }
        user.rating = rating;
    }

    public boolean isEpisodeChecked() {
        if (user != null) {
            return user.check;
        }
        else {
            return false;
        }
    }

    public void check(boolean checked) {
        if (user == null) {
            user = new EpisodeUserRating();
        }
        user.check = checked;
    }

    public int getCheckTotal() {
        if (checks != null) {
            return checks.total;
        }
        else {
            return 0;
        }
    }

    /**
     * Returns the list held by checks itself, or null rather than an empty list when checks is
     * missing.
     */
    public List<User> getFriendChecks() {
        if (checks != null) {
            return checks.users;
        }
        else {
            return null;
        }
    }

    /**
     * Prefers the show nested in related and falls back to tvShow, skipping either one whose title
     * is null; the result is never null.
     */
    public String getTvShowTitle() {
        if (related != null && related.tvShow != null && related.tvShow.title != null) {
            return related.tvShow.title;
        }
        else if (tvShow != null && tvShow.title != null) {
            return tvShow.title;
        }
        else {
            return "";
        }
    }

    /**
     * The setters write only to tvShow, so while related.tvShow exists the getters keep returning
     * its values rather than the value set here.
     */
    public void setTvShowTitle(String title) {
        if (tvShow == null) {
            tvShow = new TvShow();
        }
        tvShow.title = title;
    }

    public int getTvShowId() {
        // Unlike the title getter, this does not check the id, so a related.tvShow that is present
        // wins even when its id is 0.
        if (related != null && related.tvShow != null) {
            return related.tvShow.id;
        }
        else if (tvShow != null) {
            return tvShow.id;
        }
        else {
            return 0;
        }
    }

    public void setTvShowId(int tvShowId) {
        if (tvShow == null) {
            tvShow = new TvShow();
        }
        tvShow.id = tvShowId;
    }

    public boolean isOriginalTitleDifferent() {
        // A null originalTitle counts as different: with title "Pilot" and originalTitle null,
        // equalsIgnoreCase gives false, so this returns true. A null title always gives false.
        return title != null && !title.equalsIgnoreCase(originalTitle);
    }

    public boolean hasActors() {
        return actors != null && !actors.isEmpty();
    }

    public boolean hasDirectors() {
        return directors != null && !directors.isEmpty();
    }

    public boolean hasWriters() {
        return writers != null && !writers.isEmpty();
    }

    public long getReleaseDateInMillis() {
        // Returns 0, the epoch, when the date is empty or neither pattern can parse it, so callers
        // cannot tell a missing date from one at the epoch.
        if (TextUtils.isEmpty(firstAiredDate)) {
            return 0;
        }
        try {
            return SDF_RELEASE.parse(firstAiredDate).getTime();
        } catch (Exception e) {
            try {
                return SDF_RELEASE_BIS.parse(firstAiredDate).getTime();
            } catch (Exception e2) {
                e2.printStackTrace();
                return 0;
            }
        }
    }

    public boolean isComingSoon() {
        // A missing date counts as coming soon, but a date that cannot be parsed counts as already
        // aired. The comparison uses midnight of the air date in the default time zone, so on that
        // day itself the result is false.
        if (TextUtils.isEmpty(firstAiredDate)) {
            return true;
        }
        try {
            return System.currentTimeMillis() < SDF_RELEASE.parse(firstAiredDate).getTime();
        } catch (Exception e) {
            try {
                return System.currentTimeMillis() < SDF_RELEASE_BIS.parse(firstAiredDate).getTime();
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }

    public String convertDate() {
        if (TextUtils.isEmpty(firstAiredDate)) {
            return "";
        }
        try {
            // Rewrites the stored yyyy-MM-dd text as day, French month name and year; empty input
            // or text that cannot be parsed gives an empty string.
            return SDF_DATE_DEFAULT.format(SDF_RELEASE.parse(firstAiredDate));
        } catch (Exception e) {
            try {
                return SDF_DATE_DEFAULT.format(SDF_RELEASE_BIS.parse(firstAiredDate));
            } catch (Exception e2) {
                e2.printStackTrace();
                return "";
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.seasonId);
        dest.writeInt(this.seasonNumber);
        dest.writeInt(this.episodeNumber);
        dest.writeString(this.episodeCode);
        dest.writeInt(this.episodeIndex);
        dest.writeString(this.firstAiredDate);
        dest.writeString(this.thumbnail);
        dest.writeString(this.originalTitle);
        dest.writeString(this.shortDescription);
        dest.writeString(this.synopsis);
        dest.writeInt(this.runtime);
        // writeParcelable records either a null marker or the object's class name, so a null
        // nested object comes back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.checks, flags);
        dest.writeParcelable(this.ratings, flags);
        dest.writeParcelable(this.related, flags);
        dest.writeParcelable(this.medias, flags);
        dest.writeParcelable(this.tvShow, flags);
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null, which keeps the difference between null and empty for these lists.
        dest.writeTypedList(this.directors);
        dest.writeTypedList(this.actors);
        dest.writeTypedList(this.writers);
    }

    protected Episode(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.seasonId = in.readInt();
        this.seasonNumber = in.readInt();
        this.episodeNumber = in.readInt();
        this.episodeCode = in.readString();
        this.episodeIndex = in.readInt();
        this.firstAiredDate = in.readString();
        this.thumbnail = in.readString();
        this.originalTitle = in.readString();
        this.shortDescription = in.readString();
        this.synopsis = in.readString();
        this.runtime = in.readInt();
        // Each nested type is read with its own class loader so that its CREATOR can be found.
        this.user = in.readParcelable(EpisodeUserRating.class.getClassLoader());
        this.checks = in.readParcelable(EpisodeChecks.class.getClassLoader());
        this.ratings = in.readParcelable(Rating.class.getClassLoader());
        this.related = in.readParcelable(TvShowRelated.class.getClassLoader());
        this.medias = in.readParcelable(TvShowMedias.class.getClassLoader());
        this.tvShow = in.readParcelable(TvShow.class.getClassLoader());
        this.directors = in.createTypedArrayList(Celebrity.CREATOR);
        this.actors = in.createTypedArrayList(Celebrity.CREATOR);
        this.writers = in.createTypedArrayList(Celebrity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR, through the protected constructor, to rebuild an Episode from a Parcel
     * and to allocate arrays of Episodes.
     */
    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel source) {
            return new Episode(source);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
