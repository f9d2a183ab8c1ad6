/*
 * Converts RatingEmotions objects to and from JSON, one int count for each of four emotion keys.
 * parse checks for an object, then passes each value to parseField, which picks the counter by
 * key; serialize always writes all four counts.
 */
package com.ixbetix.api.models.ratings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class RatingEmotions$$JsonObjectMapper extends JsonMapper<RatingEmotions> {
  @Override
  public RatingEmotions parse(JsonParser jsonParser) throws IOException {
    RatingEmotions instance = new RatingEmotions();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object yields null after its contents are skipped.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past the contents of any array or object under an unknown key so the loop stays on
      // field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RatingEmotions instance, String fieldName, JsonParser jsonParser) throws IOException {
    // These keys are the same strings as the constants in RatingEmotions, so one string names both
    // an emotion and its counter.
    if ("cant_wait_to_watch".equals(fieldName)) {
      instance.cantWaitToWatch = jsonParser.getValueAsInt();
    } else if ("hesitate_to_watch".equals(fieldName)) {
      instance.hesitateToWatch = jsonParser.getValueAsInt();
    } else if ("not_want_to_see".equals(fieldName)) {
      instance.notWantToSee = jsonParser.getValueAsInt();
    } else if ("want_to_see".equals(fieldName)) {
      // A non-numeric or null value gives 0.
      instance.wantToSee = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(RatingEmotions object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written even when 0, because ints have no null state.
    jsonGenerator.writeNumberField("cant_wait_to_watch", object.cantWaitToWatch);
    jsonGenerator.writeNumberField("hesitate_to_watch", object.hesitateToWatch);
    jsonGenerator.writeNumberField("not_want_to_see", object.notWantToSee);
    jsonGenerator.writeNumberField("want_to_see", object.wantToSee);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
