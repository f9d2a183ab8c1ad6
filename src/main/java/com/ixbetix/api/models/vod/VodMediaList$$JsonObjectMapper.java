/*
 * Reads and writes one page of VodMedia in JSON. parse walks the keys as the other mappers do.
 * parseField maps "page_total" to pageCount, "page_num" to pageNum, "page_size" to pageSize and
 * "total" to total, and builds medias by passing each element of the "medias" array to the
 * VodMedia mapper. A "medias" value that is not an array gives null. serialize writes medias only
 * when it is non-null, leaves out null elements, and always writes the four integers.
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

public final class VodMediaList$$JsonObjectMapper extends JsonMapper<VodMediaList> {
  /**
   * The VodMedia mapper is looked up once, when the class loads, and all calls share it.
   */
  private static final JsonMapper<VodMedia> VOD_MEDIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodMedia.class);

  @Override
  public VodMediaList parse(JsonParser jsonParser) throws IOException {
    VodMediaList instance = new VodMediaList();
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
      // After an array has been read the parser sits on END_ARRAY, and skipChildren does nothing
      // there or on a scalar; it only moves past an object or array whose key was not matched.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(VodMediaList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("medias".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<VodMedia> collection1 = new ArrayList<VodMedia>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(VOD_MEDIA__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.medias = collection1;
      } else {
        instance.medias = null;
      }
    }
    else if ("page_total".equals(fieldName)) {
      // The JSON key and the field name differ here: page_total goes into pageCount, which hasMore
      // compares with pageNum.
      instance.pageCount = jsonParser.getValueAsInt();
    }
    else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.getValueAsInt();
    }
    else if ("page_size".equals(fieldName)) {
      instance.pageSize = jsonParser.getValueAsInt();
    }
    else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(VodMediaList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<VodMedia> lslist1 = object.medias;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("medias");
      jsonGenerator.writeStartArray();
      for (VodMedia lslistitem1 : lslist1) {
        if (lslistitem1 != null) {
          // Each media is written with its own braces, since it is a separate object inside the
          // array.
          VOD_MEDIA__JSONOBJECTMAPPER.serialize(lslistitem1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // These use the same keys that parseField reads, so the output can be parsed back into the
    // same numbers.
    jsonGenerator.writeNumberField("page_total", object.pageCount);
    jsonGenerator.writeNumberField("page_num", object.pageNum);
    jsonGenerator.writeNumberField("page_size", object.pageSize);
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
