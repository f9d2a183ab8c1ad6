/*
 * Holds an id and twelve MovieFeeling slots, filled from JSON by the generated mapper and passed
 * between Android components as a Parcelable. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them: id first, then the feelings from no_feeling through
 * cant_wait_to_watch.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * NONPRIVATE_FIELDS makes every public field part of the JSON mapping under its own name.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Feelings implements Parcelable {


    public int id;

    public MovieFeeling no_feeling;

    public MovieFeeling like;

    public MovieFeeling not_like;

    public MovieFeeling want_to_see;

    public MovieFeeling not_want_to_see;

    public MovieFeeling hate;

    public MovieFeeling love;

    public MovieFeeling hesitate_to_watch;

    public MovieFeeling not_like_so_much;

    public MovieFeeling laugh_watching;

    public MovieFeeling fall_asleep_watching;

    public MovieFeeling cant_wait_to_watch;

    public Feelings() {
    }

    protected Feelings(Parcel in) {
        this.id = in.readInt();
        // readParcelable needs MovieFeeling's class loader to find its CREATOR, and a slot written
        // as null reads back as null.
        this.no_feeling = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.like = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.not_like = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.want_to_see = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.not_want_to_see = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.hate = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.love = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.hesitate_to_watch = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.not_like_so_much = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.laugh_watching = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.fall_asleep_watching = in.readParcelable(MovieFeeling.class.getClassLoader());
        this.cant_wait_to_watch = in.readParcelable(MovieFeeling.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeParcelable accepts null, so absent feelings come back as null after a round trip.
        dest.writeParcelable(this.no_feeling, 0);
        dest.writeParcelable(this.like, 0);
        dest.writeParcelable(this.not_like, 0);
        dest.writeParcelable(this.want_to_see, 0);
        dest.writeParcelable(this.not_want_to_see, 0);
        dest.writeParcelable(this.hate, 0);
        dest.writeParcelable(this.love, 0);
        dest.writeParcelable(this.hesitate_to_watch, 0);
        dest.writeParcelable(this.not_like_so_much, 0);
        dest.writeParcelable(this.laugh_watching, 0);
        dest.writeParcelable(this.fall_asleep_watching, 0);
        dest.writeParcelable(this.cant_wait_to_watch, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Feelings> CREATOR = new Parcelable.Creator<Feelings>() {
        @Override
        public Feelings createFromParcel(Parcel source) {
            return new Feelings(source);
        }

        @Override
        public Feelings[] newArray(int size) {
            return new Feelings[size];
        }
    };
}
