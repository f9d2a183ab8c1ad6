/*
 * Holds the target of a notification as one flat set of fields covering several different payload
 * shapes, such as directors and release_date next to address and postal_code. The generated
 * LoganSquare mapper fills these fields from JSON. getLocation, getCollection and getMovie project
 * them into typed models, and the last two convert the untyped user value by serialising it and
 * parsing it again. Parcelable support lets instances pass between Android components; the parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.ixbetix.api.models.notification;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.client.NotificationObjectTypeConverter;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.Cover;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.ratings.MovieFeeling;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.theater.Coordinates;
import com.ixbetix.api.models.user.User;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class NotificationObject implements Parcelable {

    public int id;

    /**
     * Parsed and written through NotificationObjectTypeConverter instead of a default enum
     * mapping.
     */
    @JsonField(typeConverter = NotificationObjectTypeConverter.class)
    public Notification.ObjectType type;

    public String name;

    @JsonField(name = "ratings_average")
    public float averageRating = 0;

    @JsonField(name = "user_rating")
    public float userRating = 0;

    @JsonField(name = "comments_count")
    public int commentsCount;

    public String duration;

    @JsonField(name = "release_date")
    public String releaseDate;

    public String title;

    public Celebrity director;

    public NotificationFeeling feelings;

    public List<Celebrity> directors;

    public List<Celebrity> actors;

    public MovieFeeling friends;

    @JsonField(name = "user_emotion")
    public String userEmotion;

    public List<Cover> covers;

    /**
     * Untyped, so any JSON shape is accepted. getCollection and getMovie convert it to a User on
     * demand.
     */
    public Object user;

    public Cover cover;

    public String address;

    public String city;

    @JsonField(name = "postal_code")
    public String zip;

    public int subscribers;

    @JsonField(name = "location")
    public Coordinates location;

    @JsonField(name = "movies_count")
    public int movieCount;

    @JsonField(name = "birth_date")
    public String birthDate;

    @JsonField(name = "death_date")
    public String deathDate;

    public Object picture;

    public NotificationObjectMovies movies;

    public MovieRating ratings;

    @JsonField(name = "ratings_count")
    public int ratingCount;

    public int hits;

    @JsonField(name = "creation_date")
    public long creationDate;

    public NotificationObject() {
    }

    /**
     * Requires location to be set before the call. The provider string only labels the returned
     * Location.
     */
    public Location getLocation() {
        Location result = new Location("exampleapi");
        result.setLatitude(location.latitude);
        result.setLongitude(location.longitude);
        return result;
    }

    /**
     * Copies identity and counters into a new Collection. The collection's title comes from name,
     * not from the title field.
     */
    public Collection getCollection() {
        Collection result = new Collection();
        result.id = id;
        result.title = name;
        result.cover = cover;
        result.creationDate = creationDate;
        result.movieCount = movieCount;
        result.commentCount = commentsCount;
        result.hits = hits;
        result.ratingCount = ratingCount;
        if (user != null) {
            try {
                // Round-trip the untyped user object through JSON to get a User
                result.user = LoganSquare.parse((LoganSquare.serialize(user)), User.class);
                // An id that came out as "42.0" becomes "42". The isEmpty check keeps endsWith
                // from being called on a null id.
                if (!TextUtils.isEmpty(result.user.id) && result.user.id.endsWith(".0")) {
                    result.user.id = result.user.id.replace(".0", "");
                }
            } catch (Exception e) {
                // A failed conversion is logged, and the collection is returned without a user.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * name, not title, becomes the movie title. directors and actors are copied only when present,
     * so otherwise the Movie keeps its own values.
     */
    public Movie getMovie() {
        Movie result = new Movie();
        result.id = id;
        result.title = name;
        result.movieRating = ratings;
        result.setUserRating(userRating);
        result.releaseDate = releaseDate;
        result.covers = covers;
        result.duration = duration;

        if (directors != null) {
            result.directors = directors;
        }

        if (actors != null) {
            result.actors = actors;
        }

        if (user != null) {
            try {
                // Same JSON round trip as in getCollection, but without the id clean-up. On
                // failure userFeeling is left unset.
                result.userFeeling = LoganSquare.parse((LoganSquare.serialize(user)), User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field in one method
     * without the other shifts every later read.
     */
    protected NotificationObject(Parcel in) {
        int tmpType = in.readInt();
        // -1 marks a null type and other values are ordinals, so reordering the
        // Notification.ObjectType constants changes how parcelled values decode.
        this.type = tmpType == -1 ? null : Notification.ObjectType.values()[tmpType];
        this.id = in.readInt();
        this.name = in.readString();
        this.averageRating = in.readFloat();
        this.userRating = in.readFloat();
        this.commentsCount = in.readInt();
        this.duration = in.readString();
        this.releaseDate = in.readString();
        this.title = in.readString();
        this.director = in.readParcelable(Celebrity.class.getClassLoader());
        this.feelings = in.readParcelable(NotificationFeeling.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so null lists
        // survive the trip.
        this.directors = in.createTypedArrayList(Celebrity.CREATOR);
        this.actors = in.createTypedArrayList(Celebrity.CREATOR);
        this.user = in.readValue(Object.class.getClassLoader());
        this.friends = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.userEmotion = in.readString();
        this.covers = in.createTypedArrayList(Cover.CREATOR);
        this.address = in.readString();
        this.city = in.readString();
        this.zip = in.readString();
        this.subscribers = in.readInt();
        this.location = in.readParcelable(Coordinates.class.getClassLoader());
        this.movieCount = in.readInt();
        this.birthDate = in.readString();
        this.deathDate = in.readString();
        this.picture = in.readValue(Object.class.getClassLoader());
        this.movies = in.readParcelable(NotificationObjectMovies.class.getClassLoader());
        this.ratings = in.readParcelable(MovieRating.class.getClassLoader());
        this.cover = in.readParcelable(Cover.class.getClassLoader());
        this.ratingCount = in.readInt();
        this.hits = in.readInt();
        this.creationDate = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Ordinal with a -1 sentinel for null, matching the decode in the parcel constructor.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeFloat(this.averageRating);
        dest.writeFloat(this.userRating);
        dest.writeInt(this.commentsCount);
        dest.writeString(this.duration);
        dest.writeString(this.releaseDate);
        dest.writeString(this.title);
        dest.writeParcelable(this.director, flags);
        dest.writeParcelable(this.feelings, flags);
        dest.writeTypedList(this.directors);
        dest.writeTypedList(this.actors);
        // writeValue accepts only types Parcel knows how to write, such as strings, numbers, maps
        // and lists, and throws for anything else; the same holds for picture.
        dest.writeValue(this.user);
        dest.writeParcelable(this.friends, flags);
        dest.writeString(this.userEmotion);
        dest.writeTypedList(this.covers);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.zip);
        dest.writeInt(this.subscribers);
        dest.writeParcelable(this.location, flags);
        dest.writeInt(this.movieCount);
        dest.writeString(this.birthDate);
        dest.writeString(this.deathDate);
        dest.writeValue(this.picture);
        dest.writeParcelable(this.movies, flags);
        dest.writeParcelable(this.ratings, flags);
        dest.writeParcelable(this.cover, flags);
        dest.writeInt(this.ratingCount);
        dest.writeInt(this.hits);
        dest.writeLong(this.creationDate);
    }

    /**
     * Required by Parcelable. It rebuilds instances through the protected parcel constructor.
     */
    public static final Creator<NotificationObject> CREATOR = new Creator<NotificationObject>() {
        @Override
        public NotificationObject createFromParcel(android.os.Parcel source) {
            return new NotificationObject(source);
        }

        @Override
        public NotificationObject[] newArray(int size) {
            return new NotificationObject[size];
        }
    };
}
