/*
 * Reads and writes VideoResolution as a flat JSON object whose keys 360p, 480p and 720p each hold
 * one string. parse iterates over the object's keys, and parseField copies each recognised value
 * into its matching field. serialize writes back whichever of the three are non-null.
 */
package com.ixbetix.api.models.trailer;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VideoResolution$$JsonObjectMapper extends JsonMapper<VideoResolution> {
  @Override
  public VideoResolution parse(JsonParser jsonParser) throws IOException {
    VideoResolution instance = new VideoResolution();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, including JSON null, gives null. This is how a null mp4 or webm
    // reaches TrailerVideos.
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
  public void parseField(VideoResolution instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Each key starts with a digit, so it maps to a field named video plus the key. A number under
    // a key becomes its text, and a null, object or array becomes null.
    if ("360p".equals(fieldName)) {
      instance.video360p = jsonParser.getValueAsString(null);
    } else if ("480p".equals(fieldName)) {
      instance.video480p = jsonParser.getValueAsString(null);
    } else if ("720p".equals(fieldName)) {
      instance.video720p = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(VideoResolution object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Nulls are left out, so an instance with only video720p set serializes as {"720p": ...}.
    if (object.video360p != null) {
      jsonGenerator.writeStringField("360p", object.video360p);
    }
    if (object.video480p != null) {
      jsonGenerator.writeStringField("480p", object.video480p);
    }
    if (object.video720p != null) {
      jsonGenerator.writeStringField("720p", object.video720p);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
