/*
 * One page of collections from a paged listing, together with its page number, page count, page
 * size and total number of collections. LoganSquare fills the fields from JSON, and hasMore
 * answers the Paginable question of whether another page exists. Android can also pass the object
 * between components as a Parcelable; the Parcel constructor reads fields in the same order
 * writeToParcel writes them.
 */
package com.ixbetix.api.models.collection;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CollectionList implements Parcelable, Paginable {
    @JsonField(name = "page_num")
    public int pageNum;
    @JsonField(name = "page_total")
    public int pageTotal;
    @JsonField(name = "page_size")
    public int pageSize;
    @JsonField(name = "collection_total")
    public int collectionTotal;

    public List<Collection> collections;


    /**
     * Compares the current page with the page count. With pageNum 2 and pageTotal 5 it returns
     * true; with pageNum 5 and pageTotal 5 it returns false. When both are 0 because the JSON
     * lacked them, it returns false.
     */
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
        dest.writeInt(collectionTotal);
        // writeList records each element's class along with its data. The matching readList needs
        // a class loader to find Collection.CREATOR.
        dest.writeList(collections);
    }

    public CollectionList() {}

    protected CollectionList(Parcel in) {
        pageNum = in.readInt();
        pageTotal = in.readInt();
        pageSize = in.readInt();
        collectionTotal = in.readInt();
        // A new empty list is created before reading, so after unparcelling collections is a list,
        // never null.
        collections = new ArrayList<>();
        in.readList(collections, Collection.class.getClassLoader());
    }

    public static final Parcelable.Creator<CollectionList> CREATOR = new Parcelable.Creator<CollectionList>() {
        @Override
        public CollectionList createFromParcel(Parcel source) {
            return new CollectionList(source);
        }

        @Override
        public CollectionList[] newArray(int size) {
            return new CollectionList[size];
        }
    };
}
