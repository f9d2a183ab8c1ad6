/*
 * Describes a theater: identity, address parts, distance, subscriber count, a user flag,
 * coordinates and its showtimes. It is filled by its JSON mapper and passed between components as
 * a Parcelable. It also offers helpers that turn the coordinates into an Android Location and
 * format the address on one or two lines. The parcel constructor reads fields in the exact order
 * writeToParcel writes them.
 */
package com.ixbetix.api.models.theater;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Representation of Theatre from cinemurapi.
 */
@JsonObject(
    fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS
)
public class Theater implements Parcelable {

  /**
   * These unannotated fields, and showtimes below, are mapped under their own names by the
   * NONPRIVATE_FIELDS policy.
   */
  public int id;
  public String name;
  public String address;
  public String city;
  public int distance;

  public boolean user;

  public int subscribers;

  @JsonField(name = "postal_code")
  public String zip;

  @JsonField(name = "location")
  public Coordinates location;

  @JsonField(name = "movies_count")
  public int movieCount;

  public List<Showtime> showtimes;

  public Theater() {
  }

  /**
   * Returns the theatre coordinates as an Android Location.
   *
   * @return {@link Location} object, other way NULL
   */
  public Location getLocation() {
    if (this.location != null) {
      // Builds a new Location under a fixed provider name and copies only latitude and longitude
      // into it, so time, accuracy and altitude stay at their defaults.
      Location res = new Location("cinemurapi");

      res.setLatitude(this.location.latitude);
      res.setLongitude(this.location.longitude);

      return res;
    } else
      return null;
  }

  public String getFullAddress() {
    // Null or empty parts become empty strings but the separators stay. Address "1 Main St", zip
    // null and city "Lyon" give "1 Main St,  Lyon" with two spaces, and all three empty give ",
    // ".
    return String.format("%s, %s %s",
        TextUtils.isEmpty(this.address) ? "" : this.address,
        TextUtils.isEmpty(this.zip) ? "" : this.zip,
        TextUtils.isEmpty(this.city) ? "" : this.city);
  }

  public String get2LinesAddress() {
    // The address line keeps a trailing space before the newline: "1 Main St", "69001", "Lyon"
    // give "1 Main St \n69001 Lyon".
    return String.format("%s \n%s %s",
        TextUtils.isEmpty(this.address) ? "" : this.address,
        TextUtils.isEmpty(this.zip) ? "" : this.zip,
        TextUtils.isEmpty(this.city) ? "" : this.city);
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The constructor below must read fields in this same order, including the typed showtimes list
   * and the location at the end.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeString(this.address);
    dest.writeString(this.city);
    dest.writeString(this.zip);
    dest.writeByte(this.user ? (byte) 1 : (byte) 0);
    dest.writeTypedList(this.showtimes);
    dest.writeInt(this.subscribers);
    dest.writeInt(this.distance);
    dest.writeInt(this.movieCount);
    // writeParcelable also records the class, so the reader needs Coordinates' class loader; a
    // null location reads back as null.
    dest.writeParcelable(this.location, flags);
  }

  protected Theater(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.address = in.readString();
    this.city = in.readString();
    this.zip = in.readString();
    this.user = in.readByte() != 0;
    // Showtimes are rebuilt with Showtime.CREATOR, matching the writeTypedList call in
    // writeToParcel.
    this.showtimes = in.createTypedArrayList(Showtime.CREATOR);
    this.subscribers = in.readInt();
    this.distance = in.readInt();
    this.movieCount = in.readInt();
    this.location = in.readParcelable(Coordinates.class.getClassLoader());
  }

  public static final Parcelable.Creator<Theater> CREATOR = new Parcelable.Creator<Theater>() {
    @Override public Theater createFromParcel(Parcel source) {
      return new Theater(source);
    }

    @Override public Theater[] newArray(int size) {
      return new Theater[size];
    }
  };
}
