/*
 * Maps a Review to and from JSON with the Jackson streaming API. parse checks that the input
 * starts an object. For each key it reads the name, steps onto the value and passes both to
 * parseField, which copies the value into the field for that key. serialize writes the same keys
 * back in alphabetical order.
 */
package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Review$$JsonObjectMapper extends JsonMapper<Review> {

  @Override
  public Review parse(JsonParser jsonParser) throws IOException {
    Review instance = new Review();
    // At the top of a stream the parser may not sit on any token yet, so it is moved forward once.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as null or an array, is skipped whole and gives null
    // rather than an empty Review.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // parseField leaves unknown keys unread. If such a value is an object or array, this skips
      // to its end so the next loop step lands on a key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Review instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.getValueAsString(null);
    } else if ("movie_id".equals(fieldName)) {
      instance.movieId = jsonParser.getValueAsInt();
    } else if ("rating".equals(fieldName)) {
      instance.rating = jsonParser.getValueAsInt();
    } else if ("review".equals(fieldName)) {
      instance.review = jsonParser.getValueAsString(null);
    } else if ("reviewer_id".equals(fieldName)) {
      instance.reviewerId = jsonParser.getValueAsInt();
    } else if ("reviewer_name".equals(fieldName)) {
      instance.reviewerName = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Review object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("id", object.id);
    // Null strings are left out of the output, while the int fields are always written, even when
    // 0.
    if (object.link != null) {
      jsonGenerator.writeStringField("link", object.link);
    }
    jsonGenerator.writeNumberField("movie_id", object.movieId);
    jsonGenerator.writeNumberField("rating", object.rating);
    if (object.review != null) {
      jsonGenerator.writeStringField("review", object.review);
    }
    jsonGenerator.writeNumberField("reviewer_id", object.reviewerId);
    if (object.reviewerName != null) {
      jsonGenerator.writeStringField("reviewer_name", object.reviewerName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
