/*
 * Converts a Video to and from a JSON object with "duration", "format", "id" and a nested "movie"
 * object. parse checks for the opening brace and loops over the keys; parseField reads the three
 * numbers directly and passes the movie value to the Movie mapper. serialize always writes the
 * three numbers, and writes the movie, with its own braces, only when it is non-null.
 */
package com.ixbetix.api.models.trailer;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ixbetix.api.models.movie.Movie;

import java.io.IOException;

public final class Video$$JsonObjectMapper extends JsonMapper<Video> {
  private static final JsonMapper<Movie> MOVIE_MAPPER = LoganSquare.mapperFor(Movie.class);

  @Override
  public Video parse(JsonParser jsonParser) throws IOException {
    Video instance = new Video();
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
  public void parseField(Video instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("duration".equals(fieldName)) {
      // duration is read as a long, so values past the int range are kept; format and id are read
      // as ints.
      instance.duration = jsonParser.getValueAsLong();
    } else if ("format".equals(fieldName)) {
      instance.format = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("movie".equals(fieldName)) {
      // The parser is on the movie value's first token here, which is where the nested mapper
      // starts reading.
      instance.movie = MOVIE_MAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Video object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("duration", object.duration);
    jsonGenerator.writeNumberField("format", object.format);
    jsonGenerator.writeNumberField("id", object.id);
    if (object.movie != null) {
      jsonGenerator.writeFieldName("movie");
      MOVIE_MAPPER.serialize(object.movie, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
