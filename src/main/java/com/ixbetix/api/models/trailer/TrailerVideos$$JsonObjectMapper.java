/*
 * Maps TrailerVideos to and from a JSON object that holds two nested objects, mp4 and webm, each
 * read and written by the VideoResolution mapper. parse loops over the keys and hands each value
 * to parseField. parseField gives the nested mapper a parser already placed on the inner object's
 * start.
 */
package com.ixbetix.api.models.trailer;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TrailerVideos$$JsonObjectMapper extends JsonMapper<TrailerVideos> {
  private static final JsonMapper<VideoResolution> VIDEO_RESOLUTION_MAPPER = LoganSquare.mapperFor(VideoResolution.class);

  @Override
  public TrailerVideos parse(JsonParser jsonParser) throws IOException {
    TrailerVideos instance = new TrailerVideos();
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
  public void parseField(TrailerVideos instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("mp4".equals(fieldName)) {
      // The nested parse reads up to the inner END_OBJECT, so the skipChildren call in parse has
      // nothing left to skip. A value that is not an object, such as null, makes the nested mapper
      // return null and clears the field.
      instance.mp4 = VIDEO_RESOLUTION_MAPPER.parse(jsonParser);
    } else if ("webm".equals(fieldName)) {
      instance.webm = VIDEO_RESOLUTION_MAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(TrailerVideos object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.mp4 != null) {
      // The field name is written first, then the nested mapper opens and closes its own object,
      // giving "mp4": {...}.
      jsonGenerator.writeFieldName("mp4");
      VIDEO_RESOLUTION_MAPPER.serialize(object.mp4, jsonGenerator, true);
    }
    // A null nested object leaves its key out of the output.
    if (object.webm != null) {
      jsonGenerator.writeFieldName("webm");
      VIDEO_RESOLUTION_MAPPER.serialize(object.webm, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
