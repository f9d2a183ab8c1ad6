package com.ixbetix.api.models.trailer;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model used to map local properties to a JSON object with a {@link com.bluelinelabs.logansquare.LoganSquare}
 * annotation processor.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class TrailerList implements Parcelable, Paginable {

   /**
    * Current page number in the trailer query pagination.
    */
   @JsonField(name = "page_num")
   public int pageNum;

   /**
    * Total amount of pages available with this query pagination.
    */
   @JsonField(name = "page_total")
   public int pageCount;

   /**
    * Amount of trailers found in this page.
    */
   @JsonField(name = "size")
   public int size;

   /**
    * The list of videos retrieved when querying trailers.
    */
   public List<Video> trailers = new ArrayList<>();

   /**
    * trailers starts as an empty list, so a response with no "trailers" key leaves it empty rather
    * than null.
    */
   public TrailerList() {
   }

   /**
    * Read order must match writeToParcel: pageNum, pageCount, size, trailers.
    */
   protected TrailerList(Parcel in) {
      pageNum = in.readInt();
      pageCount = in.readInt();
      size = in.readInt();
      this.trailers = in.createTypedArrayList(Video.CREATOR);
   }

   @Override
   public boolean hasMore() {
      // True while the current page is below the total. For example, page 2 of 5 gives true and
      // page 5 of 5 gives false. If both page fields are missing they stay 0, which gives false.
      return pageCount > pageNum;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(pageNum);
      dest.writeInt(pageCount);
      dest.writeInt(size);
      dest.writeTypedList(this.trailers);
   }

   public static final Creator<TrailerList> CREATOR = new Creator<TrailerList>() {
      @Override
      public TrailerList createFromParcel(Parcel in) {
         return new TrailerList(in);
      }

      @Override
      public TrailerList[] newArray(int size) {
         return new TrailerList[size];
      }
   };
}
