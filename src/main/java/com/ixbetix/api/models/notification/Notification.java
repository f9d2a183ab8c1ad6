/*
 * Holds one notification made of a user, an action, a read flag and an attached
 * NotificationObject, read from JSON and copied across Android parcels. The get methods turn the
 * attached object into a light model of the matching kind, such as a Movie or Theater, but only
 * when its ObjectType fits. writeToParcel and the Parcel constructor handle the fields in one
 * fixed order.
 */
package com.ixbetix.api.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.client.NotificationActionConverter;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.user.User;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Notification implements Parcelable {
    /**
     * Values for listType. A notification built from JSON with no listType key keeps
     * TYPE_NOTIFICATION.
     */
    public static final int TYPE_NOTIFICATION = 0;
    public static final int TYPE_FRIEND_ACTIVITY = 1;

    public int id;

    public long timestamp;

    public User user;

    @JsonField(typeConverter = NotificationActionConverter.class)
    public Action action;

    public boolean read;

    public NotificationObject object;

    public Comment comment;

    /**
     * Starts at 1, so a notification parsed without a count key still counts as one.
     */
    public int count = 1;


    /**
     * il tipo di lista
     */
    public int listType = TYPE_NOTIFICATION;

    /**
     * restituisce un oggetto se esiste ad esso collegato
     *
     * @return New Movie
     */
    public Movie getMovie() {
        // Each call builds a new Movie holding only the id, the title and at most one director
        // from the object. Any other object type gives null.
        if (object == null || object.type != ObjectType.movie) {
            return null;
        }
        Movie o = new Movie();
        o.id = object.id;
        o.title = object.name;
        // Without a director this code does not create the directors list, so it keeps whatever
        // Movie itself sets.
        if (object.director != null) {
            o.directors = new ArrayList<>();
            o.directors.add(object.director);
        }
        return o;
    }

    /**
     * Works like getMovie, but only for theater objects, and copies just the id and name.
     */
    public Theater getTheater() {
        if (object == null || object.type != ObjectType.theater) {
            return null;
        }
        Theater o = new Theater();
        o.id = object.id;
        o.name = object.name;
        return o;
    }

    /**
     * The returned collection is marked public whatever the object holds.
     */
    public Collection getCollection() {
        if (object == null || object.type != ObjectType.collection) {
            return null;
        }
        Collection collection = new Collection();
        collection.id = object.id;
        collection.title = object.name;
        collection.isPublic = true;
        return collection;
    }

    /**
     * Unlike the other getters, this one has no type check, so any object yields a User. The int
     * id becomes a string, for example 42 becomes "42".
     */
    public User getUserFromObject() {
        if (object == null) {
            return null;
        }
        User u = new User();
        u.id = String.valueOf(object.id);
        u.name = object.name;
        return u;
    }

    public Celebrity getCelebrity() {
        if (object == null || object.type != ObjectType.person) {
            return null;
        }
        Celebrity o = new Celebrity();
        o.id = object.id;
        o.name = object.name;
        return o;
    }

    /**
     * Never returns null: any missing level gives a new empty list. Otherwise it returns the
     * object's own list, so edits to that list change this notification.
     */
    public List<User> getFriends() {
        if (object == null || object.friends == null || object.friends.friends == null || object.friends.friends.isEmpty()) {
            return new ArrayList<>();
        }
        return object.friends.friends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.timestamp);
        dest.writeParcelable(this.user, flags);
        // The action is stored as its ordinal, with -1 for null. The constructor maps it back
        // through Action.values(), so both sides depend on the current order of the Action
        // constants.
        dest.writeInt(this.action == null ? -1 : this.action.ordinal());
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.object, flags);
        dest.writeParcelable(this.comment, flags);
        dest.writeInt(this.count);
        dest.writeInt(this.listType);
    }

    public Notification() {
    }

    protected Notification(Parcel in) {
        this.id = in.readInt();
        this.timestamp = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        int tmpAction = in.readInt();
        this.action = tmpAction == -1 ? null : Action.values()[tmpAction];
        this.read = in.readByte() != 0;
        this.object = in.readParcelable(NotificationObject.class.getClassLoader());
        this.comment = in.readParcelable(Comment.class.getClassLoader());
        this.count = in.readInt();
        this.listType = in.readInt();
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    /**
     * object type
     */
    public enum ObjectType {
        person, movie, theater, user, post, media_season, episode, serie, media_person, media_serie, media_episode, collection
    }

    /**
     * available action
     */
    public enum Action {
        /**
         * Parcels carry these constants by position, so inserting or reordering them changes what
         * an ordinal read back from a parcel decodes to.
         */
        subscribe, register, comment, record, theater, likecomment, comment_like, follow,
        replycomment, comment_reply,
        reminder,
        like, not_like, not_like_so_much,
        want_to_see, not_want_to_see, hesitate_to_watch,
        love, laugh_watching, hate, fall_asleep_watching, cant_wait_to_watch, created,
        add_movie,
        remove_movie
    }
}
