/*
 * Converts EpisodeChecks objects to and from JSON using Jackson's streaming parser and generator,
 * following LoganSquare's JsonMapper contract. parse walks the top-level object key by key and
 * passes each value to parseField, which fills the matching field and ignores unknown keys.
 * serialize writes the same three keys back. Each entry in the "users" array goes to the shared
 * User mapper held in a static field, so nested parsing advances the same parser.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EpisodeChecks$$JsonObjectMapper extends JsonMapper<EpisodeChecks> {
  /**
   * Looked up once when the class loads, then reused for every User in both directions.
   */
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public EpisodeChecks parse(JsonParser jsonParser) throws IOException {
    EpisodeChecks instance = new EpisodeChecks();
    // A fresh parser has no current token yet, so it is advanced once. When this method is called
    // for a nested value, the parser already sits on that value's first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as null or a number, is skipped whole and yields null
    // rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // A handled array leaves the parser on its END_ARRAY, where skipChildren does nothing. An
      // unknown key whose value is an object or array is jumped over, so the next nextToken lands
      // on the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EpisodeChecks instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("friends_total".equals(fieldName)) {
      instance.friendsTotal = jsonParser.getValueAsInt();
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    } else if ("users".equals(fieldName)) {
      // A JSON null or any non-array value sets users to null instead of an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<User> collection1 = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The element mapper returns null for entries that are not objects, and that null is
          // still added to the list.
          User type_mapped1 = COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(type_mapped1);
        }
        instance.users = collection1;
      } else {
        instance.users = null;
      }
    }
  }

  @Override
  public void serialize(EpisodeChecks object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller embed these fields inside an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("friends_total", object.friendsTotal);
    jsonGenerator.writeNumberField("total", object.total);
    List<User> collection1 = object.users;
    if (collection1 != null) {
      jsonGenerator.writeFieldName("users");
      jsonGenerator.writeStartArray();
      for (User item1 : collection1) {
        // Null entries are dropped, so a parsed list that contains nulls comes back shorter when
        // written out.
        if (item1 != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
