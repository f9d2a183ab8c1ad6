/*
 * Holds one VOD product record: its platform, type, quality, languages, season and episode counts,
 * price and links. Its helpers build display and tracking strings from these fields and fall back
 * to 0 or an empty string when platform or urls is null. It is Parcelable, so it can be passed
 * between Android components.
 */
package com.ixbetix.api.models.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Iterator;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VodProduct implements Parcelable {

    /**
     * String values for type; type keeps whatever string the JSON holds and is not checked against
     * these.
     */
    public static final String TYPE_EST = "EST";

    public static final String TYPE_SVOD = "SVOD";

    public static final String TYPE_BLURAY = "BLURAY";

    public static final String TYPE_DVD = "DVD";

    public static final String TYPE_REPLAY = "REPLAY";

    public static final String TYPE_TVOD = "TVOD";

    /**
     * String values for quality.
     */
    public static final String QUALITY_SD = "SD";

    public static final String QUALITY_HD = "HD";

    public static final String QUALITY_4K = "4K";

    public static final String AUDIO_VF = "VF";

    public static final String AUDIO_VO = "VO";

    public static final String AUDIO_VOST = "VOST";

    public VodPlatform platform;

    /**
     * Kept in JSON order; getAnalyticValue joins them with "+".
     */
    public List<String> languages;

    public String type;

    public String quality;

    @JsonField(name = "season_count")
    public int seasonCount;

    @JsonField(name = "episode_count")
    public int episodeCount;

    public float price;

    public VodUrls urls;

    public VodProduct() {
    }

    /**
     * Builds "type-languages-quality" with the languages joined by "+": SVOD with [VF, VOST] and
     * HD gives "SVOD-VF+VOST-HD". With a null or empty list the middle part is left out, giving
     * "SVOD-HD", and a null type or quality prints as "null".
     */
    public String getAnalyticValue() {
        String analyticValue;
        if (languages != null && !languages.isEmpty()) {
            StringBuilder languagesString = new StringBuilder();
            Iterator<String> iterator = languages.iterator();
            // The first language is appended without a separator, so "+" only goes between items.
            if (iterator.hasNext()) {
                languagesString.append(iterator.next());
            }
            while (iterator.hasNext()) {
                languagesString.append("+").append(iterator.next());
            }
            analyticValue = String.format("%s-%s-%s", type, languagesString, quality);
        } else {
            analyticValue = String.format("%s-%s", type, quality);
        }
        return analyticValue;
    }

    /**
     * Joins platform name, type, quality, price and Android link with underscores, so
     * "P_EST_HD_4.99_" comes out when urls is null. platform must be set because its name is read
     * directly, and price uses float text, so 5 prints as "5.0".
     */
    public String generateId() {
        return this.platform.name + "_" + this.type + "_" + this.quality + "_" + this.price + "_" + getAndroidUrl();
    }

    /**
     * Returns 0 when platform is null.
     */
    public int getPlatformId() {
        return platform != null ? platform.id : 0;
    }

    public String getPlatformName() {
        return platform != null ? platform.name : "";
    }

    public String getPlatformLogo() {
        return platform != null ? platform.logo : "";
    }

    public String getAndroidUrl() {
        return urls != null ? urls.android : "";
    }

    public String getWebUrl() {
        return urls != null ? urls.web : "";
    }

    /**
     * True only when platform is set and its id is 21; isMolotov does the same check for 26.
     */
    public boolean isNetflix() {
        return platform != null && platform.id == 21;
    }

    public boolean isMolotov() {
        return platform != null && platform.id == 26;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in exactly this order, so adding or reordering a
        // field needs the same change there.
        dest.writeParcelable(this.platform, flags);
        dest.writeStringList(this.languages);
        dest.writeString(this.type);
        dest.writeString(this.quality);
        dest.writeInt(this.seasonCount);
        dest.writeInt(this.episodeCount);
        dest.writeFloat(this.price);
        dest.writeParcelable(this.urls, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected VodProduct(Parcel in) {
        // Each nested object is read with its own class's loader, matching writeParcelable above.
        this.platform = in.readParcelable(VodPlatform.class.getClassLoader());
        this.languages = in.createStringArrayList();
        this.type = in.readString();
        this.quality = in.readString();
        this.seasonCount = in.readInt();
        this.episodeCount = in.readInt();
        this.price = in.readFloat();
        this.urls = in.readParcelable(VodUrls.class.getClassLoader());
    }

    public static final Creator<VodProduct> CREATOR = new Creator<VodProduct>() {
        @Override
        public VodProduct createFromParcel(Parcel source) {
            return new VodProduct(source);
        }

        @Override
        public VodProduct[] newArray(int size) {
            return new VodProduct[size];
        }
    };
}
