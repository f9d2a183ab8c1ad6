/*
 * Ticket record holding a numeric id and a string ticket id, mapped to the JSON keys id and
 * ticket_id and passable between Android components as a Parcelable.
 */
package com.ixbetix.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy =  JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Ticket implements Parcelable{

    @JsonField(name = "id")
    public int objectId;

    @JsonField(name = "ticket_id")
    public String ticketId;

    public Ticket() {}

    /**
     * Reads in the same order that writeToParcel writes, string first and then int; changing one
     * order without the other mixes up the fields.
     */
    protected Ticket(Parcel source) {
        this.ticketId = source.readString();
        this.objectId = source.readInt();
    }

    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {

        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticketId);
        dest.writeInt(this.objectId);
    }
}
