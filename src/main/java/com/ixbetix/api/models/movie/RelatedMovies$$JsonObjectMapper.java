/*
 * Reads and writes RelatedMovies as JSON with three optional Movie arrays under the keys classics,
 * comingsoon and intheaters, which fill classics, moviesComingSoon and moviesInTheater. Every
 * array element is handled by the one Movie mapper kept in a static field. parse loops over the
 * object's keys, passes each to parseField and then skips any value left unread, so keys other
 * than these three are ignored.
 */
package com.ixbetix.api.models.movie;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

public final class RelatedMovies$$JsonObjectMapper extends JsonMapper<RelatedMovies> {
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);

  @Override
  public RelatedMovies parse(JsonParser jsonParser) throws IOException {
    RelatedMovies instance = new RelatedMovies();
    // Advances only when no token is current yet, so a parser that a caller already placed on the
    // object is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, JSON null included, is skipped and returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After an array that was just parsed, the parser sits on END_ARRAY and this does nothing;
      // for an object or array under an unhandled key it skips the whole value.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RelatedMovies instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The three branches differ only in the key and the target field; each reads its array into a
    // fresh list.
    if ("classics".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Movie> collection117 = new ArrayList<Movie>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Movie item118;
          // The Movie mapper returns null for a non-object element, and that null is added to the
          // list.
          item118 = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
          collection117.add(item118);
        }
        instance.classics = collection117;
      } else {
        // A present non-array value, such as JSON null, sets the list to null; a missing key also
        // leaves it null, because the constructor sets nothing.
        instance.classics = null;
      }
    } else if ("comingsoon".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Movie> collection117 = new ArrayList<Movie>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Movie item118;
          item118 = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
          collection117.add(item118);
        }
        instance.moviesComingSoon = collection117;
      } else {
        instance.moviesComingSoon = null;
      }
    } else if ("intheaters".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Movie> collection117 = new ArrayList<Movie>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Movie item118;
          item118 = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
          collection117.add(item118);
        }
        instance.moviesInTheater = collection117;
      } else {
        instance.moviesInTheater = null;
      }
    }
  }

  @Override
  public void serialize(RelatedMovies object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields inside an object it already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    ArrayList<Movie> lslist7 = object.classics;
    // Each list is left out when null and its null entries are skipped, so a round trip can drop
    // keys and elements.
    if (lslist7 != null) {
      jsonGenerator.writeFieldName("classics");
      jsonGenerator.writeStartArray();
      for (Movie lslistitem7 : lslist7) {
        if (lslistitem7 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(lslistitem7, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    ArrayList<Movie> lslist8 = object.moviesComingSoon;
    if (lslist8 != null) {
      jsonGenerator.writeFieldName("comingsoon");
      jsonGenerator.writeStartArray();
      for (Movie lslistitem8 : lslist8) {
        if (lslistitem8 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(lslistitem8, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    ArrayList<Movie> lslist9 = object.moviesInTheater;
    if (lslist9 != null) {
      jsonGenerator.writeFieldName("intheaters");
      jsonGenerator.writeStartArray();
      for (Movie lslistitem9 : lslist9) {
        if (lslistitem9 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(lslistitem9, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
