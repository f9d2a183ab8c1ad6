/*
 * Groups three Movie lists, classics, moviesComingSoon and moviesInTheater, filled from the JSON
 * keys classics, comingsoon and intheaters and sent between Android components as a Parcelable.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RelatedMovies implements Parcelable {
// ==Vars======================================================================

    public ArrayList<Movie> classics;

    @JsonField(name = "comingsoon")
    public ArrayList<Movie> moviesComingSoon;

    @JsonField(name = "intheaters")
    public ArrayList<Movie> moviesInTheater;

// ==Constructors==============================================================

    public RelatedMovies() {
    }

// ==Public Methods============================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order is classics, moviesInTheater, moviesComingSoon, which differs from the
        // JSON order. The constructor must read in this same order, or the two later lists swap.
        dest.writeTypedList(classics);
        dest.writeTypedList(moviesInTheater);
        dest.writeTypedList(moviesComingSoon);
    }

    protected RelatedMovies(Parcel in) {
        // Lists that writeTypedList wrote as null come back as null rather than empty.
        this.classics = in.createTypedArrayList(Movie.CREATOR);
        this.moviesInTheater = in.createTypedArrayList(Movie.CREATOR);
        this.moviesComingSoon = in.createTypedArrayList(Movie.CREATOR);
    }

    public static final Parcelable.Creator<RelatedMovies> CREATOR = new Parcelable.Creator<RelatedMovies>() {
        @Override
        public RelatedMovies createFromParcel(Parcel source) {
            return new RelatedMovies(source);
        }

        @Override
        public RelatedMovies[] newArray(int size) {
            return new RelatedMovies[size];
        }
    };
}
