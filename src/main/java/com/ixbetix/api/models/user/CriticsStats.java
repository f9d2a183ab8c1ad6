/*
 * Holds five integer counters, four of them renamed to snake_case JSON keys through @JsonField. It
 * is sent between Android components as a Parcelable that writes and reads the five ints in one
 * fixed sequence.
 */
package com.ixbetix.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CriticsStats implements Parcelable {

    /**
     * Under the NONPRIVATE_FIELDS policy this unannotated public field is still mapped, using its
     * own name "critics" as the JSON key.
     */
    public int critics;
    @JsonField(name="critics_hits")
    public int criticsHits;
    @JsonField(name="comment_likes")
    public int commentLikes;
    @JsonField(name = "comment_replies")
    public int commentReplies;
    @JsonField(name = "left_critics")
    public int leftCritics;

    public CriticsStats(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order critics, criticsHits, commentLikes, commentReplies, leftCritics must
        // match the Parcel constructor, or the ints are read into the wrong fields.
        dest.writeInt(critics);
        dest.writeInt(criticsHits);
        dest.writeInt(commentLikes);
        dest.writeInt(commentReplies);
        dest.writeInt(leftCritics);
    }

    public static final Parcelable.Creator<CriticsStats> CREATOR = new Parcelable.Creator<CriticsStats>() {
        @Override
        public CriticsStats createFromParcel(Parcel source){
            return new CriticsStats (source);
        }

        @Override
        public CriticsStats[] newArray(int size) {
            return new CriticsStats [size];
        }
    };

    /**
     * Fields are read positionally, in exactly the order writeToParcel wrote them.
     */
    protected CriticsStats(Parcel in) {
        this.critics = in.readInt();
        this.criticsHits = in.readInt();
        this.commentLikes = in.readInt();
        this.commentReplies = in.readInt();
        this.leftCritics = in.readInt();
    }
}
