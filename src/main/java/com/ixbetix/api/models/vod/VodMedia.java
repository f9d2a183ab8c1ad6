/*
 * One media entry with a type string, a price, the platforms offering it and an untyped media
 * value. TYPE_MOVIE and TYPE_TV_SHOW are constants that mediaType can be compared with. The Parcel
 * is written and read in the order mediaType, price, platforms, media.
 */
package com.ixbetix.api.models.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VodMedia implements Parcelable
{
    public static final String TYPE_MOVIE = "movie";
    public static final String TYPE_TV_SHOW = "serie";

    /**
     * writeToParcel hands this to Parcel.writeValue, which accepts only the value types Parcel
     * knows how to write.
     */
    public Object media;

    @JsonField(name = "media_type")
    public String mediaType;

    public List<VodPlatform> platforms;
    public float price;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.mediaType);
        dest.writeFloat(this.price);
        // writeTypedList pairs with createTypedArrayList in the constructor, and both use
        // VodPlatform's own Parcel format.
        dest.writeTypedList(this.platforms);
        dest.writeValue(this.media);
    }

    public VodMedia()
    {
    }

    protected VodMedia(Parcel in)
    {
        this.mediaType = in.readString();
        this.price = in.readFloat();
        // createTypedArrayList gives null when writeTypedList was given a null list, so a null
        // platforms stays null.
        this.platforms = in.createTypedArrayList(VodPlatform.CREATOR);
        this.media = in.readValue(Object.class.getClassLoader());
    }

    public static final Creator<VodMedia> CREATOR = new Creator<VodMedia>()
    {
        public VodMedia createFromParcel(Parcel source)
        {
            return new VodMedia(source);
        }

        public VodMedia[] newArray(int size)
        {
            return new VodMedia[size];
        }
    };
}
