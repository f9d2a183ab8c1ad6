/*
 * Maps VodPlatformList to and from JSON by reading tokens from a Jackson parser and writing
 * through a Jackson generator. parse walks the object's fields and hands each one to parseField,
 * which fills the list by passing each array element to the VodPlatform mapper looked up once in a
 * static field. serialize mirrors this and hands each non-null element back to the same mapper.
 */
package com.ixbetix.api.models.vod;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VodPlatformList$$JsonObjectMapper extends JsonMapper<VodPlatformList> {
  private static final JsonMapper<VodPlatform> COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodPlatform.class);

  @Override
  public VodPlatformList parse(JsonParser jsonParser) throws IOException {
    VodPlatformList instance = new VodPlatformList();
    // A fresh parser has no current token yet, so it is advanced once onto the first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Anything other than an object, such as a JSON null, is skipped whole and yields null
      // instead of an empty instance.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes any nested object or array that parseField did not read, so the next nextToken
      // lands on a field name; after a handled value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(VodPlatformList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("platforms".equals(fieldName)) {
      // A JSON null or any other non-array value clears platforms to null, while an empty array
      // gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<VodPlatform> collection12 = new ArrayList<VodPlatform>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          VodPlatform item12;
          item12 = COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER.parse(jsonParser);
          collection12.add(item12);
        }
        instance.platforms = collection12;
      } else {
        instance.platforms = null;
      }
    } else if ("platforms_total".equals(fieldName)) {
      // Values Jackson cannot read as an int become 0.
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(VodPlatformList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<VodPlatform> lslist = object.platforms;
    if (lslist != null) {
      jsonGenerator.writeFieldName("platforms");
      jsonGenerator.writeStartArray();
      for (VodPlatform lslistItem : lslist) {
        // Null elements are dropped, so a list of [a, null] is written as a one-element array.
        if (lslistItem != null) {
          COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // Always written, even when platforms is null.
    jsonGenerator.writeNumberField("platforms_total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
