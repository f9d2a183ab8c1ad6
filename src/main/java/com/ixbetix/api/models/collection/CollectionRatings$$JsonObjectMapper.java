package com.ixbetix.api.models.collection;

import com.a.a.a.d_2;
import com.a.a.a.g;
import com.a.a.a.j;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixbetix.api.models.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the JSON key "ratings" onto userRatings and "ratings_total" onto ratingTotal. Every other
 * key is ignored.
 */
public final class CollectionRatings$$JsonObjectMapper extends JsonMapper<CollectionRatings> {
  private static final JsonMapper<User> COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public CollectionRatings parse(g jsonParser) throws IOException {
    CollectionRatings instance = new CollectionRatings();
    if (jsonParser.c() == null) {
        jsonParser.a();
    }
    // A JSON null or any other non-object gives null rather than an empty page.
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
  public void parseField(CollectionRatings instance, String fieldName, g jsonParser) throws IOException {
    if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.m();
    } else if ("page_size".equals(fieldName)) {
      instance.pageSize = jsonParser.m();
    } else if ("page_total".equals(fieldName)) {
      instance.pageTotal = jsonParser.m();
    } else if ("ratings_total".equals(fieldName)) {
      instance.ratingTotal = jsonParser.m();
    } else if ("ratings".equals(fieldName)) {
      // Only an array fills the list, and any other value sets userRatings to null. Elements can
      // be null when an entry is not an object.
      if (jsonParser.c() == j.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.a() != j.END_ARRAY) {
          collection.add(COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.userRatings = collection;
      } else {
        instance.userRatings = null;
      }
    }
  }

  @Override
  public void serialize(CollectionRatings object, d_2 jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.c();
    }
    // The counters are always written, even when they are 0.
    jsonGenerator.a("page_num", object.pageNum);
    jsonGenerator.a("page_size", object.pageSize);
    jsonGenerator.a("page_total", object.pageTotal);
    jsonGenerator.a("ratings_total", object.ratingTotal);
    // The list is written only when non-null, and null users are skipped, so the array can be
    // shorter than the parsed one.
    List<User> lista = object.userRatings;
    if (lista != null) {
      jsonGenerator.a("ratings");
      jsonGenerator.a();
      for (User element : lista) {
        if (element != null) {
          COM_IXBETIX_API_MODELS_USER_USER__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.b();
    }
    if (writeStartAndEnd) {
        jsonGenerator.d();
    }
  }
}
