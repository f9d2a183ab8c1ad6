package com.ixbetix.api.models.vod;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

/**
 * Unknown keys are ignored. Each URL is written only when non-null, so a null field and a missing
 * key serialize the same way.
 */
public final class VodUrls$$JsonObjectMapper extends JsonMapper<VodUrls> {

  @Override
  public VodUrls parse(g jsonParser) throws IOException {
    VodUrls instance = new VodUrls();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // Anything other than an object yields null rather than an empty VodUrls.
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
  public void parseField(VodUrls instance, String fieldName, g jsonParser) throws IOException {
    if ("android".equals(fieldName)) {
      instance.android = jsonParser.a((String) null);
    } else if ("ios".equals(fieldName)) {
      instance.ios = jsonParser.a((String) null);
    } else if ("web".equals(fieldName)) {
      instance.web = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(VodUrls object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    if (object.android != null) {
      jsonGenerator.a("android", object.android);
    }
    if (object.ios != null) {
      jsonGenerator.a("ios", object.ios);
    }
    if (object.web != null) {
      jsonGenerator.a("web", object.web);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
