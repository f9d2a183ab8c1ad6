/*
 * Converts TrailerList objects to and from JSON. The object holds three integer paging fields plus
 * a trailers array, whose elements the Video mapper handles. parse walks the object's keys and
 * dispatches each value to parseField. serialize always writes the integers but writes the array
 * only when it is present.
 */
package com.ixbetix.api.models.trailer;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TrailerList$$JsonObjectMapper extends JsonMapper<TrailerList> {
  /**
   * Shared Video mapper used both to read and to write trailer elements.
   */
  private static final JsonMapper<Video> VIDEO_MAPPER = LoganSquare.mapperFor(Video.class);

  @Override
  public TrailerList parse(JsonParser jsonParser) throws IOException {
    TrailerList instance = new TrailerList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for any value that is not an object, first skipping an array or object so the
    // caller's stream stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TrailerList instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The JSON key page_total fills pageCount. getValueAsInt gives 0 for a value it cannot read as
    // an int, such as null or a non-numeric string, so a bad total reads the same as zero pages.
    if ("page_total".equals(fieldName)) {
      instance.pageCount = jsonParser.getValueAsInt();
    } else if ("page_num".equals(fieldName)) {
      instance.pageNum = jsonParser.getValueAsInt();
    } else if ("size".equals(fieldName)) {
      instance.size = jsonParser.getValueAsInt();
    } else if ("trailers".equals(fieldName)) {
      // A value that is not an array sets trailers to null, replacing the empty list the model
      // starts with.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Video> collection1 = new java.util.ArrayList<Video>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Video item1;
          item1 = VIDEO_MAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.trailers = collection1;
      } else {
        instance.trailers = null;
      }
    }
  }

  @Override
  public void serialize(TrailerList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitive ints cannot be null, so these three keys are always written, with 0 when unset.
    jsonGenerator.writeNumberField("page_total", object.pageCount);
    jsonGenerator.writeNumberField("page_num", object.pageNum);
    jsonGenerator.writeNumberField("size", object.size);
    java.util.List<Video> _innerList1__collectionCast = object.trailers;
    // A null list leaves out the trailers key, and null Video entries are skipped.
    if (_innerList1__collectionCast != null) {
      jsonGenerator.writeFieldName("trailers");
      jsonGenerator.writeStartArray();
      for (Video _item1 : _innerList1__collectionCast) {
        if (_item1 != null) {
          VIDEO_MAPPER.serialize(_item1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
