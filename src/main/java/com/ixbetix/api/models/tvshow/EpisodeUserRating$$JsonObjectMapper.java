/*
 * Maps the current user's rating state for an episode to and from a JSON object with a boolean
 * "check" and a numeric "rating". parse loops over the object's keys, passes each value to
 * parseField, skips unread nested values, and returns null when the input is not an object.
 * serialize always writes both keys.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class EpisodeUserRating$$JsonObjectMapper extends JsonMapper<EpisodeUserRating> {

  @Override
  public EpisodeUserRating parse(JsonParser jsonParser) throws IOException {
    EpisodeUserRating instance = new EpisodeUserRating();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped, and null is returned instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Neither handled field is structured, so this only skips an unknown key's object or array
      // value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EpisodeUserRating instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("check".equals(fieldName)) {
      // getValueAsBoolean yields false for null or for values it cannot read as a boolean.
      instance.check = jsonParser.getValueAsBoolean();
    } else if ("rating".equals(fieldName)) {
      // The JSON number is read as a double and narrowed to float, so precision beyond float is
      // lost.
      instance.rating = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(EpisodeUserRating object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("check", object.check);
    jsonGenerator.writeNumberField("rating", object.rating);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
