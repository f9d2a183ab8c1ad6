package com.ixbetix.api.models.tvshow;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class EpisodeUserRating$$JsonObjectMapper extends JsonMapper<EpisodeUserRating> {

  @Override
  public EpisodeUserRating parse(g jsonParser) throws IOException {
    EpisodeUserRating instance = new EpisodeUserRating();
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
  public void parseField(EpisodeUserRating instance, String fieldName, g jsonParser) throws IOException {
    if ("check".equals(fieldName)) {
      instance.check = jsonParser.p();
    } else if ("rating".equals(fieldName)) {
      // The parsed value is narrowed to float to fit the field.
      instance.rating = (float) jsonParser.o();
    }
  }

  @Override
  public void serialize(EpisodeUserRating object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    // Both fields are always written, even when they are still at their defaults.
    jsonGenerator.a("check", object.check);
    jsonGenerator.a("rating", object.rating);
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
