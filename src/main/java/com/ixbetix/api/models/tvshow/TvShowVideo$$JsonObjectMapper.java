/*
 * Converts a single TvShowVideo to and from JSON with Jackson's streaming API. parse moves onto
 * the object and reads each key in turn. parseField stores the text fields as strings and the id,
 * media type and created_at timestamp as numbers. serialize always writes the numbers but leaves
 * out any text field that is null.
 */
package com.ixbetix.api.models.tvshow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

public final class TvShowVideo$$JsonObjectMapper extends JsonMapper<TvShowVideo> {
    @Override
    public TvShowVideo parse(JsonParser jsonParser) throws IOException {
        TvShowVideo instance = new TvShowVideo();
        // Moves a parser with no current token onto its first token so the object check below sees
        // real input.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            // Input that is not an object, including null, is skipped and gives null rather than a
            // partly filled video.
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the nested content of an unknown object or array value so the loop resumes at
            // the next key.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TvShowVideo instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("author".equals(fieldName)) {
            // getValueAsString(null) yields null for JSON null and for objects or arrays, so these
            // fields never hold text for such values.
            instance.author = jsonParser.getValueAsString(null);
        } else if ("duration".equals(fieldName)) {
            instance.duration = jsonParser.getValueAsString(null);
        } else if ("id".equals(fieldName)) {
            // getValueAsInt accepts numeric strings such as "42" and falls back to 0 when the
            // value cannot be converted.
            instance.id = jsonParser.getValueAsInt();
        } else if ("media_type".equals(fieldName)) {
            instance.mediaType = jsonParser.getValueAsInt();
        } else if ("short_description".equals(fieldName)) {
            instance.shortDescription = jsonParser.getValueAsString(null);
        } else if ("thumbnail".equals(fieldName)) {
            instance.thumbnail = jsonParser.getValueAsString(null);
        } else if ("created_at".equals(fieldName)) {
            // created_at is read as a 64-bit number, so values beyond the int range are kept
            // intact.
            instance.timestamp = jsonParser.getValueAsLong();
        } else if ("title".equals(fieldName)) {
            instance.title = jsonParser.getValueAsString(null);
        } else if ("url".equals(fieldName)) {
            instance.url = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(TvShowVideo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // Null strings are skipped, so parsing {"title":null} and serializing the result drops the
        // title key.
        if (object.author != null) {
            jsonGenerator.writeStringField("author", object.author);
        }
        if (object.duration != null) {
            jsonGenerator.writeStringField("duration", object.duration);
        }
        // id and media_type are always written, as 0 when they were absent from the input.
        jsonGenerator.writeNumberField("id", object.id);
        jsonGenerator.writeNumberField("media_type", object.mediaType);
        if (object.shortDescription != null) {
            jsonGenerator.writeStringField("short_description", object.shortDescription);
        }
        if (object.thumbnail != null) {
            jsonGenerator.writeStringField("thumbnail", object.thumbnail);
        }
        // timestamp is written under created_at, matching the key parseField reads.
        jsonGenerator.writeNumberField("created_at", object.timestamp);
        if (object.title != null) {
            jsonGenerator.writeStringField("title", object.title);
        }
        if (object.url != null) {
            jsonGenerator.writeStringField("url", object.url);
        }

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
