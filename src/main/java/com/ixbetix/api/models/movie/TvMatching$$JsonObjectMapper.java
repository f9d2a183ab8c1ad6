/*
 * Maps a TvMatching to and from JSON. parse loops over the keys of one object and hands each value
 * to parseField, which stores the four known keys and ignores the rest. serialize writes them
 * back.
 */
package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TvMatching$$JsonObjectMapper extends JsonMapper<TvMatching> {

  @Override
  public TvMatching parse(JsonParser jsonParser) throws IOException {
    TvMatching instance = new TvMatching();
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
      // Skips any nested object or array under an unknown key so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TvMatching instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("channel_id".equals(fieldName)) {
      // Int keys go through getValueAsInt, which gives 0 when the value cannot be read as a
      // number, for example JSON null.
      instance.channelId = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("program_id".equals(fieldName)) {
      instance.programId = jsonParser.getValueAsInt();
    } else if ("type".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null, objects and arrays, and a null type is
      // then left out by serialize.
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(TvMatching object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The three ints are always written, even when 0, while type is written only when set.
    jsonGenerator.writeNumberField("channel_id", object.channelId);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("program_id", object.programId);
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
