/*
 * Reads and writes a Trailer whose one JSON key "videos" holds a nested object. parseField hands
 * that value to the TrailerVideos mapper, starting on the value's first token. serialize writes
 * the key and then lets the same mapper write the whole nested object, braces included. A null
 * videos leaves the key out entirely.
 */
package com.ixbetix.api.models.trailer;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Trailer$$JsonObjectMapper extends JsonMapper<Trailer> {
  /**
   * Resolved once for the class and reused for every nested videos value.
   */
  private static final JsonMapper<TrailerVideos> TRAILER_VIDEOS_MAPPER = LoganSquare.mapperFor(TrailerVideos.class);

  @Override
  public Trailer parse(JsonParser jsonParser) throws IOException {
    Trailer instance = new Trailer();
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
      // Any part of the value that the nested mapper left unread is skipped here before the next
      // key is read.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Trailer instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("videos".equals(fieldName)) {
      instance.videos = TRAILER_VIDEOS_MAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Trailer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.videos != null) {
      jsonGenerator.writeFieldName("videos");
      TRAILER_VIDEOS_MAPPER.serialize(object.videos, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
