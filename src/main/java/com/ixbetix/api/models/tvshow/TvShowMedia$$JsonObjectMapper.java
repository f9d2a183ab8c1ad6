/*
 * Reads and writes one media entry, a file string plus id and order_num ints, as a flat JSON
 * object. parse dispatches each key to parseField and skips the rest. serialize writes the file
 * only when present and always writes both numbers.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class TvShowMedia$$JsonObjectMapper
        extends JsonMapper<TvShowMedia> {
    @Override
    public TvShowMedia parse(JsonParser jsonParser)
            throws IOException {
        TvShowMedia instance;
        instance = new TvShowMedia();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value, including a JSON null, yields null. The list parsers in this package
        // add that null to their lists as an entry.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String propertyField;
            propertyField = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, propertyField, jsonParser);
            // Skips the nested content of keys that parseField ignores, so the loop resumes on the
            // next field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowMedia instance, String fieldName, JsonParser jsonParser)
            throws IOException {
        if ("file".equals(fieldName)) {
            instance.file = jsonParser.getValueAsString(null);
        } else {
            if ("id".equals(fieldName)) {
                // The id and order number stay 0 when they are absent from the JSON, and become 0
                // when their values are null or not numeric.
                instance.id = jsonParser.getValueAsInt();
            } else {
                if ("order_num".equals(fieldName)) {
                    instance.orderNum = jsonParser.getValueAsInt();
                }
            }
        }
    }

    @Override
    public void serialize(TvShowMedia object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
            throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.file != null) {
            jsonGenerator.writeStringField("file", object.file);
        }
        jsonGenerator.writeNumberField("id", object.id);
        jsonGenerator.writeNumberField("order_num", object.orderNum);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
