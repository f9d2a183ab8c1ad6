/*
 * Converts notification object types between JSON strings and Notification.ObjectType constants
 * for LoganSquare.
 */
package com.ixbetix.api.client;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;
import com.ixbetix.api.models.notification.Notification;

public class NotificationObjectTypeConverter extends StringBasedTypeConverter<Notification.ObjectType>
{

    @Override
    public Notification.ObjectType getFromString(String string)
    {
        try {
            // valueOf needs the exact constant name; an unknown name or a null throws, and the
            // field becomes null instead of failing the parse.
            return Notification.ObjectType.valueOf(string);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String convertToString(Notification.ObjectType object)
    {
        return object.toString();
    }
}
