/*
 * Converts between JSON and Theater. parse checks for an object and walks its fields through
 * parseField. It delegates "location" to the Coordinates mapper and each "showtimes" element to
 * the Showtime mapper; both consume their whole nested object. serialize writes the same keys,
 * including nested objects and arrays. It always emits int and boolean fields and leaves out null
 * strings, a null location, null lists and null entries.
 */
package com.ixbetix.api.models.theater;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Theater$$JsonObjectMapper extends JsonMapper<Theater> {
  /**
   * Both nested mappers are looked up once when the class loads and shared across calls.
   */
  private static final JsonMapper<Showtime> COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Showtime.class);
  private static final JsonMapper<Coordinates> COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER = LoganSquare.mapperFor(Coordinates.class);

  @Override
  public Theater parse(JsonParser jp) throws IOException {
    Theater instance = new Theater();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object value, such as a JSON null theater inside a results array, is skipped and gives
    // null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Skips any object or array value that parseField ignored, so the next token read is a field
      // name or the closing brace.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Theater instance, String fieldName, JsonParser jp) throws IOException {
    if ("address".equals(fieldName)) {
      instance.address = jp.getValueAsString(null);
    } else if ("city".equals(fieldName)) {
      instance.city = jp.getValueAsString(null);
    } else if ("distance".equals(fieldName)) {
      instance.distance = jp.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jp.getValueAsInt();
    } else if ("location".equals(fieldName)) {
      // The Coordinates mapper consumes the whole nested object; a JSON null here makes it return
      // null, leaving location unset.
      instance.location = COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER.parse(jp);
    } else if ("movies_count".equals(fieldName)) {
      instance.movieCount = jp.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      instance.name = jp.getValueAsString(null);
    } else if ("showtimes".equals(fieldName)) {
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Showtime> list = new ArrayList<Showtime>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          // Each element is parsed as a full Showtime object; null elements become null entries.
          Showtime item = COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER.parse(jp);
          list.add(item);
        }
        instance.showtimes = list;
      } else {
        instance.showtimes = null;
      }
    } else if ("subscribers".equals(fieldName)) {
      instance.subscribers = jp.getValueAsInt();
    } else if ("user".equals(fieldName)) {
      instance.user = jp.getValueAsBoolean();
    } else if ("postal_code".equals(fieldName)) {
      // The JSON key "postal_code" is stored in zip.
      instance.zip = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Theater object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.address != null) {
      jgen.writeStringField("address", object.address);
    }
    if (object.city != null) {
      jgen.writeStringField("city", object.city);
    }
    // distance and id are written even when zero.
    jgen.writeNumberField("distance", object.distance);
    jgen.writeNumberField("id", object.id);
    if (object.location != null) {
      jgen.writeFieldName("location");
      // The field name is written first, then true tells the nested mapper to open and close its
      // own object.
      COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER.serialize(object.location, jgen, true);
    }
    jgen.writeNumberField("movies_count", object.movieCount);
    if (object.name != null) {
      jgen.writeStringField("name", object.name);
    }
    List<Showtime> lslist = object.showtimes;
    if (lslist != null) {
      jgen.writeFieldName("showtimes");
      jgen.writeStartArray();
      for (Showtime lslistItem : lslist) {
        if (lslistItem != null) {
          // Null showtimes are skipped, so the array can come out shorter than the list.
          COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER.serialize(lslistItem, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    jgen.writeNumberField("subscribers", object.subscribers);
    // The boolean goes out under "user" even when false.
    jgen.writeBooleanField("user", object.user);
    if (object.zip != null) {
      jgen.writeStringField("postal_code", object.zip);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
