/*
 * A platform that offers content, with a numeric id, a logo, a name, the VOD type strings it
 * carries and whether the user subscribes. Only vodTypes and userSubscribed use different JSON
 * keys, vod_types and user_subscribe; the other fields use their own names. The Parcel order is
 * id, name, logo, vodTypes, userSubscribed.
 */
package com.ixbetix.api.models.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VodPlatform implements Parcelable
{
    /**
     * This is the number that VodList compares with 21 and 26.
     */
    public int id;
    public String logo;
    public String name;
    @JsonField(name = "vod_types") public List<String> vodTypes;
    @JsonField(name = "user_subscribe") public boolean userSubscribed;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeStringList(this.vodTypes);
        // The boolean is written as one byte, and the constructor reads any non-zero byte back as
        // true.
        dest.writeByte(this.userSubscribed ? (byte) 1 : (byte) 0);
    }

    public VodPlatform()
    {
    }

    protected VodPlatform(Parcel in)
    {
        this.id = in.readInt();
        this.name = in.readString();
        this.logo = in.readString();
        // createStringArrayList gives null when writeStringList was given null, so a missing list
        // stays missing.
        this.vodTypes = in.createStringArrayList();
        this.userSubscribed = in.readByte() != 0;
    }

    public static final Creator<VodPlatform> CREATOR = new Creator<VodPlatform>()
    {
        @Override
        public VodPlatform createFromParcel(Parcel source)
        {
            return new VodPlatform(source);
        }

        @Override
        public VodPlatform[] newArray(int size)
        {
            return new VodPlatform[size];
        }
    };
}
