/*
 * Reads and writes a Photo as a JSON object with a string "file" and an integer "id", using
 * Jackson's streaming parser and generator. parse walks the object's keys one by one and hands
 * each value to parseField, which fills only those two keys and ignores the rest. serialize writes
 * both back, leaving out a null file.
 */
package com.ixbetix.api.models.celebrity;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Photo$$JsonObjectMapper extends JsonMapper<Photo> {
  @Override
  public Photo parse(JsonParser jsonParser) throws IOException {
    Photo instance = new Photo();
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
  public void parseField(Photo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("file".equals(fieldName)) {
      instance.file = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Photo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.file != null) {
      jsonGenerator.writeStringField("file", object.file);
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
