/*
 * Maps JSON to and from Related, which has three lists of movies, persons and series. parse reads
 * one object key by key, and parseField builds each list by sending every array element to the
 * element type's shared mapper. serialize writes each non-null list back as a JSON array through
 * the same mappers.
 */
package com.ixbetix.api.models.search;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.tvshow.TvShow;

import java.io.IOException;

public final class Related$$JsonObjectMapper extends JsonMapper<Related> {
  /**
   * Each element mapper is resolved once when the class loads and is shared by parseField and
   * serialize.
   */
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);
  private static final JsonMapper<Celebrity> COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Celebrity.class);
  private static final JsonMapper<TvShow> COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShow.class);

  /**
   * A null current token means a fresh parser, so it is advanced first. Any value other than an
   * object is skipped whole and returns null.
   */
  public Related parse(JsonParser jsonParser) throws IOException {
    Related object = new Related();
    if (jsonParser.getCurrentToken() == null){
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves to its value and lets parseField consume it. skipChildren then
    // skips past an unread object or array, so unknown keys do not break the loop.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(Related object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("movies".equals(fieldName)) {
      // Each iteration advances to an element and the element mapper consumes it. The loop ends on
      // the closing bracket, so an empty array gives an empty list rather than null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Movie> collection1 = new java.util.ArrayList<Movie>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element mapper returns null for an element that is not an object, and that null is
          // still added, so the list keeps one slot per array element.
          Movie item1 = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.movies = collection1;
      } else {
        object.movies = null;
      }
    } else if ("persons".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Celebrity> collection1 = new java.util.ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Celebrity item1 = COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.persons = collection1;
      } else {
        object.persons = null;
      }
    } else if ("series".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<TvShow> collection1 = new java.util.ArrayList<TvShow>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          TvShow item1 = COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        object.series = collection1;
      } else {
        object.series = null;
      }
    }
  }

  /**
   * When writeStartAndEnd is false, only the keys are written, into an object the caller has
   * already opened.
   */
  public void serialize(Related object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<Movie> lmovies = object.movies;
    // A null list omits its key entirely, while an empty list is written as [].
    if (lmovies != null) {
      jsonGenerator.writeFieldName("movies");
      jsonGenerator.writeStartArray();

      for (Movie element1 : lmovies) {
        // Null elements are dropped on output, so a list parsed with null entries comes back
        // shorter after a round trip.
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    java.util.List<Celebrity> lpersons = object.persons;
    if (lpersons != null) {
      jsonGenerator.writeFieldName("persons");
      jsonGenerator.writeStartArray();

      for (Celebrity element1 : lpersons) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_CELEBRITY_CELEBRITY__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    java.util.List<TvShow> lseries = object.series;
    if (lseries != null) {
      jsonGenerator.writeFieldName("series");
      jsonGenerator.writeStartArray();

      for (TvShow element1 : lseries) {
        if (element1 != null) {
          COM_IXBETIX_API_MODELS_TVSHOW_TVSHOW__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
