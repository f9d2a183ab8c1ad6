/*
 * Converts between JSON objects and Showtime instances using Jackson's streaming parser and
 * generator. parse checks that the input is an object and walks its fields one at a time. It hands
 * each field's value to parseField, then skips whatever nested content that handler left unread.
 * serialize writes the same snake_case keys back, leaving out null strings and null lists.
 */
package com.ixbetix.api.models.theater;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Showtime$$JsonObjectMapper extends JsonMapper<Showtime> {

  @Override
  public Showtime parse(JsonParser jp) throws IOException {
    Showtime instance = new Showtime();
    // A fresh parser has no current token yet, so it is advanced once to make the object check
    // below see real input.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, is skipped as a whole and
    // yields null rather than an empty Showtime.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      // Steps from the field name onto its value, which parseField expects to be the current
      // token.
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // For an object or array value that parseField ignored, such as an unknown "extra": {...},
      // this consumes it up to its matching end, so the loop resumes at the next field name; on a
      // scalar it does nothing.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Showtime instance, String fieldName, JsonParser jp) throws IOException {
    if ("date".equals(fieldName)) {
      instance.date = jp.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jp.getValueAsInt();
    } else if ("premiere".equals(fieldName)) {
      instance.premiere = jp.getValueAsBoolean();
    } else if ("screen_type".equals(fieldName)) {
      // A screen_type that is not an array, including an explicit null, leaves screenType null.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<java.lang.String> list = new ArrayList<String>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          java.lang.String item = jp.getValueAsString(null);
          list.add(item);
        }
        instance.screenType = list;
      } else {
        instance.screenType = null;
      }
    } else if ("voices_type".equals(fieldName)) {
      instance.voicesType = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Showtime object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened itself.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.date != null) {
      jgen.writeStringField("date", object.date);
    }
    // Primitive fields are always written, so a Showtime parsed without "id" still goes out with
    // "id": 0.
    jgen.writeNumberField("id", object.id);
    jgen.writeBooleanField("premiere", object.premiere);
    List<String> lslist = object.screenType;
    if (lslist != null) {
      jgen.writeFieldName("screen_type");
      jgen.writeStartArray();
      for (String lslistItem : lslist) {
        // Null entries are dropped, so a list of "a" and null serializes as ["a"] and comes back
        // one element shorter.
        if (lslistItem != null) {
          jgen.writeString(lslistItem);
        }
      }
      jgen.writeEndArray();
    }
    if (object.voicesType != null) {
      jgen.writeStringField("voices_type", object.voicesType);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
