/*
 * Converts UserRating to and from JSON. parse checks that the current value is an object, then
 * loops over its fields and hands each one to parseField. serialize writes every field back. All
 * members are scalars, so no nested mappers are needed.
 */
package com.ixbetix.api.models.ratings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserRating$$JsonObjectMapper extends JsonMapper<UserRating> {
  @Override
  public UserRating parse(JsonParser jsonParser) throws IOException {
    UserRating instance = new UserRating();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returning null for a non-object means a stray array element adds a null entry to the list
    // instead of failing the parse.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Keeps the stream in step when an unknown key holds an object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserRating instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("comment".equals(fieldName)) {
      instance.comment = jsonParser.getValueAsString(null);
    }
    else if ("comment_id".equals(fieldName)) {
      instance.commentId = jsonParser.getValueAsInt();
    }
    else if ("comment_likes".equals(fieldName)) {
      instance.commentLikes = jsonParser.getValueAsInt();
    }
    else if ("comment_responses".equals(fieldName)) {
      instance.commentResponses = jsonParser.getValueAsInt();
    }
    else if ("comment_user_like".equals(fieldName)) {
      // getValueAsBoolean reads true, non-zero numbers and the text "true" as true; anything else,
      // including null, reads as false.
      instance.commentUserLike = jsonParser.getValueAsBoolean();
    }
    else if ("date".equals(fieldName)) {
      // A date value that the parser can't convert to a long gives 0.
      instance.date = jsonParser.getValueAsLong();
    }
    else if ("emotion".equals(fieldName)) {
      instance.emotion = jsonParser.getValueAsString(null);
    }
    else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
    else if ("rating".equals(fieldName)) {
      instance.rating = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(UserRating object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Strings are left out when null, but the numbers and the boolean are always written.
    if (object.comment != null) {
      jsonGenerator.writeStringField("comment", object.comment);
    }
    jsonGenerator.writeNumberField("comment_id", object.commentId);
    jsonGenerator.writeNumberField("comment_likes", object.commentLikes);
    jsonGenerator.writeNumberField("comment_responses", object.commentResponses);
    jsonGenerator.writeBooleanField("comment_user_like", object.commentUserLike);
    jsonGenerator.writeNumberField("date", object.date);
    if (object.emotion != null) {
      jsonGenerator.writeStringField("emotion", object.emotion);
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeNumberField("rating", object.rating);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
