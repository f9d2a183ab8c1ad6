/*
 * Converts a Channel to and from a JSON object with the keys "country", "id", "name" and
 * "user_subscribe"; the last one feeds userSubscribed. parse checks for an opening brace, then for
 * each key advances to its value and lets parseField assign it, ignoring unknown keys. serialize
 * writes the two strings only when they are non-null, but always writes id and the boolean.
 */
package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Channel$$JsonObjectMapper extends JsonMapper<Channel> {
  @Override
  public Channel parse(JsonParser jsonParser) throws IOException {
    Channel instance = new Channel();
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
      // Steps over any object or array value that parseField left unread, such as one under an
      // unknown key. This way the next nextToken lands on a field name instead of inside the
      // nested value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Channel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("country".equals(fieldName)) {
      instance.country = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("user_subscribe".equals(fieldName)) {
      // Jackson's conversion gives false for a value it cannot read as a boolean, including JSON
      // null.
      instance.userSubscribed = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(Channel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.country != null) {
      jsonGenerator.writeStringField("country", object.country);
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeBooleanField("user_subscribe", object.userSubscribed);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
