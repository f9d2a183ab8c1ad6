/*
 * Converts Celebrity.MovieIn, the per-role movie counts, to and from JSON with two integer keys,
 * actor and director. parse walks the object's fields through parseField and skips every other
 * key, and serialize writes both counts, opening and closing the object only when asked.
 */
package com.ixbetix.api.models.celebrity;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class Celebrity$MovieIn$$JsonObjectMapper extends JsonMapper<Celebrity.MovieIn> {
  @Override
  public Celebrity.MovieIn parse(JsonParser jsonParser) throws IOException {
    com.ixbetix.api.models.celebrity.Celebrity.MovieIn instance = new com.ixbetix.api.models.celebrity.Celebrity.MovieIn();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object returns null, and the Celebrity mapper stores that null into
    // its movies field unchanged.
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
  public void parseField(Celebrity.MovieIn instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("actor".equals(fieldName)) {
      instance.actor = jsonParser.getValueAsInt();
    } else if ("director".equals(fieldName)) {
      // Keys missing from the input leave the count at its default 0, and a value that is not
      // numeric also reads as 0.
      instance.director = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Celebrity.MovieIn object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("actor", object.actor);
    jsonGenerator.writeNumberField("director", object.director);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
