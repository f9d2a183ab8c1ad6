/*
 * Converts JSON to and from one page of collection ratings: paging counters plus a "ratings" array
 * of users. parse walks the object field by field and delegates each array element to the User
 * mapper. serialize writes all counters and adds the array only when it is not null. The JSON key
 * "ratings" maps to the userRatings field.
 */
package com.ixbetix.api.models.collection;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CollectionRatings$$JsonObjectMapper extends JsonMapper<CollectionRatings> {
  /**
   * The User mapper is resolved once at class load and reused for every element on both read and
   * write.
   */
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public CollectionRatings parse(JsonParser jsonParser) throws IOException {
    CollectionRatings instance = new CollectionRatings();
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    // A non-object input, such as JSON null, returns null rather than a CollectionRatings with
    // zero counters.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips over any object or array value that parseField left unread, keeping the loop aligned
      // on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CollectionRatings instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.getValueAsInt();
    } else if ("page_size".equals(fieldName)) {
      instance.pageSize = jsonParser.getValueAsInt();
    } else if ("page_total".equals(fieldName)) {
      instance.pageTotal = jsonParser.getValueAsInt();
    } else if ("ratings_total".equals(fieldName)) {
      instance.ratingTotal = jsonParser.getValueAsInt();
    } else if ("ratings".equals(fieldName)) {
      // Any value that is not an array sets userRatings to null. Inside the loop, each element's
      // first token is handed to the User mapper.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.userRatings = collection;
      } else {
        instance.userRatings = null;
      }
    }
  }

  @Override
  public void serialize(CollectionRatings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("page_num", object.pageNum);
    jsonGenerator.writeNumberField("page_size", object.pageSize);
    jsonGenerator.writeNumberField("page_total", object.pageTotal);
    jsonGenerator.writeNumberField("ratings_total", object.ratingTotal);
    // A null list leaves out the "ratings" key, and null users in the list are skipped, so the
    // array can be shorter than the list.
    List<User> lista = object.userRatings;
    if (lista != null) {
      jsonGenerator.writeFieldName("ratings");
      jsonGenerator.writeStartArray();
      for (User element : lista) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
