/*
 * Converts VodMedia to and from JSON. "media" is handed to the LoganSquare mapper for plain
 * Object, so its shape is left to that mapper. Elements of "platforms" go through the VodPlatform
 * mapper, and "price" is read as a double and narrowed to float. parse walks the keys as the other
 * mappers do. serialize leaves out media, media_type and platforms when they are null but always
 * writes price.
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

public final class VodMedia$$JsonObjectMapper extends JsonMapper<VodMedia> {
  /**
   * Both mappers are looked up once, when the class loads, and all calls share them.
   */
  private static final JsonMapper<VodPlatform> VOD_PLATFORM__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodPlatform.class);

  private static final JsonMapper<Object> OBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Object.class);

  @Override
  public VodMedia parse(JsonParser jsonParser) throws IOException {
    VodMedia instance = new VodMedia();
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
  public void parseField(VodMedia instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("media".equals(fieldName)) {
      // The parser is already on the first token of the value when the Object mapper takes over.
      instance.media = OBJECT__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("media_type".equals(fieldName)) {
      instance.mediaType = jsonParser.getValueAsString(null);
    }
    else if ("platforms".equals(fieldName)) {
      // A value that is not an array, JSON null included, makes platforms null; [] gives an empty
      // list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<VodPlatform> collection1 = new ArrayList<VodPlatform>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(VOD_PLATFORM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.platforms = collection1;
      } else {
        instance.platforms = null;
      }
    }
    else if ("price".equals(fieldName)) {
      // Narrowing to float keeps only about seven significant digits of the JSON number.
      instance.price = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(VodMedia object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.media != null) {
      jsonGenerator.writeFieldName("media");
      OBJECT__JSONOBJECTMAPPER.serialize(object.media, jsonGenerator, true);
    }
    if (object.mediaType != null) {
      jsonGenerator.writeStringField("media_type", object.mediaType);
    }
    List<VodPlatform> lslist1 = object.platforms;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("platforms");
      jsonGenerator.writeStartArray();
      for (VodPlatform lslistitem1 : lslist1) {
        // Null platforms are left out, so the array written can be shorter than the list.
        if (lslistitem1 != null) {
          VOD_PLATFORM__JSONOBJECTMAPPER.serialize(lslistitem1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // price is a primitive with no null state, so it is written as 0 when it was never set.
    jsonGenerator.writeNumberField("price", object.price);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
