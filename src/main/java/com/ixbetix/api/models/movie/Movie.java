/*
 * Holds one movie record as the API describes it. LoganSquare fills every non-private field, using
 * the @JsonField name where one is given and the field name otherwise, and Parcelable lets the
 * record travel between Android components. Helper methods derive display text and release or
 * broadcast timing from the string fields releaseDate, duration and tvShowtime.date, parsing them
 * with the shared SimpleDateFormat constants against the device clock, default time zone and
 * default locale. The rating accessors reach through movieRating to its seen and not-seen parts
 * and return fixed defaults when any link is null.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.ratings.Feeling;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.ratings.Rating;
import com.ixbetix.api.models.ratings.RatingEmotions;
import com.ixbetix.api.models.theater.Showtime;
import com.ixbetix.api.models.user.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Movie matching API
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Movie implements Parcelable {

    /**
     * Full timestamp pattern with date, time of day and a numeric zone offset such as +0100, so
     * parsing yields an absolute instant. Most date methods use it, and a date-only string does
     * not match it and throws ParseException.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE);
    /**
     * Date-only pattern. SimpleDateFormat.parse reads only the leading date and ignores the rest,
     * so it also accepts a full timestamp, giving midnight of that date in the default time zone
     * and dropping the time and offset.
     */
    public static final SimpleDateFormat SDF_bis = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);

    /**
     * Display pattern: unpadded day, full French month name and four-digit year.
     */
    public static final SimpleDateFormat SDF_DATE_DEFAULT = new SimpleDateFormat("d MMMM yyyy", Locale.FRANCE);


    public int id;
    public String title;
    /**
     * Expected as hours, the letter h, then minutes, as read by convertDuration and getDuration.
     */
    public String duration;
    /**
     * Methods differ in the formats they accept. convertDate and getReleaseDateInMillis try the
     * date-only pattern first and then SDF, while releasedYear, comingSoon, releasedThisWeek,
     * releasedNextWeek and releasedLastWeek parse with SDF alone.
     */
    @JsonField(name = "release_date")
    public String releaseDate;
    @JsonField(name = "production_year")
    public int productionYear;
    @JsonField(name = "original_title")
    public String originalTitle;
    public String synopsis;
    public String explanation;
    public List<MovieTrailer> trailer;
    public List<Celebrity> directors;
    public List<Celebrity> actors;
    public Rating rating;

    @JsonField(name = "ratings")
    public MovieRating movieRating;

    public Feeling feelings;

    public Feeling friends;
    public List<Genre> genres;
    @JsonField(name = "user")
    public User userFeeling;
    @JsonField(name = "tv_showtime")
    public TvShowtime tvShowtime;
    @JsonField(name = "has_showtimes")
    public boolean hasShowtimes;
    @JsonField(name = "has_tv_showtimes")
    public boolean hasTvShowtimes;
    @JsonField(name = "trailers")
    public boolean hasTrailers;
    @JsonField(name = "showtimes")
    public List<Showtime> showtimes;
    @JsonField(name = "cast_as")
    public List<String> castAs;
    public List<Cover> covers;
    @JsonField(name = "next")
    public Movie nextMovie;
    @JsonField(name = "in_user_collection")
    public boolean inUserCollection;

    @JsonField(name = "nb_collections")
    public int collectionCount;
    @JsonField(name = "nb_user_collections")
    public int userCollectionCount;
    public List<Country> countries;
    public List<TvMatching> matching;

    /**
     * The JSON mapper creates instances through this constructor before filling their fields.
     */
    public Movie() {
    }

    public Movie(int id) {
        this(id, null);
    }

    public Movie(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Returns a new Movie carrying only id and title. Every other field keeps its default, so
     * lists and nested objects are null, numbers are 0 and flags are false.
     */
    public Movie toLightMovie() {
        return new Movie(id, title);
    }

    /**
     * Get the original title of the movie if it is available and either requested
     * or the device language is English. Otherwise the title is returned.
     */
    public String getOriginalTitle(boolean ratingMode) {
        // Falls back to title when originalTitle is null or empty. Otherwise ratingMode true
        // always picks originalTitle, while ratingMode false picks it only when the default
        // locale's language name is "English". Example: with originalTitle set, a French device
        // and ratingMode false, the result is title.
        if (TextUtils.isEmpty(originalTitle) ||
                (ratingMode == false && !Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("English"))
           )
            return title;
        return originalTitle;
    }

    /**
     * True while the current time is inside the broadcast window, from tvShowtime.date to that
     * instant plus the duration, both ends included. With duration "1h30" and a start at 20:00,
     * the result is true from 20:00 through 21:30. An empty duration gives -1 ms, so the window
     * ends before it starts and the result is false. An unparsable date or non-numeric duration is
     * logged and also gives false.
     */
    public boolean movieIsOnTv() {
        if (tvShowtime != null && tvShowtime.date != null) {
            try {
                long startTime = SDF.parse(tvShowtime.date).getTime();
                long durationInMillis = convertDuration(duration);
                long now = (new Date()).getTime();

                return startTime <= now && now <= startTime + durationInMillis;
            } catch (ParseException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only when the broadcast start parsed from tvShowtime.date is strictly after the current
     * time. No showtime, no date or an unparsable date gives false.
     */
    public boolean notYetStarted() {
        if (tvShowtime == null || tvShowtime.date == null) {
            return false;
        }

        try {
            long startTime = SDF.parse(tvShowtime.date).getTime();
            long now = (new Date()).getTime();
            return (startTime > now);
        }
        catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns "--" for a null duration or for "0h00" in any letter case, so the result is never
     * null.
     */
    public String getDuration() {
        return (duration == null || duration.equalsIgnoreCase("0h00")) ? "--" : duration;
    }

    /**
     * Turns hours-h-minutes text into milliseconds. "1h30" splits into "1" and "30", giving (1 ×
     * 3600 + 30 × 60) × 1000 = 5,400,000. "2h" splits into just "2" because split drops trailing
     * empty strings, giving 7,200,000. "h" alone splits into nothing and gives -1, as do null and
     * empty text. A part that is not an integer, as in "h30", throws NumberFormatException. The
     * products are computed as int before being widened to long.
     */
    public static long convertDuration(String duration) throws NumberFormatException {
        if (TextUtils.isEmpty(duration)) return -1;
        String[] res = duration.split("h");
        long timeInMillis = -1;
        if (res.length > 0) {
            int minuteInHours = 60 * 60;
            timeInMillis = Integer.parseInt(res[0]) * minuteInHours;
            if (res.length > 1) {
                timeInMillis += Integer.parseInt(res[1]) * 60;
            }
            timeInMillis *= 1000;
        }
        return timeInMillis;
    }

    /**
     * The year is read with SDF in the default calendar and time zone, so a date-only value counts
     * as unparsable and gives -1.
     */
    public int releasedYear() {
        // -1 for no or unparsable release date, -2 for a year before 1900.
        if (TextUtils.isEmpty(releaseDate)) return -1;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(SDF.parse(releaseDate));
        }
        catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        if (calendar.get(Calendar.YEAR) < 1900) {
            return -2;
        }
        return calendar.get(Calendar.YEAR);
    }


    /**
     * An empty release date counts as coming soon and an unparsable one does not. Otherwise the
     * result is true only while the release instant lies in the future.
     */
    public boolean comingSoon() {
        if (TextUtils.isEmpty(releaseDate)) return true;
        try {
            long releaseTime = SDF.parse(releaseDate).getTime();
            return System.currentTimeMillis() < releaseTime;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * True when the release day equals the most recent Wednesday, which is today if today is
     * Wednesday. The release instant is moved into the default time zone, its hour, minute and
     * second are zeroed, and it is compared with lastWednesday() in whole seconds. A null or
     * unparsable date gives false.
     */
    public boolean releasedThisWeek() {
        if (releaseDate == null) return false;
        Date dRelease;
        try {
            dRelease = SDF.parse(releaseDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        Calendar cRelease = Calendar.getInstance();
        cRelease.setTime(dRelease);
        cRelease.set(Calendar.HOUR_OF_DAY, 0);
        cRelease.set(Calendar.MINUTE, 0);
        cRelease.set(Calendar.SECOND, 0);
        // Dividing by 1000 drops the milliseconds, matching how lastWednesday() builds its value.
        int unix_release = (int) (cRelease.getTimeInMillis() / 1000);
        int wednesdayLast = Movie.lastWednesday();

        return unix_release == wednesdayLast;

    }


    /**
     * Week numbers come from WEEK_OF_YEAR in the default locale. Within one year, on Monday or
     * Tuesday the release must fall in the current week, and from Wednesday through Sunday in the
     * following week. For example, on a Thursday in week 10 a release in week 11 qualifies, and on
     * a Monday in week 10 a release in week 10 does.
     */
    public boolean releasedNextWeek() {
        if (releaseDate == null) return false;
        Date dRelease;
        try {
            dRelease = SDF.parse(releaseDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        Calendar cRelease = Calendar.getInstance();
        cRelease.setTime(dRelease);
        cRelease.set(Calendar.HOUR_OF_DAY, 0);
        cRelease.set(Calendar.MINUTE, 0);
        cRelease.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();

        if (cRelease.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (isBeforeWednesday(now)) {
                return (cRelease.get(Calendar.WEEK_OF_YEAR) - now.get(Calendar.WEEK_OF_YEAR)) == 0;
            } else {
                return (cRelease.get(Calendar.WEEK_OF_YEAR) - now.get(Calendar.WEEK_OF_YEAR)) == 1;
            }

        }
        // Across a year boundary, the only accepted case is a release in week 1 of next year seen
        // from week 52.
        return (cRelease.get(Calendar.YEAR) - now.get(Calendar.YEAR)) == 1 &&
                cRelease.get(Calendar.WEEK_OF_YEAR) == 1 &&
                now.get(Calendar.WEEK_OF_YEAR) == 52;
    }

    /**
     * Works like releasedNextWeek but looks back. Within one year the release week must be two
     * weeks before the current one on Monday or Tuesday, and one week before from Wednesday on, so
     * on a Thursday in week 10 a release in week 9 qualifies. Across years, only week 52 of last
     * year seen from week 1 counts.
     */
    public boolean releasedLastWeek() {
        if (releaseDate == null) return false;
        Date dRelease;
        try {
            dRelease = SDF.parse(releaseDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        Calendar cRelease = Calendar.getInstance();
        cRelease.setTime(dRelease);
        cRelease.set(Calendar.HOUR_OF_DAY, 0);
        cRelease.set(Calendar.MINUTE, 0);
        cRelease.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();

        if (cRelease.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (isBeforeWednesday(now)) {
                return (now.get(Calendar.WEEK_OF_YEAR) - cRelease.get(Calendar.WEEK_OF_YEAR)) == 2;
            } else {
                return (now.get(Calendar.WEEK_OF_YEAR) - cRelease.get(Calendar.WEEK_OF_YEAR)) == 1;
            }
        } else {
            return (now.get(Calendar.YEAR) - cRelease.get(Calendar.YEAR)) == 1 &&
                    cRelease.get(Calendar.WEEK_OF_YEAR) == 52 &&
                    now.get(Calendar.WEEK_OF_YEAR) == 1;
        }
    }

    /**
     * Only Monday and Tuesday count, so Sunday is treated like the days from Wednesday on.
     */
    private boolean isBeforeWednesday(Calendar now) {
        return now.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || now.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY;
    }

    /**
     * Steps back one day at a time, at most six times, until the calendar reaches Wednesday, so on
     * a Wednesday it returns today. The hour, minute and second are zeroed, and the value is
     * returned as epoch seconds in an int, which discards leftover milliseconds.
     */
    private static int lastWednesday() {
        Calendar now = Calendar.getInstance();
        while (now.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            now.add(Calendar.DAY_OF_YEAR, -1);
        }
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        return (int) (now.getTimeInMillis() / 1000);
    }

    /**
     * Walks backwards exactly as lastWednesday does, so it returns the same value.
     */
    private static int nextWednesday() {
        Calendar now = Calendar.getInstance();
        while (now.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            now.add(Calendar.DAY_OF_YEAR, -1);
        }
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        return (int) (now.getTimeInMillis() / 1000);
    }

    /**
     * True only when the showtime has a channel whose id is one of the five values listed.
     */
    public boolean isCanal() {
        return tvShowtime != null && tvShowtime.channel != null &&
                (tvShowtime.channel.id == 4 || tvShowtime.channel.id == 15
                        || tvShowtime.channel.id == 16 || tvShowtime.channel.id == 17
                        || tvShowtime.channel.id == 256);
    }

    /**
     * Whole days between now and the broadcast start, truncated toward zero and never negative, so
     * 36 hours before or after both give 1. No showtime, an empty date or any parse failure gives
     * 0, the same as a broadcast within the same 24 hours.
     */
    public int daysApartForTVMovie() {
        if (tvShowtime != null && !TextUtils.isEmpty(tvShowtime.date)) {
            try {
                long startTime = SDF.parse(tvShowtime.date).getTime();
                return Math.abs((int) ((System.currentTimeMillis() - startTime) / (1000 * 60 * 60 * 24)));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Convert date from api yyyy-MM-dd to d MMMM yyyy
     */
    public String convertDate() {
        // The date-only pattern is tried first and also accepts a full timestamp by reading only
        // its date part, so SDF is reached only for text that does not start with a date. An empty
        // or unparsable value yields an empty string.
        String date;
        if (TextUtils.isEmpty(releaseDate)) return "";
        try {
            date = SDF_DATE_DEFAULT.format(SDF_bis.parse(releaseDate));
        } catch (ParseException e) {
            try {
                date = SDF_DATE_DEFAULT.format(SDF.parse(releaseDate));
            } catch (Exception e1) {
                e1.printStackTrace();
                date = "";
            }
        }
        return date;
    }

    /**
     * Clock time HH:mm of the broadcast, shown in the default time zone after applying the offset
     * in tvShowtime.date. The result is null when there is no showtime or date, or when parsing
     * fails. The formatters are created on each call rather than taken from the shared constants.
     */
    public String getTimeForTvShowtime() {
        String time = null;
        try {
            if (tvShowtime != null && tvShowtime.date != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH':'mm", Locale.FRANCE);
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE);
                time = formatter.format(parser.parse(tvShowtime.date));
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Release instant in epoch milliseconds, or 0 when releaseDate is null or unparsable. Because
     * the date-only pattern is tried first, a full timestamp yields midnight of its date in the
     * default time zone rather than its exact time.
     */
    public long getReleaseDateInMillis() {
        if (releaseDate == null) return 0;
        try {
            return SDF_bis.parse(releaseDate).getTime();

        } catch (ParseException e) {
            try {
                return SDF.parse(releaseDate).getTime();

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Null and empty lists both count as having none.
     */
    public boolean hasActors() {
        return actors != null && !actors.isEmpty();
    }

    public boolean hasDirectors() {
        return directors != null && !directors.isEmpty();
    }

    public boolean hasGenres() {
        return genres != null && !genres.isEmpty();
    }

    public boolean hasCountries() {
        return countries != null
                && !countries.isEmpty();
    }

    public boolean hasTvMatchings() {
        return matching != null &&!matching.isEmpty();
    }

    /**
     * Seen-rating values come from movieRating.seenRating and fall back to 0 when it or
     * movieRating is null.
     */
    public float getUserRating() {
       return (movieRating != null && movieRating.seenRating!= null)? movieRating.seenRating.userRating : 0;
    }

    /**
     * Returns "no_emotion" only when the seen part is missing; a present part with a null
     * userEmotion returns null. getMovieNotSeenUserEmotion differs because it also checks the
     * emotion itself.
     */
    public String getMovieSeenUserEmotion() {
        return (movieRating != null && movieRating.seenRating != null)?movieRating.seenRating.userEmotion :"no_emotion";
    }

    public float getOwnerRating() {
        return (movieRating != null && movieRating.seenRating != null)? movieRating.seenRating.ownerRating : 0;
    }

    public String getMovieSeenOwnerEmotion() {
        return (movieRating != null && movieRating.seenRating != null)?movieRating.seenRating.ownerEmotion: "no_emotion";
    }


    /**
     * This setter and those below write into the existing nested rating objects and do nothing
     * when those objects are null, so a later getter still returns its default.
     */
    public void setMovieSeenUserEmotion(String emotion) {
       if (movieRating != null && movieRating.seenRating != null) {
           movieRating.seenRating.userEmotion = emotion;
       }
    }

    public void setUserRating(float rating) {
        if (movieRating != null && movieRating.seenRating != null) {
            movieRating.seenRating.userRating = rating;
        }
    }


    public int getUnseenEmotionCount() {
        return (movieRating != null && movieRating.notSeenRating!= null)? movieRating.notSeenRating.emotionsCount : 0;
    }

    public int getRatingCount() {
        return (movieRating != null && movieRating.seenRating != null)?movieRating.seenRating.ratingsCount : 0;
    }

    public boolean isInUserCollection() {
        return inUserCollection;
    }

    /**
     * False when movieRating is null, and setInUserWatchList does nothing in that case.
     */
    public boolean isInUserWatchList() {
        return movieRating != null && movieRating.userWatchlist;
    }

    public void setInUserWatchList(boolean added) {
        if (movieRating != null) {
            movieRating.userWatchlist = added;
        }
    }

    public String getMovieNotSeenUserEmotion() {
       return (movieRating != null && movieRating.notSeenRating != null && movieRating.notSeenRating.userEmotion != null)?
                movieRating.notSeenRating.userEmotion :"no_emotion";
    }


    public void setMovieNotSeenUserEmotion(String emotion) {
        if (movieRating != null && movieRating.notSeenRating != null ) {
            movieRating.notSeenRating.userEmotion = emotion;
        }
    }

    public float getAverageRating() {
        return (movieRating != null && movieRating.seenRating != null)?movieRating.seenRating.ratingsAverage : 0;
    }

    public void setAverageRating(float average) {
        if (movieRating != null && movieRating.seenRating != null) {
            movieRating.seenRating.ratingsAverage = average;
        }

    }

    public RatingEmotions getEmotions() {
        return (movieRating != null && movieRating.notSeenRating!= null)?movieRating.notSeenRating.emotions: null;
    }

    public String getSeenComment() {
        return (movieRating != null && movieRating.seenRating != null)?movieRating.seenRating.userComment: null;
    }

    public String getUnseenComment() {
        return (movieRating != null && movieRating.notSeenRating!= null)?movieRating.notSeenRating.userComment: null;
    }

    public void setUnSeenComment(String comment) {
        if (movieRating != null && movieRating.notSeenRating != null) {
            movieRating.notSeenRating.userComment = comment;
        }
    }

    public void setSeenComment(String comment) {
        if (movieRating != null && movieRating.seenRating != null) {
            movieRating.seenRating.userComment = comment;
        }
    }

    /**
     * Returns the first non-null entry of matching whose type equals the literal below, ignoring
     * case. Returns null when the list is null, empty or has no such entry.
     */
    public TvMatching getMolotovMatching() {
        if (hasTvMatchings()) {
            for (TvMatching matching : this.matching) {
                if (matching != null && matching.type.equalsIgnoreCase("molotov")) return matching;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back in the same order,
     * so adding or moving a field means changing both. Booleans go as single bytes 1 or 0, lists
     * through writeTypedList or writeStringList, and nested objects, including nextMovie, through
     * writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeString(this.releaseDate);
        dest.writeInt(this.productionYear);
        dest.writeString(this.originalTitle);
        dest.writeString(this.synopsis);
        dest.writeString(this.explanation);
        dest.writeTypedList(this.trailer);
        dest.writeTypedList(this.directors);
        dest.writeTypedList(this.actors);
        dest.writeParcelable(this.rating, flags);
        dest.writeParcelable(this.movieRating, flags);
        dest.writeParcelable(this.feelings, flags);
        dest.writeParcelable(this.friends, flags);
        dest.writeTypedList(this.genres);
        dest.writeParcelable(this.userFeeling, flags);
        dest.writeParcelable(this.tvShowtime, flags);
        dest.writeByte(this.hasShowtimes ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasTvShowtimes ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasTrailers ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.showtimes);
        dest.writeStringList(this.castAs);
        dest.writeTypedList(this.covers);
        dest.writeParcelable(this.nextMovie, flags);
        dest.writeByte(this.inUserCollection ? (byte) 1 : (byte) 0);
        dest.writeInt(this.collectionCount);
        dest.writeInt(this.userCollectionCount);
        dest.writeTypedList(this.countries);
        dest.writeTypedList(this.matching);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Each list is rebuilt by its
     * element type's CREATOR, and each nested object is read with its class's loader.
     */
    protected Movie(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.duration = in.readString();
        this.releaseDate = in.readString();
        this.productionYear = in.readInt();
        this.originalTitle = in.readString();
        this.synopsis = in.readString();
        this.explanation = in.readString();
        this.trailer = in.createTypedArrayList(MovieTrailer.CREATOR);
        this.directors = in.createTypedArrayList(Celebrity.CREATOR);
        this.actors = in.createTypedArrayList(Celebrity.CREATOR);
        this.rating = in.readParcelable(Rating.class.getClassLoader());
        this.movieRating = in.readParcelable(MovieRating.class.getClassLoader());
        this.feelings = in.readParcelable(Feeling.class.getClassLoader());
        this.friends = in.readParcelable(Feeling.class.getClassLoader());
        this.genres = in.createTypedArrayList(Genre.CREATOR);
        this.userFeeling = in.readParcelable(User.class.getClassLoader());
        this.tvShowtime = in.readParcelable(TvShowtime.class.getClassLoader());
        this.hasShowtimes = in.readByte() != 0;
        this.hasTvShowtimes = in.readByte() != 0;
        this.hasTrailers = in.readByte() != 0;
        this.showtimes = in.createTypedArrayList(Showtime.CREATOR);
        this.castAs = in.createStringArrayList();
        this.covers = in.createTypedArrayList(Cover.CREATOR);
        this.nextMovie = in.readParcelable(Movie.class.getClassLoader());
        this.inUserCollection = in.readByte() != 0;
        this.collectionCount = in.readInt();
        this.userCollectionCount = in.readInt();
        this.countries = in.createTypedArrayList(Country.CREATOR);
        this.matching = in.createTypedArrayList(TvMatching.CREATOR);
    }

    /**
     * Android uses this to rebuild Movie objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel source) {
            return new Movie(source);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };
}
