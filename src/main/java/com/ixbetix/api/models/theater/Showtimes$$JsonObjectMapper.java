/*
 * Converts a paged result of theaters between JSON and Showtimes. parse reads one object field by
 * field, dispatching on key in parseField. Nested theater objects in "results" go to the shared
 * Theater mapper, which consumes each element up to its closing brace so the array loop lands on
 * the next element. serialize emits the same keys. It writes int fields unconditionally and leaves
 * out null strings, null lists and null list entries.
 */
package com.ixbetix.api.models.theater;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Showtimes$$JsonObjectMapper extends JsonMapper<Showtimes> {
  /**
   * Looked up once when the class loads and reused for every theater in every parse and serialize
   * call.
   */
  private static final JsonMapper<Theater> COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Theater.class);

  @Override
  public Showtimes parse(JsonParser jp) throws IOException {
    Showtimes instance = new Showtimes();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object value, such as a JSON null in place of the whole response, is skipped and
    // returns null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Consumes any object or array value that parseField did not read, so an unknown nested
      // field cannot throw off the END_OBJECT check.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Showtimes instance, String fieldName, JsonParser jp) throws IOException {
    if ("showtimes_days".equals(fieldName)) {
      // A "showtimes_days" value that is not an array, such as null, sets days to null rather than
      // to an empty list.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<java.lang.String> list = new ArrayList<String>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          // Each element is taken as text; a JSON null element is stored as a null entry.
          java.lang.String item = jp.getValueAsString(null);
          list.add(item);
        }
        instance.days = list;
      } else {
        instance.days = null;
      }
    } else if ("count".equals(fieldName)) {
      instance.itemCount = jp.getValueAsInt();
    } else if ("results".equals(fieldName)) {
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Theater> list = new ArrayList<Theater>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          // The parser sits on the element's first token, which is the case parse handles. A null
          // element makes parse return null, so the list can hold null entries.
          Theater item = COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER.parse(jp);
          list.add(item);
        }
        instance.list = list;
      } else {
        // Any non-array "results" value clears the list, so callers must handle a null list.
        instance.list = null;
      }
    } else if ("movie_id".equals(fieldName)) {
      instance.movieId = jp.getValueAsInt();
    } else if ("page_num".equals(fieldName)) {
      instance.page = jp.getValueAsInt();
    } else if ("page_count".equals(fieldName)) {
      instance.pageCount = jp.getValueAsInt();
    } else if ("page_size".equals(fieldName)) {
      instance.pageSize = jp.getValueAsInt();
    } else if ("query".equals(fieldName)) {
      instance.query = jp.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Showtimes object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    List<String> lslist = object.days;
    if (lslist != null) {
      jgen.writeFieldName("showtimes_days");
      jgen.writeStartArray();
      for (String lslistItem : lslist) {
        if (lslistItem != null) {
          jgen.writeString(lslistItem);
        }
      }
      jgen.writeEndArray();
    }
    // Written even when zero, because ints have no absent state.
    jgen.writeNumberField("count", object.itemCount);
    List<Theater> lslist2 = object.list;
    if (lslist2 != null) {
      jgen.writeFieldName("results");
      jgen.writeStartArray();
      for (Theater lslist2Item : lslist2) {
        // Null theaters are skipped, so the output array can be shorter than the list.
        if (lslist2Item != null) {
          COM_IXBETIX_API_MODELS_THEATER_THEATER__JSONOBJECTMAPPER.serialize(lslist2Item, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    // Paging fields are always written, so an object that never had them still emits them as zero.
    jgen.writeNumberField("movie_id", object.movieId);
    jgen.writeNumberField("page_num", object.page);
    jgen.writeNumberField("page_count", object.pageCount);
    jgen.writeNumberField("page_size", object.pageSize);
    if (object.query != null) {
      jgen.writeStringField("query", object.query);
    }
    if (object.type != null) {
      jgen.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
