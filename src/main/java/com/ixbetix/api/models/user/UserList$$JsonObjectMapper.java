/*
 * Maps UserList to and from JSON through Jackson streaming calls, handing each user to
 * LoganSquare's User mapper. parse reads one object and routes each field through parseField. Two
 * arrays are built element by element: followers, and friends, which is stored in the list field.
 * serialize writes the same keys back, omits null lists and a null name, and always writes the
 * five int fields.
 */
package com.ixbetix.api.models.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class UserList$$JsonObjectMapper extends JsonMapper<UserList> {
 /**
  * Looked up once and shared by both user arrays, for parsing and serializing alike.
  */
 private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

 @Override
 public UserList parse(JsonParser jsonParser) throws IOException {
  UserList instance = new UserList();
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
   // Skips an unconsumed array or object, such as an unknown key, so the loop stays aligned on
   // field names.
   jsonParser.skipChildren();
  }
  return instance;
 }

 @Override
 public void parseField(UserList instance, String fieldName, JsonParser jsonParser) throws IOException {
  if ("followers".equals(fieldName)) {
   // A non-array value, for example null, sets followers to null, while [] gives an empty list. A
   // null element inside the array is kept as null.
   if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
    ArrayList<User> collection1 = new ArrayList<User>();
    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
     collection1.add(COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
    }
    instance.followers = collection1;
   } else {
    instance.followers = null;
   }
  } else if ("id".equals(fieldName)) {
   instance.id = jsonParser.getValueAsInt();
  } else if ("friends".equals(fieldName)) {
   if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
    ArrayList<User> collection1 = new ArrayList<User>();
    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
     collection1.add(COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
    }
    instance.list = collection1;
   } else {
    instance.list = null;
   }
  } else if ("name".equals(fieldName)) {
   // getValueAsString(null) returns null for a JSON null or for an object or array value, rather
   // than throwing.
   instance.name = jsonParser.getValueAsString(null);
  } else if ("page_count".equals(fieldName)) {
   // Absent paging keys leave these ints at 0, which UserList.hasMore treats as having no more
   // pages.
   instance.pageCount = jsonParser.getValueAsInt();
  } else if ("page_num".equals(fieldName)) {
   instance.pageNum = jsonParser.getValueAsInt();
  } else if ("page_total".equals(fieldName)) {
   instance.pageTotal = jsonParser.getValueAsInt();
  } else if ("size".equals(fieldName)) {
   instance.size = jsonParser.getValueAsInt();
  }
 }

 @Override
 public void serialize(UserList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
  if (writeStartAndEnd) {
   jsonGenerator.writeStartObject();
  }
  if (object.followers != null) {
   jsonGenerator.writeFieldName("followers");
   jsonGenerator.writeStartArray();
   for (User element : object.followers) {
    // Null users are skipped, so the written array can be shorter than the list.
    if (element != null) {
     COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
    }
   }
   jsonGenerator.writeEndArray();
  }
  jsonGenerator.writeNumberField("id", object.id);
  if (object.list != null) {
   // Written under the key friends, so parsing the output puts it back into list.
   jsonGenerator.writeFieldName("friends");
   jsonGenerator.writeStartArray();
   for (User element : object.list) {
    if (element != null) {
     COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
    }
   }
   jsonGenerator.writeEndArray();
  }
  // name is left out entirely when null, whereas the int fields are always written, even when 0.
  if (object.name != null) {
   jsonGenerator.writeStringField("name", object.name);
  }
  jsonGenerator.writeNumberField("page_count", object.pageCount);
  jsonGenerator.writeNumberField("page_num", object.pageNum);
  jsonGenerator.writeNumberField("page_total", object.pageTotal);
  jsonGenerator.writeNumberField("size", object.size);
  if (writeStartAndEnd) {
   jsonGenerator.writeEndObject();
  }
 }
}
