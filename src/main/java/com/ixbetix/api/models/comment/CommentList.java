/*
 * Holds one page of comments plus its paging counters. It is filled from JSON by field name and
 * passed between Android components as a Parcel, and hasMore tells callers whether a further page
 * exists.
 */
package com.ixbetix.api.models.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CommentList implements Parcelable, Paginable {
    @JsonField(name = "page_num")
    public int page;
    @JsonField(name = "page_total")
    public int pageCount;
    @JsonField(name = "page_size")
    public int pageSize;
    @JsonField(name = "comments_total")
    public int itemCount;
    @JsonField(name = "replies_total")
    public int repliesCount;
    @JsonField(name = "comments")
    public List<Comment> list;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean hasMore() {
        return pageCount > page;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in CommentList(Parcel); the comments come last,
        // each written through Comment's own writeToParcel.
        dest.writeInt(this.page);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.itemCount);
        dest.writeInt(this.repliesCount);
        dest.writeTypedList(list);
    }

    public CommentList() {
    }

    protected CommentList(Parcel in) {
        this.page = in.readInt();
        this.pageCount = in.readInt();
        this.pageSize = in.readInt();
        this.itemCount = in.readInt();
        this.repliesCount = in.readInt();
        // A null list written by writeTypedList reads back as null, not as an empty list.
        this.list = in.createTypedArrayList(Comment.CREATOR);
    }

    public static final Creator<CommentList> CREATOR = new Creator<CommentList>() {
        public CommentList createFromParcel(Parcel source) {
            return new CommentList(source);
        }

        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };
}
