package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JSON keys are id, channel_id, program_id and type. Other keys are skipped.
 */
public final class TvMatching$$JsonObjectMapper extends JsonMapper<TvMatching> {

  @Override
  public TvMatching parse(JsonParser jsonParser) throws IOException {
    TvMatching instance = new TvMatching();
    if (jsonParser.c() == null) {
      jsonParser.a();
    }
    // A non-object value yields null rather than an empty TvMatching.
    if (jsonParser.c() != JsonToken.START_OBJECT) {
      jsonParser.b();
      return null;
    }
    while (jsonParser.a() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.a();
      parseField(instance, fieldName, jsonParser);
      jsonParser.b();
    }
    return instance;
  }

  @Override
  public void parseField(TvMatching instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("channel_id".equals(fieldName)) {
      instance.channelId = jsonParser.m();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.m();
    } else if ("program_id".equals(fieldName)) {
      instance.programId = jsonParser.m();
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.a((String) null);
    }
  }

  @Override
  public void serialize(TvMatching object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.c();
    }
    jsonGenerator.a("channel_id", object.channelId);
    jsonGenerator.a("id", object.id);
    jsonGenerator.a("program_id", object.programId);
    // type is left out when null, while the three ints are always written, 0 included.
    if (object.type != null) {
      jsonGenerator.a("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.d();
    }
  }
}
