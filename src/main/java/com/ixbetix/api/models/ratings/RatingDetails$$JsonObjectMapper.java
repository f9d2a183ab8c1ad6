/*
 * Converts RatingDetails objects to and from JSON. The star counts use the keys "1" to "5", and
 * the total and average use "ratings_count" and "ratings_average". parse walks the object and
 * hands each value to parseField, which picks the field by key. serialize writes all seven values.
 */
package com.ixbetix.api.models.ratings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class RatingDetails$$JsonObjectMapper extends JsonMapper<RatingDetails> {
  @Override
  public RatingDetails parse(JsonParser jsonParser) throws IOException {
    RatingDetails instance = new RatingDetails();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the subtree of any nested object or array under an unknown key, so the loop resumes
      // at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RatingDetails instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ratings_average".equals(fieldName)) {
      // The double value is narrowed to float to match the field.
      instance.average = (float) jsonParser.getValueAsDouble();
    } else if ("5".equals(fieldName)) {
      instance.five = jsonParser.getValueAsInt();
    } else if ("4".equals(fieldName)) {
      instance.four = jsonParser.getValueAsInt();
    } else if ("1".equals(fieldName)) {
      instance.one = jsonParser.getValueAsInt();
    } else if ("3".equals(fieldName)) {
      instance.three = jsonParser.getValueAsInt();
    } else if ("ratings_count".equals(fieldName)) {
      // "ratings_count" fills the field named total.
      instance.total = jsonParser.getValueAsInt();
    } else if ("2".equals(fieldName)) {
      instance.two = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(RatingDetails object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // getAverage() returns the stored field unchanged, so the value written is the one parsed, not
    // a value computed from the counts.
    jsonGenerator.writeNumberField("ratings_average", object.getAverage());
    // Keys are written in the mapper's order, 5, 4, 1, 3, then the count, then 2, not by star
    // number.
    jsonGenerator.writeNumberField("5", object.five);
    jsonGenerator.writeNumberField("4", object.four);
    jsonGenerator.writeNumberField("1", object.one);
    jsonGenerator.writeNumberField("3", object.three);
    jsonGenerator.writeNumberField("ratings_count", object.total);
    jsonGenerator.writeNumberField("2", object.two);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
