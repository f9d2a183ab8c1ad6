/*
 * Holds a count and a list of VodProduct offers, with lookups that scan the list. hasMolotov,
 * hasNetflix and getNetflixProduct compare platform.id with 26 or 21. hasVod looks for a product
 * whose type is neither "REPLAY" nor "SVOD", and the count methods match on type, quality or
 * languages. Every scan returns false, null or 0 for a null or empty list. Only total and products
 * are written to the Parcel, in that order.
 */
package com.ixbetix.api.models.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VodList implements Parcelable
{
    @JsonField(name = "total")
    public int total;

    /**
     * products has no annotation, but the non-private field policy still maps it under the key
     * "products".
     */
    public List<VodProduct> products;

    public boolean hasProducts()
    {
        return products != null && !products.isEmpty();
    }

    /**
     * Returns true at the first product whose platform id is 26; null products and products with a
     * null platform are skipped.
     */
    public boolean hasMolotov()
    {
        if (products != null && !products.isEmpty()) {
            for (VodProduct vodProduct : products) {
                if (vodProduct != null && vodProduct.platform != null && vodProduct.platform.id == 26) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same scan as hasMolotov but with id 21; getNetflixProduct uses the same test and returns
     * the matching product.
     */
    public boolean hasNetflix()
    {
        if (products != null && !products.isEmpty()) {
            for (VodProduct vodProduct : products) {
                if (vodProduct != null && vodProduct.platform != null && vodProduct.platform.id == 21) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Types ["SVOD", "REPLAY"] give false, and ["SVOD", "TVOD"] give true at the second entry. The
     * comparison is case-sensitive, unlike getProductTypeCount.
     */
    public boolean hasVod()
    {
        if (products != null && !products.isEmpty()) {
            for (VodProduct vodProduct : products) {
                if (vodProduct != null && vodProduct.type != null
                        && !vodProduct.type.equals("REPLAY")
                        && !vodProduct.type.equals("SVOD")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The match is left to VodProduct.isMolotov, not to the id comparison used in hasMolotov.
     */
    public VodProduct getMolotovProduct()
    {
        if (products != null && !products.isEmpty()) {
            for (VodProduct vodProduct : products) {
                if (vodProduct != null && vodProduct.isMolotov()) {
                    return vodProduct;
                }
            }
        }
        return null;
    }

    public VodProduct getNetflixProduct()
    {
        if (products != null && !products.isEmpty()) {
            for (VodProduct vodProduct : products) {
                if (vodProduct != null && vodProduct.platform != null && vodProduct.platform.id == 21) {
                    return vodProduct;
                }
            }
        }
        return null;
    }

    /**
     * The match ignores case, so "svod" counts a product of type "SVOD", and a product whose type
     * is null never matches. productType must be non-null because it is the receiver of the call.
     * Entries are used without a null check.
     */
    public int getProductTypeCount(String productType)
    {
        int count = 0;
        if (products != null && !products.isEmpty()) {
            for (VodProduct vodProduct : products) {
                if (productType.equalsIgnoreCase(vodProduct.type)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Works like getProductTypeCount but on quality, ignoring case, and quality must be non-null.
     */
    public int getProductQualityCount(String quality)
    {
        int count = 0;
        if (products != null && !products.isEmpty()) {
            for (VodProduct vodProduct : products) {
                if (quality.equalsIgnoreCase(vodProduct.quality)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts the products whose languages collection contains audioVersion; every product and its
     * languages must be non-null.
     */
    public int getProductAudioVersionCount(String audioVersion)
    {
        int count = 0;
        if (products != null && !products.isEmpty()) {
            for (VodProduct vodProduct : products) {
                if (vodProduct.languages.contains(audioVersion)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // VodList(Parcel) reads these in the same order: total, then products.
        dest.writeInt(this.total);
        dest.writeList(this.products);
    }

    public VodList()
    {
    }

    protected VodList(Parcel in)
    {
        this.total = in.readInt();
        // readList fills a list that already exists, so a new one is made first; the class loader
        // lets the elements be rebuilt as VodProduct.
        this.products = new ArrayList<VodProduct>();
        in.readList(this.products, VodProduct.class.getClassLoader());
    }

    public static final Parcelable.Creator<VodList> CREATOR = new Parcelable.Creator<VodList>()
    {
        public VodList createFromParcel(Parcel source)
        {
            return new VodList(source);
        }

        public VodList[] newArray(int size)
        {
            return new VodList[size];
        }
    };
}
