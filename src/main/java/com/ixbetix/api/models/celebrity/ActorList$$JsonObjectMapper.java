/*
 * Converts ActorList to and from JSON with a streaming Jackson parser and generator. parse checks
 * that the parser is on an object, then walks its fields and passes each name and value to
 * parseField. parseField fills count, offset, total and the persons array, and each persons
 * element goes through the shared Celebrity mapper. serialize writes the same keys back, and its
 * flag decides whether it opens and closes the object itself.
 */
package com.ixbetix.api.models.celebrity;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;

public final class ActorList$$JsonObjectMapper extends JsonMapper<ActorList> {
  private static final JsonMapper<Celebrity> CELEBRITY_MAPPER = LoganSquare.mapperFor(Celebrity.class);

  @Override
  public ActorList parse(JsonParser jsonParser) throws IOException {
    com.ixbetix.api.models.celebrity.ActorList instance = new com.ixbetix.api.models.celebrity.ActorList();
    // A fresh parser has no current token yet, so one step moves it onto the first token; a parser
    // that a caller has already positioned is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, JSON null included, is skipped and yields null rather than
    // a half-filled instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the value of an unknown key when it is an object or array; after parseField has read
      // the persons array the parser already sits on its closing token, so this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ActorList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("count".equals(fieldName)) {
      instance.count = jsonParser.getValueAsInt();
    } else if ("offset".equals(fieldName)) {
      instance.offset = jsonParser.getValueAsInt();
    } else if ("persons".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Celebrity> collection = new ArrayList<Celebrity>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(CELEBRITY_MAPPER.parse(jsonParser));
        }

        instance.persons = collection;
      } else {
        instance.persons = null;
      }
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ActorList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("count", object.count);
    jsonGenerator.writeNumberField("offset", object.offset);

    java.util.List<Celebrity> lslocalpersons = object.persons;
    if (lslocalpersons != null) {
      jsonGenerator.writeFieldName("persons");
      jsonGenerator.writeStartArray();
      for (Celebrity lslocalpersonsElement : lslocalpersons) {
        if (lslocalpersonsElement != null) {
          CELEBRITY_MAPPER.serialize(lslocalpersonsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
