package com.ixbetix.api.models.vod;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VodMedia$$JsonObjectMapper extends JsonMapper<VodMedia> {
  /**
   * Both mappers are resolved once at class load; media uses the mapper LoganSquare returns for
   * Object.
   */
  private static final JsonMapper<VodPlatform> VOD_PLATFORM__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodPlatform.class);

  private static final JsonMapper<Object> OBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Object.class);

  /**
   * Returns null unless the input is at START_OBJECT; unmatched field names are ignored.
   */
  @Override
  public VodMedia parse(g jsonParser) throws IOException {
    VodMedia instance = new VodMedia();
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
  public void parseField(VodMedia instance, String fieldName, g jsonParser) throws IOException {
    if ("media".equals(fieldName)) {
      instance.media = OBJECT__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("media_type".equals(fieldName)) {
      instance.mediaType = jsonParser.a((String) null);
    }
    else if ("platforms".equals(fieldName)) {
      // A non-array platforms value sets the list to null.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<VodPlatform> collection1 = new ArrayList<VodPlatform>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection1.add(VOD_PLATFORM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.platforms = collection1;
      } else {
        instance.platforms = null;
      }
    }
    else if ("price".equals(fieldName)) {
      // price is read as a double and narrowed to float.
      instance.price = (float) jsonParser.o();
    }
  }

  @Override
  public void serialize(VodMedia object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Null media, media_type and platforms are omitted. price is always written, as 0.0 when
    // unset.
    if (object.media != null) {
      OBJECT__JSONOBJECTMAPPER.serialize(object.media, jsonGenerator, true);
    }
    if (object.mediaType != null) {
      jsonGenerator.a("media_type", object.mediaType);
    }
    List<VodPlatform> lslist1 = object.platforms;
    if (lslist1 != null) {
      jsonGenerator.a("platforms");
      jsonGenerator.a();
      // Null platform entries are skipped, so the array may be shorter than the list.
      for (VodPlatform lslistitem1 : lslist1) {
        if (lslistitem1 != null) {
          VOD_PLATFORM__JSONOBJECTMAPPER.serialize(lslistitem1, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("price", object.price);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
