/*
 * Holds up to three strings keyed by resolution. The matching mapper fills them from JSON, and
 * Android Parcels carry them between components.
 */
package com.ixbetix.api.models.trailer;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Model used to map local properties to a JSON object with a {@link com.bluelinelabs.logansquare.LoganSquare}
 * annotation processor.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VideoResolution implements Parcelable {

   /**
    * The JSON key 360p cannot be a Java identifier, so the annotation gives the field its external
    * name.
    */
   @JsonField(name = "360p")
   public String video360p;

   @JsonField(name = "480p")
   public String video480p;

   @JsonField(name = "720p")
   public String video720p;

   /**
    * The JSON mapper creates an empty instance through this constructor before it sets any fields.
    */
   public VideoResolution() {
   }

   /**
    * Reads the three strings in the order writeToParcel writes them, so any change to one order
    * must be made to the other.
    */
   protected VideoResolution(Parcel in) {
      this.video360p = in.readString();
      this.video480p = in.readString();
      this.video720p = in.readString();
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.video360p);
      dest.writeString(this.video480p);
      dest.writeString(this.video720p);
   }

   @Override
   public int describeContents() {
      // Zero because no file descriptors are written to the parcel.
      return 0;
   }

   /**
    * Android needs this public static field to rebuild instances and arrays from a Parcel.
    */
   public static final Creator<VideoResolution> CREATOR = new Creator<VideoResolution>() {
      @Override
      public VideoResolution createFromParcel(Parcel source) {
         return new VideoResolution(source);
      }

      @Override
      public VideoResolution[] newArray(int size) {
         return new VideoResolution[size];
      }
   };
}
