package com.ixbetix.api.models.theater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps Theater to and from JSON. The Showtime and Coordinates mappers are looked up once and
 * shared.
 */
public final class Theater$$JsonObjectMapper extends JsonMapper<Theater> {
  private static final JsonMapper<Showtime> COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER = LoganSquare.mapperFor(Showtime.class);
  private static final JsonMapper<Coordinates> COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER = LoganSquare.mapperFor(Coordinates.class);

  @Override
  public Theater parse(com.a.a.a.g jp) throws IOException {
    Theater instance = new Theater();
    if (jp.c() == null) {
      jp.a();
    }
    // Non-object input, including a JSON null, yields null. The Showtimes results loop adds such
    // nulls as list items.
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
  public void parseField(Theater instance, String fieldName, com.a.a.a.g jp) throws IOException {
    if ("address".equals(fieldName)) {
      instance.address = jp.a((String) null);
    } else if ("city".equals(fieldName)) {
      instance.city = jp.a((String) null);
    } else if ("distance".equals(fieldName)) {
      instance.distance = jp.m();
    } else if ("id".equals(fieldName)) {
      instance.id = jp.m();
    } else if ("location".equals(fieldName)) {
      // Whatever the Coordinates mapper returns is stored as is.
      instance.location = COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER.parse(jp);
    } else if ("movies_count".equals(fieldName)) {
      instance.movieCount = jp.m();
    } else if ("name".equals(fieldName)) {
      instance.name = jp.a((String) null);
    } else if ("showtimes".equals(fieldName)) {
      // A showtimes value that is not an array, such as null, leaves showtimes null.
      if (jp.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<Showtime> list = new ArrayList<Showtime>();
        while (jp.a() != com.a.a.a.j.END_ARRAY) {
          Showtime item = COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER.parse(jp);
          list.add(item);
        }
        instance.showtimes = list;
      } else {
        instance.showtimes = null;
      }
    } else if ("subscribers".equals(fieldName)) {
      instance.subscribers = jp.m();
    } else if ("user".equals(fieldName)) {
      // Here "user" fills the plain flag, while in ShowtimesList the same key sets isUserFavorite.
      instance.user = jp.p();
    } else if ("postal_code".equals(fieldName)) {
      instance.zip = jp.a((String) null);
    }
  }

  @Override
  public void serialize(Theater object, com.a.a.a.d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.c();
    }
    if (object.address != null) {
      jgen.a("address", object.address);
    }
    if (object.city != null) {
      jgen.a("city", object.city);
    }
    // distance, id, movies_count, subscribers and user are always written, as 0 or false when
    // unset. Strings and location are written only when non-null.
    jgen.a("distance", object.distance);
    jgen.a("id", object.id);
    if (object.location != null) {
      jgen.a("location");
      // Passing true lets the Coordinates mapper write the whole location object under this key.
      COM_IXBETIX_API_MODELS_THEATER_COORDINATES__JSONOBJECTMAPPER.serialize(object.location, jgen, true);
    }
    jgen.a("movies_count", object.movieCount);
    if (object.name != null) {
      jgen.a("name", object.name);
    }
    List<Showtime> lslist = object.showtimes;
    if (lslist != null) {
      jgen.a("showtimes");
      jgen.a();
      for (Showtime lslistItem : lslist) {
        // Null showtimes are skipped and do not come back on the next parse.
        if (lslistItem != null) {
          COM_IXBETIX_API_MODELS_THEATER_SHOWTIME__JSONOBJECTMAPPER.serialize(lslistItem, jgen, true);
        }
      }
      jgen.b();
    }
    jgen.a("subscribers", object.subscribers);
    jgen.a("user", object.user);
    if (object.zip != null) {
      jgen.a("postal_code", object.zip);
    }
    if (writeStartAndEnd) {
      jgen.d();
    }
  }
}
