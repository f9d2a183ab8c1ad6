/*
 * Maps a Notification to and from JSON. parse walks the keys of one object, and parseField stores
 * each known key. The action goes through a NotificationActionConverter, the comment, object and
 * user values go to the LoganSquare mappers for their types, and the rest are read as numbers or a
 * boolean. serialize writes the same keys in alphabetical order and leaves out nested objects that
 * are null.
 */
package com.ixbetix.api.models.notification;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.client.NotificationActionConverter;
import com.ixbetix.api.models.comment.Comment;
import com.ixbetix.api.models.user.User;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Notification$$JsonObjectMapper extends JsonMapper<Notification> {
  private static final JsonMapper<Comment> COMMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Comment.class);
  private static final JsonMapper<NotificationObject> NOTIFICATIONOBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(NotificationObject.class);
  private static final JsonMapper<User> USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);
  /**
   * This one converter instance handles the action key in both directions.
   */
  protected static final NotificationActionConverter ACTION_ENUM_CONVERTER = new NotificationActionConverter();

  @Override
  public Notification parse(JsonParser jsonParser) throws IOException {
    Notification instance = new Notification();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested content left unread under unknown keys, which keeps the loop on key
      // boundaries.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Notification instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("action".equals(fieldName)) {
      instance.action = ACTION_ENUM_CONVERTER.parse(jsonParser);
    } else if ("comment".equals(fieldName)) {
      instance.comment = COMMENT__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("count".equals(fieldName)) {
      // Keys missing from the JSON leave the constructor defaults in place, so a missing count
      // stays 1 and a missing listType stays TYPE_NOTIFICATION.
      instance.count = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("listType".equals(fieldName)) {
      // The JSON key here is camel case "listType", unlike the snake case keys in the other
      // mappers.
      instance.listType = jsonParser.getValueAsInt();
    } else if ("object".equals(fieldName)) {
      instance.object = NOTIFICATIONOBJECT__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("read".equals(fieldName)) {
      // getValueAsBoolean gives false for values it cannot read as a boolean.
      instance.read = jsonParser.getValueAsBoolean();
    } else if ("timestamp".equals(fieldName)) {
      // Read as a long, so timestamps beyond the int range keep their full value.
      instance.timestamp = jsonParser.getValueAsLong();
    } else if ("user".equals(fieldName)) {
      instance.user = USER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Notification object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Called with no null check. The field name and the flag are handed to the converter, which
    // decides what is written for a null action.
    ACTION_ENUM_CONVERTER.serialize(object.action, "action", true, jsonGenerator);
    if (object.comment != null) {
      jsonGenerator.writeFieldName("comment");
      COMMENT__JSONOBJECTMAPPER.serialize(object.comment, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("count", object.count);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("listType", object.listType);
    if (object.object != null) {
      jsonGenerator.writeFieldName("object");
      NOTIFICATIONOBJECT__JSONOBJECTMAPPER.serialize(object.object, jsonGenerator, true);
    }
    // The primitive fields are always written, so false and 0 appear in the output rather than
    // being left out.
    jsonGenerator.writeBooleanField("read", object.read);
    jsonGenerator.writeNumberField("timestamp", object.timestamp);
    if (object.user != null) {
      jsonGenerator.writeFieldName("user");
      USER__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
