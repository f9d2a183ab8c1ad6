/*
 * Converts UserComments to and from JSON as a LoganSquare JsonMapper, using Jackson's streaming
 * parser and generator. parse walks one JSON object token by token and hands each field to
 * parseField. parseField matches the field name against ten keys and reads the value as an int,
 * silently ignoring any other key. serialize writes all ten counters back as number fields, and
 * wraps them in the object's braces only when asked to.
 */
package com.ixbetix.api.models.user;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserComments$$JsonObjectMapper extends JsonMapper<UserComments> {
 @Override
 public UserComments parse(JsonParser jsonParser) throws IOException {
  UserComments instance = new UserComments();
  // A parser that has read nothing yet has no current token, so it is advanced once. This lets
  // parse start on a fresh stream and also when an outer mapper has already positioned it on a
  // nested object.
  if (jsonParser.getCurrentToken() == null) {
   jsonParser.nextToken();
  }
  // Any other top-level value, such as null or a number, yields null rather than an empty
  // instance; skipChildren only moves past an array or object value.
  if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
   jsonParser.skipChildren();
   return null;
  }
  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
   String fieldName = jsonParser.getCurrentName();
   // Steps from the field-name token to its value, so parseField sees the value as the current
   // token.
   jsonParser.nextToken();
   parseField(instance, fieldName, jsonParser);
   // Skips any array or object value that parseField did not consume, for example an unknown key
   // holding {"a":1}, so the next nextToken lands on the following field name.
   jsonParser.skipChildren();
  }
  return instance;
 }

 @Override
 public void parseField(UserComments instance, String fieldName, JsonParser jsonParser) throws IOException {
  if ("episode_comment".equals(fieldName)) {
   // getValueAsInt coerces: the string "12" gives 12, and null or a non-numeric value gives 0
   // instead of throwing.
   instance.episodeComment = jsonParser.getValueAsInt();
  } else if ("media_episode_comment".equals(fieldName)) {
   instance.mediaEpisodeComment = jsonParser.getValueAsInt();
  } else if ("media_movie_comment".equals(fieldName)) {
   instance.mediaMovieComment = jsonParser.getValueAsInt();
  } else if ("media_person_comment".equals(fieldName)) {
   instance.mediaPersonComment = jsonParser.getValueAsInt();
  } else if ("media_season_comment".equals(fieldName)) {
   instance.mediaSeasonComment = jsonParser.getValueAsInt();
  } else if ("media_serie_comment".equals(fieldName)) {
   instance.mediaSerieComment = jsonParser.getValueAsInt();
  } else if ("movie_comment".equals(fieldName)) {
   instance.movieComment = jsonParser.getValueAsInt();
  } else if ("person_comment".equals(fieldName)) {
   instance.personComment = jsonParser.getValueAsInt();
  } else if ("season_comment".equals(fieldName)) {
   instance.seasonComment = jsonParser.getValueAsInt();
  } else if ("serie_comment".equals(fieldName)) {
   instance.serieComment = jsonParser.getValueAsInt();
  }
 }

 @Override
 public void serialize(UserComments object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
  // Passing false lets a caller embed these fields inside an object it has already opened.
  if (writeStartAndEnd) {
   jsonGenerator.writeStartObject();
  }
  jsonGenerator.writeNumberField("episode_comment", object.episodeComment);
  jsonGenerator.writeNumberField("media_episode_comment", object.mediaEpisodeComment);
  jsonGenerator.writeNumberField("media_movie_comment", object.mediaMovieComment);
  jsonGenerator.writeNumberField("media_person_comment", object.mediaPersonComment);
  jsonGenerator.writeNumberField("media_season_comment", object.mediaSeasonComment);
  jsonGenerator.writeNumberField("media_serie_comment", object.mediaSerieComment);
  jsonGenerator.writeNumberField("movie_comment", object.movieComment);
  jsonGenerator.writeNumberField("person_comment", object.personComment);
  jsonGenerator.writeNumberField("season_comment", object.seasonComment);
  jsonGenerator.writeNumberField("serie_comment", object.serieComment);
  if (writeStartAndEnd) {
   jsonGenerator.writeEndObject();
  }
 }
}
