/*
 * Reads and writes a MovieTrailer, whose one JSON key "videos" holds an array of video objects.
 * parse walks the outer object, and parseField builds the list by handing each element to the
 * shared Video mapper. That mapper's parse returns null for an element that is not an object, so
 * such entries land in the list as null. serialize writes the array through the same mapper and
 * skips null entries, so [1, {...}] comes back out as a one-element array.
 */
package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ixbetix.api.models.trailer.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MovieTrailer$$JsonObjectMapper extends JsonMapper<MovieTrailer> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call.
   */
  private static final JsonMapper<Video> VIDEO_MAPPER = LoganSquare.mapperFor(Video.class);

  @Override
  public MovieTrailer parse(JsonParser jsonParser) throws IOException {
    MovieTrailer instance = new MovieTrailer();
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
  public void parseField(MovieTrailer instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("videos".equals(fieldName)) {
      // A "videos" value other than an array, including JSON null, sets the list to null rather
      // than to an empty list. An empty array gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Video> collection = new ArrayList<Video>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(VIDEO_MAPPER.parse(jsonParser));
        }
        instance.videos = collection;
      } else {
        instance.videos = null;
      }
    }
  }

  @Override
  public void serialize(MovieTrailer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Video> list = object.videos;
    if (list != null) {
      jsonGenerator.writeFieldName("videos");
      jsonGenerator.writeStartArray();
      for (Video element : list) {
        if (element != null) {
          VIDEO_MAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
