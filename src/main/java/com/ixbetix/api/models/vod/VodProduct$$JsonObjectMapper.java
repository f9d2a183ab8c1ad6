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
 * Keys are matched by exact name and unrecognised keys are ignored. Anything other than an object
 * yields null.
 */
public final class VodProduct$$JsonObjectMapper extends JsonMapper<VodProduct> {
  private static final JsonMapper<VodPlatform> COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodPlatform.class);
  private static final JsonMapper<VodUrls> COM_IXBETIX_API_MODELS_VOD_VODURLS__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodUrls.class);

  @Override
  public VodProduct parse(g jsonParser) throws IOException {
    VodProduct instance = new VodProduct();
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
  public void parseField(VodProduct instance, String fieldName, g jsonParser) throws IOException {
    // Fields that never appear keep their defaults: 0 for numbers, null for objects and strings.
    if ("episode_count".equals(fieldName)) {
      instance.episodeCount = jsonParser.m();
    } else if ("languages".equals(fieldName)) {
      // A non-array value leaves languages null rather than an empty list.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.a() != j.END_ARRAY) {
          String item;
          item = jsonParser.a((String) null);
          collection.add(item);
        }
        instance.languages = collection;
      } else {
        instance.languages = null;
      }
    } else if ("platform".equals(fieldName)) {
      // Nested objects go through their own mappers and may come back null.
      instance.platform = COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("price".equals(fieldName)) {
      // Narrowed to float to match the field, so extra precision is lost.
      instance.price = (float) jsonParser.o();
    } else if ("quality".equals(fieldName)) {
      instance.quality = jsonParser.a((String) null);
    } else if ("season_count".equals(fieldName)) {
      instance.seasonCount = jsonParser.m();
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.a((String) null);
    } else if ("urls".equals(fieldName)) {
      instance.urls = COM_IXBETIX_API_MODELS_VOD_VODURLS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(VodProduct object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Numeric fields are always written, zero included. Strings and nested objects are omitted
    // when null.
    jsonGenerator.a("episode_count", object.episodeCount);
    List<String> lslist = object.languages;
    if (lslist != null) {
      jsonGenerator.a("languages");
      jsonGenerator.a();
      // Null language entries are dropped, so the written array can be shorter than the list.
      for (String lslistItem : lslist) {
        if (lslistItem != null) {
          jsonGenerator.b(lslistItem);
        }
      }
      jsonGenerator.b();
    }

    if (object.platform != null) {
      jsonGenerator.a("platform");
      COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER.serialize(object.platform, jsonGenerator, true);
    }
    jsonGenerator.a("price", object.price);
    if (object.quality != null) {
      jsonGenerator.a("quality", object.quality);
    }
    jsonGenerator.a("season_count", object.seasonCount);
    if (object.type != null) {
      jsonGenerator.a("type", object.type);
    }
    if (object.urls != null) {
      jsonGenerator.a("urls");
      COM_IXBETIX_API_MODELS_VOD_VODURLS__JSONOBJECTMAPPER.serialize(object.urls, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
