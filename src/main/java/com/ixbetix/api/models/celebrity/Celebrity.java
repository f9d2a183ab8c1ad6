/*
 * Models a celebrity with identity, biography, related celebrities and per-role movie counts. The
 * LoganSquare mapper fills it from JSON, and it moves between Android components through Parcel.
 * The two paths are independent: the mapper sets the public fields directly, while writeToParcel
 * and the Parcel constructor handle the same fields in one fixed order. The nested MovieIn type
 * holds the actor and director counts and has its own mapper and Parcel pair.
 */
package com.ixbetix.api.models.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.client.CelebrityGenderConverter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Represent actor or celebrity
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Celebrity implements Parcelable {

    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);

    /** Represent the actor gender */
    public enum Gender {
        /**
         * Parcels store the constant's ordinal (male 0, female 1, unknown 2), so reordering or
         * inserting constants changes how earlier parcels read back.
         */
        male, female, unknown
    }

    public int id;

    public String name;

    public String role;

    // The actor birth date as string
    @JsonField(name = "birth_date")
    public String birth;

    // The actor gender
    @JsonField(typeConverter = CelebrityGenderConverter.class)
    public Gender sex;

    // The actor biography
    public String biography = "";

    // Related celebrities
    public List<Celebrity> related;

    // Number of movies by role
    public MovieIn movies = new MovieIn();

    @JsonField(name = "actor_movies_count")
    public int actorMoviesCount;

    @JsonField(name = "director_movies_count")
    public int directorMoviesCount;

    @JsonField(name = "death_date")
    public String deathDate;

    @JsonField(name = "photos")
    public int picturesCount;

    public String nationality;

    // The number of comments on this actor
    @JsonField(name = "comments_count")
    public int commentCount;

    // The actor's subscribers count
    public int subscribers;

    @JsonField(name = "has_profile")
    public boolean hasProfile;

    public boolean user = false;

    @JsonField(name = "user_follow")
    public boolean userFollow;

    /**
     * hasProfile defaults to true, so data without has_profile treats the celebrity as having a
     * profile; subscribers is set to 0, which an int field already holds.
     */
    public Celebrity() {
        subscribers = 0;
        hasProfile = true;
    }

    public Celebrity(int id, String name) {
        subscribers = 0;
        hasProfile = true;
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns name as is, so toString gives null when no name is set.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.role);
        dest.writeString(this.birth);
        // A null sex is written as -1 so it can be told apart from male's ordinal 0.
        dest.writeInt(this.sex == null ? -1 : this.sex.ordinal());
        dest.writeString(this.biography);
        // Each element is written with its own writeToParcel, so nested related lists are written
        // recursively into the same parcel.
        dest.writeTypedList(related);
        dest.writeParcelable(this.movies, flags);
        dest.writeByte(this.user ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userFollow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.subscribers);
        dest.writeInt(this.actorMoviesCount);
        dest.writeInt(this.directorMoviesCount);
        dest.writeInt(this.picturesCount);
        dest.writeString(this.deathDate);
        dest.writeString(this.nationality);
        dest.writeInt(this.commentCount);
        dest.writeByte(this.hasProfile ? (byte) 1 : (byte) 0);
    }

    protected Celebrity(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.role = in.readString();
        this.birth = in.readString();
        int tmpSex = in.readInt();
        // Reverses the -1 marker; any other value indexes Gender.values(), so 1 gives female.
        this.sex = tmpSex == -1 ? null : Gender.values()[tmpSex];
        this.biography = in.readString();
        // Uses this class's CREATOR to match writeTypedList above; a list written as null reads
        // back as null.
        this.related = in.createTypedArrayList(CREATOR);
        this.movies = in.readParcelable(MovieIn.class.getClassLoader());
        this.user = in.readByte() != 0;
        this.userFollow = in.readByte() != 0;
        this.subscribers = in.readInt();
        this.actorMoviesCount = in.readInt();
        this.directorMoviesCount = in.readInt();
        this.picturesCount = in.readInt();
        this.deathDate = in.readString();
        this.nationality = in.readString();
        this.commentCount = in.readInt();
        // Every read here matches the write at the same position in writeToParcel, so adding a
        // field means changing both sides together.
        this.hasProfile = in.readByte() != 0;
    }

    public static final Creator<Celebrity> CREATOR = new Creator<Celebrity>() {
        @Override
        public Celebrity createFromParcel(Parcel source) {
            return new Celebrity(source);
        }

        @Override
        public Celebrity[] newArray(int size) {
            return new Celebrity[size];
        }
    };

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class MovieIn implements Parcelable {
        // Number of movies as actor
        public int actor = 0;

        // Number of movies as director
        public int director = 0;

        public MovieIn() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.actor);
            dest.writeInt(this.director);
        }

        protected MovieIn(Parcel in) {
            this.actor = in.readInt();
            this.director = in.readInt();
        }

        public static final Parcelable.Creator<MovieIn> CREATOR = new Parcelable.Creator<MovieIn>() {
            @Override
            public MovieIn createFromParcel(Parcel source) {
                return new MovieIn(source);
            }

            @Override
            public MovieIn[] newArray(int size) {
                return new MovieIn[size];
            }
        };
    }
}
