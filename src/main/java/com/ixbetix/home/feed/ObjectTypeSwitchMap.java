/*
 * Turns a Notification.ObjectType into a small case number for a switch by reading the table at
 * the constant's ordinal; any type not listed below reads 0, because a new int array starts
 * zero-filled.
 */
package com.ixbetix.home.feed;

import com.ixbetix.api.models.notification.Notification;

/**
 * Maps {@link Notification.ObjectType} ordinals to switch case indexes.
 */
public final class ObjectTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[Notification.ObjectType.values().length];

    static {
        $EnumSwitchMapping$0[Notification.ObjectType.movie.ordinal()] = 1;
        $EnumSwitchMapping$0[Notification.ObjectType.serie.ordinal()] = 2;
        $EnumSwitchMapping$0[Notification.ObjectType.person.ordinal()] = 3;
        $EnumSwitchMapping$0[Notification.ObjectType.collection.ordinal()] = 4;
    }
}
