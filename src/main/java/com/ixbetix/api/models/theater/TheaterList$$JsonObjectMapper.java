/*
 * Converts TheaterList objects to and from JSON with Jackson's streaming parser and generator.
 * parse walks one JSON object key by key and hands each value to parseField. parseField fills
 * results or theaters, passing every array element to the shared Theater mapper. serialize writes
 * both lists back under the same keys. The parser must sit on, or just before, the object's
 * opening brace, and it finishes on the matching closing brace.
 */
package com.ixbetix.api.models.theater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TheaterList$$JsonObjectMapper extends JsonMapper<TheaterList> {
  /**
   * Looked up once and reused for every element of both lists, whether reading or writing.
   */
  private static final JsonMapper<Theater> THEATER_MAPPER = LoganSquare.mapperFor(Theater.class);

  @Override
  public TheaterList parse(JsonParser jsonParser) throws IOException {
    TheaterList instance = new TheaterList();
    // A fresh parser has no current token yet, so it is advanced once. A parser that a caller has
    // already placed on the value is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as null or an array, yields null. skipChildren first
    // consumes an array or object, so the caller's next token comes after it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, steps onto its value and lets parseField consume it.
    // skipChildren then skips the whole value of an unrecognised key that holds an object or
    // array. After a recognised list the parser already sits on END_ARRAY, so skipChildren does
    // nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TheaterList instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys other than results and theaters are ignored, and a repeated key replaces the earlier
    // list. An element that is not an object comes back from the Theater mapper as null and is
    // still added, so [{...}, null] gives a two-entry list.
    if ("results".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Theater> collection1 = new java.util.ArrayList<Theater>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Theater item1;
          item1 = THEATER_MAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.results = collection1;
      } else {
        // A JSON null or any scalar under this key sets the list to null rather than keeping its
        // earlier value.
        instance.results = null;
      }
    } else if ("theaters".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Theater> collection2 = new java.util.ArrayList<Theater>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Theater item2;
          item2 = THEATER_MAPPER.parse(jsonParser);
          collection2.add(item2);
        }
        instance.theaters = collection2;
      } else {
        instance.theaters = null;
      }
    }
  }

  @Override
  public void serialize(TheaterList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<Theater> _innerList1__collectionCast = object.results;
    // A null list is left out entirely, and null elements are dropped. A list [a, null] is
    // therefore written as [a] and reads back with one entry.
    if (_innerList1__collectionCast != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (Theater _item1 : _innerList1__collectionCast) {
        if (_item1 != null) {
          THEATER_MAPPER.serialize(_item1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    java.util.List<Theater> _innerList2__collectionCast = object.theaters;
    if (_innerList2__collectionCast != null) {
      jsonGenerator.writeFieldName("theaters");
      jsonGenerator.writeStartArray();
      for (Theater _item2 : _innerList2__collectionCast) {
        if (_item2 != null) {
          THEATER_MAPPER.serialize(_item2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
