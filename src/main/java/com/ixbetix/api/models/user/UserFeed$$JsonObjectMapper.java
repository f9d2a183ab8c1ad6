/*
 * Maps UserFeed to and from JSON, handing nested values to the mappers LoganSquare holds for
 * Notification and User. parse iterates over the object's fields and passes each one to
 * parseField. The activities array is built element by element through the Notification mapper,
 * and user is parsed as a nested object. serialize mirrors this: it omits null references but
 * always writes count and page.
 */
package com.ixbetix.api.models.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.notification.Notification;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class UserFeed$$JsonObjectMapper extends JsonMapper<UserFeed> {
 /**
  * Both nested mappers are looked up once when the class loads and are reused for every parse and
  * serialize call.
  */
 private static final JsonMapper<Notification> COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Notification.class);
 private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

 @Override
 public UserFeed parse(JsonParser jsonParser) throws IOException {
  UserFeed instance = new UserFeed();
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
   jsonParser.skipChildren();
  }
  return instance;
 }

 @Override
 public void parseField(UserFeed instance, String fieldName, JsonParser jsonParser) throws IOException {
  if ("activities".equals(fieldName)) {
   // Only a JSON array produces a list. A null or any other value for activities leaves the field
   // null, whereas [] gives an empty list.
   if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
    ArrayList<Notification> collection1 = new ArrayList<Notification>();
    // Each nextToken lands on an element's START_OBJECT, and the Notification mapper consumes it
    // through its END_OBJECT, so the loop stops on END_ARRAY. A JSON null element is added to the
    // list as null.
    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
     collection1.add(COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.parse(jsonParser));
    }
    instance.activities = collection1;
   } else {
    instance.activities = null;
   }
  } else if ("count".equals(fieldName)) {
   instance.count = jsonParser.getValueAsInt();
  } else if ("page".equals(fieldName)) {
   instance.page = jsonParser.getValueAsInt();
  } else if ("user".equals(fieldName)) {
   // If the value is not an object, the nested mapper returns null and user becomes null.
   instance.user = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
  }
 }

 @Override
 public void serialize(UserFeed object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
  if (writeStartAndEnd) {
   jsonGenerator.writeStartObject();
  }
  if (object.activities != null) {
   jsonGenerator.writeFieldName("activities");
   jsonGenerator.writeStartArray();
   for (Notification element : object.activities) {
    // Null elements are dropped on output, so the list [a, null, b] is written as two objects.
    if (element != null) {
     COM_IXBETIX_API_MODELS_NOTIFICATION_NOTIFICATION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
    }
   }
   jsonGenerator.writeEndArray();
  }
  jsonGenerator.writeNumberField("count", object.count);
  jsonGenerator.writeNumberField("page", object.page);
  if (object.user != null) {
   jsonGenerator.writeFieldName("user");
   COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
  }
  if (writeStartAndEnd) {
   jsonGenerator.writeEndObject();
  }
 }
}
