/*
 * Maps MovieList to and from JSON with ten keys: nine integers and one "movies" array whose
 * elements go to the Movie mapper. Several keys differ from the field they fill, such as
 * movie_total for itemCount, page_total for pageCount and page_num for pageNum. parse loops over
 * the object's keys and hands each to parseField, which the MovieTvList mapper also calls for its
 * own keys, so changes here reach that class too. serialize writes the same keys back.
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

public final class MovieList$$JsonObjectMapper extends JsonMapper<MovieList> {
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);

  @Override
  public MovieList parse(JsonParser jsonParser) throws IOException {
    // Keys missing from the JSON keep the MovieList defaults, an empty movies list and an offset
    // of -1, which hasMore reads as no offset paging.
    MovieList instance = new MovieList();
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
      // Discards any unread object or array value, such as one under a key that parseField does
      // not handle.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MovieList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("count".equals(fieldName)) {
      // getValueAsInt gives 0 for values it cannot convert, such as a JSON null or text that is
      // not a number.
      instance.count = jsonParser.getValueAsInt();
    } else if ("movie_total".equals(fieldName)) {
      instance.itemCount = jsonParser.getValueAsInt();
    } else if ("movies".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Movie> collection11 = new ArrayList<Movie>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Movie item12;
          // Each element goes through the Movie mapper; a non-object element is added as null.
          item12 = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser);
          collection11.add(item12);
        }
        instance.movies = collection11;
      } else {
        // A present non-array "movies" value, such as JSON null, replaces the empty default with
        // null.
        instance.movies = null;
      }
    } else if ("offset".equals(fieldName)) {
      instance.offset = jsonParser.getValueAsInt();
    } else if ("page".equals(fieldName)) {
      instance.page = jsonParser.getValueAsInt();
    } else if ("page_total".equals(fieldName)) {
      instance.pageCount = jsonParser.getValueAsInt();
    } else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.getValueAsInt();
    } else if ("page_size".equals(fieldName)) {
      instance.pageSize = jsonParser.getValueAsInt();
    } else if ("size".equals(fieldName)) {
      instance.size = jsonParser.getValueAsInt();
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(MovieList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Every integer is written even when unset, so the offset default of -1 appears in the output
    // and reads back as -1.
    jsonGenerator.writeNumberField("count", object.count);
    jsonGenerator.writeNumberField("movie_total", object.itemCount);
    List<Movie> lslist8 = object.movies;
    // A null list leaves out the key entirely, and null entries inside the list are skipped.
    if (lslist8 != null) {
      jsonGenerator.writeFieldName("movies");
      jsonGenerator.writeStartArray();
      for (Movie lslistitem8 : lslist8) {
        if (lslistitem8 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(lslistitem8, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("offset", object.offset);
    jsonGenerator.writeNumberField("page", object.page);
    jsonGenerator.writeNumberField("page_total", object.pageCount);
    jsonGenerator.writeNumberField("page_num", object.pageNum);
    jsonGenerator.writeNumberField("page_size", object.pageSize);
    jsonGenerator.writeNumberField("size", object.size);
    jsonGenerator.writeNumberField("total", object.total);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
