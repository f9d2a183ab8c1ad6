package com.ixbetix.api.models.trailer;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Model used to map local properties to a JSON object with a {@link com.bluelinelabs.logansquare.LoganSquare}
 * annotation processor.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TrailerVideos implements Parcelable {

   /**
    * Field holding the json object mapping the video urls suited for mp4 format.
    */
   public VideoResolution mp4;

   /**
    * Field holding the json object mapping the video urls suited for webm format.
    */
   public VideoResolution webm;

   public TrailerVideos() {
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // writeParcelable accepts null and marks it, so a missing format reads back as null. It also
      // records the class name, which readParcelable needs.
      dest.writeParcelable(this.mp4, flags);
      dest.writeParcelable(this.webm, flags);
   }

   protected TrailerVideos(Parcel in) {
      // Reads mp4 then webm, matching the write order. The VideoResolution class loader lets the
      // recorded class be resolved.
      this.mp4 = in.readParcelable(VideoResolution.class.getClassLoader());
      this.webm = in.readParcelable(VideoResolution.class.getClassLoader());
   }

   public static final Creator<TrailerVideos> CREATOR = new Creator<TrailerVideos>() {
      @Override
      public TrailerVideos createFromParcel(Parcel source) {
         return new TrailerVideos(source);
      }

      @Override
      public TrailerVideos[] newArray(int size) {
         return new TrailerVideos[size];
      }
   };
}
