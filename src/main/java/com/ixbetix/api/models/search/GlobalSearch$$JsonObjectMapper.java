/*
 * Converts between JSON and GlobalSearch objects with Jackson's streaming parser and generator,
 * under the LoganSquare JsonMapper contract. parse walks the keys of one JSON object and hands
 * each value to parseField, which fills the matching public field. The nested "results" object
 * goes to the shared SearchResult mapper, both when reading and when writing. serialize writes the
 * same keys back, and the caller chooses whether the enclosing braces are written.
 */
package com.ixbetix.api.models.search;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

public final class GlobalSearch$$JsonObjectMapper extends JsonMapper<GlobalSearch> {
  /**
   * Looked up once per class load and reused by every parse and serialize call, so nested results
   * never repeat the mapper lookup.
   */
  private static final JsonMapper<SearchResult> COM_IXBETIX_API_MODELS_SEARCH_SEARCHRESULT__JSONOBJECTMAPPER = LoganSquare.mapperFor(SearchResult.class);

  public GlobalSearch parse(JsonParser jsonParser) throws IOException {
    GlobalSearch object = new GlobalSearch();
    // A fresh parser has no current token, so it is advanced once. A parser already positioned by
    // an outer mapper is left where it is.
    if (jsonParser.getCurrentToken() == null){
      jsonParser.nextToken();
    }
    // Anything other than an object, such as JSON null or an array, is skipped as a whole and
    // yields null instead of an empty GlobalSearch.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // After parseField the parser sits on the value's first token. For an unknown key whose
      // value is an object or array, this skips to its end so the loop resumes at the next key.
      // Scalars need no skipping.
      jsonParser.skipChildren();
    }
    return object;
  }

  /**
   * Unrecognised keys fall through untouched. A repeated key overwrites the earlier value.
   * getIntValue throws on a non-numeric token.
   */
  public void parseField(GlobalSearch object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("count".equals(fieldName)) {
      object.count = jsonParser.getIntValue();
    } else if ("page_count".equals(fieldName)) {
      object.pageCount = jsonParser.getIntValue();
    } else if ("page_num".equals(fieldName)) {
      object.pageNum = jsonParser.getIntValue();
    } else if ("query".equals(fieldName)) {
      object.query = jsonParser.getValueAsString(null);
    } else if ("results".equals(fieldName)) {
      object.results = COM_IXBETIX_API_MODELS_SEARCH_SEARCHRESULT__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      object.type = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(GlobalSearch object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The three int fields are always written, so a default object still emits 0 for each of them.
    // The string and object fields are omitted when null.
    jsonGenerator.writeNumberField("count", object.count);
    jsonGenerator.writeNumberField("page_count", object.pageCount);
    jsonGenerator.writeNumberField("page_num", object.pageNum);
    if (object.query != null) {
      jsonGenerator.writeStringField("query", object.query);
    }
    if (object.results != null) {
      jsonGenerator.writeFieldName("results");
      COM_IXBETIX_API_MODELS_SEARCH_SEARCHRESULT__JSONOBJECTMAPPER.serialize(object.results, jsonGenerator, true);
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
