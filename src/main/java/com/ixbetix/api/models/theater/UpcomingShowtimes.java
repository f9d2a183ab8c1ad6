/*
 * Holds a query string, a date string and a list of showtime strings. The JSON mapper reads and
 * writes them under their field names, and Android Parcels carry them between components.
 */
package com.ixbetix.api.models.theater;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UpcomingShowtimes implements Parcelable {
   public String query;
   public String date;
   public List<String> showtimes;

   /**
    * The JSON mapper builds an empty instance through this constructor before it fills the fields.
    */
   public UpcomingShowtimes() {
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.query);
      dest.writeString(this.date);
      dest.writeStringList(this.showtimes);
   }

   /**
    * Reads in the same order writeToParcel writes. Swapping two reads would silently exchange
    * query and date, and createStringArrayList brings a null list back as null.
    */
   protected UpcomingShowtimes(Parcel in) {
      this.query = in.readString();
      this.date = in.readString();
      this.showtimes = in.createStringArrayList();
   }

   public static final Creator<UpcomingShowtimes> CREATOR = new Creator<UpcomingShowtimes>() {
      @Override
      public UpcomingShowtimes createFromParcel(Parcel source) {
         return new UpcomingShowtimes(source);
      }

      @Override
      public UpcomingShowtimes[] newArray(int size) {
         return new UpcomingShowtimes[size];
      }
   };
}
