/*
 * Groups related movies, persons and series in three list fields. It is filled from JSON through
 * its mapper and carried across Android components as a Parcelable, with each list written as a
 * typed list of its element's own Parcelable form.
 */
package com.ixbetix.api.models.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.tvshow.TvShow;

import java.util.ArrayList;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Related implements Parcelable {

    public ArrayList<Movie> movies;
    public ArrayList<Celebrity> persons;
    public ArrayList<TvShow> series;

    public Related() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading constructor must follow this same order. Android writes a null list as a
        // marker that createTypedArrayList turns back into null, so null and empty lists both
        // survive the trip.
        dest.writeTypedList(this.movies);
        dest.writeTypedList(this.persons);
        dest.writeTypedList(this.series);
    }

    protected Related(Parcel in) {
        // Each list is rebuilt with its element type's CREATOR, so the element classes must stay
        // Parcelable.
        this.movies = in.createTypedArrayList(Movie.CREATOR);
        this.persons = in.createTypedArrayList(Celebrity.CREATOR);
        this.series = in.createTypedArrayList(TvShow.CREATOR);
    }

    public static final Parcelable.Creator<Related> CREATOR = new Parcelable.Creator<Related>() {
        public Related createFromParcel(Parcel source) {
            return new Related(source);
        }

        public Related[] newArray(int size) {
            return new Related[size];
        }
    };
}
