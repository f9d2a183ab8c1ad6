/*
 * Reads and writes one page of episodes as JSON, mapping the keys episode_total, episodes,
 * page_num, page_size and page_total onto EpisodeList fields. parse checks that the input is an
 * object, then loops over its keys, passing each value to parseField and skipping any structure
 * left unread. serialize emits every int field unconditionally, and the episodes array only when
 * it is non-null. Each Episode element is handled by the Episode mapper cached in a static field.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class EpisodeList$$JsonObjectMapper extends JsonMapper<EpisodeList> {
  /**
   * Resolved once per class load and reused by both parse and serialize.
   */
  private static final JsonMapper<Episode> COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Episode.class);

  @Override
  public EpisodeList parse(JsonParser jsonParser) throws IOException {
    EpisodeList instance = new EpisodeList();
    // Advances onto the first token only when parsing starts from a fresh parser.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object yields null, after skipping any array it began.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the object or array value of an unknown key, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EpisodeList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("episode_total".equals(fieldName)) {
      // getValueAsInt returns 0 when the value cannot be read as an int, such as a JSON null.
      instance.episodeTotalCount = jsonParser.getValueAsInt();
    } else if ("episodes".equals(fieldName)) {
      // A missing key leaves episodes null, and a JSON null or any non-array value also sets it to
      // null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Episode> collection1 = new ArrayList<Episode>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Episode type_mapped1 = COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(type_mapped1);
        }
        instance.episodes = collection1;
      } else {
        instance.episodes = null;
      }
    } else if ("page_num".equals(fieldName)) {
      // The page keys are renamed on the model: page_num fills page, page_size fills size and
      // page_total fills total.
      instance.page = jsonParser.getValueAsInt();
    } else if ("page_size".equals(fieldName)) {
      instance.size = jsonParser.getValueAsInt();
    } else if ("page_total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(EpisodeList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("episode_total", object.episodeTotalCount);
    List<Episode> collection1 = object.episodes;
    if (collection1 != null) {
      jsonGenerator.writeFieldName("episodes");
      jsonGenerator.writeStartArray();
      for (Episode item1 : collection1) {
        if (item1 != null) {
          COM_IXBETIX_API_MODELS_TVSHOW_EPISODE__JSONOBJECTMAPPER.serialize(item1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Pagination fields are always written, so an unset page serializes as 0.
    jsonGenerator.writeNumberField("page_num", object.page);
    jsonGenerator.writeNumberField("page_size", object.size);
    jsonGenerator.writeNumberField("page_total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
