/*
 * Converts SeenRating to and from JSON with a streaming Jackson parser and generator. parse walks
 * the fields of one object and hands each key to parseField, which fills the matching member and
 * passes nested emotions, rating details and both user lists to the mappers held in the static
 * fields. serialize writes the same keys back, leaving out null references but always writing
 * primitive numbers. The keys friend_emotion and friend_rating fill ownerEmotion and ownerRating,
 * so key and member names differ there.
 */
package com.ixbetix.api.models.ratings;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class SeenRating$$JsonObjectMapper extends JsonMapper<SeenRating> {
  /**
   * These nested mappers are looked up once, when the class loads, and every call shares them.
   * USER_RATING_MAPPER serves both the friends list and the users list.
   */
  private static final JsonMapper<Feeling> FEELING_MAPPER = LoganSquare.mapperFor(Feeling.class);
  private static final JsonMapper<UserRating> USER_RATING_MAPPER = LoganSquare.mapperFor(UserRating.class);
  private static final JsonMapper<RatingDetails> RATING_DETAILS_MAPPER = LoganSquare.mapperFor(RatingDetails.class);

  @Override
  public SeenRating parse(JsonParser jsonParser) throws IOException {
    SeenRating instance = new SeenRating();
    // A fresh parser has no current token, so it is moved forward once. A parser that a caller has
    // already positioned, such as a list loop, stays where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, including JSON null, gives null. If the value is an array,
    // skipChildren consumes all of it so the caller's stream stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When parseField ignored the key, this skips the rest of its value, so an unknown
      // {"x":{"y":1}} is passed over whole. After a nested mapper has run, the parser already sits
      // on END_OBJECT and this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SeenRating instance, String fieldName, JsonParser jsonParser) throws IOException {
    // A key that matches no branch is ignored and leaves the instance untouched.
    if ("emotions".equals(fieldName)) {
      instance.emotions = FEELING_MAPPER.parse(jsonParser);
    }
    else if ("emotions_count".equals(fieldName)) {
      // getValueAsInt gives 0 for a value it can't read as a number, such as null.
      instance.emotionsCount = jsonParser.getValueAsInt();
    }
    else if ("friends".equals(fieldName)) {
      // The list is built only from a JSON array; null or any other value sets friends to null. An
      // array element that is not an object is added as a null entry by the nested parse.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<UserRating> collection1 = new ArrayList<UserRating>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          UserRating type2 = USER_RATING_MAPPER.parse(jsonParser);
          collection1.add(type2);
        }
        instance.friends = collection1;
      }
      else {
        instance.friends = null;
      }
    }
    else if ("friends_total".equals(fieldName)) {
      instance.friendsTotal = jsonParser.getValueAsInt();
    }
    else if ("friend_emotion".equals(fieldName)) {
      instance.ownerEmotion = jsonParser.getValueAsString(null);
    }
    else if ("friend_rating".equals(fieldName)) {
      // The double is narrowed to float, so 3.14159265 is stored as 3.1415927.
      instance.ownerRating = (float) jsonParser.getValueAsDouble();
    }
    else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.getValueAsInt();
    }
    else if ("page_total".equals(fieldName)) {
      instance.pageTotal = jsonParser.getValueAsInt();
    }
    else if ("ratings".equals(fieldName)) {
      instance.ratings = RATING_DETAILS_MAPPER.parse(jsonParser);
    }
    else if ("ratings_average".equals(fieldName)) {
      instance.ratingsAverage = (float) jsonParser.getValueAsDouble();
    }
    else if ("ratings_count".equals(fieldName)) {
      instance.ratingsCount = jsonParser.getValueAsInt();
    }
    else if ("user_comment".equals(fieldName)) {
      instance.userComment = jsonParser.getValueAsString(null);
    }
    else if ("user_emotion".equals(fieldName)) {
      instance.userEmotion = jsonParser.getValueAsString(null);
    }
    else if ("user_rating".equals(fieldName)) {
      instance.userRating = (float) jsonParser.getValueAsDouble();
    }
    else if ("users".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<UserRating> collection1 = new ArrayList<UserRating>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          UserRating type2 = USER_RATING_MAPPER.parse(jsonParser);
          collection1.add(type2);
        }
        instance.users = collection1;
      }
      else {
        instance.users = null;
      }
    }
    else if ("users_total".equals(fieldName)) {
      instance.usersTotal = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(SeenRating object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, the fields go into an object that the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null references are left out entirely rather than written as JSON null.
    if (object.emotions != null) {
      jsonGenerator.writeFieldName("emotions");
      FEELING_MAPPER.serialize(object.emotions, jsonGenerator, true);
    }
    // Primitive counts are always written, so an unset count appears as 0.
    jsonGenerator.writeNumberField("emotions_count", object.emotionsCount);
    java.util.List<UserRating> lslist1 = object.friends;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("friends");
      jsonGenerator.writeStartArray();
      for (UserRating project1 : lslist1) {
        // Null elements are dropped, so a list [a, null, b] is written with two entries and reads
        // back shorter.
        if (project1 != null) {
          USER_RATING_MAPPER.serialize(project1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("friends_total", object.friendsTotal);
    if (object.ownerEmotion != null) {
      jsonGenerator.writeStringField("friend_emotion", object.ownerEmotion);
    }
    jsonGenerator.writeNumberField("friend_rating", object.ownerRating);
    jsonGenerator.writeNumberField("page_num", object.pageNum);
    jsonGenerator.writeNumberField("page_total", object.pageTotal);
    if (object.ratings != null) {
      jsonGenerator.writeFieldName("ratings");
      RATING_DETAILS_MAPPER.serialize(object.ratings, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("ratings_average", object.ratingsAverage);
    jsonGenerator.writeNumberField("ratings_count", object.ratingsCount);
    if (object.userComment != null) {
      jsonGenerator.writeStringField("user_comment", object.userComment);
    }
    if (object.userEmotion != null) {
      jsonGenerator.writeStringField("user_emotion", object.userEmotion);
    }
    jsonGenerator.writeNumberField("user_rating", object.userRating);
    java.util.List<UserRating> lslist3 = object.users;
    if (lslist3 != null) {
      jsonGenerator.writeFieldName("users");
      jsonGenerator.writeStartArray();
      for (UserRating project2 : lslist3) {
        if (project2 != null) {
          USER_RATING_MAPPER.serialize(project2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("users_total", object.usersTotal);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
