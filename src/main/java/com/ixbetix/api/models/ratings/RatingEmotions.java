/*
 * Counts how many ratings chose each of four watch emotions, and names the emotions with string
 * constants. It can report the highest count and pick the leading emotion. JSON mapping comes from
 * the annotations; Parcelable covers passing it between Android components.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RatingEmotions implements Parcelable {

    /**
     * The four other constants equal the JSON keys of the counters; DEFAULT has no counter field
     * in this class.
     */
    public static final String DEFAULT = "no_emotion";
    public static final String CANT_WAIT_TO_WATCH = "cant_wait_to_watch";
    public static final String HESITATE_TO_WATCH = "hesitate_to_watch";
    public static final String NOT_WANT_TO_SEE = "not_want_to_see";
    public static final String WANT_TO_SEE = "want_to_see";

    @JsonField(name = "want_to_see")
    public int wantToSee;

    @JsonField(name = "cant_wait_to_watch")
    public int cantWaitToWatch;

    @JsonField(name = "hesitate_to_watch")
    public int hesitateToWatch;

    @JsonField(name = "not_want_to_see")
    public int notWantToSee;

    /**
     * Highest of the four counts; for example 2, 9, 4, 0 gives 9.
     */
    public int getMaxWatchlistCount() {
        return Math.max(cantWaitToWatch,
                Math.max(wantToSee,
                        Math.max(hesitateToWatch,
                                notWantToSee
                        )));
    }

    /**
     * wantToSee wins any tie it is part of, so all zero counts return WANT_TO_SEE. Each later
     * emotion needs a strictly larger count than all three others. Any case none of the three
     * checks accepts falls through to NOT_WANT_TO_SEE.
     */
    public String getTopEmotion() {
        if (wantToSee >= cantWaitToWatch && wantToSee >= hesitateToWatch && wantToSee >= notWantToSee)
            return WANT_TO_SEE;
        if (cantWaitToWatch > wantToSee && cantWaitToWatch > hesitateToWatch && cantWaitToWatch > notWantToSee)
            return CANT_WAIT_TO_WATCH;
        if (hesitateToWatch > wantToSee && hesitateToWatch > cantWaitToWatch && hesitateToWatch > notWantToSee)
            return HESITATE_TO_WATCH;
        return NOT_WANT_TO_SEE;
    }

    public RatingEmotions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads these in the same order, wantToSee first; changing one order
     * without the other would swap the counts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wantToSee);
        dest.writeInt(this.cantWaitToWatch);
        dest.writeInt(this.hesitateToWatch);
        dest.writeInt(this.notWantToSee);
    }

    protected RatingEmotions(Parcel in) {
        this.wantToSee = in.readInt();
        this.cantWaitToWatch = in.readInt();
        this.hesitateToWatch = in.readInt();
        this.notWantToSee = in.readInt();
    }

    /**
     * The Parcelable framework uses this to rebuild RatingEmotions, including as the nested value
     * inside NotSeenRating.
     */
    public static final Parcelable.Creator<RatingEmotions> CREATOR = new Parcelable.Creator<RatingEmotions>() {
        @Override
        public RatingEmotions createFromParcel(Parcel source) {
            return new RatingEmotions(source);
        }

        @Override
        public RatingEmotions[] newArray(int size) {
            return new RatingEmotions[size];
        }
    };
}
