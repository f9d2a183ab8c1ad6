package com.ixbetix.api.models.user;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class WatchStats$$JsonObjectMapper extends JsonMapper<WatchStats> {
  /**
   * Returns null unless the input is at START_OBJECT; otherwise each field goes through
   * parseField.
   */
  @Override
  public WatchStats parse(g jsonParser) throws IOException {
    WatchStats instance = new WatchStats();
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
  public void parseField(WatchStats instance, String fieldName, g jsonParser) throws IOException {
    // Unmatched field names are ignored, so those fields keep their defaults of 0 or null.
    if ("days".equals(fieldName)) {
      instance.days = jsonParser.m();
    }
    else if ("hours".equals(fieldName)) {
      instance.hours = jsonParser.n();
    }
    else if ("minutes".equals(fieldName)) {
      instance.minutes = jsonParser.n();
    }
    else if ("seconds".equals(fieldName)) {
      instance.seconds = jsonParser.n();
    }
    else if ("total".equals(fieldName)) {
      instance.total = jsonParser.a((String) null);
    }
  }

  /**
   * Numeric fields are always written. total is omitted when null, so parsing the output back
   * leaves it null.
   */
  @Override
  public void serialize(WatchStats object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("days", object.days);
    jsonGenerator.a("hours", object.hours);
    jsonGenerator.a("minutes", object.minutes);
    jsonGenerator.a("seconds", object.seconds);
    if (object.total != null) {
      jsonGenerator.a("total", object.total);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
