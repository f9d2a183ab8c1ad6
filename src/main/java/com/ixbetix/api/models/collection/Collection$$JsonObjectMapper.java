/*
 * Converts JSON objects to and from Collection instances using Jackson's streaming parser and
 * generator. parse checks that the input starts with an object, then walks it one field at a time,
 * giving each value to parseField. Nested cover, movie, user and rating values go to the mappers
 * for those types, which LoganSquare looks up once when the class loads. serialize mirrors this:
 * primitive fields are always written, and reference fields are left out when they are null.
 */
package com.ixbetix.api.models.collection;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.movie.Cover;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Collection$$JsonObjectMapper extends JsonMapper<Collection> {
  /**
   * Looked up once and shared by every parse and serialize call; the User mapper serves both the
   * single user field and each element of the ratings list.
   */
  private static final JsonMapper<Cover> COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Cover.class);
  private static final JsonMapper<Movie> COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Movie.class);
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public Collection parse(JsonParser jsonParser) throws IOException {
    Collection instance = new Collection();
    // A fresh parser has no current token yet, so it is advanced once. A parser that a parent
    // mapper has already placed on this value keeps its token.
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    // Any non-object value, such as JSON null or a number, yields null rather than an empty
    // Collection. skipChildren moves past an array or object value and does nothing on a scalar.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        return null;
    }
    // Each pass starts on a FIELD_NAME token and moves to its value before parseField runs. The
    // trailing skipChildren jumps past an object or array that parseField ignored, such as an
    // unknown key. Without it, the next nextToken would land inside that value instead of on the
    // next field name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Collection instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys that match no branch are ignored, and their fields keep their defaults. The getValueAs
    // calls convert what they can, for example the string "12" becomes 12 and an unconvertible
    // value becomes 0 or false.
    if ("comments_count".equals(fieldName)) {
      instance.commentCount = jsonParser.getValueAsInt();
    } else if ("cover".equals(fieldName)) {
      instance.cover = COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("creation_date".equals(fieldName)) {
      // Stored as read; getCreationDate treats this number as seconds, not milliseconds.
      instance.creationDate = jsonParser.getValueAsLong();
    } else if ("description".equals(fieldName)) {
      // Passing null as the default means a JSON null or a non-scalar value leaves description
      // null instead of an empty string.
      instance.description = jsonParser.getValueAsString(null);
    } else if ("featured".equals(fieldName)) {
      instance.featured = jsonParser.getValueAsBoolean();
    } else if ("has_ranked".equals(fieldName)) {
      instance.hasRanked = jsonParser.getValueAsBoolean();
    } else if ("hits".equals(fieldName)) {
      instance.hits = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("is_public".equals(fieldName)) {
      instance.isPublic = jsonParser.getValueAsBoolean();
    } else if ("modification_date".equals(fieldName)) {
      instance.modificationDate = jsonParser.getValueAsLong();
    } else if ("movies_count".equals(fieldName)) {
      instance.movieCount = jsonParser.getValueAsInt();
    } else if ("movie_in_collection".equals(fieldName)) {
      instance.movieInCollection = jsonParser.getValueAsBoolean();
    } else if ("movies".equals(fieldName)) {
      // Only a real array builds a list; any other value, JSON null included, sets movies to null
      // rather than to an empty list. The loop advances to each element's first token and relies
      // on the element mapper to finish on that element's last token.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Movie> collection = new ArrayList<Movie>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.movies = collection;
      } else {
        instance.movies = null;
      }
    } else if ("ratings_count".equals(fieldName)) {
      instance.ratingCount = jsonParser.getValueAsInt();
    } else if ("ratings".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.ratings = collection;
      } else {
        instance.ratings = null;
      }
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("user".equals(fieldName)) {
      instance.user = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Collection object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the caller has already opened the enclosing object and only the fields are
    // written. Nested values below pass true, so each becomes a complete object.
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    // Primitive fields are written even when they are 0 or false. A null reference field drops its
    // key, and parse then leaves that field null.
    jsonGenerator.writeNumberField("comments_count", object.commentCount);
    if (object.cover != null) {
      jsonGenerator.writeFieldName("cover");
      COM_IXBETIX_API_MODELS_MOVIE_COVER__JSONOBJECTMAPPER.serialize(object.cover, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("creation_date", object.creationDate);
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    jsonGenerator.writeBooleanField("featured", object.featured);
    jsonGenerator.writeBooleanField("has_ranked", object.hasRanked);
    jsonGenerator.writeNumberField("hits", object.hits);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_public", object.isPublic);
    jsonGenerator.writeNumberField("modification_date", object.modificationDate);
    jsonGenerator.writeNumberField("movies_count", object.movieCount);
    jsonGenerator.writeBooleanField("movie_in_collection", object.movieInCollection);
    // A null list drops the "movies" key entirely. Null elements are skipped, so a list like [m1,
    // null, m2] writes an array of two objects.
    List<Movie> lista = object.movies;
    if (lista != null) {
      jsonGenerator.writeFieldName("movies");
      jsonGenerator.writeStartArray();
      for (Movie element : lista) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_MOVIE_MOVIE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("ratings_count", object.ratingCount);
    List<User> lista2 = object.ratings;
    if (lista2 != null) {
      jsonGenerator.writeFieldName("ratings");
      jsonGenerator.writeStartArray();
      for (User element : lista2) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Keys are written in a different order from the parseField branches, which is harmless
    // because parsing matches each value by name.
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (object.user != null) {
      jsonGenerator.writeFieldName("user");
      COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
