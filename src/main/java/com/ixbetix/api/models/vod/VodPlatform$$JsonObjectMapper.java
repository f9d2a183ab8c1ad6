package com.ixbetix.api.models.vod;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VodPlatform$$JsonObjectMapper extends JsonMapper<VodPlatform> {
  /**
   * Returns null unless the input is at START_OBJECT; unmatched field names are ignored.
   */
  @Override
  public VodPlatform parse(g jsonParser) throws IOException {
    VodPlatform instance = new VodPlatform();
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
  public void parseField(VodPlatform instance, String fieldName, g jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.m();
    }
    else if ("logo".equals(fieldName)) {
      instance.logo = jsonParser.a((String) null);
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.a((String) null);
    }
    else if ("user_subscribe".equals(fieldName)) {
      instance.userSubscribed = jsonParser.p();
    }
    else if ("vod_types".equals(fieldName)) {
      // A non-array vod_types value sets the list to null; otherwise each entry is read as a
      // string.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection1.add(jsonParser.a((String) null));
        }
        instance.vodTypes = collection1;
      } else {
        instance.vodTypes = null;
      }
    }
  }

  /**
   * id and user_subscribe are always written; logo, name and vod_types are omitted when null.
   */
  @Override
  public void serialize(VodPlatform object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("id", object.id);
    if (object.logo != null) {
      jsonGenerator.a("logo", object.logo);
    }
    if (object.name != null) {
      jsonGenerator.a("name", object.name);
    }
    jsonGenerator.a("user_subscribe", object.userSubscribed);
    List<String> lslist1 = object.vodTypes;
    if (lslist1 != null) {
      jsonGenerator.a("vod_types");
      jsonGenerator.a();
      for (String lslistitem1 : lslist1) {
        // Null entries are skipped, so the written array can be shorter than vodTypes.
        if (lslistitem1 != null) {
          jsonGenerator.b(lslistitem1);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
