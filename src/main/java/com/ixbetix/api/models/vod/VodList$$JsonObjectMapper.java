package com.ixbetix.api.models.vod;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VodList$$JsonObjectMapper extends JsonMapper<VodList> {
  /**
   * Resolved once when the class loads and reused for every element.
   */
  private static final JsonMapper<VodProduct> VOD_PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodProduct.class);

  /**
   * Returns null unless the input is at START_OBJECT.
   */
  @Override
  public VodList parse(g jsonParser) throws IOException {
    VodList instance = new VodList();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    if (jsonParser.c() != j.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != j.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(VodList instance, String fieldName, g jsonParser) throws IOException {
    if ("products".equals(fieldName)) {
      // Any non-array value, JSON null included, sets products to null rather than to an empty
      // list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<VodProduct> collection1 = new ArrayList<VodProduct>();
        while (jsonParser.a() != j.END_ARRAY) {
          // Each array entry is parsed as one VodProduct and added as returned.
          collection1.add(VOD_PRODUCT__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.products = collection1;
      } else {
        instance.products = null;
      }
    }
    else if ("total".equals(fieldName)) {
      instance.total = jsonParser.m();
    }
  }

  @Override
  public void serialize(VodList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // products is omitted when null and null elements are skipped, so the written array can be
    // shorter than the list. total is always written.
    List<VodProduct> lslist1 = object.products;
    if (lslist1 != null) {
      jsonGenerator.a("products");
      jsonGenerator.a();
      for (VodProduct lslistitem1 : lslist1) {
        if (lslistitem1 != null) {
          VOD_PRODUCT__JSONOBJECTMAPPER.serialize(lslistitem1, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
