/*
 * Reads and writes VodList JSON and hands each element of the "products" array to the VodProduct
 * mapper. parse walks the object the same way: it reads a key, moves to the value, calls
 * parseField and skips what is left over. A "products" value that is not an array, JSON null
 * included, sets the list to null, while [] gives an empty list. serialize writes products only
 * when the list is non-null, leaves out null elements, and always writes total.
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

public final class VodList$$JsonObjectMapper extends JsonMapper<VodList> {
  /**
   * The VodProduct mapper is looked up once, when the class loads, and all calls share it.
   */
  private static final JsonMapper<VodProduct> VOD_PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodProduct.class);

  @Override
  public VodList parse(JsonParser jsonParser) throws IOException {
    VodList instance = new VodList();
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
  public void parseField(VodList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("products".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<VodProduct> collection1 = new ArrayList<VodProduct>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is parsed starting from its own first token, and whatever the nested
          // parse returns is added, null included.
          collection1.add(VOD_PRODUCT__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.products = collection1;
      } else {
        instance.products = null;
      }
    }
    else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(VodList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<VodProduct> lslist1 = object.products;
    if (lslist1 != null) {
      jsonGenerator.writeFieldName("products");
      jsonGenerator.writeStartArray();
      for (VodProduct lslistitem1 : lslist1) {
        // Null entries are left out, so the array written can be shorter than the list.
        if (lslistitem1 != null) {
          VOD_PRODUCT__JSONOBJECTMAPPER.serialize(lslistitem1, jsonGenerator, true);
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
