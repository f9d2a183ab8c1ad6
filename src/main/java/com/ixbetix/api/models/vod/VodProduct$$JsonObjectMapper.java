/*
 * Converts VodProduct to and from JSON. parse checks that the parser sits on an object, then steps
 * through each field name and lets parseField store the value in the matching field, using the
 * VodPlatform and VodUrls mappers held in static fields for the two nested objects. serialize
 * writes the same keys back, leaving out null references but always writing the three numeric
 * fields.
 */
package com.ixbetix.api.models.vod;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VodProduct$$JsonObjectMapper extends JsonMapper<VodProduct> {
  private static final JsonMapper<VodPlatform> COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodPlatform.class);
  private static final JsonMapper<VodUrls> COM_IXBETIX_API_MODELS_VOD_VODURLS__JSONOBJECTMAPPER = LoganSquare.mapperFor(VodUrls.class);

  @Override
  public VodProduct parse(JsonParser jsonParser) throws IOException {
    VodProduct instance = new VodProduct();
    // Advances a parser that has not read any token yet, so parse works both at the start of a
    // document and when called on a nested value already positioned on its START_OBJECT.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A JSON null or a scalar returns null; skipChildren leaves the parser on the last token of
      // a skipped container, so the caller's loop goes on from the right place.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the body of an unknown nested object or array, so an unrecognised key with a
      // structured value is ignored rather than read as fields.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(VodProduct instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("episode_count".equals(fieldName)) {
      // Null or non-numeric values give 0.
      instance.episodeCount = jsonParser.getValueAsInt();
    } else if ("languages".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item;
          // A JSON null element is kept as a null entry; numbers and booleans are stored as their
          // text.
          item = jsonParser.getValueAsString(null);
          collection.add(item);
        }
        instance.languages = collection;
      } else {
        // Any non-array value, including null, sets languages to null.
        instance.languages = null;
      }
    } else if ("platform".equals(fieldName)) {
      // Called with the parser on the value's first token; a JSON null gives a null platform.
      instance.platform = COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("price".equals(fieldName)) {
      // Read as a double and narrowed to float, so 9.99 is stored as the nearest float value.
      instance.price = (float) jsonParser.getValueAsDouble();
    } else if ("quality".equals(fieldName)) {
      instance.quality = jsonParser.getValueAsString(null);
    } else if ("season_count".equals(fieldName)) {
      instance.seasonCount = jsonParser.getValueAsInt();
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    } else if ("urls".equals(fieldName)) {
      // As with platform, a JSON null or non-object value leaves urls null.
      instance.urls = COM_IXBETIX_API_MODELS_VOD_VODURLS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(VodProduct object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written even when zero, so after a round trip an absent count cannot be told apart from 0.
    jsonGenerator.writeNumberField("episode_count", object.episodeCount);
    List<String> lslist = object.languages;
    if (lslist != null) {
      jsonGenerator.writeFieldName("languages");
      jsonGenerator.writeStartArray();
      for (String lslistItem : lslist) {
        // Null entries are dropped, so ["VF", null] is written as ["VF"].
        if (lslistItem != null) {
          jsonGenerator.writeString(lslistItem);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.platform != null) {
      jsonGenerator.writeFieldName("platform");
      COM_IXBETIX_API_MODELS_VOD_VODPLATFORM__JSONOBJECTMAPPER.serialize(object.platform, jsonGenerator, true);
    }
    // Uses the float overload of writeNumberField.
    jsonGenerator.writeNumberField("price", object.price);
    if (object.quality != null) {
      jsonGenerator.writeStringField("quality", object.quality);
    }
    jsonGenerator.writeNumberField("season_count", object.seasonCount);
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (object.urls != null) {
      jsonGenerator.writeFieldName("urls");
      COM_IXBETIX_API_MODELS_VOD_VODURLS__JSONOBJECTMAPPER.serialize(object.urls, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
