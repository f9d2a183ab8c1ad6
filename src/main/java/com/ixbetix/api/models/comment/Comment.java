/*
 * Holds one comment as received from the API: its author, text, counters, parent comment, nested
 * replies, an attached object and any movie ratings. The JSON mapper reads and fills the public
 * fields directly. writeToParcel and the Parcel constructor copy the same fields through an
 * Android Parcel, so the two must keep one field order.
 */
package com.ixbetix.api.models.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.ratings.MovieRating;
import com.ixbetix.api.models.user.User;

import java.util.List;

/**
 * Represents a Comment
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Comment implements Parcelable {
    /**
     * Comments link both ways, parent pointing up and replies pointing down, and both are written
     * recursively when parceled or serialized.
     */
    public Comment parent;
    public long timestamp;
    public int id;
    public User user;
    public String comment;
    public List<Comment> replies;
    public int score;
    public int hits;
    @JsonField(name = "response_count")
    public int repliesCount;
    @JsonField(name = "comment_feeling")
    public int plusOne = 0;

    public boolean isResponse = false;

    public MovieRating ratings;
    public CommentObject object;

    /**
     * True only when a seen rating exists with a user rating above zero, so a stored rating of 0
     * counts as not rated.
     */
    public boolean hasSeenRatings() {
        return ratings != null && ratings.seenRating != null && ratings.seenRating.userRating > 0.0F;
    }

    /**
     * Unlike hasSeenRatings, any notSeenRating object counts, whatever values it holds.
     */
    public boolean hasUnseenRatings() {
        return ratings != null && ratings.notSeenRating != null;
    }

    public Comment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so the order of these writes must match the reads in
        // Comment(Parcel) exactly; a new field has to be added at the same position in both.
        dest.writeLong(this.timestamp);
        dest.writeInt(this.id);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.comment);
        // A null replies list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(replies);
        dest.writeInt(this.score);
        dest.writeInt(this.plusOne);
        dest.writeInt(this.repliesCount);
        dest.writeInt(this.hits);
        dest.writeParcelable(this.parent, flags);
        dest.writeParcelable(this.object, flags);
        dest.writeParcelable(this.ratings, flags);
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(isResponse ? (byte) 1 : (byte) 0);
    }

    protected Comment(Parcel in) {
        this.timestamp = in.readLong();
        this.id = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.comment = in.readString();
        this.replies = in.createTypedArrayList(Comment.CREATOR);
        this.score = in.readInt();
        this.plusOne = in.readInt();
        this.repliesCount = in.readInt();
        this.hits = in.readInt();
        // readParcelable returns null where null was written, so a top-level comment keeps a null
        // parent.
        this.parent = in.readParcelable(Comment.class.getClassLoader());
        this.object = in.readParcelable(CommentObject.class.getClassLoader());
        this.ratings = in.readParcelable(MovieRating.class.getClassLoader());
        this.isResponse = in.readByte() != 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

}
