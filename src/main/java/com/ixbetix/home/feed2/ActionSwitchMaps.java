/*
 * Holds three tables that each turn a Notification.Action ordinal into a case number, one table
 * per switch over actions. All three number comment_reply, replycomment, comment_like, likecomment
 * and comment as 1 to 5 in that order. Only the first also gives subscribe case 6. Any action a
 * table leaves out reads 0.
 */
package com.ixbetix.home.feed2;

import com.ixbetix.api.models.notification.Notification;

/**
 * Maps {@link Notification.Action} ordinals to switch case indexes.
 */
public final class ActionSwitchMaps {
    public static final int[] $EnumSwitchMapping$0 = new int[Notification.Action.values().length];
    /**
     * Assigned only in the static block, after $EnumSwitchMapping$0 is filled, and sized by the
     * Action count so that any Action ordinal is a valid index.
     */
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[Notification.Action.comment_reply.ordinal()] = 1;
        $EnumSwitchMapping$0[Notification.Action.replycomment.ordinal()] = 2;
        $EnumSwitchMapping$0[Notification.Action.comment_like.ordinal()] = 3;
        $EnumSwitchMapping$0[Notification.Action.likecomment.ordinal()] = 4;
        $EnumSwitchMapping$0[Notification.Action.comment.ordinal()] = 5;
        // Case 6 exists only in this first table; in the other two tables subscribe reads 0.
        $EnumSwitchMapping$0[Notification.Action.subscribe.ordinal()] = 6;
        $EnumSwitchMapping$1 = new int[Notification.Action.values().length];
        $EnumSwitchMapping$1[Notification.Action.comment_reply.ordinal()] = 1;
        $EnumSwitchMapping$1[Notification.Action.replycomment.ordinal()] = 2;
        $EnumSwitchMapping$1[Notification.Action.comment_like.ordinal()] = 3;
        $EnumSwitchMapping$1[Notification.Action.likecomment.ordinal()] = 4;
        $EnumSwitchMapping$1[Notification.Action.comment.ordinal()] = 5;
        $EnumSwitchMapping$2 = new int[Notification.Action.values().length];
        $EnumSwitchMapping$2[Notification.Action.comment_reply.ordinal()] = 1;
        $EnumSwitchMapping$2[Notification.Action.replycomment.ordinal()] = 2;
        $EnumSwitchMapping$2[Notification.Action.comment_like.ordinal()] = 3;
        $EnumSwitchMapping$2[Notification.Action.likecomment.ordinal()] = 4;
        $EnumSwitchMapping$2[Notification.Action.comment.ordinal()] = 5;
    }
}
