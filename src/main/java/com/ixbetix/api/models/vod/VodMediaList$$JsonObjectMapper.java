package com.ixbetix.api.models.vod;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VodMediaList$$JsonObjectMapper extends JsonMapper<VodMediaList> {
  /**
   * Resolved once at class load and reused for each entry.
   */
  private static final JsonMapper<VodMedia> VOD_MEDIA__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodMedia.class);

  /**
   * Returns null unless the input is at START_OBJECT; field names parseField does not match leave
   * the instance unchanged.
   */
  @Override
  public VodMediaList parse(g jsonParser) throws IOException {
    VodMediaList instance = new VodMediaList();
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
  public void parseField(VodMediaList instance, String fieldName, g jsonParser) throws IOException {
    if ("medias".equals(fieldName)) {
      // Any non-array value, JSON null included, sets medias to null.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<VodMedia> collection1 = new ArrayList<VodMedia>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection1.add(VOD_MEDIA__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.medias = collection1;
      } else {
        instance.medias = null;
      }
    }
    else if ("page_total".equals(fieldName)) {
      // The JSON key page_total fills pageCount, which hasMore compares with pageNum.
      instance.pageCount = jsonParser.m();
    }
    else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.m();
    }
    else if ("page_size".equals(fieldName)) {
      instance.pageSize = jsonParser.m();
    }
    else if ("total".equals(fieldName)) {
      instance.total = jsonParser.m();
    }
  }

  @Override
  public void serialize(VodMediaList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // medias is omitted when null and null entries are skipped. The four int fields are always
    // written, as 0 when unset.
    List<VodMedia> lslist1 = object.medias;
    if (lslist1 != null) {
      jsonGenerator.a("medias");
      jsonGenerator.a();
      for (VodMedia lslistitem1 : lslist1) {
        if (lslistitem1 != null) {
          VOD_MEDIA__JSONOBJECTMAPPER.serialize(lslistitem1, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("page_total", object.pageCount);
    jsonGenerator.a("page_num", object.pageNum);
    jsonGenerator.a("page_size", object.pageSize);
    jsonGenerator.a("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
