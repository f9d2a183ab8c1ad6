package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Maps Review to and from JSON using the keys listed in parseField. Any other key is ignored.
 */
public final class Review$$JsonObjectMapper extends JsonMapper<Review> {

  @Override
  public Review parse(JsonParser jsonParser) throws IOException {
    Review instance = new Review();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Anything other than a JSON object, such as null or an array, yields null instead of a
    // Review.
    if (jsonParser.c() != JsonToken.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(Review instance, String fieldName, JsonParser jsonParser) throws IOException {
    // A missing key leaves its field at the default: 0 for ints, null for strings.
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.m();
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.a((String) null);
    } else if ("movie_id".equals(fieldName)) {
      instance.movieId = jsonParser.m();
    } else if ("rating".equals(fieldName)) {
      instance.rating = jsonParser.m();
    } else if ("review".equals(fieldName)) {
      instance.review = jsonParser.a((String) null);
    } else if ("reviewer_id".equals(fieldName)) {
      instance.reviewerId = jsonParser.m();
    } else if ("reviewer_name".equals(fieldName)) {
      instance.reviewerName = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(Review object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, only the fields are written, so the caller must open and close
    // the enclosing object.
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("id", object.id);
    // Null strings are left out rather than written as null. Int fields are always written, even
    // when 0.
    if (object.link != null) {
      jsonGenerator.a("link", object.link);
    }
    jsonGenerator.a("movie_id", object.movieId);
    jsonGenerator.a("rating", object.rating);
    if (object.review != null) {
      jsonGenerator.a("review", object.review);
    }
    jsonGenerator.a("reviewer_id", object.reviewerId);
    if (object.reviewerName != null) {
      jsonGenerator.a("reviewer_name", object.reviewerName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
