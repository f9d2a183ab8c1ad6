package com.ixbetix.api.models.theater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps Showtimes to and from JSON. The nested Theater mapper is looked up once and shared by all
 * calls.
 */
public final class Showtimes$$JsonObjectMapper extends JsonMapper<Showtimes> {
  private static final JsonMapper<Theater> COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theater.class);

  @Override
  public Showtimes parse(com.a.a.a.g jp) throws IOException {
    Showtimes instance = new Showtimes();
    if (jp.c() == null) {
      jp.a();
    }
    // A non-object input, such as a JSON null, returns null rather than an empty page.
    if (jp.c() != com.a.a.a.j.START_OBJECT) {
      jp.b();
      return null;
    }
    while (jp.a() != com.a.a.a.j.END_OBJECT) {
      String fieldName = jp.d();
      jp.a();
      parseField(instance, fieldName, jp);
      jp.b();
    }
    return instance;
  }

  @Override
  public void parseField(Showtimes instance, String fieldName, com.a.a.a.g jp) throws IOException {
    if ("showtimes_days".equals(fieldName)) {
      // Anything other than an array for showtimes_days leaves days null.
      if (jp.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<java.lang.String> list = new ArrayList<String>();
        while (jp.a() != com.a.a.a.j.END_ARRAY) {
          java.lang.String item = jp.a((String) null);
          list.add(item);
        }
        instance.days = list;
      } else {
        instance.days = null;
      }
    } else if ("count".equals(fieldName)) {
      instance.itemCount = jp.m();
    } else if ("results".equals(fieldName)) {
      if (jp.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<Theater> list = new ArrayList<Theater>();
        while (jp.a() != com.a.a.a.j.END_ARRAY) {
          // Each result goes through the Theater mapper, which returns null for a non-object
          // element. Such nulls are added to the list as they are.
          Theater item = COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER.parse(jp);
          list.add(item);
        }
        instance.list = list;
      } else {
        instance.list = null;
      }
    } else if ("movie_id".equals(fieldName)) {
      instance.movieId = jp.m();
    } else if ("page_num".equals(fieldName)) {
      // page_num fills page, which hasMore compares with pageCount.
      instance.page = jp.m();
    } else if ("page_count".equals(fieldName)) {
      instance.pageCount = jp.m();
    } else if ("page_size".equals(fieldName)) {
      instance.pageSize = jp.m();
    } else if ("query".equals(fieldName)) {
      instance.query = jp.a((String) null);
    } else if ("type".equals(fieldName)) {
      instance.type = jp.a((String) null);
    }
  }

  @Override
  public void serialize(Showtimes object, com.a.a.a.d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.c();
    }
    List<String> lslist = object.days;
    if (lslist != null) {
      jgen.a("showtimes_days");
      jgen.a();
      for (String lslistItem : lslist) {
        if (lslistItem != null) {
          jgen.b(lslistItem);
        }
      }
      jgen.b();
    }
    // The counters are always written, as 0 when unset. query and type are written only when
    // non-null.
    jgen.a("count", object.itemCount);
    List<Theater> lslist2 = object.list;
    if (lslist2 != null) {
      jgen.a("results");
      jgen.a();
      for (Theater lslist2Item : lslist2) {
        // Null theaters are skipped, so a null parsed from results does not survive a round trip.
        if (lslist2Item != null) {
          COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER.serialize(lslist2Item, jgen, true);
        }
      }
      jgen.b();
    }
    jgen.a("movie_id", object.movieId);
    jgen.a("page_num", object.page);
    jgen.a("page_count", object.pageCount);
    jgen.a("page_size", object.pageSize);
    if (object.query != null) {
      jgen.a("query", object.query);
    }
    if (object.type != null) {
      jgen.a("type", object.type);
    }
    if (writeStartAndEnd) {
      jgen.d();
    }
  }
}
