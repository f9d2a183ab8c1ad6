/*
 * Converts Rating objects to and from JSON with four plain numeric fields and no nested mappers.
 * parse checks that the parser is on an object and passes each value to parseField, which matches
 * the key; serialize writes the same four keys.
 */
package com.ixbetix.api.models.ratings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Rating$$JsonObjectMapper extends JsonMapper<Rating> {
  @Override
  public Rating parse(JsonParser jsonParser) throws IOException {
    Rating instance = new Rating();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object is skipped and null is returned instead of an empty Rating.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves to the value so parseField reads the value and not the field name.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Rating instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("average".equals(fieldName)) {
      // Read as a double and narrowed to float, so very precise values lose digits.
      instance.average = (float) jsonParser.getValueAsDouble();
    } else if ("people".equals(fieldName)) {
      // Non-numeric or null values give 0 through getValueAsInt.
      instance.people = jsonParser.getValueAsInt();
    } else if ("press".equals(fieldName)) {
      instance.press = jsonParser.getValueAsInt();
    } else if ("ratings_total".equals(fieldName)) {
      instance.ratingsTotal = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Rating object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // All four fields are primitives, so each is always written, with no null checks.
    jsonGenerator.writeNumberField("average", object.average);
    jsonGenerator.writeNumberField("people", object.people);
    jsonGenerator.writeNumberField("press", object.press);
    jsonGenerator.writeNumberField("ratings_total", object.ratingsTotal);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
