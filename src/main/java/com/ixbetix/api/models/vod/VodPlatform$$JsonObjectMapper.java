/*
 * Converts VodPlatform to and from JSON: id, logo, name, the "user_subscribe" flag stored in
 * userSubscribed, and the "vod_types" string array stored in vodTypes. parse walks the keys and
 * hands each one to parseField. serialize always writes id and user_subscribe, writes logo and
 * name only when they are non-null, and writes vod_types only when the list exists.
 */
package com.ixbetix.api.models.vod;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VodPlatform$$JsonObjectMapper extends JsonMapper<VodPlatform> {
  @Override
  public VodPlatform parse(JsonParser jsonParser) throws IOException {
    VodPlatform instance = new VodPlatform();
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
  public void parseField(VodPlatform instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // getValueAsInt gives 0 when the value cannot be read as a number.
      instance.id = jsonParser.getValueAsInt();
    }
    else if ("logo".equals(fieldName)) {
      instance.logo = jsonParser.getValueAsString(null);
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
    else if ("user_subscribe".equals(fieldName)) {
      // A value that Jackson cannot read as a boolean gives false.
      instance.userSubscribed = jsonParser.getValueAsBoolean();
    }
    else if ("vod_types".equals(fieldName)) {
      // A value that is not an array, JSON null included, makes vodTypes null; [] gives an empty
      // list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element is added as a null string.
          collection1.add(jsonParser.getValueAsString(null));
        }
        instance.vodTypes = collection1;
      } else {
        instance.vodTypes = null;
      }
    }
  }

  @Override
  public void serialize(VodPlatform object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.logo != null) {
      jsonGenerator.writeStringField("logo", object.logo);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeBooleanField("user_subscribe", object.userSubscribed);
    List<String> lslist1 = object.vodTypes;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("vod_types");
      jsonGenerator.writeStartArray();
      for (String lslistitem1 : lslist1) {
        // Null strings are left out, so a list ["a", null] is written as ["a"].
        if (lslistitem1 != null) {
          jsonGenerator.writeString(lslistitem1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
