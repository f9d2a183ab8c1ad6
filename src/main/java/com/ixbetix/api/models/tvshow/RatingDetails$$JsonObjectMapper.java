/*
 * Converts the per-star rating breakdown between JSON and RatingDetails. Each of the keys "1" to
 * "5" holds a nested object parsed by the shared UserRatingDetails mapper. parse requires an
 * object, then walks its keys and lets parseField place each nested value in the field for that
 * star, skipping unknown keys. serialize writes a key only for stars whose field is non-null, in
 * the order 5, 4, 1, 3, 2, so the output key order differs from star order.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class RatingDetails$$JsonObjectMapper extends JsonMapper<RatingDetails> {
  /**
   * Shared by all five star slots and resolved once when the class loads.
   */
  private static final JsonMapper<UserRatingDetails> COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserRatingDetails.class);

  @Override
  public RatingDetails parse(JsonParser jsonParser) throws IOException {
    RatingDetails instance = new RatingDetails();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as a JSON null, returns null rather than an instance with
    // empty slots.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // The nested mapper leaves the parser on its END_OBJECT, so skipChildren only takes effect
      // when an unknown key's value was an object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(RatingDetails instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("5".equals(fieldName)) {
      // A non-object value under a star key makes the nested mapper return null, which sets that
      // slot to null.
      instance.five = COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("4".equals(fieldName)) {
      instance.four = COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("1".equals(fieldName)) {
      instance.one = COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("3".equals(fieldName)) {
      instance.three = COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("2".equals(fieldName)) {
      instance.two = COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(RatingDetails object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null slot is omitted entirely, so parsing the output leaves that slot null rather than an
    // empty object.
    if (object.five != null) {
      jsonGenerator.writeFieldName("5");
      COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.serialize(object.five, jsonGenerator, true);
    }
    if (object.four != null) {
      jsonGenerator.writeFieldName("4");
      COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.serialize(object.four, jsonGenerator, true);
    }
    if (object.one != null) {
      jsonGenerator.writeFieldName("1");
      COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.serialize(object.one, jsonGenerator, true);
    }
    if (object.three != null) {
      jsonGenerator.writeFieldName("3");
      COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.serialize(object.three, jsonGenerator, true);
    }
    if (object.two != null) {
      jsonGenerator.writeFieldName("2");
      COM_IXBETIX_API_MODELS_TVSHOW_USERRATINGDETAILS__JSONOBJECTMAPPER.serialize(object.two, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
