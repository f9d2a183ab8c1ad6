/*
 * Converts SeasonUserDetails to and from JSON. parse walks one object while parseField fills the
 * three known fields by name and ignores the rest. serialize writes all three fields every time
 * because none of them can be null.
 */
package com.ixbetix.api.models.tvshow;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SeasonUserDetails$$JsonObjectMapper extends JsonMapper<SeasonUserDetails> {
  @Override
  public SeasonUserDetails parse(JsonParser jsonParser) throws IOException {
    SeasonUserDetails seasonuserdetails = new SeasonUserDetails();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any non-object value gives null, which Season then stores as a missing user.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(seasonuserdetails, fieldName, jsonParser);
      // Skips the nested object or array of an unknown field so the loop stays on field names.
      jsonParser.skipChildren();
    }
    return seasonuserdetails;
  }

  @Override
  public void parseField(SeasonUserDetails seasonuserdetails, String fieldName, JsonParser jsonParser) throws IOException {
    if ("episode_check_count".equals(fieldName)) {
      seasonuserdetails.episodeCheckCount = jsonParser.getValueAsInt();
    } else if ("has_seen_all_episodes".equals(fieldName)) {
      seasonuserdetails.hasSeenAllEpisodes = jsonParser.getValueAsBoolean();
    } else if ("rating".equals(fieldName)) {
      // The number is read as a double and narrowed to float, so 4.5 stays 4.5 but extra precision
      // is lost; a value that cannot be converted gives 0.
      seasonuserdetails.rating = (float)jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(SeasonUserDetails object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("episode_check_count", object.episodeCheckCount);
    jsonGenerator.writeBooleanField("has_seen_all_episodes", object.hasSeenAllEpisodes);
    jsonGenerator.writeNumberField("rating", object.rating);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
