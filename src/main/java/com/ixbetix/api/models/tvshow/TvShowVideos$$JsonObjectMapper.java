/*
 * Converts TvShowVideos, one page of a show's videos, to and from JSON with Jackson's streaming
 * API. parse enters the object and gives each key's value to parseField. parseField stores the
 * paging counters and the video total, and builds the videos list by parsing each array element
 * with the TvShowVideo mapper. serialize writes the four counters every time and the videos array
 * only when the list is set.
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

public final class TvShowVideos$$JsonObjectMapper extends JsonMapper<TvShowVideos> {
    /**
     * Fetched once and reused for every element of the videos array, in both directions.
     */
    private static final JsonMapper<TvShowVideo> TV_SHOW_VIDEO_MAPPER = LoganSquare.mapperFor(TvShowVideo.class);

    @Override
    public TvShowVideos parse(JsonParser jsonParser) throws IOException {
        TvShowVideos instance = new TvShowVideos();
        // Moves a parser with no current token onto its first token before the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            // Non-object input, including JSON null, is skipped and yields null.
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the key to its value, which parseField reads as the current token.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips nested values of keys that parseField ignores. After the videos array is read,
            // the parser is on its closing bracket and this does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowVideos instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("page_num".equals(fieldName)) {
            instance.page = jsonParser.getValueAsInt();
        } else if ("page_size".equals(fieldName)) {
            instance.size = jsonParser.getValueAsInt();
        } else if ("page_total".equals(fieldName)) {
            instance.total = jsonParser.getValueAsInt();
        } else if ("video_total".equals(fieldName)) {
            instance.videoTotalCount = jsonParser.getValueAsInt();
        } else if ("videos".equals(fieldName)) {
            // A value that is not an array, such as null, leaves videos null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<TvShowVideo> collection = new ArrayList<TvShowVideo>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Array elements that are not objects parse to null and are kept, so [{...},
                    // 5] yields two entries, the second null.
                    TvShowVideo item = TV_SHOW_VIDEO_MAPPER.parse(jsonParser);
                    collection.add(item);
                }
                instance.videos = collection;
            } else {
                instance.videos = null;
            }
        }
    }

    @Override
    public void serialize(TvShowVideos object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        jsonGenerator.writeNumberField("page_num", object.page);
        jsonGenerator.writeNumberField("page_size", object.size);
        jsonGenerator.writeNumberField("page_total", object.total);
        jsonGenerator.writeNumberField("video_total", object.videoTotalCount);
        List<TvShowVideo> list = object.videos;
        // With a null list the videos key is omitted altogether. An empty list is written as [].
        if (list != null) {
            jsonGenerator.writeFieldName("videos");
            jsonGenerator.writeStartArray();
            for (TvShowVideo element : list) {
                // Null entries are skipped, so the two-entry list above is written back with one
                // video.
                if (element != null) {
                    TV_SHOW_VIDEO_MAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
