/*
 * Reads and writes MovieTvShowtime as JSON with one optional "showtimes" array. Each element is
 * parsed and written by the TvShowtime mapper held in a static field. parse steps through the
 * object's keys, passes each to parseField, and then skips whatever value was left unread.
 */
package com.ixbetix.api.models.movie;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MovieTvShowtime$$JsonObjectMapper extends JsonMapper<MovieTvShowtime> {
  private static final JsonMapper<TvShowtime> COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowtime.class);

  @Override
  public MovieTvShowtime parse(JsonParser jsonParser) throws IOException {
    MovieTvShowtime instance = new MovieTvShowtime();
    // Steps onto the first token only when the parser has not been advanced yet, as with a fresh
    // parser.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, JSON null included, is skipped and produces null rather than an empty
    // instance.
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
  public void parseField(MovieTvShowtime instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("showtimes".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<TvShowtime> collection29 = new ArrayList<TvShowtime>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          TvShowtime item30;
          // The TvShowtime mapper returns null for a non-object element, and that null is kept in
          // the list.
          item30 = COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER.parse(jsonParser);
          collection29.add(item30);
        }
        instance.showtimes = collection29;
      } else {
        // A present non-array value, such as JSON null, leaves showtimes null, which hasShowtimes
        // treats as having none.
        instance.showtimes = null;
      }
    }
  }

  @Override
  public void serialize(MovieTvShowtime object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<TvShowtime> lslist10 = object.showtimes;
    // A null list leaves out the key and null entries are skipped, so the output may hold fewer
    // items than the list.
    if (lslist10 != null) {
      jsonGenerator.writeFieldName("showtimes");
      jsonGenerator.writeStartArray();
      for (TvShowtime lslistitem10 : lslist10) {
        if (lslistitem10 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_TVSHOWTIME__JSONOBJECTMAPPER.serialize(lslistitem10, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
