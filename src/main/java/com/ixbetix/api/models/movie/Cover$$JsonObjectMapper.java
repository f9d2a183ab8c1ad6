/*
 * Reads and writes a Cover as a JSON object with "file", "id" and "type". parse drives the key
 * loop and parseField assigns the three known keys, so a missing key leaves id at 0 or a string at
 * null. serialize always writes id and writes each string only when it is set, so a cover parsed
 * with null strings serializes back to the same shape.
 */
package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Cover$$JsonObjectMapper extends JsonMapper<Cover> {
  @Override
  public Cover parse(JsonParser jsonParser) throws IOException {
    Cover instance = new Cover();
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
  public void parseField(Cover instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("file".equals(fieldName)) {
      instance.file = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // A value Jackson cannot turn into an int, such as null or a nested object, leaves id as 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Cover object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.file != null) {
      jsonGenerator.writeStringField("file", object.file);
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
