/*
 * Holds one showtime entry, filled by its JSON mapper and passed between Android components as a
 * Parcelable. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.ixbetix.api.models.theater;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

/**
 * Representation of Showtime from cinemurapi.
 */
@JsonObject(
    fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS
)
public class Showtime implements Parcelable {

  public int id;

  @JsonField(name = "premiere")
  public boolean premiere;

  @JsonField(name = "screen_type")
  public ArrayList<String> screenType;

  @JsonField(name = "voices_type")
  public String voicesType;

  public String date;

  public Showtime() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order of id, date, voicesType, screenType, premiere must match the constructor below,
    // or values land in the wrong fields.
    dest.writeInt(this.id);
    dest.writeString(this.date);
    dest.writeString(this.voicesType);
    dest.writeStringList(this.screenType);
    // Parcel has no boolean writer here, so the flag is stored as a byte; the reader treats any
    // nonzero byte as true.
    dest.writeByte(this.premiere ? (byte) 1 : (byte) 0);
  }


  @Override public int describeContents() {
    return 0;
  }

  protected Showtime(Parcel in) {
    this.id = in.readInt();
    this.date = in.readString();
    this.voicesType = in.readString();
    this.screenType = in.createStringArrayList();
    this.premiere = in.readByte() != 0;
  }

  public static final Parcelable.Creator<Showtime> CREATOR = new Parcelable.Creator<Showtime>() {
    @Override public Showtime createFromParcel(Parcel source) {
      return new Showtime(source);
    }

    @Override public Showtime[] newArray(int size) {
      return new Showtime[size];
    }
  };
}
