package com.ixbetix.api.models.theater;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Represents a list of {@link Theater theaters}.
 * <br/>
 * The {@link #results} field holds nearby theaters while {@link #theaters} holds favorite theaters.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TheaterList implements Parcelable {

   /**
    * Field holding theaters contained in a response following a nearby theaters query.
    */
   @JsonField(name = "results")
   public List<Theater> results;

   /**
    * Field holding theaters contained in a response following a favorite theaters query.
    */
   @JsonField(name = "theaters")
   public List<Theater> theaters;

   /**
    * Indicates the list type is {@link #theaters} and was retrieved when a favorite theaters query was issued.
    */
   public static final int FAVORITES = 0;

   /**
    * Indicates the list type is {@link #results} and was retrieved when a nearby theaters query was issued.
    */
   public static final int NEARBY = 1;

   public TheaterList() {
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Order must match the Parcel constructor. A null list reads back as null, not as an empty
      // list.
      dest.writeTypedList(this.results);
      dest.writeTypedList(this.theaters);
   }

   /**
    * Reads both lists in the same order writeToParcel writes them. Swapping either order would put
    * nearby theaters into the favorites list and the reverse.
    */
   protected TheaterList(Parcel in) {
      this.results = in.createTypedArrayList(Theater.CREATOR);
      this.theaters = in.createTypedArrayList(Theater.CREATOR);
   }

   /**
    * Retrieves the list of theaters whether it was retrieved when the nearby theaters query was executed or when a
    * favorite theaters query was executed.
    * @return the list of theaters, or null if neither list was set.
    */
   public List<Theater> getList() {
      // results wins when both lists are set, so a response carrying both yields the nearby list.
      return results == null ? theaters : results;
   }

   /**
    * Retrieves the type of list.
    * @return {@link #NEARBY} if {@link #results} is set, {@link #FAVORITES} otherwise.
    */
   public int getListType() {
      // Decided only by whether results is null, so an empty results list still counts as NEARBY.
      // Must stay consistent with getList, which uses the same test.
      return results == null ? FAVORITES : NEARBY;
   }

   public static final Creator<TheaterList> CREATOR = new Creator<TheaterList>() {
      @Override
      public TheaterList createFromParcel(Parcel in) {
         return new TheaterList(in);
      }

      @Override
      public TheaterList[] newArray(int size) {
         return new TheaterList[size];
      }
   };
}
