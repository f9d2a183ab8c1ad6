/*
 * Holds four tables that map a notification's Action or ObjectType, by ordinal, to case numbers
 * for switch statements. The first two number mostly the same social and list actions, but in
 * different orders, so a case number means something only against its own table. The third numbers
 * object types, and the fourth numbers reaction actions such as like, love and hate. Any constant
 * a table leaves out reads 0 from its zero-filled array, so a switch on that value reaches none of
 * the numbered cases.
 */
package com.ixbetix.home.notification;

import com.ixbetix.api.models.notification.Notification;

/**
 * Maps {@link Notification.Action} and {@link Notification.ObjectType} ordinals to switch case indexes.
 */
public final class ActionAndObjectTypeSwitchMaps {
    public static final int[] $EnumSwitchMapping$0 = new int[Notification.Action.values().length];
    /**
     * Unlike $EnumSwitchMapping$0, this table has no entry for record, and it orders its entries
     * differently: register and comment swap places as cases 2 and 3, and follow is case 4 here
     * but case 8 in the first table.
     */
    public static final int[] $EnumSwitchMapping$1;
    /**
     * Sized by ObjectType rather than Action, so it must be indexed with an ObjectType ordinal. An
     * Action ordinal could pick the wrong case, or go past the end of the array if Action has more
     * constants.
     */
    public static final int[] $EnumSwitchMapping$2;
    /**
     * Covers only the eleven reaction actions, numbered 1 to 11. None of the actions mapped in the
     * first two tables appears here, so all of them read 0 in this table.
     */
    public static final int[] $EnumSwitchMapping$3;

    static {
        $EnumSwitchMapping$0[Notification.Action.subscribe.ordinal()] = 1;
        $EnumSwitchMapping$0[Notification.Action.register.ordinal()] = 2;
        $EnumSwitchMapping$0[Notification.Action.comment.ordinal()] = 3;
        $EnumSwitchMapping$0[Notification.Action.record.ordinal()] = 4;
        $EnumSwitchMapping$0[Notification.Action.theater.ordinal()] = 5;
        $EnumSwitchMapping$0[Notification.Action.comment_like.ordinal()] = 6;
        $EnumSwitchMapping$0[Notification.Action.likecomment.ordinal()] = 7;
        $EnumSwitchMapping$0[Notification.Action.follow.ordinal()] = 8;
        $EnumSwitchMapping$0[Notification.Action.comment_reply.ordinal()] = 9;
        $EnumSwitchMapping$0[Notification.Action.replycomment.ordinal()] = 10;
        $EnumSwitchMapping$0[Notification.Action.add_movie.ordinal()] = 11;
        $EnumSwitchMapping$0[Notification.Action.remove_movie.ordinal()] = 12;
        $EnumSwitchMapping$0[Notification.Action.created.ordinal()] = 13;
        $EnumSwitchMapping$1 = new int[Notification.Action.values().length];
        $EnumSwitchMapping$1[Notification.Action.subscribe.ordinal()] = 1;
        $EnumSwitchMapping$1[Notification.Action.comment.ordinal()] = 2;
        $EnumSwitchMapping$1[Notification.Action.register.ordinal()] = 3;
        $EnumSwitchMapping$1[Notification.Action.follow.ordinal()] = 4;
        $EnumSwitchMapping$1[Notification.Action.theater.ordinal()] = 5;
        $EnumSwitchMapping$1[Notification.Action.comment_like.ordinal()] = 6;
        $EnumSwitchMapping$1[Notification.Action.likecomment.ordinal()] = 7;
        $EnumSwitchMapping$1[Notification.Action.comment_reply.ordinal()] = 8;
        $EnumSwitchMapping$1[Notification.Action.replycomment.ordinal()] = 9;
        $EnumSwitchMapping$1[Notification.Action.add_movie.ordinal()] = 10;
        $EnumSwitchMapping$1[Notification.Action.remove_movie.ordinal()] = 11;
        $EnumSwitchMapping$1[Notification.Action.created.ordinal()] = 12;
        $EnumSwitchMapping$2 = new int[Notification.ObjectType.values().length];
        // Only five object types get cases here. movie and serie, which ObjectTypeSwitchMap does
        // number, read 0 in this table.
        $EnumSwitchMapping$2[Notification.ObjectType.theater.ordinal()] = 1;
        $EnumSwitchMapping$2[Notification.ObjectType.user.ordinal()] = 2;
        $EnumSwitchMapping$2[Notification.ObjectType.post.ordinal()] = 3;
        $EnumSwitchMapping$2[Notification.ObjectType.person.ordinal()] = 4;
        $EnumSwitchMapping$2[Notification.ObjectType.collection.ordinal()] = 5;
        $EnumSwitchMapping$3 = new int[Notification.Action.values().length];
        $EnumSwitchMapping$3[Notification.Action.like.ordinal()] = 1;
        $EnumSwitchMapping$3[Notification.Action.not_like.ordinal()] = 2;
        $EnumSwitchMapping$3[Notification.Action.not_like_so_much.ordinal()] = 3;
        $EnumSwitchMapping$3[Notification.Action.want_to_see.ordinal()] = 4;
        $EnumSwitchMapping$3[Notification.Action.not_want_to_see.ordinal()] = 5;
        $EnumSwitchMapping$3[Notification.Action.hesitate_to_watch.ordinal()] = 6;
        $EnumSwitchMapping$3[Notification.Action.love.ordinal()] = 7;
        $EnumSwitchMapping$3[Notification.Action.laugh_watching.ordinal()] = 8;
        $EnumSwitchMapping$3[Notification.Action.hate.ordinal()] = 9;
        $EnumSwitchMapping$3[Notification.Action.fall_asleep_watching.ordinal()] = 10;
        $EnumSwitchMapping$3[Notification.Action.cant_wait_to_watch.ordinal()] = 11;
    }
}
