package com.ixbetix.api.models.notification;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NotificationList$$JsonObjectMapper extends JsonMapper<NotificationList> {
  private static final JsonMapper<Notification> COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Notification.class);

  /**
   * Returns null for any top-level value that is not an object. An object with none of the known
   * keys still yields an instance with zeros and null lists.
   */
  @Override
  public NotificationList parse(g jsonParser) throws IOException {
    NotificationList instance = new NotificationList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  /**
   * Unknown keys are ignored. A missing count, page or last_viewed leaves the field at 0.
   */
  @Override
  public void parseField(NotificationList instance, String fieldName, g jsonParser) throws IOException {
    if ("count".equals(fieldName)) {
      instance.count = jsonParser.m();
    } else if ("last_viewed".equals(fieldName)) {
      // The key must stay in step with the @JsonField name on lastViewed and with serialize below.
      instance.lastViewed = jsonParser.n();
    } else if ("notifications".equals(fieldName)) {
      // A non-array value, JSON null included, sets the list to null. An empty array gives an
      // empty list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Notification> collection = new ArrayList<Notification>();
        while (jsonParser.a() != j.END_ARRAY) {
          // A non-object element is added as null, so the list may contain null entries.
          Notification mapped = COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(mapped);
        }
        instance.notifications = collection;
      } else {
        instance.notifications = null;
      }
    } else if ("page".equals(fieldName)) {
      instance.page = jsonParser.m();
    } else if ("ticker".equals(fieldName)) {
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Notification> collection = new ArrayList<Notification>();
        while (jsonParser.a() != j.END_ARRAY) {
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
  public void serialize(NotificationList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // count, last_viewed and page are primitives and are always written, even when 0. Lists are
    // written only when non-null.
    jsonGenerator.a("count", object.count);
    jsonGenerator.a("last_viewed", object.lastViewed);
    List<Notification> lnotifications = object.notifications;
    if (lnotifications != null) {
      jsonGenerator.a("notifications");
      jsonGenerator.a();
      for (Notification element : lnotifications) {
        // Null entries are skipped, so they do not survive a round trip.
        if (element != null) {
          COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("page", object.page);
    List<Notification> lticker = object.ticker;
    if (lticker != null) {
      jsonGenerator.a("ticker");
      jsonGenerator.a();
      for (Notification element : lticker) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
