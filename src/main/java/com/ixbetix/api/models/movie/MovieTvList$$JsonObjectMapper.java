/*
 * Maps MovieTvList to JSON by reusing the MovieList mapper for every key, so the subclass reads
 * and writes exactly the parent's fields. parse keeps its own object loop so that it builds a
 * MovieTvList instance, then sends each key through the parent's parseField.
 */
package com.ixbetix.api.models.movie;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class MovieTvList$$JsonObjectMapper extends JsonMapper<MovieTvList> {
  private static final JsonMapper<MovieList> parentObjectMapper = LoganSquare.mapperFor(MovieList.class);

  @Override
  public MovieTvList parse(JsonParser jsonParser) throws IOException {
    MovieTvList instance = new MovieTvList();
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
  public void parseField(MovieTvList instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Delegating field by field lets the parent mapper fill the inherited MovieList fields on this
    // subclass instance.
    parentObjectMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(MovieTvList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Passes false so the parent writes only its fields inside the object opened here, rather than
    // a second nested object.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
