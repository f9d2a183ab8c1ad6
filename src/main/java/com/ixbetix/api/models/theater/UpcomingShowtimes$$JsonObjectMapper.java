/*
 * Reads and writes UpcomingShowtimes as a JSON object with the keys date, query and showtimes,
 * where showtimes is an array of strings. parse steps through the object's fields and passes each
 * value to parseField. serialize emits only the non-null fields and wraps them in braces when
 * asked to.
 */
package com.ixbetix.api.models.theater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UpcomingShowtimes$$JsonObjectMapper extends JsonMapper<UpcomingShowtimes> {
  @Override
  public UpcomingShowtimes parse(JsonParser jsonParser) throws IOException {
    UpcomingShowtimes instance = new UpcomingShowtimes();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, for example null, gives null instead of an empty instance.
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
  public void parseField(UpcomingShowtimes instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("date".equals(fieldName)) {
      // getValueAsString returns the text of a string, number or boolean, and null for a JSON
      // null, object or array. An object or array left unread here is then passed over by
      // skipChildren in parse.
      instance.date = jsonParser.getValueAsString(null);
    } else if ("query".equals(fieldName)) {
      instance.query = jsonParser.getValueAsString(null);
    } else if ("showtimes".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<String> collection1 = new java.util.ArrayList<String>();
        // Each element goes through getValueAsString, so ["a", 7, null] becomes "a", "7" and null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1;
          item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.showtimes = collection1;
      } else {
        instance.showtimes = null;
      }
    }
  }

  @Override
  public void serialize(UpcomingShowtimes object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out rather than written as JSON null, and a missing key reads back as
    // null anyway.
    if (object.date != null) {
      jsonGenerator.writeStringField("date", object.date);
    }
    if (object.query != null) {
      jsonGenerator.writeStringField("query", object.query);
    }
    java.util.List<String> _innerList1__collectionCast = object.showtimes;
    if (_innerList1__collectionCast != null) {
      jsonGenerator.writeFieldName("showtimes");
      jsonGenerator.writeStartArray();
      for (String _item1 : _innerList1__collectionCast) {
        // Null entries are dropped, so the array gets shorter on a round trip.
        if (_item1 != null) {
          jsonGenerator.writeString(_item1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
