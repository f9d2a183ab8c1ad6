/*
 * Describes one emotion: two ints plus six optional text fields. The desc_ keys map onto shorter
 * field names through annotations, while id and name use their own names. It can also pass through
 * an Android Parcel in a fixed field order.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * NONPRIVATE_FIELDS makes the unannotated public fields id and name take part in JSON under their
 * own names.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Emotion implements Parcelable {

    public int id;

    public String name;

    @JsonField(name = "feeling_type")
    public int feelingType;

    @JsonField(name = "desc_me")
    public String me;

    @JsonField(name = "desc_3rdperson")
    public String thirdPerson;

    @JsonField(name = "desc_zero")
    public String zero;

    @JsonField(name = "desc_one")
    public String one;

    @JsonField(name = "desc_many")
    public String many;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here is the layout of the parcel. The Parcel constructor must read in
        // exactly this order, because every value is read back by position alone.
        dest.writeInt(this.id);
        // Android's writeString accepts null and readString returns it, so the six nullable
        // strings need no markers.
        dest.writeString(this.name);
        dest.writeInt(this.feelingType);
        dest.writeString(this.me);
        dest.writeString(this.thirdPerson);
        dest.writeString(this.zero);
        dest.writeString(this.one);
        dest.writeString(this.many);
    }

    public Emotion() {
    }

    /**
     * The read order mirrors writeToParcel. Moving any line would shift every later value into the
     * wrong field, with no error raised.
     */
    protected Emotion(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.feelingType = in.readInt();
        this.me = in.readString();
        this.thirdPerson = in.readString();
        this.zero = in.readString();
        this.one = in.readString();
        this.many = in.readString();
    }

    /**
     * Android finds this static field by name. newArray returns an array filled with nulls.
     */
    public static final Parcelable.Creator<Emotion> CREATOR = new Parcelable.Creator<Emotion>() {
        @Override
        public Emotion createFromParcel(Parcel source) {
            return new Emotion(source);
        }

        @Override
        public Emotion[] newArray(int size) {
            return new Emotion[size];
        }
    };
}
