/*
 * Reads and writes NotificationFeeling as JSON by adding one key on top of the mapper for its
 * parent Feeling. parse walks the object's keys. parseField handles "friends" itself and passes
 * every other key to the Feeling mapper. serialize writes friends first, then lets the Feeling
 * mapper add its fields to the same open object.
 */
package com.ixbetix.api.models.notification;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.ratings.Feeling;

import java.io.IOException;

public final class NotificationFeeling$$JsonObjectMapper extends JsonMapper<NotificationFeeling> {
  private static final JsonMapper<Feeling> parentObjectMapper = LoganSquare.mapperFor(Feeling.class);
  private static final JsonMapper<NotificationFeeling.FriendFeelings> COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING_FRIENDFEELINGS__JSONOBJECTMAPPER = LoganSquare.mapperFor(NotificationFeeling.FriendFeelings.class);

  @Override
  public NotificationFeeling parse(JsonParser jsonParser) throws IOException {
    NotificationFeeling instance = new NotificationFeeling();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, is skipped whole and gives
    // null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips what a handler left unread, such as a nested value under an unhandled key; after a
      // fully read object or array it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NotificationFeeling instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("friends".equals(fieldName)) {
      // A non-object value makes the nested mapper return null, replacing the empty FriendFeelings
      // set by the field initializer.
      instance.friends = COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING_FRIENDFEELINGS__JSONOBJECTMAPPER.parse(jsonParser);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(NotificationFeeling object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.friends != null) {
      jsonGenerator.writeFieldName("friends");
      COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATIONFEELING_FRIENDFEELINGS__JSONOBJECTMAPPER.serialize(object.friends, jsonGenerator, true);
    }
    // Passing false keeps the parent from opening or closing its own object, so its fields sit
    // beside friends.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
