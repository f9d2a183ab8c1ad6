/*
 * Holds one page of celebrities with its paging numbers; the LoganSquare mapper fills it from
 * JSON, and it moves between Android components as a Parcelable.
 */
package com.ixbetix.api.models.celebrity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

/** Represent the actor list
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ActorList implements Parcelable, Paginable {

    public int total;

    // The current number of items
    public int count;

    public int offset;

    // The actor list itself
    @JsonField(name = "persons")
    public List<Celebrity> persons;

    public ActorList() {
    }

    // Return true if the loaded list has more elements
    @Override
    public boolean hasMore() {
        // More pages remain while the end of this page lies before the total: offset 20, count 10,
        // total 45 gives 30 < 45, which is true; offset 40, count 5, total 45 gives false.
        return offset + count < total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.offset);
        dest.writeInt(this.count);
        dest.writeInt(this.total);
        dest.writeTypedList(persons);
    }

    /**
     * Reads offset, count, total and persons in exactly the order writeToParcel writes them;
     * changing one order without the other mixes up the fields.
     */
    protected ActorList(Parcel in) {
        this.offset = in.readInt();
        this.count = in.readInt();
        this.total = in.readInt();
        this.persons = in.createTypedArrayList(Celebrity.CREATOR);
    }

    public static final Parcelable.Creator<ActorList> CREATOR = new Parcelable.Creator<ActorList>() {
        @Override
        public ActorList createFromParcel(Parcel source) {
            return new ActorList(source);
        }

        @Override
        public ActorList[] newArray(int size) {
            return new ActorList[size];
        }
    };
}
