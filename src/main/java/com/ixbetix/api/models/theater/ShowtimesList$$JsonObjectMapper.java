/*
 * Converts between JSON and ShowtimesList, which holds a favorite flag, a list of movies and a
 * list of showtime days. parse checks for an object, then dispatches each field to parseField and
 * skips any nested value left unread. Movie elements are delegated to the shared Movie mapper,
 * which consumes a whole element per call. serialize writes the flag unconditionally and leaves
 * out null lists and null entries.
 */
package com.ixbetix.api.models.theater;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.movie.Movie;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ShowtimesList$$JsonObjectMapper extends JsonMapper<ShowtimesList> {
  /**
   * A single Movie mapper is resolved when the class loads and shared by parse and serialize.
   */
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);

  @Override
  public ShowtimesList parse(JsonParser jp) throws IOException {
    ShowtimesList instance = new ShowtimesList();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // Returns null instead of an empty list object when the value is not an object, such as a JSON
    // null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Keeps the field loop aligned when parseField leaves an object or array value unread, such
      // as an unknown key.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ShowtimesList instance, String fieldName, JsonParser jp) throws IOException {
    if ("user".equals(fieldName)) {
      // The JSON key "user" feeds isUserFavorite; a missing key leaves it false.
      instance.isUserFavorite = jp.getValueAsBoolean();
    } else if ("movies".equals(fieldName)) {
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Movie> list = new ArrayList<Movie>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element makes the Movie mapper return null, so the list may contain null
          // entries.
          Movie item = COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jp);
          list.add(item);
        }
        instance.movies = list;
      } else {
        // A non-array "movies" value, including null, leaves movies null rather than empty.
        instance.movies = null;
      }
    } else if ("showtimes_days".equals(fieldName)) {
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<java.lang.String> list2 = new ArrayList<String>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          java.lang.String item2 = jp.getValueAsString(null);
          list2.add(item2);
        }
        instance.showtimesDays = list2;
      } else {
        instance.showtimesDays = null;
      }
    }
  }

  @Override
  public void serialize(ShowtimesList object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // Always written, so a missing "user" round-trips as false.
    jgen.writeBooleanField("user", object.isUserFavorite);
    List<Movie> lslist = object.movies;
    if (lslist != null) {
      jgen.writeFieldName("movies");
      jgen.writeStartArray();
      for (Movie lslistItem : lslist) {
        if (lslistItem != null) {
          // true makes the Movie mapper wrap its fields in braces, since this code only opened the
          // array.
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(lslistItem, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    List<String> lslist2 = object.showtimesDays;
    if (lslist2 != null) {
      jgen.writeFieldName("showtimes_days");
      jgen.writeStartArray();
      for (String lslist2Item : lslist2) {
        if (lslist2Item != null) {
          // Null day entries are dropped from the output array.
          jgen.writeString(lslist2Item);
        }
      }
      jgen.writeEndArray();
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
