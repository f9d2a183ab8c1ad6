/*
 * Holds the movies of a showtime listing, the days they play, and a flag that the JSON reads from
 * "user". It is filled by its JSON mapper and moved between Android components as a Parcelable.
 * The parcel constructor must mirror the write order exactly.
 */
package com.ixbetix.api.models.theater;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.movie.Movie;

import java.util.ArrayList;

@JsonObject(
    fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS
)
public class ShowtimesList implements Parcelable {

  @JsonField(name = "user")
  public boolean isUserFavorite;

  @JsonField(name = "movies")
  public ArrayList<Movie> movies;

  @JsonField(name = "showtimes_days")
  public ArrayList<String> showtimesDays;

  public ShowtimesList() {
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // The write order of movies, flag, then days must match the constructor below.
    dest.writeTypedList(this.movies);
    dest.writeByte(this.isUserFavorite ? (byte) 1 : (byte) 0);
    dest.writeStringList(this.showtimesDays);
  }

  protected ShowtimesList(Parcel in) {
    // Movies are rebuilt with Movie.CREATOR, the counterpart of the writeTypedList call above.
    this.movies = in.createTypedArrayList(Movie.CREATOR);
    // The flag is stored as a byte; any nonzero value reads back as true.
    this.isUserFavorite = in.readByte() != 0;
    this.showtimesDays = in.createStringArrayList();
  }

  public static final Creator<ShowtimesList> CREATOR = new Creator<ShowtimesList>() {
    @Override public ShowtimesList createFromParcel(Parcel source) {
      return new ShowtimesList(source);
    }

    @Override public ShowtimesList[] newArray(int size) {
      return new ShowtimesList[size];
    }
  };
}
