/*
 * Holds one user's rating together with details of the comment attached to it. It is mapped from
 * JSON and passed between Android components through Parcel, and it can also be turned into a
 * Comment or a User.
 */
package com.ixbetix.api.models.ratings;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.user.User;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class UserRating implements Parcelable {
    public int id;
    public String name;
    public float rating;
    public String emotion;
    public String comment;
    @JsonField(name = "comment_likes")
    public int commentLikes;
    @JsonField(name = "comment_id")
    public int commentId;
    @JsonField(name = "comment_responses")
    public int commentResponses;
    @JsonField(name = "comment_user_like")
    public boolean commentUserLike;
    public long date;

    public UserRating() {
    }

    /**
     * Copies only the comment id, the text, the reply count and the author. Likes, rating, emotion
     * and date are not carried over. The numeric id becomes the string id of a new User, so 42
     * becomes "42".
     */
    public Comment toComment() {
        Comment rating = new Comment();
        rating.id = this.commentId;
        rating.comment = comment;
        rating.repliesCount = commentResponses;
        rating.user = new User();
        rating.user.id = String.valueOf(this.id);
        rating.user.name = this.name;
        rating.isResponse = false;
        return rating;
    }

    /**
     * Builds a User from just the name and the id, converted to text.
     */
    public User toUser() {
        User user = new User();
        user.id = String.valueOf(this.id);
        user.name = this.name;
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the reads in the Parcel constructor below.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeFloat(this.rating);
        dest.writeString(this.emotion);
        dest.writeString(this.comment);
        dest.writeInt(this.commentId);
        dest.writeInt(this.commentLikes);
        dest.writeInt(this.commentResponses);
        // The flag is written as byte 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.commentUserLike ? (byte) 1 : (byte) 0);
        dest.writeLong(this.date);
    }

    protected UserRating(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.rating = in.readFloat();
        this.emotion = in.readString();
        this.comment = in.readString();
        this.commentId = in.readInt();
        this.commentLikes = in.readInt();
        this.commentResponses = in.readInt();
        this.commentUserLike = in.readByte() != 0;
        this.date = in.readLong();
    }

    public static final Parcelable.Creator<UserRating> CREATOR = new Parcelable.Creator<UserRating>() {
        @Override
        public UserRating createFromParcel(Parcel source) {
            return new UserRating(source);
        }

        @Override
        public UserRating[] newArray(int size) {
            return new UserRating[size];
        }
    };
}
