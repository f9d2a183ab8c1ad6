/*
 * Gives six Notification.Action constants the case numbers 1 through 6, looked up by ordinal.
 * Every other action reads 0 from the zero-filled table and so matches none of those cases.
 */
package com.ixbetix.home.feed2;

import com.ixbetix.api.models.notification.Notification;

/**
 * Maps a subset of {@link Notification.Action} ordinals to switch case indexes.
 */
public final class ActionSubsetSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[Notification.Action.values().length];

    static {
        $EnumSwitchMapping$0[Notification.Action.subscribe.ordinal()] = 1;
        $EnumSwitchMapping$0[Notification.Action.comment.ordinal()] = 2;
        $EnumSwitchMapping$0[Notification.Action.theater.ordinal()] = 3;
        $EnumSwitchMapping$0[Notification.Action.likecomment.ordinal()] = 4;
        $EnumSwitchMapping$0[Notification.Action.replycomment.ordinal()] = 5;
        $EnumSwitchMapping$0[Notification.Action.created.ordinal()] = 6;
    }
}
