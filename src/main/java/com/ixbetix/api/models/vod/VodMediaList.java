/*
 * Holds one page of VodMedia results and its paging numbers, read from JSON by the companion
 * mapper. The Parcel is written and read in the order pageNum, pageCount, pageSize, total, medias.
 * hasMore reports another page while pageCount is greater than pageNum.
 */
package com.ixbetix.api.models.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VodMediaList implements Parcelable, Paginable
{
    @JsonField(name = "page_total")
    public int pageCount;

    @JsonField(name = "page_num")
    public int pageNum;
    @JsonField(name = "page_size")
    public int pageSize;
    /**
     * total and medias have no annotation, but the non-private field policy still maps them under
     * the keys "total" and "medias".
     */
    public int total;
    public List<VodMedia> medias;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // VodMediaList(Parcel) reads these in the same order, starting with pageNum and then
        // pageCount.
        dest.writeInt(this.pageNum);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.total);
        dest.writeTypedList(this.medias);
    }

    public VodMediaList()
    {
    }

    /**
     * With page_total 5, page_num 4 gives true and page_num 5 gives false; with both at 0 it is
     * false.
     */
    @Override
    public boolean hasMore()
    {
        return this.pageCount > this.pageNum;
    }

    protected VodMediaList(Parcel in)
    {
        this.pageNum = in.readInt();
        this.pageCount = in.readInt();
        this.pageSize = in.readInt();
        this.total = in.readInt();
        // Gives null when null was written, and otherwise rebuilds each element with
        // VodMedia.CREATOR.
        this.medias = in.createTypedArrayList(VodMedia.CREATOR);
    }

    public static final Creator<VodMediaList> CREATOR = new Creator<VodMediaList>()
    {
        public VodMediaList createFromParcel(Parcel source)
        {
            return new VodMediaList(source);
        }

        public VodMediaList[] newArray(int size)
        {
            return new VodMediaList[size];
        }
    };
}
