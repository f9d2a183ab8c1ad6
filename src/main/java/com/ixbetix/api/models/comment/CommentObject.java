/*
 * Holds the subject of a comment as one flat set of fields covering several kinds of object, with
 * type recording which kind it is. JSON binding goes through LoganSquare, which maps every
 * non-private field. getMovie, getEpisode, getTvShow, getCollection and getCelebrity each copy the
 * shared id and name, plus any fields specific to that kind, into a new model object. The
 * Parcelable methods write and read the fields in one fixed order, so writeToParcel and the Parcel
 * constructor must be changed together.
 */
package com.ixbetix.api.models.comment;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.client.NotificationObjectTypeConverter;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.celebrity.Photo;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.notification.Notification;
import com.ixbetix.api.models.notification.NotificationFeeling;
import com.ixbetix.api.models.notification.NotificationObjectMovies;
import com.ixbetix.api.models.ratings.MovieFeeling;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.theater.Coordinates;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.user.User;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CommentObject implements Parcelable {
    @JsonField(typeConverter = NotificationObjectTypeConverter.class)
    public Notification.ObjectType type;
    public int id;
    public String name;
    public int cinemurometre;

    @JsonField(name = "comments_count")
    public int commentsCount;
    public String duration;

    @JsonField(name = "release_date")
    public String releaseDate;
    public String title;
    public Celebrity director;
    public String slug;
    public Object thumbnail;
    public NotificationFeeling feelings;
    public List<Celebrity> directors;
    public List<Celebrity> actors;
    public Object user;
    public MovieFeeling friends;
    public MovieRating ratings;
    public String address;
    public String city;

    @JsonField(name = "postal_code")
    public String zip;
    public int subscribers;

    @JsonField(name = "location")
    public Coordinates location;
    /**
     * Requires location to be set, because its coordinates are read without a null check. The
     * string is only the provider name stored in the returned Location.
     */
    public Location getLocation(){
        Location loc = new Location("cinemurapi");
        loc.setLatitude(location.latitude);
        loc.setLongitude(location.longitude);
        return loc;
    }

    @JsonField(name = "movies_count")
    public int movieCount;
    public String sex;

    @JsonField(name = "birth_date")
    public String birthDate;

    @JsonField(name = "death_date")
    public String deathDate;
    public Photo picture;

    public NotificationObjectMovies movies;

    @JsonField(name = "serie_id")
    public int tvShowId;
    @JsonField(name = "episode_number")
    public int episodeNumber;
    @JsonField(name = "season_number")
    public int seasonNumber;

    @JsonField(name = "serie_title")
    public String tvShowTitle;

    public CommentObject() {}

    /**
     * The movie title is taken from name, not from title. directors and actors are copied only
     * when they are present, so otherwise Movie keeps its own values.
     */
    public Movie getMovie(){
        Movie m = new Movie();
        m.id = id;
        m.title = name;
        m.movieRating = ratings;
        m.releaseDate = releaseDate;
        m.duration = duration;
        if (directors != null)
            m.directors = directors;
        if (actors != null)
            m.actors = actors;
        if (user != null) {
            try {
                // user is held as an untyped Object, so it is turned into a User by serializing it
                // to JSON and parsing that text back. On any failure the stack trace is printed
                // and userFeeling stays unset.
                m.userFeeling = LoganSquare.parse(LoganSquare.serialize(user), User.class);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return m;
    }

    /**
     * Besides id and name, only the series and numbering fields are copied; the other fields of
     * Episode keep their defaults.
     */
    public Episode getEpisode(){
        Episode e = new Episode();
        e.id = id;
        e.title = name;
        e.setTvShowTitle(tvShowTitle);
        e.setTvShowId(tvShowId);
        e.episodeNumber = episodeNumber;
        e.seasonNumber = seasonNumber;
        return e;
    }

    /**
     * Like getCollection and getCelebrity below, this copies only id and name.
     */
    public TvShow getTvShow(){
        TvShow s = new TvShow();
        s.id = id;
        s.title = name;
        return s;
    }

    public Collection getCollection(){
        Collection c = new Collection();
        c.id = id;
        c.title = name;
        return c;
    }

    public Celebrity getCelebrity(){
        Celebrity c = new Celebrity();
        c.id = id;
        c.name = name;
        return c;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored by its ordinal, with -1 for null. The reader indexes values() with
        // this number, so the constant order of Notification.ObjectType must be the same on both
        // sides.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.cinemurometre);
        dest.writeInt(this.commentsCount);
        dest.writeString(this.duration);
        dest.writeString(this.releaseDate);
        dest.writeString(this.title);
        dest.writeParcelable(this.director, flags);
        dest.writeString(this.slug);
        dest.writeValue(this.thumbnail);
        dest.writeParcelable(this.feelings, flags);
        // writeTypedList accepts null, and createTypedArrayList then reads null back, so absent
        // lists survive the trip.
        dest.writeTypedList(directors);
        dest.writeTypedList(actors);
        dest.writeValue(user);
        dest.writeParcelable(this.friends, flags);
        dest.writeParcelable(this.ratings, flags);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.zip);
        dest.writeInt(this.subscribers);
        // location is written with writeParcelable, so Coordinates has to implement Parcelable.
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.movieCount);
        dest.writeString(this.sex);
        dest.writeString(this.birthDate);
        dest.writeString(this.deathDate);
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.movies, flags);
        dest.writeInt(this.tvShowId);
        dest.writeInt(this.episodeNumber);
        dest.writeInt(this.seasonNumber);
        dest.writeString(this.tvShowTitle);
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. A single missing or swapped
     * read shifts every later field.
     */
    protected CommentObject(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Notification.ObjectType.values()[tmpType];
        this.id = in.readInt();
        this.name = in.readString();
        this.cinemurometre = in.readInt();
        this.commentsCount = in.readInt();
        this.duration = in.readString();
        this.releaseDate = in.readString();
        this.title = in.readString();
        this.director = in.readParcelable(Celebrity.class.getClassLoader());
        this.slug = in.readString();
        this.thumbnail = in.readValue(Object.class.getClassLoader());
        this.feelings = in.readParcelable(NotificationFeeling.class.getClassLoader());
        this.directors = in.createTypedArrayList(Celebrity.CREATOR);
        this.actors = in.createTypedArrayList(Celebrity.CREATOR);
        this.user = in.readValue(Object.class.getClassLoader());
        this.friends = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.ratings = in.readParcelable(MovieRating.class.getClassLoader());
        this.address = in.readString();
        this.city = in.readString();
        this.zip = in.readString();
        this.subscribers = in.readInt();
        this.location = in.readParcelable(Coordinates.class.getClassLoader());
        this.movieCount = in.readInt();
        this.sex = in.readString();
        this.birthDate = in.readString();
        this.deathDate = in.readString();
        this.picture = in.readParcelable(Photo.class.getClassLoader());
        this.movies = in.readParcelable(NotificationObjectMovies.class.getClassLoader());
        this.tvShowId = in.readInt();
        this.episodeNumber = in.readInt();
        this.seasonNumber = in.readInt();
        this.tvShowTitle = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a parcel; it hands the parcel to
     * the protected constructor.
     */
    public static final Creator<CommentObject> CREATOR = new Creator<CommentObject>() {
        @Override
        public CommentObject createFromParcel(Parcel source) {
            return new CommentObject(source);
        }

        @Override
        public CommentObject[] newArray(int size) {
            return new CommentObject[size];
        }
    };
}
