/*
 * Reads and writes VodUrls as a flat JSON object with the string keys android, ios and web. parse
 * positions the parser on the object, sends each field to parseField and skips any value that was
 * not consumed. serialize writes only the links that are non-null.
 */
package com.ixbetix.api.models.vod;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class VodUrls$$JsonObjectMapper extends JsonMapper<VodUrls> {

  @Override
  public VodUrls parse(JsonParser jsonParser) throws IOException {
    VodUrls instance = new VodUrls();
    // Moves onto the first token when the parser is fresh; nested calls already sit on the
    // START_OBJECT.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A JSON null or a non-object value yields a null VodUrls.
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
  public void parseField(VodUrls instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("android".equals(fieldName)) {
      // A JSON null gives null; numbers and booleans are stored as their text.
      instance.android = jsonParser.getValueAsString(null);
    } else if ("ios".equals(fieldName)) {
      instance.ios = jsonParser.getValueAsString(null);
    } else if ("web".equals(fieldName)) {
      instance.web = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(VodUrls object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null links are left out rather than written as JSON null.
    if (object.android != null) {
      jsonGenerator.writeStringField("android", object.android);
    }
    if (object.ios != null) {
      jsonGenerator.writeStringField("ios", object.ios);
    }
    if (object.web != null) {
      jsonGenerator.writeStringField("web", object.web);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
