/*
 * Maps UserStats to and from JSON. The scalar id and name are read and written directly. Each of
 * collections, critics, movies and series is handed to the LoganSquare mapper for its own stats
 * type. parse walks the top-level object and calls parseField for each field, and serialize writes
 * each nested object only when it is non-null while always writing id.
 */
package com.ixbetix.api.models.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserStats$$JsonObjectMapper extends JsonMapper<UserStats> {
 /**
  * The four nested mappers are resolved once at class load, and each field must use the mapper
  * that matches its declared type.
  */
 private static final JsonMapper<CriticsStats> COM_IXBETIX_API_MODELS_USER_CRITICSSTATS__JSONOBJECTMAPPER = LoganSquare.mapperFor(CriticsStats.class);
 private static final JsonMapper<CollectionStats> COM_IXBETIX_API_MODELS_USER_COLLECTIONSTATS__JSONOBJECTMAPPER = LoganSquare.mapperFor(CollectionStats.class);
 private static final JsonMapper<TvShowStats> COM_IXBETIX_API_MODELS_USER_TVSHOWSTATS__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvShowStats.class);
 private static final JsonMapper<MoviesStats> COM_IXBETIX_API_MODELS_USER_MOVIESSTATS__JSONOBJECTMAPPER = LoganSquare.mapperFor(MoviesStats.class);

 @Override
 public UserStats parse(JsonParser jsonParser) throws IOException {
  UserStats instance = new UserStats();
  if (jsonParser.getCurrentToken() == null) {
   jsonParser.nextToken();
  }
  // A top-level value that is not an object returns null, so callers must handle a null UserStats.
  if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
   jsonParser.skipChildren();
   return null;
  }
  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
   String fieldName = jsonParser.getCurrentName();
   // Moves onto the value so that a nested mapper starts on its START_OBJECT.
   jsonParser.nextToken();
   parseField(instance, fieldName, jsonParser);
   // A nested mapper has already consumed up to its END_OBJECT, so this only skips arrays or
   // objects under unknown keys.
   jsonParser.skipChildren();
  }
  return instance;
 }

 @Override
 public void parseField(UserStats instance, String fieldName, JsonParser jsonParser) throws IOException {
  if ("collections".equals(fieldName)) {
   // A JSON null or any other non-object value here makes the nested parse return null, leaving
   // the field null.
   instance.collections = COM_IXBETIX_API_MODELS_USER_COLLECTIONSTATS__JSONOBJECTMAPPER.parse(jsonParser);
  } else if ("critics".equals(fieldName)) {
   instance.critics = COM_IXBETIX_API_MODELS_USER_CRITICSSTATS__JSONOBJECTMAPPER.parse(jsonParser);
  } else if ("id".equals(fieldName)) {
   instance.id = jsonParser.getValueAsInt();
  } else if ("movies".equals(fieldName)) {
   // When movies or its ratings is null, getAverageRating, getRatingCount and the per-star getters
   // in UserStats return 0 instead of failing.
   instance.movies = COM_IXBETIX_API_MODELS_USER_MOVIESSTATS__JSONOBJECTMAPPER.parse(jsonParser);
  } else if ("name".equals(fieldName)) {
   // Returns null for a JSON null, and also for an object or array value.
   instance.name = jsonParser.getValueAsString(null);
  } else if ("series".equals(fieldName)) {
   instance.series = COM_IXBETIX_API_MODELS_USER_TVSHOWSTATS__JSONOBJECTMAPPER.parse(jsonParser);
  }
 }

 @Override
 public void serialize(UserStats object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
  if (writeStartAndEnd) {
   jsonGenerator.writeStartObject();
  }
  // Each nested object is written with its own braces (writeStartAndEnd true) directly after its
  // field name.
  if (object.collections != null) {
   jsonGenerator.writeFieldName("collections");
   COM_IXBETIX_API_MODELS_USER_COLLECTIONSTATS__JSONOBJECTMAPPER.serialize(object.collections, jsonGenerator, true);
  }
  if (object.critics != null) {
   jsonGenerator.writeFieldName("critics");
   COM_IXBETIX_API_MODELS_USER_CRITICSSTATS__JSONOBJECTMAPPER.serialize(object.critics, jsonGenerator, true);
  }
  // id is written even when 0, unlike the reference fields, which are omitted when null.
  jsonGenerator.writeNumberField("id", object.id);
  if (object.movies != null) {
   jsonGenerator.writeFieldName("movies");
   COM_IXBETIX_API_MODELS_USER_MOVIESSTATS__JSONOBJECTMAPPER.serialize(object.movies, jsonGenerator, true);
  }
  if (object.name != null) {
   jsonGenerator.writeStringField("name", object.name);
  }
  if (object.series != null) {
   jsonGenerator.writeFieldName("series");
   COM_IXBETIX_API_MODELS_USER_TVSHOWSTATS__JSONOBJECTMAPPER.serialize(object.series, jsonGenerator, true);
  }
  if (writeStartAndEnd) {
   jsonGenerator.writeEndObject();
  }
 }
}
