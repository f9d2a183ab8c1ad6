/*
 * Holds the two movie lists carried by a notification, under the JSON keys actor_movies and
 * director_movies. It also flattens both lists into an Android Parcel and rebuilds them in the
 * same order.
 */
package com.ixbetix.api.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.movie.Movie;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class NotificationObjectMovies implements Parcelable {

    @JsonField(name = "actor_movies")
    public List<Movie> actorMovies;

    @JsonField(name = "director_movies")
    public List<Movie> directorMovies;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Android writes a null list as a length of -1, which createTypedArrayList turns back into
        // null. This keeps a missing list distinct from an empty one.
        dest.writeTypedList(actorMovies);
        dest.writeTypedList(directorMovies);
    }

    public NotificationObjectMovies() {
    }

    /**
     * The two reads must follow the order used in writeToParcel. Swapping them would put each list
     * into the other field.
     */
    protected NotificationObjectMovies(Parcel in) {
        this.actorMovies = in.createTypedArrayList(Movie.CREATOR);
        this.directorMovies = in.createTypedArrayList(Movie.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NotificationObjectMovies> CREATOR =
            new Parcelable.Creator<NotificationObjectMovies>() {
                @Override
                public NotificationObjectMovies createFromParcel(Parcel source) {
                    return new NotificationObjectMovies(source);
                }

                @Override
                public NotificationObjectMovies[] newArray(int size) {
                    return new NotificationObjectMovies[size];
                }
            };
}
