/*
 * Holds one page of theater results together with the showtime days, the movie id, paging numbers,
 * and the query and type it answers. It is filled by its JSON mapper and passed between components
 * as a Parcelable. hasMore tells paging code whether another page exists. The parcel constructor
 * reads fields in the exact order writeToParcel writes them.
 */
package com.ixbetix.api.models.theater;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

@JsonObject(
    fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS
)
public class Showtimes implements Parcelable, Paginable {

  @JsonField(name = "count")
  public int itemCount;

  @JsonField(name = "results")
  public List<Theater> list;

  @JsonField(name = "showtimes_days")
  public List<String> days;

  @JsonField(name = "movie_id")
  public int movieId;

  @JsonField(name = "page_num")
  public int page;

  @JsonField(name = "page_count")
  public int pageCount;

  @JsonField(name = "page_size")
  public int pageSize;

  /**
   * Unannotated, but the NONPRIVATE_FIELDS policy maps both under their own names, "query" and
   * "type".
   */
  public String query;
  public String type;

  @Override public boolean hasMore() {
    // Compares the two numbers from the response. With page 2 and pageCount 3 it returns true; at
    // page 3 of 3, or with both left at 0, it returns false.
    return pageCount > page;
  }


  public Showtimes() {
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.type);
    dest.writeString(this.query);
    dest.writeInt(this.movieId);
    dest.writeInt(this.page);
    dest.writeInt(this.pageCount);
    dest.writeInt(this.pageSize);
    dest.writeInt(this.itemCount);
    // Each Theater is flattened through its own writeToParcel; the constructor rebuilds them with
    // Theater.CREATOR at the same position in the stream.
    dest.writeTypedList(this.list);
    dest.writeStringList(this.days);
  }

  protected Showtimes(Parcel in) {
    this.type = in.readString();
    this.query = in.readString();
    this.movieId = in.readInt();
    this.page = in.readInt();
    this.pageCount = in.readInt();
    this.pageSize = in.readInt();
    this.itemCount = in.readInt();
    // The list comes back as an ArrayList regardless of which List type was written.
    this.list = in.createTypedArrayList(Theater.CREATOR);
    this.days = in.createStringArrayList();
  }

  public static final Creator<Showtimes> CREATOR = new Creator<Showtimes>() {
    @Override public Showtimes createFromParcel(Parcel source) {
      return new Showtimes(source);
    }

    @Override public Showtimes[] newArray(int size) {
      return new Showtimes[size];
    }
  };
}
