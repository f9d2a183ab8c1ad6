package com.ixbetix.api.models.theater;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps Showtime to and from JSON by key. Keys not listed in parseField are ignored.
 */
public final class Showtime$$JsonObjectMapper extends JsonMapper<Showtime> {

  @Override
  public Showtime parse(com.a.a.a.g jp) throws IOException {
    Showtime instance = new Showtime();
    if (jp.c() == null) {
      jp.a();
    }
    // Any input that is not an object, including a JSON null, yields null instead of an empty
    // Showtime.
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
  public void parseField(Showtime instance, String fieldName, com.a.a.a.g jp) throws IOException {
    if ("date".equals(fieldName)) {
      instance.date = jp.a((String) null);
    } else if ("id".equals(fieldName)) {
      instance.id = jp.m();
    } else if ("premiere".equals(fieldName)) {
      instance.premiere = jp.p();
    } else if ("screen_type".equals(fieldName)) {
      // A screen_type value that is not an array, such as null, sets the list to null.
      if (jp.c() == com.a.a.a.j.START_ARRAY) {
        ArrayList<java.lang.String> list = new ArrayList<String>();
        while (jp.a() != com.a.a.a.j.END_ARRAY) {
          java.lang.String item = jp.a((String) null);
          list.add(item);
        }
        instance.screenType = list;
      } else {
        instance.screenType = null;
      }
    } else if ("voices_type".equals(fieldName)) {
      instance.voicesType = jp.a((String) null);
    }
  }

  @Override
  public void serialize(Showtime object, com.a.a.a.d_2 jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.c();
    }
    // Null strings are left out of the output. id and premiere are always written, as 0 and false
    // when unset.
    if (object.date != null) {
      jgen.a("date", object.date);
    }
    jgen.a("id", object.id);
    jgen.a("premiere", object.premiere);
    List<String> lslist = object.screenType;
    if (lslist != null) {
      jgen.a("screen_type");
      jgen.a();
      for (String lslistItem : lslist) {
        // Null entries are dropped, so a list of three with one null comes back with two.
        if (lslistItem != null) {
          jgen.b(lslistItem);
        }
      }
      jgen.b();
    }
    if (object.voicesType != null) {
      jgen.a("voices_type", object.voicesType);
    }
    if (writeStartAndEnd) {
      jgen.d();
    }
  }
}
