/*
 * Converts NotificationObjectMovies to and from JSON through a Jackson streaming parser and
 * generator. parse walks the object's keys and hands each value to parseField, which fills the two
 * movie lists and passes every array element to the shared Movie mapper. serialize writes the same
 * two keys back, using that same Movie mapper for each element.
 */
package com.ixbetix.api.models.notification;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.movie.Movie;

import java.io.IOException;
import java.util.ArrayList;

public final  class NotificationObjectMovies$$JsonObjectMapper extends JsonMapper<NotificationObjectMovies> {

  /**
   * Looked up once when the class loads and shared by parseField and serialize, so the JSON shape
   * of each list element is decided by the Movie mapper alone.
   */
  private static final JsonMapper<Movie> MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);
 

  @Override
  public NotificationObjectMovies parse(JsonParser jsonParser) throws IOException {
    NotificationObjectMovies instance = new NotificationObjectMovies();
    // A fresh parser has no current token, so it is advanced once. A parser that a caller has
    // already placed on the value is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object yields null. For an array, skipChildren moves to its
    // matching end so the caller's parser stays in step. For null or a scalar it does nothing.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    
    // Each pass starts on a key, steps onto its value and lets parseField consume it. skipChildren
    // then skips object or array values under unknown keys. After a list key the parser already
    // sits on END_ARRAY, where the call has no effect.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NotificationObjectMovies instance, String fieldName, JsonParser jsonParser) throws IOException {
    
    if ("actor_movies".equals(fieldName)) {
      // A non-array value, such as null, sets the field to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Movie> collection1 = new ArrayList<Movie>();
        // Each nextToken lands on an element's first token and the Movie mapper reads up to its
        // end. An empty array gives an empty list, not null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(MOVIE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.actorMovies = collection1;
      } else {
        instance.actorMovies = null;
      }
      
    }
    else if ("director_movies".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Movie> collection2 = new ArrayList<Movie>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection2.add(MOVIE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.directorMovies = collection2;
      } else {
        instance.directorMovies = null;
      }
      
    }
    
  }

  @Override
  public void serialize(NotificationObjectMovies object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the keys are written, inside an object the caller opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    java.util.List<Movie> list3 = object.actorMovies;
    // A null list writes no key, so parsing the output gives null again.
    if (list3 != null) {
      jsonGenerator.writeFieldName("actor_movies");
      jsonGenerator.writeStartArray();
      
      for (Movie listItem3 : list3) {
        // Null elements are dropped, so [m1, null, m2] is written as a two-element array.
        if (listItem3 != null) {
          MOVIE__JSONOBJECTMAPPER.serialize(listItem3, jsonGenerator, true);
        }
      }
      
      jsonGenerator.writeEndArray();
    }
    
    java.util.List<Movie> list4 = object.directorMovies;
    if (list4 != null) {
      jsonGenerator.writeFieldName("director_movies");
      jsonGenerator.writeStartArray();
      
      for (Movie listItem4 : list4) {
        if (listItem4 != null) {
          MOVIE__JSONOBJECTMAPPER.serialize(listItem4, jsonGenerator, true);
        }
      }
      
      jsonGenerator.writeEndArray();
    }
    
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
