/*
 * One page of users who rated a collection, along with paging counters and a total. LoganSquare
 * fills the fields from JSON, hasMore reports whether another page follows, and Parcelable carries
 * the object between Android components. The Parcel constructor mirrors writeToParcel field by
 * field.
 */
package com.ixbetix.api.models.collection;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;
import com.ixbetix.api.models.user.User;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CollectionRatings implements Parcelable, Paginable
{
	@JsonField(name = "page_num")
	public int pageNum;
	@JsonField(name = "page_total")
	public int pageTotal;
	@JsonField(name = "page_size")
	public int pageSize;
	@JsonField(name ="ratings_total")
	public int ratingTotal;
	/**
	 * Stored under a different name from its JSON key, so the explicit name is what links the key
	 * to this field.
	 */
	@JsonField(name = "ratings")
	public List<User> userRatings;


	@Override
	public boolean hasMore() {
		return pageTotal > pageNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pageNum);
		dest.writeInt(pageTotal);
		dest.writeInt(pageSize);
		dest.writeInt(ratingTotal);
		// A typed list writes only the element data, with no class names, so reading it back needs
		// User.CREATOR. A null list reads back as null, not as an empty list.
		dest.writeTypedList(userRatings);
	}

	public CollectionRatings() {}

	protected CollectionRatings(Parcel in) {
		pageNum = in.readInt();
		pageTotal = in.readInt();
		pageSize = in.readInt();
		ratingTotal = in.readInt();
		userRatings = in.createTypedArrayList(User.CREATOR);
	}

	public static final Parcelable.Creator<CollectionRatings> CREATOR = new Parcelable.Creator<CollectionRatings>() {
		@Override
		public CollectionRatings createFromParcel(Parcel source) {
			return new CollectionRatings(source);
		}

		@Override
		public CollectionRatings[] newArray(int size) {
			return new CollectionRatings[size];
		}
	};
}
