package com.ixbetix.api.models.collection;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Entries in collections are parsed by the Collection mapper, so an entry that is not an object
 * becomes a null element.
 */
public final class CollectionList$$JsonObjectMapper extends JsonMapper<CollectionList> {
  private static final JsonMapper<Collection> COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Collection.class);

  @Override
  public CollectionList parse(g jsonParser) throws IOException {
    // Missing paging keys leave their counters at 0, which makes hasMore return false.
    CollectionList instance = new CollectionList();
    if (jsonParser.c() == null) {
        jsonParser.a();
    }
    // Returns null, not an empty page, when the value is not an object.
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
  public void parseField(CollectionList instance, String fieldName, g jsonParser) throws IOException {
    if ("collection_total".equals(fieldName)) {
      instance.collectionTotal = jsonParser.m();
    } else if ("collections".equals(fieldName)) {
      // A non-array value such as null sets collections to null, and an absent key leaves it null
      // as well.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<Collection> collection = new ArrayList<Collection>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection.add(COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.collections = collection;
      } else {
        instance.collections = null;
      }
    } else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.m();
    } else if ("page_size".equals(fieldName)) {
      instance.pageSize = jsonParser.m();
    } else if ("page_total".equals(fieldName)) {
      instance.pageTotal = jsonParser.m();
    }
  }

  @Override
  public void serialize(CollectionList object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.c();
    }
    // The counters are always written. collections is written only when non-null, and null entries
    // are skipped.
    jsonGenerator.a("collection_total", object.collectionTotal);
    List<Collection> lista = object.collections;
    if (lista != null) {
      jsonGenerator.a("collections");
      jsonGenerator.a();
      for (Collection element : lista) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_COLLECTION_COLLECTION__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    jsonGenerator.a("page_num", object.pageNum);
    jsonGenerator.a("page_size", object.pageSize);
    jsonGenerator.a("page_total", object.pageTotal);
    if (writeStartAndEnd) {
        jsonGenerator.d();
    }
  }
}
