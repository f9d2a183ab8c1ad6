/*
 * Reads and writes ChannelList as JSON with one optional "channels" array, passing each element to
 * the Channel mapper that is fetched once from LoganSquare into a static field. parse walks the
 * object's keys and hands each to parseField, and serialize writes the same key back, so the key
 * name must stay the same in both methods.
 */
package com.ixbetix.api.models.movie;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChannelList$$JsonObjectMapper extends JsonMapper<ChannelList> {
  private static final JsonMapper<Channel> COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER = LoganSquare.mapperFor(Channel.class);

  @Override
  public ChannelList parse(JsonParser jsonParser) throws IOException {
    ChannelList instance = new ChannelList();
    // A fresh parser has no current token yet, so one step is taken; a parser already placed on
    // the object by an enclosing mapper is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, JSON null included, is skipped and yields null rather than an empty
    // ChannelList.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of an object or array value that parseField left unread, such as one under
      // an unknown key; after a parsed array the parser sits on END_ARRAY and this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ChannelList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("channels".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Channel> collection42 = new ArrayList<Channel>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Channel item43;
          // A non-object element comes back from the Channel mapper as null and is still added to
          // the list.
          item43 = COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER.parse(jsonParser);
          collection42.add(item43);
        }
        instance.channels = collection42;
      } else {
        // A present but non-array value, such as JSON null, leaves the list null.
        instance.channels = null;
      }
    }
  }

  @Override
  public void serialize(ChannelList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the field is written, so a caller can place it inside an
    // object it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<Channel> lslist3 = object.channels;
    if (lslist3 != null) {
      jsonGenerator.writeFieldName("channels");
      jsonGenerator.writeStartArray();
      for (Channel lslistitem3 : lslist3) {
        // Null entries are dropped, so a parsed list holding nulls comes back shorter after a
        // round trip.
        if (lslistitem3 != null) {
          COM_IXBETIX_API_MODELS_MOVIE_CHANNEL__JSONOBJECTMAPPER.serialize(lslistitem3, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
