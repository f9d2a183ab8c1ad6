/*
 * Converts WatchStats to and from JSON with Jackson's streaming parser and generator. parse first
 * makes sure the parser is on a token and checks that the token opens an object. For each key it
 * moves to the value and passes it to parseField, which sets the known fields and ignores other
 * keys. serialize always writes the four numbers, writes "total" only when it is non-null, and can
 * leave out the object braces.
 */
package com.ixbetix.api.models.user;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class WatchStats$$JsonObjectMapper extends JsonMapper<WatchStats> {
  @Override
  public WatchStats parse(JsonParser jsonParser) throws IOException {
    WatchStats instance = new WatchStats();
    // A parser that has not been advanced has no current token yet, so it is stepped once to reach
    // the opening token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as a JSON null or an array, is skipped whole and gives
    // null instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips the whole nested object or array of an unmatched key, so the loop resumes at
      // the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(WatchStats instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("days".equals(fieldName)) {
      // days is an int and the other three are longs; getValueAsInt gives 0 for a value it cannot
      // convert.
      instance.days = jsonParser.getValueAsInt();
    }
    else if ("hours".equals(fieldName)) {
      instance.hours = jsonParser.getValueAsLong();
    }
    else if ("minutes".equals(fieldName)) {
      instance.minutes = jsonParser.getValueAsLong();
    }
    else if ("seconds".equals(fieldName)) {
      instance.seconds = jsonParser.getValueAsLong();
    }
    else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(WatchStats object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, the fields go into an object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("days", object.days);
    jsonGenerator.writeNumberField("hours", object.hours);
    jsonGenerator.writeNumberField("minutes", object.minutes);
    jsonGenerator.writeNumberField("seconds", object.seconds);
    if (object.total != null) {
      jsonGenerator.writeStringField("total", object.total);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
