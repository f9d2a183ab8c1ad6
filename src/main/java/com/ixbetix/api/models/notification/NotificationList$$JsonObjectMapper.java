/*
 * Converts NotificationList to and from JSON: three numbers and two arrays of Notification, with
 * each element handled by the Notification mapper. parse walks the object's keys, and parseField
 * fills the matching field; the JSON key last_viewed goes to lastViewed. serialize always writes
 * the numbers and writes the arrays only when they are non-null.
 */
package com.ixbetix.api.models.notification;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NotificationList$$JsonObjectMapper extends JsonMapper<NotificationList> {
  private static final JsonMapper<Notification> COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Notification.class);

  @Override
  public NotificationList parse(JsonParser jsonParser) throws IOException {
    NotificationList instance = new NotificationList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object gives null rather than a list with no entries.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NotificationList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("count".equals(fieldName)) {
      // getValueAsInt falls back to 0 for a value it cannot convert, such as null or non-numeric
      // text. A count of 0 then makes hasMore report no further pages.
      instance.count = jsonParser.getValueAsInt();
    } else if ("last_viewed".equals(fieldName)) {
      // Read as a long, so values beyond the int range are kept.
      instance.lastViewed = jsonParser.getValueAsLong();
    } else if ("notifications".equals(fieldName)) {
      // Handled the same way as ticker: elements become Notification objects in order, a
      // non-object element becomes a null entry, and a non-array value sets the list to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Notification> collection = new ArrayList<Notification>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Notification mapped = COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.notifications = collection;
      } else {
        instance.notifications = null;
      }
    } else if ("page".equals(fieldName)) {
      instance.page = jsonParser.getValueAsInt();
    } else if ("ticker".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Notification> collection = new ArrayList<Notification>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Notification mapped = COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.ticker = collection;
      } else {
        instance.ticker = null;
      }
    }
  }

  @Override
  public void serialize(NotificationList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The numbers are written unconditionally, so a fresh instance writes count 0, last_viewed 0
    // and page 0.
    jsonGenerator.writeNumberField("count", object.count);
    jsonGenerator.writeNumberField("last_viewed", object.lastViewed);
    List<Notification> lnotifications = object.notifications;
    // A null list leaves the key out. Null elements inside a list are skipped, so [n1, null] is
    // written as a one-element array.
    if (lnotifications != null) {
      jsonGenerator.writeFieldName("notifications");
      jsonGenerator.writeStartArray();
      for (Notification element : lnotifications) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("page", object.page);
    // ticker comes after page because keys are written in alphabetical order. parseField matches
    // by name, so the order does not matter when reading.
    List<Notification> lticker = object.ticker;
    if (lticker != null) {
      jsonGenerator.writeFieldName("ticker");
      jsonGenerator.writeStartArray();
      for (Notification element : lticker) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
