/*
 * Maps a notification action between its JSON string and the enum for LoganSquare.
 */
package com.ixbetix.api.client;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;
import com.ixbetix.api.models.notification.Notification;

public class NotificationActionConverter extends StringBasedTypeConverter<Notification.Action> {
    @Override
    public Notification.Action getFromString(String string) {
        Notification.Action action = null;
        try {
            // Unknown, differently cased or null input makes valueOf throw, and the catch leaves
            // the action null.
            action = Notification.Action.valueOf(string);
        } catch (Exception e) {}
        return action;
    }

    @Override
    public String convertToString(Notification.Action object) {
        return object.toString();
    }
}
