package com.ixbetix.api.models.vod;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unknown keys are ignored by parseField. Anything other than an object yields null rather than an
 * instance.
 */
public final class VodPlatformList$$JsonObjectMapper extends JsonMapper<VodPlatformList> {
  /**
   * Resolved once when the class loads, then shared by parse and serialize.
   */
  private static final JsonMapper<VodPlatform> COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodPlatform.class);

  @Override
  public VodPlatformList parse(g jsonParser) throws IOException {
    VodPlatformList instance = new VodPlatformList();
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
  public void parseField(VodPlatformList instance, String fieldName, g jsonParser) throws IOException {
    if ("platforms".equals(fieldName)) {
      // A non-array value leaves platforms null rather than an empty list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<VodPlatform> collection12 = new ArrayList<VodPlatform>();
        while (jsonParser.a() != j.END_ARRAY) {
          VodPlatform item12;
          item12 = COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER.parse(jsonParser);
          collection12.add(item12);
        }
        instance.platforms = collection12;
      } else {
        instance.platforms = null;
      }
    } else if ("platforms_total".equals(fieldName)) {
      instance.total = jsonParser.m();
    }
  }

  @Override
  public void serialize(VodPlatformList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    List<VodPlatform> lslist = object.platforms;
    // A null list omits the key entirely. Null entries are skipped, so a round trip drops them.
    if (lslist != null) {
      jsonGenerator.a("platforms");
      jsonGenerator.a();
      for (VodPlatform lslistItem : lslist) {
        if (lslistItem != null) {
          COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }

    // Always written, zero included, unlike the optional list.
    jsonGenerator.a("platforms_total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
