/*
 * Reads and writes Reviews, a JSON object whose "reviews" key holds an array of review objects.
 * parse checks for an opening brace and loops over the keys. parseField turns the array into an
 * ArrayList by passing each element to the Review mapper, and serialize writes the list back
 * element by element through that mapper.
 */
package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Reviews$$JsonObjectMapper extends JsonMapper<Reviews> {
  /**
   * Fetched once per class load and shared by parsing and serializing.
   */
  private static final JsonMapper<Review> REVIEW_MAPPER = LoganSquare.mapperFor(Review.class);

  @Override
  public Reviews parse(JsonParser jsonParser) throws IOException {
    Reviews instance = new Reviews();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Reviews instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("reviews".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Review> collection = new ArrayList<Review>();
        // Each nextToken moves to the next element's first token, which is where the Review mapper
        // expects to start. That mapper reads through the element's closing brace, so the loop
        // next sees either another element or the end of the array.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(REVIEW_MAPPER.parse(jsonParser));
        }
        instance.reviews = collection;
      } else {
        instance.reviews = null;
      }
    }
  }

  @Override
  public void serialize(Reviews object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Review> list = object.reviews;
    if (list != null) {
      jsonGenerator.writeFieldName("reviews");
      jsonGenerator.writeStartArray();
      // Null entries are left out, so a list [a, null, b] is written as a two-element array.
      for (Review element : list) {
        if (element != null) {
          REVIEW_MAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
