package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EpisodeList$$JsonObjectMapper extends JsonMapper<EpisodeList> {
  private static final JsonMapper<Episode> COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Episode.class);

  @Override
  public EpisodeList parse(g jsonParser) throws IOException {
    EpisodeList instance = new EpisodeList();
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
  public void parseField(EpisodeList instance, String fieldName, g jsonParser) throws IOException {
    if ("episode_total".equals(fieldName)) {
      instance.episodeTotalCount = jsonParser.m();
    } else if ("episodes".equals(fieldName)) {
      // Any value other than an array for episodes, including JSON null, sets episodes to null.
      if (jsonParser.c() == j.START_ARRAY) {
        List<Episode> collection1 = new ArrayList<Episode>();
        while (jsonParser.a() != j.END_ARRAY) {
          Episode type_mapped1 = COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(type_mapped1);
        }
        instance.episodes = collection1;
      } else {
        instance.episodes = null;
      }
    } else if ("page_num".equals(fieldName)) {
      instance.page = jsonParser.m();
    } else if ("page_size".equals(fieldName)) {
      instance.size = jsonParser.m();
    } else if ("page_total".equals(fieldName)) {
      instance.total = jsonParser.m();
    }
  }

  @Override
  public void serialize(EpisodeList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("episode_total", object.episodeTotalCount);
    List<Episode> collection1 = object.episodes;
    // The ints are always written, as 0 when unset. episodes is written only when non-null, and
    // null entries are dropped.
    if (collection1 != null) {
      jsonGenerator.a("episodes");
      jsonGenerator.a();
      for (Episode item1 : collection1) {
        if (item1 != null) {
          COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("page_num", object.page);
    jsonGenerator.a("page_size", object.size);
    jsonGenerator.a("page_total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
