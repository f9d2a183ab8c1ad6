/*
 * Maps a TvShowtime to and from JSON, including a nested channel object and an array of matchings.
 * parseField hands the channel value and each array element to the LoganSquare mappers for Channel
 * and TvMatching. serialize calls the same mappers to write them, so the nested formats are
 * defined there.
 */
package com.ixbetix.api.models.movie;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TvShowtime$$JsonObjectMapper extends JsonMapper<TvShowtime> {
  /**
   * Looked up once when this class loads and shared by every parse and serialize call.
   */
  private static final JsonMapper<Channel> CHANNEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(Channel.class);
  private static final JsonMapper<TvMatching> TVMATCHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(TvMatching.class);

  @Override
  public TvShowtime parse(JsonParser jsonParser) throws IOException {
    TvShowtime instance = new TvShowtime();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TvShowtime instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("channel".equals(fieldName)) {
      // The parser already sits on the value's first token, and the Channel mapper consumes the
      // value from there.
      instance.channel = CHANNEL__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("date".equals(fieldName)) {
      instance.date = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("matching".equals(fieldName)) {
      // A JSON null or any other non-array value sets matching to null rather than to an empty
      // list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<TvMatching> collection1 = new ArrayList<TvMatching>();
        // Each step moves onto one element, and TvMatching's parse reads that element to its end.
        // An element that is not an object comes back as null and is still added to the list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          TvMatching object1 = TVMATCHING__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(object1);
        }
        instance.matching = collection1;
      } else {
        instance.matching = null;
      }
    }
  }

  @Override
  public void serialize(TvShowtime object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.channel != null) {
      jsonGenerator.writeFieldName("channel");
      CHANNEL__JSONOBJECTMAPPER.serialize(object.channel, jsonGenerator, true);
    }
    if (object.date != null) {
      jsonGenerator.writeStringField("date", object.date);
    }
    jsonGenerator.writeNumberField("id", object.id);
    List<TvMatching> lista = object.matching;
    if (lista != null) {
      jsonGenerator.writeFieldName("matching");
      jsonGenerator.writeStartArray();
      // Null entries are dropped, so a list holding nulls serializes shorter than it is. A null
      // list leaves out the matching key entirely.
      for (TvMatching tvMatching : lista) {
        if (tvMatching != null) {
          TVMATCHING__JSONOBJECTMAPPER.serialize(tvMatching, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
