/*
 * Holds 25 integer counters, each named after a reaction to a film. The field names double as the
 * JSON keys, since no field carries an annotation. It also implements Parcelable by writing the
 * counters as plain ints in declaration order and reading them back in the same order.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * With no JsonField annotations, NONPRIVATE_FIELDS is what brings every public int into JSON under
 * its own field name.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Feeling implements Parcelable {

    /**
     * Each counter defaults to 0, both for a new instance and for any key absent from parsed JSON.
     */
    public int like;

    public int not_like;

    public int want_to_see;

    public int not_want_to_see;

    public int hate;

    public int love;

    public int hesitate_to_watch;

    public int not_like_so_much;

    public int laugh_watching;

    public int fall_asleep_watching;

    public int cant_wait_to_watch;

    public int bored;

    public int scared;

    public int cry;

    public int wtf;

    public int disappointed;

    public int not_understand;

    public int shocked;

    public int puke;

    public int in_the_stars;

    public int feel_good;

    public int hallucinate;

    public int shaken;

    public int awesome;

    public int brainfucked;

    /**
     * Returns 0 because the parcel holds only ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order follows field declaration, not the alphabetical order of the JSON
        // writer. Only the match with the Parcel constructor matters here.
        dest.writeInt(this.like);
        dest.writeInt(this.not_like);
        dest.writeInt(this.want_to_see);
        dest.writeInt(this.not_want_to_see);
        dest.writeInt(this.hate);
        dest.writeInt(this.love);
        dest.writeInt(this.hesitate_to_watch);
        dest.writeInt(this.not_like_so_much);
        dest.writeInt(this.laugh_watching);
        dest.writeInt(this.fall_asleep_watching);
        dest.writeInt(this.cant_wait_to_watch);
        dest.writeInt(this.bored);
        dest.writeInt(this.scared);
        dest.writeInt(this.cry);
        dest.writeInt(this.wtf);
        dest.writeInt(this.disappointed);
        dest.writeInt(this.not_understand);
        dest.writeInt(this.shocked);
        dest.writeInt(this.puke);
        dest.writeInt(this.in_the_stars);
        dest.writeInt(this.feel_good);
        dest.writeInt(this.hallucinate);
        dest.writeInt(this.shaken);
        dest.writeInt(this.awesome);
        // This is the last of 25 ints, so a parcelled Feeling always takes 25 int slots.
        dest.writeInt(this.brainfucked);
    }

    /**
     * Used by JSON parsing and by callers. It leaves all counters at 0.
     */
    public Feeling() {
    }

    /**
     * Reads the ints back by position in the same order writeToParcel wrote them. A reordered or
     * missing line would shift each later counter into its neighbour with no error.
     */
    protected Feeling(Parcel in) {
        this.like = in.readInt();
        this.not_like = in.readInt();
        this.want_to_see = in.readInt();
        this.not_want_to_see = in.readInt();
        this.hate = in.readInt();
        this.love = in.readInt();
        this.hesitate_to_watch = in.readInt();
        this.not_like_so_much = in.readInt();
        this.laugh_watching = in.readInt();
        this.fall_asleep_watching = in.readInt();
        this.cant_wait_to_watch = in.readInt();
        this.bored = in.readInt();
        this.scared = in.readInt();
        this.cry = in.readInt();
        this.wtf = in.readInt();
        this.disappointed = in.readInt();
        this.not_understand = in.readInt();
        this.shocked = in.readInt();
        this.puke = in.readInt();
        this.in_the_stars = in.readInt();
        this.feel_good = in.readInt();
        this.hallucinate = in.readInt();
        this.shaken = in.readInt();
        this.awesome = in.readInt();
        this.brainfucked = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild a Feeling from a Parcel. newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<Feeling> CREATOR = new Parcelable.Creator<Feeling>() {
        @Override
        public Feeling createFromParcel(Parcel source) {
            return new Feeling(source);
        }

        @Override
        public Feeling[] newArray(int size) {
            return new Feeling[size];
        }
    };
}
