/*
 * Holds feeling counts inherited from Feeling, plus FriendFeelings: for each of eleven feelings,
 * the list of friends with that feeling. JSON mapping covers non-private fields, so each field
 * name is its JSON key. Both classes implement Parcelable by writing fields in a fixed order,
 * which their Parcel constructors read back in the same order. The two getters flatten the friend
 * lists into one list each and tag every user with the feeling of the list it came from.
 */
package com.ixbetix.api.models.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.ratings.Feeling;
import com.ixbetix.api.models.user.User;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class NotificationFeeling extends Feeling implements Parcelable {

    /**
     * There are eleven lists, one per feeling name. Both the JSON mapper and the parcel keep a
     * null list apart from an empty one.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class FriendFeelings implements Parcelable {
        public List<User> like;
        public List<User> not_like;
        public List<User> want_to_see;
        public List<User> not_want_to_see;
        public List<User> hate;
        public List<User> love;
        public List<User> hesitate_to_watch;
        public List<User> not_like_so_much;
        public List<User> laugh_watching;
        public List<User> fall_asleep_watching;
        public List<User> cant_wait_to_watch;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the reads in FriendFeelings(Parcel). writeTypedList
            // records a null list, so it comes back as null rather than empty.
            dest.writeTypedList(like);
            dest.writeTypedList(not_like);
            dest.writeTypedList(want_to_see);
            dest.writeTypedList(not_want_to_see);
            dest.writeTypedList(hate);
            dest.writeTypedList(love);
            dest.writeTypedList(hesitate_to_watch);
            dest.writeTypedList(not_like_so_much);
            dest.writeTypedList(laugh_watching);
            dest.writeTypedList(fall_asleep_watching);
            dest.writeTypedList(cant_wait_to_watch);
        }

        public FriendFeelings() {

        }

        protected FriendFeelings(Parcel in) {
            this.like = in.createTypedArrayList(User.CREATOR);
            this.not_like = in.createTypedArrayList(User.CREATOR);
            this.want_to_see = in.createTypedArrayList(User.CREATOR);
            this.not_want_to_see = in.createTypedArrayList(User.CREATOR);
            this.hate = in.createTypedArrayList(User.CREATOR);
            this.love = in.createTypedArrayList(User.CREATOR);
            this.hesitate_to_watch = in.createTypedArrayList(User.CREATOR);
            this.not_like_so_much = in.createTypedArrayList(User.CREATOR);
            this.laugh_watching = in.createTypedArrayList(User.CREATOR);
            this.fall_asleep_watching = in.createTypedArrayList(User.CREATOR);
            this.cant_wait_to_watch = in.createTypedArrayList(User.CREATOR);
        }

        /**
         * Rebuilds a FriendFeelings through the Parcel constructor; readValue in
         * NotificationFeeling reaches it through the CREATOR field.
         */
        public static final Creator<FriendFeelings> CREATOR = new Creator<FriendFeelings>() {
            @Override
            public FriendFeelings createFromParcel(Parcel source) {
                return new FriendFeelings(source);
            }

            @Override
            public FriendFeelings[] newArray(int size) {
                return new FriendFeelings[size];
            }
        };
    }

    /**
     * Starts non-null, so a new instance, or JSON without a friends key, still has an object for
     * the getters to read. A non-object friends value in JSON, or a null read from a parcel,
     * replaces it with null.
     */
    public FriendFeelings friends = new FriendFeelings();

    /**
     * Adds the eleven per-feeling counts inherited from Feeling, which share their names with the
     * FriendFeelings lists. For example, like 3, love 2 and the rest 0 returns 5.
     */
    public int getTotalFeelings() {
        return like + not_like + want_to_see + not_want_to_see + hate + love + hesitate_to_watch +
                not_like_so_much + laugh_watching + fall_asleep_watching + cant_wait_to_watch;
    }

    /**
     * Gathers users from cant_wait_to_watch, want_to_see, hesitate_to_watch and not_want_to_see,
     * in that order, into a new list. Users are not copied, and each one's feeling is overwritten
     * with its list's name. A User object in two lists therefore appears twice and keeps the later
     * name. Example: cant_wait_to_watch [A] and want_to_see [B, C] gives [A, B, C], tagged
     * cant_wait_to_watch, want_to_see and want_to_see.
     */
    public List<User> getWantWatchFriends() {
        List<User> friendsWanting = new ArrayList<>();

        if (friends.cant_wait_to_watch != null && !friends.cant_wait_to_watch.isEmpty()) {
            for (User user : friends.cant_wait_to_watch) {
                user.feeling = "cant_wait_to_watch";
                friendsWanting.add(user);
            }
        }

        if (friends.want_to_see != null && !friends.want_to_see.isEmpty()) {
            for (User user : friends.want_to_see) {
                user.feeling = "want_to_see";
                friendsWanting.add(user);
            }
        }

        if (friends.hesitate_to_watch != null && !friends.hesitate_to_watch.isEmpty()) {
            for (User user : friends.hesitate_to_watch) {
                user.feeling = "hesitate_to_watch";
                friendsWanting.add(user);
            }
        }

        if (friends.not_want_to_see != null && !friends.not_want_to_see.isEmpty()) {
            for (User user : friends.not_want_to_see) {
                user.feeling = "not_want_to_see";
                friendsWanting.add(user);
            }
        }

        return friendsWanting;
    }

    /**
     * Does the same for the other seven lists, in the order love, like, laugh_watching,
     * not_like_so_much, not_like, fall_asleep_watching, hate, so the two getters together cover
     * all eleven lists. Null or empty lists add nothing, so with no friends the result is an empty
     * list.
     */
    public List<User> getWatchedFriends() {
        List<User> friendsWanting = new ArrayList<>();

        if (friends.love != null && !friends.love.isEmpty()) {
            for (User user : friends.love) {
                user.feeling = "love";
                friendsWanting.add(user);
            }
        }

        if (friends.like != null && !friends.like.isEmpty()) {
            for (User user : friends.like) {
                user.feeling = "like";
                friendsWanting.add(user);
            }
        }

        if (friends.laugh_watching != null && !friends.laugh_watching.isEmpty()) {
            for (User user : friends.laugh_watching) {
                user.feeling = "laugh_watching";
                friendsWanting.add(user);
            }
        }

        if (friends.not_like_so_much != null && !friends.not_like_so_much.isEmpty()) {
            for (User user : friends.not_like_so_much) {
                user.feeling = "not_like_so_much";
                friendsWanting.add(user);
            }
        }

        if (friends.not_like != null && !friends.not_like.isEmpty()) {
            for (User user : friends.not_like) {
                user.feeling = "not_like";
                friendsWanting.add(user);
            }
        }

        if (friends.fall_asleep_watching != null && !friends.fall_asleep_watching.isEmpty()) {
            for (User user : friends.fall_asleep_watching) {
                user.feeling = "fall_asleep_watching";
                friendsWanting.add(user);
            }
        }

        if (friends.hate != null && !friends.hate.isEmpty()) {
            for (User user : friends.hate) {
                user.feeling = "hate";
                friendsWanting.add(user);
            }
        }

        return friendsWanting;
    }

    public NotificationFeeling() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The counts inherited from Feeling, written by Feeling, and then friends go through the
     * parcel, read back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue tags the value with its type before writing it, which also lets a null
        // friends be written and read back as null.
        dest.writeValue(this.friends);
    }

    protected NotificationFeeling(Parcel in) {
        // super(in) must run first, so that Feeling consumes exactly what super.writeToParcel
        // wrote before friends is read.
        super(in);
        // The class loader lets readValue find FriendFeelings and its CREATOR.
        this.friends = (FriendFeelings) in.readValue(FriendFeelings.class.getClassLoader());
    }

    public static final Parcelable.Creator<NotificationFeeling> CREATOR = new Parcelable.Creator<NotificationFeeling>() {
        @Override
        public NotificationFeeling createFromParcel(Parcel source) {
            return new NotificationFeeling(source);
        }

        @Override
        public NotificationFeeling[] newArray(int size) {
            return new NotificationFeeling[size];
        }
    };
}
