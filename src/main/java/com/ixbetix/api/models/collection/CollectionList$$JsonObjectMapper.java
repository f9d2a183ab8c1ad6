/*
 * Converts JSON to and from one page of collections: paging counters plus a "collections" array.
 * parse uses the same token walk as the other mappers, handing each field to parseField and
 * skipping any nested value that was not consumed. Each element of the array is parsed and written
 * by the Collection mapper. serialize always writes the four counters and writes the array only
 * when the list is not null.
 */
package com.ixbetix.api.models.collection;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CollectionList$$JsonObjectMapper extends JsonMapper<CollectionList> {
  /**
   * Fetched once at class load and shared by parse and serialize for every element of the
   * collections array.
   */
  private static final JsonMapper<Collection> COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Collection.class);

  @Override
  public CollectionList parse(JsonParser jsonParser) throws IOException {
    CollectionList instance = new CollectionList();
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    // A top-level JSON null or any non-object value returns null instead of an empty list object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past an object or array left unread by parseField, such as an unknown key, so the
      // next nextToken lands on a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CollectionList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("collection_total".equals(fieldName)) {
      instance.collectionTotal = jsonParser.getValueAsInt();
    } else if ("collections".equals(fieldName)) {
      // A value that is not an array, such as JSON null, sets collections to null instead of an
      // empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Collection> collection = new ArrayList<Collection>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The Collection mapper returns null for a non-object element, so an array like [{...},
          // null] gives a two-entry list whose second entry is null.
          collection.add(COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.collections = collection;
      } else {
        instance.collections = null;
      }
    } else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.getValueAsInt();
    } else if ("page_size".equals(fieldName)) {
      instance.pageSize = jsonParser.getValueAsInt();
    } else if ("page_total".equals(fieldName)) {
      instance.pageTotal = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(CollectionList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("collection_total", object.collectionTotal);
    List<Collection> lista = object.collections;
    if (lista != null) {
      jsonGenerator.writeFieldName("collections");
      jsonGenerator.writeStartArray();
      // Null entries are skipped, so a list that was parsed with a null element is written back
      // one entry shorter.
      for (Collection element : lista) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("page_num", object.pageNum);
    jsonGenerator.writeNumberField("page_size", object.pageSize);
    jsonGenerator.writeNumberField("page_total", object.pageTotal);
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
