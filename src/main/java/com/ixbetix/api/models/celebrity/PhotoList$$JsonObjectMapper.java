/*
 * Converts PhotoList to and from JSON: a photos array whose elements go through the Photo mapper,
 * plus a total count. parse checks for an object and feeds each key to parseField. serialize
 * writes photos before total, and its flag chooses whether it opens and closes the object.
 */
package com.ixbetix.api.models.celebrity;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

public final class PhotoList$$JsonObjectMapper extends JsonMapper<PhotoList> {
  private static final JsonMapper<Photo> PHOTO_MAPPER = LoganSquare.mapperFor(Photo.class);

  @Override
  public PhotoList parse(JsonParser jsonParser) throws IOException {
    com.ixbetix.api.models.celebrity.PhotoList instance = new com.ixbetix.api.models.celebrity.PhotoList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Loops until the object's closing token; each pass reads a key, steps onto its value, lets
    // parseField consume it and skips any object or array that parseField ignored.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PhotoList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("photos".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Photo> collection = new ArrayList<Photo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(PHOTO_MAPPER.parse(jsonParser));
        }

        instance.photos = collection;
      } else {
        // A value that is not an array, JSON null included, sets photos to null rather than to an
        // empty list.
        instance.photos = null;
      }
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(PhotoList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    java.util.List<Photo> lslocalphotos = object.photos;
    // A null list leaves out the photos key entirely while an empty list writes [], and null
    // elements are left out of the array.
    if (lslocalphotos != null) {
      jsonGenerator.writeFieldName("photos");
      jsonGenerator.writeStartArray();
      for (Photo lslocalphotosElement : lslocalphotos) {
        if (lslocalphotosElement != null) {
          PHOTO_MAPPER.serialize(lslocalphotosElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
